package vrts.ob.gui.core;

/**
 * The client's environment: the current skin and the debug flag.
 *
 */
public class Environment {

    /**
     * true when debug output is wanted
     */
    public static boolean debug = false;

    /**
     * Volatile, so a skin set on the main thread is seen by calls made on the event thread.
     */
    private static volatile Skin m_currentSkin;

    /**
     * @return the skin in use
     */
    public static Skin getCurrentSkinObject() {
        return m_currentSkin;
    }

    /**
     * sets the skin in use; done at the program's start
     * @param skin - the skin
     */
    public static void setCurrentSkinObject( Skin skin ) {
        m_currentSkin = skin;
    }
}
