package vrts.ob.gui.core.event;

import vrts.ob.gui.utils.GUIObject;

/**
 * Tells the listeners of an object of its changes.
 *
 */
public class EventHelper {

    /**
     * tells the listeners of the object that its children changed
     * @param obj - the object whose children changed
     */
    public static void updateForChildChange( GUIObject obj ) {
        // The old value is null, so PropertyChangeSupport always fires, even though the same
        // vector is passed each time.
        obj.firePropertyChange( "children", null, obj.getChildren() );
    }
}
