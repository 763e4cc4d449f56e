package vrts.ob.gui.extension;

/**
 * A client extension that serves the objects of a database.
 *
 */
public interface IClientExtension {
}
