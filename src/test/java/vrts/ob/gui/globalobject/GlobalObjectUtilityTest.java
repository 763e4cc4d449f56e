/*
 * Drives the global tree calls as a program does. Each test gets a new navigation tree as the
 * current skin's view, then checks the nodes returned, the tree's rows, the holder counts, the
 * children vectors and the property events recorded. Objects compare by GUID and identifier, so
 * sameAs builds equal but separate instances to show that lookups go by equality. The registry and
 * the lookup of global objects are static, so every object gets a GUID no other test uses.
 */
package vrts.ob.gui.globalobject;

import static org.junit.Assert.*;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import vrts.ob.ci.dom.IContainer;
import vrts.ob.ci.dom.IData;
import vrts.ob.ci.lang.dom.GUID;
import vrts.ob.gui.core.Environment;
import vrts.ob.gui.core.INavigationView;
import vrts.ob.gui.core.Skin;
import vrts.ob.gui.core.integration.ExtensionRegistry;
import vrts.ob.gui.isis.ISISNavigationalView;
import vrts.ob.gui.utils.GUIObject;
import vrts.ob.gui.views.tree.ObTreeNode;
import vrts.ob.stubs.ServerDatabase;
import vrts.ob.stubs.ServerExtension;

/**
 * Tests of the global tree calls, made as a program makes them: the
 * current skin holds an ISIS navigation tree, the databases are stand-ins.
 *
 */
public class GlobalObjectUtilityTest {

    /**
     * Static because JUnit makes a new instance for each test; an instance counter would restart
     * at 0 and repeat GUIDs such as "A-0" across tests.
     */
    private static int m_next;

    // a call that deadlocks with the event thread fails instead of hanging the build
    @Rule
    public Timeout m_timeout = Timeout.seconds( 10 );

    private ISISNavigationalView m_view;
    private ServerDatabase m_db1 = new ServerDatabase( "db1" );
    private ServerDatabase m_db2 = new ServerDatabase( "db2" );
    /**
     * Names of the properties fired on objects made by object(), in the order they came.
     */
    private Vector m_events = new Vector();

    @Before
    public void setUp() {
        // A new view for each test keeps rows added by one test out of the next.
        m_view = new ISISNavigationalView();
        Environment.setCurrentSkinObject( new Skin( m_view ) );
    }

    /**
     * an object of a GUID no other test uses, its events kept in m_events
     */
    private GUIObject object( String identifier, IContainer db ) {
        // The counter goes only into the GUID, e.g. "A-3", while the identifier stays "A", so a
        // lookup by that GUID and "A" still matches.
        GUIObject obj = new GUIObject( new GUID( identifier + "-" + (m_next++) ), identifier, db );
        obj.addPropertyChangeListener( new PropertyChangeListener() {
            public void propertyChange( PropertyChangeEvent e ) {
                m_events.addElement( e.getPropertyName() );
            }
        } );
        return obj;
    }

    /**
     * Equal to obj by GUID and identifier, but with its own holder count and children and no
     * listener.
     */
    private GUIObject sameAs( GUIObject obj ) {
        return new GUIObject( obj.getGUID(), obj.toString(), obj.getParentContainer() );
    }

    private ObTreeNode root() {
        return (ObTreeNode)m_view.getModel().getRoot();
    }

    private GUIObject childData( ObTreeNode node, int i ) {
        return (GUIObject)((ObTreeNode)node.getChildAt( i )).getDataObject();
    }

    private ObTreeNode addGlobal( GUIObject obj ) throws Exception {
        // Position -1 is out of range, so insertNodeInto clamps it to the child count and the node
        // is appended; no root extension GUID is passed.
        return GlobalObjectUtility.addGlobalNodeToTree( obj, -1, m_db1, null );
    }

    @Test
    public void getGlobalTreeNodeFindsTheNodeOfEqualData() throws Exception {
        GUIObject obj = object( "A", m_db1 );
        ObTreeNode node = addGlobal( obj );
        assertSame( node, GlobalObjectUtility.getGlobalTreeNode( sameAs( obj ) ) );
        // A second object named "A" gets another GUID, e.g. "A-1", so it is not equal and has no
        // node.
        assertNull( GlobalObjectUtility.getGlobalTreeNode( object( "A", m_db1 ) ) );
    }

    @Test
    public void addGlobalNodeSharesOneNodeByCount() throws Exception {
        GUIObject obj = object( "A", m_db1 );
        ObTreeNode node = addGlobal( obj );
        assertSame( node, root().getChildAt( 0 ) );
        assertSame( obj, node.getDataObject() );
        // The equal instance gets the existing node, and the count rises on the instance the node
        // holds, to 2.
        assertSame( node, addGlobal( sameAs( obj ) ) );
        assertEquals( 1, root().getChildCount() );
        assertEquals( 2, obj.getRefCount() );
    }

    @Test
    public void removeGlobalNodeTakesItOut() throws Exception {
        GUIObject obj = object( "A", m_db1 );
        addGlobal( obj );
        assertTrue( GlobalObjectUtility.removeGlobalNodeFromTree( obj ) );
        assertEquals( 0, root().getChildCount() );
        // The node is already gone, so nothing is removed.
        assertFalse( GlobalObjectUtility.removeGlobalNodeFromTree( obj ) );
    }

    @Test
    public void lastHolderRemovesTheNodeThroughAnEqualInstance() throws Exception {
        GUIObject obj = object( "A", m_db1 );
        addGlobal( obj );
        addGlobal( sameAs( obj ) );
        // Two holders: this removal only lowers the count to 1, so it returns false and the row
        // stays.
        assertFalse( GlobalObjectUtility.removeGlobalNodeFromTree( sameAs( obj ) ) );
        assertEquals( 1, root().getChildCount() );
        assertTrue( GlobalObjectUtility.removeGlobalNodeFromTree( sameAs( obj ) ) );
        assertEquals( 0, root().getChildCount() );
    }

    @Test
    public void addChildGoesInTreeAndObjectOnce() throws Exception {
        GUIObject parent = object( "P", m_db1 );
        ObTreeNode node = addGlobal( parent );
        GUIObject child = object( "C", m_db1 );
        ObTreeNode childNode = GlobalObjectUtility.addChildToGlobalNode( parent, child );
        assertSame( childNode, node.getChildAt( 0 ) );
        assertSame( child, childNode.getDataObject() );
        // The equal child is not added again: addChild skips equal children, and the existing node
        // comes back.
        assertSame( childNode, GlobalObjectUtility.addChildToGlobalNode( parent, sameAs( child ) ) );
        assertEquals( 1, node.getChildCount() );
        assertEquals( 1, parent.getChildren().size() );
        // The listener on the parent saw a "children" change.
        assertEquals( "children", m_events.elementAt( 0 ) );
    }

    @Test
    public void removeChildTakesOnlyThatChild() throws Exception {
        GUIObject parent = object( "P", m_db1 );
        ObTreeNode node = addGlobal( parent );
        GUIObject child1 = object( "C1", m_db1 );
        GUIObject child2 = object( "C2", m_db1 );
        GlobalObjectUtility.addChildToGlobalNode( parent, child1 );
        GlobalObjectUtility.addChildToGlobalNode( parent, child2 );
        // Clears the events from the adds so that only the removal's events are counted.
        m_events.clear();
        assertSame( child1, GlobalObjectUtility.removeChildFromGlobalNode( parent, child1 ).getDataObject() );
        assertEquals( 1, node.getChildCount() );
        assertSame( child2, childData( node, 0 ) );
        assertEquals( 1, parent.getChildren().size() );
        assertEquals( 1, m_events.size() );
        // a child not under the node: nothing removed, nobody told
        assertNull( GlobalObjectUtility.removeChildFromGlobalNode( parent, child1 ) );
        assertEquals( 1, m_events.size() );
    }

    @Test
    public void removeChildrenTakesOnlyThoseOfTheDatabase() throws Exception {
        GUIObject parent = object( "P", m_db1 );
        ObTreeNode node = addGlobal( parent );
        GUIObject kept = object( "K", m_db1 );
        // The two server2 children sit on either side of the kept child, so the check covers
        // children that are not next to each other.
        GlobalObjectUtility.addChildToGlobalNode( parent, object( "X", m_db2 ) );
        GlobalObjectUtility.addChildToGlobalNode( parent, kept );
        GlobalObjectUtility.addChildToGlobalNode( parent, object( "Y", m_db2 ) );
        m_events.clear();
        // The result is the number removed, here 2, and both removals together fire one event.
        assertEquals( 2, GlobalObjectUtility.removeChildrenFromGlobalNode( parent, m_db2 ) );
        assertEquals( 1, node.getChildCount() );
        assertSame( kept, childData( node, 0 ) );
        assertEquals( 1, parent.getChildren().size() );
        assertEquals( 1, m_events.size() );
        // No server2 children are left: 0 is returned and no event is fired.
        assertEquals( 0, GlobalObjectUtility.removeChildrenFromGlobalNode( parent, m_db2 ) );
        assertEquals( 1, m_events.size() );
    }

    @Test
    public void getGlobalObjectByGuidAndIdentifier() throws Exception {
        GUIObject obj = object( "A", m_db1 );
        addGlobal( obj );
        assertSame( obj, GlobalObjectUtility.getGlobalObject( obj.getGUID(), "A" ) );
        assertNull( GlobalObjectUtility.getGlobalObject( obj.getGUID(), "B" ) );
    }

    @Test
    public void destroyGlobalObjectByGuid() throws Exception {
        GUIObject obj = object( "A", m_db1 );
        addGlobal( obj );
        // A new GUID with the same string is equal, so it destroys the object; the second call and
        // a null GUID both return false without throwing.
        assertTrue( GlobalObjectUtility.destroyGlobalObject( new GUID( obj.getGUID().toString() ) ) );
        assertNull( GlobalObjectUtility.getGlobalObject( obj.getGUID(), "A" ) );
        assertFalse( GlobalObjectUtility.destroyGlobalObject( obj.getGUID() ) );
        assertFalse( GlobalObjectUtility.destroyGlobalObject( null ) );
    }

    @Test
    public void callsWorkOnTheEventThread() throws Exception {
        final GUIObject parent = object( "P", m_db1 );
        final GUIObject child = object( "C", m_db1 );
        final Object[] results = new Object[3];
        // invokeAndWait blocks until the calls have run on the event thread; the Timeout rule
        // turns a call that waits on that thread from within it into a failure rather than a hang.
        SwingUtilities.invokeAndWait( new Runnable() {
            public void run() {
                try {
                    results[0] = addGlobal( parent );
                    results[1] = GlobalObjectUtility.addChildToGlobalNode( parent, child );
                }
                catch( Exception e ) {
                    throw new RuntimeException( e );
                }
            }
        } );
        assertSame( results[0], root().getChildAt( 0 ) );
        assertSame( results[1], ((ObTreeNode)results[0]).getChildAt( 0 ) );
        // Made from the test thread, between the two event-thread blocks, so both kinds of caller
        // are covered.
        assertNotNull( GlobalObjectUtility.removeChildFromGlobalNode( parent, child ) );
        SwingUtilities.invokeAndWait( new Runnable() {
            public void run() {
                try {
                    results[2] = Boolean.valueOf( GlobalObjectUtility.removeGlobalNodeFromTree( parent ) );
                }
                catch( Exception e ) {
                    throw new RuntimeException( e );
                }
            }
        } );
        assertEquals( Boolean.TRUE, results[2] );
        assertEquals( 0, root().getChildCount() );
    }

    @Test
    public void extensionFoundForDatabaseElseParentElseNone() throws Exception {
        ExtensionRegistry reg = ExtensionRegistry.getExtensionRegistry();
        ServerExtension forDb = new ServerExtension();
        ServerExtension forParent = new ServerExtension();
        // The registry is shared by all tests, so these identifiers are used only here; ext-db is
        // registered for db1 and ext-parent for db2.
        reg.registerGlobalExtension( "ext-db", m_db1, forDb );
        reg.registerGlobalExtension( "ext-parent", m_db2, forParent );

        GUIObject obj1 = object( "A", m_db2 );
        // The objects are held by db2 but db1 is passed: ext-db is found for db1 itself,
        // ext-parent only through the parent db2, and ext-none nowhere.
        GlobalObjectUtility.addGlobalNodeToTree( obj1, -1, m_db1, new GUID( "ext-db" ) );
        assertSame( forDb, obj1.getClientExtension() );
        GUIObject obj2 = object( "B", m_db2 );
        GlobalObjectUtility.addGlobalNodeToTree( obj2, -1, m_db1, new GUID( "ext-parent" ) );
        assertSame( forParent, obj2.getClientExtension() );
        GUIObject obj3 = object( "C", m_db2 );
        obj3.setClientExtension( forDb );
        // With no extension found the node is still added, and the extension set just above is
        // cleared to null.
        assertNotNull( GlobalObjectUtility.addGlobalNodeToTree( obj3, -1, m_db1, new GUID( "ext-none" ) ) );
        assertNull( obj3.getClientExtension() );
        assertEquals( 3, root().getChildCount() );
    }

    @Test
    public void positionZeroInsertsFirstAndMinusOneAppends() throws Exception {
        GUIObject a = object( "A", m_db1 );
        GUIObject b = object( "B", m_db1 );
        GUIObject c = object( "C", m_db1 );
        addGlobal( a );
        addGlobal( b );
        // Position 0 puts c first, and a and b, appended earlier, keep their order.
        GlobalObjectUtility.addGlobalNodeToTree( c, 0, m_db1, null );
        assertSame( c, childData( root(), 0 ) );
        assertSame( a, childData( root(), 1 ) );
        assertSame( b, childData( root(), 2 ) );
    }

    @Test
    public void otherSkinOrOtherDataChangesNothing() throws Exception {
        GUIObject obj = object( "A", m_db1 );
        // Data that is not a GUIObject: each call returns null, 0 or false and no row is added.
        IData plain = new IData() {
            public IContainer getParentContainer() {
                return m_db1;
            }
        };
        assertNull( GlobalObjectUtility.addGlobalNodeToTree( plain, -1, m_db1, null ) );
        assertNull( GlobalObjectUtility.addChildToGlobalNode( plain, obj ) );
        assertNull( GlobalObjectUtility.removeChildFromGlobalNode( plain, obj ) );
        assertEquals( 0, GlobalObjectUtility.removeChildrenFromGlobalNode( plain, m_db1 ) );
        assertFalse( GlobalObjectUtility.removeGlobalNodeFromTree( plain ) );
        assertEquals( 0, root().getChildCount() );

        // A skin whose view is not the ISIS tree: nothing is added, the holder count stays 0 and
        // the object cannot be looked up.
        Environment.setCurrentSkinObject( new Skin( new INavigationView() {} ) );
        assertNull( addGlobal( obj ) );
        assertNull( GlobalObjectUtility.getGlobalTreeNode( obj ) );
        assertNull( GlobalObjectUtility.removeChildFromGlobalNode( obj, plain ) );
        assertEquals( 0, GlobalObjectUtility.removeChildrenFromGlobalNode( obj, m_db1 ) );
        assertFalse( GlobalObjectUtility.removeGlobalNodeFromTree( obj ) );
        assertEquals( 0, obj.getRefCount() );
        assertNull( GlobalObjectUtility.getGlobalObject( obj.getGUID(), "A" ) );
    }

    /**
     * An exception thrown by a listener while the children change is told is expected to reach the
     * caller as GlobalObjectNotSupportedException.
     */
    @Test( expected = GlobalObjectNotSupportedException.class )
    public void throwingListenerFailsAddChild() throws Exception {
        GUIObject parent = object( "P", m_db1 );
        addGlobal( parent );
        parent.addPropertyChangeListener( new PropertyChangeListener() {
            public void propertyChange( PropertyChangeEvent e ) {
                throw new IllegalStateException( "listener failed" );
            }
        } );
        GlobalObjectUtility.addChildToGlobalNode( parent, object( "C", m_db1 ) );
    }
}
