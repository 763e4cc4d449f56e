package vrts.ob.stubs;

import vrts.ob.ci.dom.IContainer;

/**
 * Stand-in: the object database that a connected server hands the
 * client. It holds nothing; it only has a name.
 *
 */
public class ServerDatabase implements IContainer {

    private String m_name;

    public ServerDatabase( String name ) {
        m_name = name;
    }

    public String toString() {
        return m_name;
    }
}
