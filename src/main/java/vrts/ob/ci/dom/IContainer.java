package vrts.ob.ci.dom;

/**
 * A server's object database.
 *
 */
public interface IContainer {
}
