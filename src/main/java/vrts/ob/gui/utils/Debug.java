package vrts.ob.gui.utils;

/**
 * Writes debug output to standard error.
 *
 */
public class Debug {

    /**
     * @param msg - message to write
     */
    public static void write( String msg ) {
        System.err.println( msg );
    }

    /**
     * @param e - throwable whose stack trace is written
     */
    public static void write( Throwable e ) {
        // printStackTrace also writes to standard error, like write(String).
        e.printStackTrace();
    }
}
