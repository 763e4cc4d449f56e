package vrts.ob.gui.core;

/**
 * The skin of the client, which holds its navigation view.
 *
 */
public class Skin {

    /**
     * Fixed at construction; a different view needs a new skin set through Environment.
     */
    private INavigationView m_navView;

    /**
     * makes the skin with its navigation view
     * @param navView - the navigation view
     */
    public Skin( INavigationView navView ) {
        m_navView = navView;
    }

    /**
     * @return the navigation view of this skin
     */
    public INavigationView getNavigationalView() {
        return m_navView;
    }
}
