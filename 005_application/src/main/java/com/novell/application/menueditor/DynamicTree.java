package com.novell.application.menueditor;

import com.novell.application.utilities.NWMenuComponent;

import java.awt.GridLayout;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * NetWare Menu Editor DynamicTree
 */

public class DynamicTree extends JPanel {
   /**
    * Nodes below the root carry NWMenuComponent user objects. The move methods cast them without
    * checking.
    */
   DefaultMutableTreeNode rootNode;
   DefaultTreeModel treeModel;
   JTree tree;

   private Toolkit toolkit = Toolkit.getDefaultToolkit();
   JScrollPane scrollPane;

   public DynamicTree(String rootName) {
      super();
      treeInit(rootName);
   }

   public void treeInit(String rootname) {
      // Each call builds a new root, model, tree and scroll pane and adds the pane to this panel.
      rootNode = new DefaultMutableTreeNode(rootname);
      treeModel = new DefaultTreeModel(rootNode);

      tree = new JTree(treeModel);
      tree.setEditable(false);
      // Single selection: the move, add and remove methods all act on one selection path.
      tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
      tree.setShowsRootHandles(true);

      //Create the scroll pane and add the tree to it. 
      scrollPane = new JScrollPane(tree);
     
      //Add the scroll pane to the panel (this)
      setLayout(new GridLayout(1, 0));
      add(scrollPane);
   } 

   /**
    * Sorts only the direct children of pnode and returns how many there were. With 0 or 1 children
    * the order is left unchanged.
    */
   public int sortChildren( DefaultMutableTreeNode pnode ) {
      int retcount = 0;
      TreePath selPath = tree.getSelectionPath();

      // Sort the child
      {      
         // for Sort
         int num=0;
         Enumeration en = pnode.children();
         List lst = new ArrayList();

         // Enumerating node and add to sort list
         while( en.hasMoreElements() ) {
            lst.add( (DefaultMutableTreeNode)en.nextElement() );
            num++;
         }
         retcount = num;

         // Comparing and sorting
         if ( num > 1) {
            Collections.sort( lst, new treeNodeComparator() );

            // recreating the node
            pnode.removeAllChildren();

            for( int i=0; i < num; i++ )
               pnode.add( (DefaultMutableTreeNode)lst.get(i) );
         }
      }

      // The children were changed on the node directly, without model events, so the model is
      // reloaded. The reload collapses the tree, so the selected path is expanded again.
      treeModel.reload();
      if ( tree.isCollapsed ( selPath ) )
         tree.expandPath( selPath );

      return ( retcount );
   }

   /**
    * Moves the selected node one step up. It goes into the previous sibling menu as last child if
    * that menu is expanded or empty. Otherwise it swaps with that sibling. A first child leaves
    * its parent for the grandparent. Each move stores the insert index in MainMenuPanel.newIndex
    * so the caller can mirror it in the NWMenuComponent model. It beeps when no move is possible.
    */
   public void moveCurrentUp() {
      DefaultMutableTreeNode sibling = null;
      int index=-1;
      
      TreePath selPath = tree.getSelectionPath();
      int len = selPath.getPathCount();

      /* Items in the first level cannot be moved up
       */
      if( selPath != null &&  len >= 2) {
         // len-2 is the parent. For root/A/B, len is 3 and the parent is A at position 1.
         DefaultMutableTreeNode parentComponent = (DefaultMutableTreeNode) selPath.getPathComponent( Math.max( 0, len-2 ) ); 
         DefaultMutableTreeNode selectedComponent = (DefaultMutableTreeNode) selPath.getLastPathComponent();

         index = parentComponent.getIndex( selectedComponent );
         index = index < 0 ? 0 : index;

         // Move Node
         // Move inside tree
         int sibi = index-1;
         if ( sibi >=0 ) {
            
            sibling = (DefaultMutableTreeNode) treeModel.getChild( parentComponent, index-1 );
            // Evaluate type of element, cases:
            TreePath parentPath = selPath.getParentPath();
            if ( ( (NWMenuComponent)sibling.getUserObject() ).getType() == NWMenuComponent.MENU ) {
               // 1.  previous sibling is an expanded or empty menu: move into it as last child
               parentPath = parentPath.pathByAddingChild( sibling );
               // A collapsed menu that has children is not entered; the node swaps past it
               // instead.
               if ( !(tree.isCollapsed( parentPath ) == true && sibling.getChildCount() > 0 ) ) {
                  treeModel.removeNodeFromParent( selectedComponent );
                  // The child count before insertion is the last position.
                  MainMenuPanel.newIndex = sibling.getChildCount();
                  addNode( selectedComponent, sibling, sibling.getChildCount(), true );
                  // Select the Node moved
                  parentPath = parentPath.pathByAddingChild( selectedComponent );
                  tree.setSelectionPath( parentPath );
                  return;
               }
            }

            // 2. Swap with the previous sibling
            treeModel.removeNodeFromParent( selectedComponent );
            // Removing the node shifts only later siblings, so index-1 is still the previous
            // sibling's slot. With [A,B,C], moving C gives [A,C,B].
            MainMenuPanel.newIndex = sibi;
            addNode( selectedComponent, parentComponent, index-1, true );
            // A TreePath holds node objects, not indexes, so the old path still names the moved
            // node.
            tree.setSelectionPath ( selPath );
            return;
         }

         // Already first child: check if there is a level above to move to
         if ( len <3 ) {
            // len 2 means a first child of the root, and there is no level above it.
            toolkit.beep();
            return;
         }

         // Move out to the grandparent
         DefaultMutableTreeNode grandParentComponent = (DefaultMutableTreeNode) selPath.getPathComponent( Math.max(0, len-3) ); 
         if ( grandParentComponent == null ) {
            toolkit.beep();
            return;
         }
         // Position of the parent within the grandparent.
         int childIndex = treeModel.getIndexOfChild( grandParentComponent, parentComponent );
         //recoging the parents of the selected item
         TreePath tp = selPath.getParentPath();
         TreePath tpParent = tp.getParentPath();

         if ( childIndex == 0 ) {
            // Parent is the first child: no previous sibling
            sibling = null;
         } else {
            sibling = (DefaultMutableTreeNode) treeModel.getChild( grandParentComponent, childIndex-1 );
            if ( sibling == null ) {
               toolkit.beep();
               return;
            }
         }


         // Evaluate type of element, cases:
         // 3.            Condition 1.
         // previous sibling of the parent is an expanded menu: move into it as last child
         if ( sibling != null && sibling.isLeaf() != true ) {
            // Unlike case 1, an empty menu is a leaf here, so only an expanded menu with children
            // is entered.
            tp = tpParent.pathByAddingChild( sibling );
            if ( tree.isCollapsed( tp ) != true ) {
               treeModel.removeNodeFromParent( selectedComponent );
               MainMenuPanel.newIndex = sibling.getChildCount();
               addNode( selectedComponent, sibling, MainMenuPanel.newIndex, true );
               // Select the Node moved
               tp = tp.pathByAddingChild( selectedComponent );
               tree.setSelectionPath ( tp );
               return;
            }
         }
         // 3.            Condition 2.
         // otherwise add to the grandparent just before the parent
         int parentIndex = grandParentComponent.getIndex( parentComponent );
         parentIndex = parentIndex < 0 ? 0 : parentIndex;
         // The selected node is not a child of the grandparent, so removing it leaves parentIndex
         // valid. Inserting there places it just before its old parent.
         treeModel.removeNodeFromParent( selectedComponent );
         MainMenuPanel.newIndex = parentIndex;
         addNode( selectedComponent, grandParentComponent, parentIndex, true );
         tp = tpParent.pathByAddingChild( selectedComponent );
         tree.setSelectionPath ( tp );
      } else {
         // Cannot be Moved
         toolkit.beep();
      }
   }

   /**
    * Mirror of moveCurrentUp. The node goes into the next sibling menu as first child, swaps with
    * the next sibling, or moves to the grandparent just after its parent. The insert index is
    * recorded in MainMenuPanel.newIndex.
    */
   public void moveCurrentDown() {
      DefaultMutableTreeNode sibling = null;
      DefaultMutableTreeNode childComponent = null;
      int index=-1;

      TreePath selPath = tree.getSelectionPath();
      int len = selPath.getPathCount();

      if( selPath != null && len >= 2 ) {
         int childIndex;
         DefaultMutableTreeNode parentComponent = (DefaultMutableTreeNode) selPath.getPathComponent( Math.max(0, len-2) ); 
         DefaultMutableTreeNode selectedComponent = (DefaultMutableTreeNode) selPath.getLastPathComponent();

         // Move Node
         // 1. if element is not last child, move inside tree
         index = parentComponent.getIndex( selectedComponent );
         index = index < 0 ? 0 : index;
         // The sibling count includes the node itself, so count-1 is the last index.
         if ( index < selectedComponent.getSiblingCount()-1 ) {
            sibling = (DefaultMutableTreeNode) treeModel.getChild( parentComponent, index+1 );

            // Evaluate type of element, cases:
            TreePath parentPath = selPath.getParentPath();
            if ( ( (NWMenuComponent)sibling.getUserObject() ).getType() == NWMenuComponent.MENU ) {
               // 1.  next sibling is an expanded or empty menu: move into it as first child
               parentPath = parentPath.pathByAddingChild( sibling );
               if ( !(tree.isCollapsed( parentPath ) == true && sibling.getChildCount() > 0 ) ) {
                  treeModel.removeNodeFromParent( selectedComponent );
                  MainMenuPanel.newIndex = 0;
                  addNode( selectedComponent, sibling, 0, true );
                  // Select the Node moved
                  parentPath = parentPath.pathByAddingChild( selectedComponent );
                  tree.setSelectionPath( parentPath );
                  return;
               }
            }
            // 2. Swap with the next sibling
            treeModel.removeNodeFromParent( selectedComponent );
            // After removal the next sibling moves down into index, so inserting at index+1 places
            // the node after it. [A,B,C] with A moved gives [B,A,C].
            MainMenuPanel.newIndex = index+1;
            addNode( selectedComponent, parentComponent, index+1, true );
            tree.setSelectionPath ( selPath );
            return;
         } else {
            // 2. If element at last childIndex, add to grandparent at the right place
            if ( len < 3 ) {
               toolkit.beep();
               return;
            }
            DefaultMutableTreeNode grandParentComponent = (DefaultMutableTreeNode) selPath.getPathComponent( Math.max(0, len-3) ); 
            if ( grandParentComponent == null ) {
               toolkit.beep();
               return;
            }
            childIndex = treeModel.getIndexOfChild( grandParentComponent, parentComponent );
            //recoging the parents of the selected item
            TreePath tp = selPath.getParentPath();
            TreePath tpParent = tp.getParentPath();


            // parent is the last child of the grandparent: append to the grandparent
            if ( childIndex == grandParentComponent.getChildCount() - 1) {
               TreePath uncle = tpParent;

               // The parent is the last child here, so appending places the node right after it.
               treeModel.removeNodeFromParent( selectedComponent );
               MainMenuPanel.newIndex = grandParentComponent.getChildCount();
               addNode( selectedComponent, grandParentComponent, grandParentComponent.getChildCount(), true );
               // Select the Node moved
               tpParent = uncle.pathByAddingChild( selectedComponent );
               tree.setSelectionPath( tpParent );
               return;
            }
            //see if its a branching place
            childComponent = (DefaultMutableTreeNode) treeModel.getChild(grandParentComponent, childIndex + 1);
            if (childComponent == null) {
               return;
            }
            // Evaluate type of element, cases:
            // 3.            Condition 1.
            // next sibling of the parent is an expanded menu: move into it as first child
            if ( childComponent != null && childComponent.isLeaf() != true ) {
               tp = tpParent.pathByAddingChild( childComponent );
               if ( tree.isCollapsed( tp ) != true ) {
                  treeModel.removeNodeFromParent( selectedComponent );
                  MainMenuPanel.newIndex = 0;
                  addNode( selectedComponent, childComponent, 0, true );
                  // Select the Node moved
                  tp = tp.pathByAddingChild( selectedComponent );
                  tree.setSelectionPath ( tp );
                  return;
               }
            }
            // 3.            Condition 2.
            // otherwise add to the grandparent just after the parent
            int parentIndex = grandParentComponent.getIndex( parentComponent );
            parentIndex = parentIndex < 0 ? 0 : parentIndex;
            // The grandparent's children are untouched by the removal, so parentIndex+1 is
            // directly after the parent.
            treeModel.removeNodeFromParent( selectedComponent );
            MainMenuPanel.newIndex = parentIndex + 1;
            addNode( selectedComponent, grandParentComponent, parentIndex + 1, true );
            tp = tpParent.pathByAddingChild( selectedComponent );
            tree.setSelectionPath ( tp );
            return;
         }
      } else {
         // Cannot be Moved
         toolkit.beep();
      }
   }

   /** Remove all nodes except the root node. */
   public void clear() {
      // removeAllChildren fires no model events, so the reload refreshes the view.
      rootNode.removeAllChildren();
      treeModel.reload();
   }

   /** Remove the currently selected node. */
   public void removeCurrentNode() {
      // The root has no parent and is never removed. Selecting it only beeps.
      TreePath currentSelection = tree.getSelectionPath();
      if (currentSelection != null) {
         DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) (currentSelection.getLastPathComponent());
         MutableTreeNode parent = (MutableTreeNode) (currentNode.getParent());
         if (parent != null) {
            treeModel.removeNodeFromParent(currentNode);
            return;
         }
      } 
      // Either there was no selection, or the root was selected.
      toolkit.beep();
   }
   
   /** Add a new node AFTER the selected node **/
   public DefaultMutableTreeNode addItemAfterSelected( Object id, Object obj ) {
      // With no selection, the node is appended to the root. If the selected node is expanded and
      // has children, or is a menu whose getChildren() is null, the new node becomes its first
      // child. Otherwise it goes right after the selection in the same parent. The insert index is
      // left in MainMenuPanel.newIndex.
      DefaultMutableTreeNode parentComponent = null;
      int parentIndex=-1;

      TreePath selPath = tree.getSelectionPath();
      if ( selPath == null ) {
         DefaultMutableTreeNode added = insertChildObject( rootNode, obj, true, -1 );
         MainMenuPanel.newIndex = rootNode.getIndex( added );
         return added;
      }
      int len = selPath.getPathCount();
      DefaultMutableTreeNode selectedComponent = (DefaultMutableTreeNode) selPath.getLastPathComponent();
      int selectedLevel = selectedComponent == null ? 0 : selectedComponent.getSiblingCount();

      // Add according to current selection
      DefaultMutableTreeNode childComponent = new DefaultMutableTreeNode( id );
      // The user object becomes obj and replaces id.
      childComponent.setUserObject( obj );

      // Add as first child of an expanded selected item
      if ( selectedComponent.getChildCount() > 0 && tree.isExpanded( selPath ) ) { 
         parentComponent = selectedComponent;
         parentIndex = 0;
      }
   
      // Check if Item is a MENU without children
      NWMenuComponent selectedItem = (NWMenuComponent) selectedComponent.getUserObject();
      if (parentIndex == -1 && selectedItem != null && selectedItem.getType() == NWMenuComponent.MENU && selectedItem.getChildren() == null ) {
         parentComponent = selectedComponent;
         parentIndex = 0;
      }

      if ( parentComponent == null ) {
         // add to the parent of the selected item
         parentComponent = (DefaultMutableTreeNode) selPath.getPathComponent( Math.max(0, len-2 ) ); 
         if ( parentComponent == null )
            parentComponent = selPath == null ? rootNode : (DefaultMutableTreeNode) selPath.getLastPathComponent();
      }

      if ( parentIndex == -1 ) {
         int cindex = 0;
         cindex = parentComponent.getIndex( selectedComponent );
         // Right after the selection. A selection at position 2 puts the new node at 3.
         parentIndex = cindex + 1;
      }
      
      addNode( childComponent, parentComponent, parentIndex , true );
      MainMenuPanel.newIndex = parentIndex;
      return childComponent;
   } 


   /**
    * Add child to the currently selected node.
    */
   public DefaultMutableTreeNode appendChildObject( Object child ) {
      // An index of -1 appends after the last child.
      return insertChildObject( child, -1 );
   }

   public DefaultMutableTreeNode insertChildObject( Object child, int index ) {
      DefaultMutableTreeNode parentComponent = null;
      TreePath parentPath = tree.getSelectionPath();

      if (parentPath == null) {
         parentComponent = rootNode;
      } else {
         parentComponent = (DefaultMutableTreeNode) (parentPath.getLastPathComponent());
      }

      return insertChildObject( parentComponent, child, true, index );
   }

   public DefaultMutableTreeNode appendChildObject( DefaultMutableTreeNode parent, Object child ) {
      return insertChildObject( parent, child, false, -1 );
   }
   
   public void addNode( DefaultMutableTreeNode childComponent, DefaultMutableTreeNode parentComponent, int index, boolean shouldBeVisible ) {
      // insertNodeInto fires model events, so the view updates. The index must lie between 0 and
      // the parent's child count.
      treeModel.insertNodeInto( childComponent, parentComponent, index );
 
      //Make sure the user can see the lovely new node.
      if ( shouldBeVisible ) {
         tree.scrollPathToVisible( new TreePath( childComponent.getPath() ) );
      }
   }

   public DefaultMutableTreeNode insertChildObject( DefaultMutableTreeNode parent, Object child, boolean shouldBeVisible, int index ) {
      DefaultMutableTreeNode childComponent = new DefaultMutableTreeNode(child);
      
      DefaultMutableTreeNode parentComponent;
      if ( parent == null ) {
         parentComponent = rootNode;
      } else {
         parentComponent = parent;
      }

      // An index of -1 is mapped to the child count, which appends the node.
      addNode( childComponent, parentComponent, index == -1 ? parentComponent.getChildCount() : index, shouldBeVisible );

      //Make sure the user can see the lovely new node.
      if (shouldBeVisible) {
         tree.scrollPathToVisible(new TreePath(childComponent.getPath()));
      }

      return childComponent;
   }
}
