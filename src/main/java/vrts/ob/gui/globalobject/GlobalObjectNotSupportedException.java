package vrts.ob.gui.globalobject;

/**
 * Thrown when a global object call is not supported or fails.
 *
 */
public class GlobalObjectNotSupportedException extends Exception {

    /**
     * @param msg - message of the failure
     */
    public GlobalObjectNotSupportedException( String msg ) {
        // The tests also expect this when a children listener throws during addChildToGlobalNode.
        super( msg );
    }
}
