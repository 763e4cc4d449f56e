package vrts.ob.ci.dom;

/**
 * An object of a server's object database.
 *
 */
public interface IData {

    /**
     * gets the database that holds this object.
     * @return the parent container
     */
    public IContainer getParentContainer();
}
