/*
 * Builds a navigation tree, makes it the current skin's view and registers a client extension for
 * server1. It then runs each global tree call in turn on one global object, printing each result
 * and then every row of the tree. The global node goes into the tree before children are added to
 * it. It is added by two equal holders, so it takes two removals to leave the tree, and the object
 * is destroyed only after that.
 */
import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

import vrts.ob.ci.lang.dom.GUID;
import vrts.ob.gui.core.Environment;
import vrts.ob.gui.core.Skin;
import vrts.ob.gui.core.integration.ExtensionRegistry;
import vrts.ob.gui.globalobject.GlobalObjectUtility;
import vrts.ob.gui.isis.ISISNavigationalView;
import vrts.ob.gui.utils.GUIObject;
import vrts.ob.stubs.ServerDatabase;
import vrts.ob.stubs.ServerExtension;

/**
 * Example: the caller's part, from the main thread, with two stand-in
 * server databases.
 *
 */
public class GlobalObjectExample {

    /**
     * Shared by main, which hands it to the skin, and by show, which prints its rows; both must
     * use this same view.
     */
    private static ISISNavigationalView m_view = new ISISNavigationalView();

    public static void main( String[] args ) throws Exception {
        // The global calls find the tree through the current skin, so the skin must be set before
        // any of them; with another kind of view they change nothing.
        Environment.setCurrentSkinObject( new Skin( m_view ) );
        ServerDatabase db1 = new ServerDatabase( "server1" );
        ServerDatabase db2 = new ServerDatabase( "server2" );
        GUID rootGuid = new GUID( "root-extension" );
        // Registered under the string form of rootGuid for db1, so the add below, which passes
        // rootGuid and db1, can find it and set it as the object's client extension.
        ExtensionRegistry.getExtensionRegistry().registerGlobalExtension( rootGuid.toString(), db1, new ServerExtension() );

        GUID guid = new GUID( "global-1" );
        GUIObject global = new GUIObject( guid, "All Servers", db1 );
        show( "add (first holder)", GlobalObjectUtility.addGlobalNodeToTree( global, 0, db1, rootGuid ) );
        // A separate instance with the same GUID and identifier is equal, so it is expected to get
        // the same node back, with still one row.
        show( "add (second holder)", GlobalObjectUtility.addGlobalNodeToTree( new GUIObject( guid, "All Servers", db1 ), 0, db1, rootGuid ) );
        // After the two adds the holder count read from the first instance is expected to be 2.
        System.out.println( "  extension: " + global.getClientExtension() + ", holders: " + global.getRefCount() );

        GUIObject child1 = new GUIObject( new GUID( "c1" ), "Policy A", db1 );
        GUIObject child2 = new GUIObject( new GUID( "c2" ), "Policy B", db1 );
        // child3 is the only child held by server2, so the call that removes server2's children
        // takes out only this one.
        GUIObject child3 = new GUIObject( new GUID( "c3" ), "Policy C", db2 );
        show( "add child from server1", GlobalObjectUtility.addChildToGlobalNode( global, child1 ) );
        show( "add child from server1", GlobalObjectUtility.addChildToGlobalNode( global, child2 ) );
        show( "add child from server2", GlobalObjectUtility.addChildToGlobalNode( global, child3 ) );
        // Leaves child2 and child3 under the global node.
        show( "remove one child", GlobalObjectUtility.removeChildFromGlobalNode( global, child1 ) );
        show( "remove children of server2", GlobalObjectUtility.removeChildrenFromGlobalNode( global, db2 ) );
        show( "find global object", GlobalObjectUtility.getGlobalObject( guid, "All Servers" ) );
        show( "find its tree node", GlobalObjectUtility.getGlobalTreeNode( global ) );
        // With two holders counted, this first removal is expected to return false and keep the
        // row; the next one returns true and removes it.
        show( "remove node (one holder left)", GlobalObjectUtility.removeGlobalNodeFromTree( global ) );
        show( "remove node (last holder)", GlobalObjectUtility.removeGlobalNodeFromTree( global ) );
        // Goes by GUID alone; afterwards the lookup below is expected to print null.
        show( "destroy global object", GlobalObjectUtility.destroyGlobalObject( guid ) );
        show( "find global object", GlobalObjectUtility.getGlobalObject( guid, "All Servers" ) );
        System.exit( 0 );
    }

    /**
     * prints the step, its result and the rows of the tree
     */
    private static void show( String step, Object result ) {
        System.out.println( step + ": " + result );
        // Preorder lists each parent before its children, which matches the order of the rows on
        // screen.
        Enumeration e = ((DefaultMutableTreeNode)m_view.getModel().getRoot()).preorderEnumeration();
        // The root is not shown (the view hides it) and holds no data, so it is skipped.
        e.nextElement(); // the hidden root
        while( e.hasMoreElements() ) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.nextElement();
            // Root-level nodes have level 1 and get no indent; a child of a global node has level
            // 2 and gets two spaces.
            System.out.println( "    " + "  ".repeat( node.getLevel() - 1 ) + node );
        }
    }
}
