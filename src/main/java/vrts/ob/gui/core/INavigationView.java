package vrts.ob.gui.core;

/**
 * The navigation view of a skin.
 *
 */
public interface INavigationView {
}
