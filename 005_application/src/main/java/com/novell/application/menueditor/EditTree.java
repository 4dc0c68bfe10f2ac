/*
 * Menu item whose numeric ID, fixed at construction, picks one edit on the shared MainMenuPanel:
 * add a menu, item or separator, remove, move up or down, sort children, or one of the restore,
 * save, exit and about actions. Each tree edit changes the DynamicTree first and then repeats the
 * change on the NWMenuComponent user objects, so the two structures stay in step. DynamicTree
 * reports where a node landed through the static MainMenuPanel.newIndex, which is reset to -1
 * before the tree call and read after it. Edits set MainMenuPanel.bModified, and Sort does so only
 * when it reorders something.
 */
package com.novell.application.menueditor;

import com.novell.application.utilities.Attribute;
import com.novell.application.utilities.NWMenuComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.JMenuItem;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * NetWare Menu Editor editTree
 *
 *  Menu options to change the tree directly (Add, Remove, Sort, Etc.)
 */

public class EditTree extends JMenuItem {
   int ID;
   /**
    * Static, so all instances share these counters when they number the default names of new menus
    * and items.
    */
   static int menuCount=0;
   static int itemCount=0;

   public EditTree( String text, int id ) {
      super( text );
      ID = id;
      this.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            RightMouseMenu_actionPerformed(e);
         }
      });
   }

   void RightMouseMenu_actionPerformed(ActionEvent ev) {
      // The target panel comes from MainMenuPanel's static field, so every EditTree acts on the
      // same panel.
      MainMenuPanel mp = MainMenuPanel.panel;
      switch (ID) {
      case 1:      
         AddItem( mp.treePanel, 1 ); // menu
         break;
      case 2:      
         AddItem( mp.treePanel, 2 ); // item
         break;
      case 3:      
         AddItem( mp.treePanel, 3 ); // separator
         break;
      case 4:      
         RemoveSelectedItem( mp.treePanel );
         break;
      case 5:
         MoveSelectedUp( mp.treePanel );
         break;
      case 6:
         MoveSelectedDown( mp.treePanel );
         break;
      case 7:
         SortChildren( mp.treePanel );
         break;

      /* Toolbar */
      case 8:
         // IDs 8 to 10 forward to the panel's toolbar handlers with a null event; IDs without a
         // case, such as 11 and 12, do nothing.
         mp.restoreBtn_actionPerformed( null );
         break;
      case 9:
         mp.saveBtn_actionPerformed( null );
         break;
      case 10:
         mp.exitBtn_actionPerformed( null );
         break;
      /* Help */
      case 13:
         mp.aboutBtn_actionPerformed( null );
         break;
      case 14:
         // ID 14 opens the same about dialog as ID 13.
         mp.aboutBtn_actionPerformed( null );
         break;
      }
   }

   // Sort the element childrens at the same level
   static void SortChildren( DynamicTree treePanel ) {
      NWMenuComponent comp;
      TreePath selPath = treePanel.tree.getSelectionPath();
      // A selection is required here; the children of the selected node are sorted, not the node
      // itself.
      DefaultMutableTreeNode current = (DefaultMutableTreeNode)selPath.getLastPathComponent();

      // Sort the child element
      if ( treePanel.sortChildren( current) <= 1 )
         return; // nothing to do

      // Sort the user object childrens
      MainMenuPanel.bModified=true;
      // sortChildren returned the child count, and 0 or 1 children cannot change order, so that
      // case returns before the document is marked modified.
      comp = (NWMenuComponent)current.getUserObject();
      Enumeration en = current.children();
      int index=0;
      // Re-add the user objects in the sorted tree order
      while( en.hasMoreElements() ) {
         DefaultMutableTreeNode ch = (DefaultMutableTreeNode)en.nextElement();
         NWMenuComponent tmp = (NWMenuComponent) ch.getUserObject();
         comp.addChild( index++, tmp );
      }
   }

   static void RemoveSelectedItem( DynamicTree treePanel ) {
      NWMenuComponent comp;
      TreePath selPath = treePanel.tree.getSelectionPath();
      MainMenuPanel.bModified=true;

      DefaultMutableTreeNode current = (DefaultMutableTreeNode)selPath.getLastPathComponent();
      DefaultMutableTreeNode parent = (DefaultMutableTreeNode)current.getParent();
      // The previous sibling is read before removal, because once detached the node no longer has
      // siblings.
      DefaultMutableTreeNode previous = (DefaultMutableTreeNode)current.getPreviousSibling();

      // try to get sibling or parent to update view ( set currentPath to this)
      TreePath currentPath = null;
      // Selection after removal moves to the previous sibling, or to the parent when the removed
      // node was the first child.
      if ( previous != null ) {
         currentPath = new TreePath( previous.getPath() );
      } else
         currentPath = selPath.getParentPath();

      // remove nodes from object model 
      treePanel.removeCurrentNode();
      comp = (NWMenuComponent) current.getUserObject();
      // The tree node is removed first, then the matching component leaves its parent in the
      // object model.
      comp.removeFromParent();

      // Reset tree selection
      if ( currentPath != null ) {
         treePanel.tree.setSelectionPath( currentPath );
         treePanel.tree.scrollPathToVisible( currentPath );
      }
   }

   static void AddItem( DynamicTree treePanel, int type ) {
      MainMenuPanel.bModified = true;
      String sName = null;
      switch (type) {
      case 1: //menu item
         // The post-increment gives the first new menu plain NEW_MENU; on the second call
         // menuCount is 1, the test passes, it becomes 2 and " 2" is appended.
         sName = MenuEditor.NEW_MENU + (menuCount++ > 0 ? " " + menuCount : "");
         break;
      case 3: //separator
         // Separators get no name, so their name attribute is set to null below.
         sName = null;
         break;
      default:
         sName = MenuEditor.NEW_ITEM + (itemCount++ > 0 ? " " + itemCount : "");
         break;
      }

      // Defaults for the new component: name gets sName, enabled gets "true", and every other
      // attribute is emptied.
      Attribute[] Attributes = NWMenuComponent.getAttributes( type );
      for ( int a=0; Attributes != null && a<Attributes.length; a++ ) {
         if ( Attributes[a].getName().equals("name") )   
            Attributes[a].setValue( sName );
         else if ( Attributes[a].getName().equals("enabled") )
            Attributes[a].setValue( "true" );
         else
            Attributes[a].setValue( "" );
      }

      // create menu or leaf item
      TreePath selPath = treePanel.tree.getSelectionPath();
      DefaultMutableTreeNode current = (DefaultMutableTreeNode)selPath.getLastPathComponent();
      NWMenuComponent comp = new NWMenuComponent( type, Attributes );
      if (comp==null)
         return;

      // -1 means no index has been reported yet; addItemAfterSelected replaces it with the
      // position where it inserted the node.
      MainMenuPanel.newIndex = -1;
      // Inserts as first child when the selection is an expanded node with children or a menu with
      // no child list, and otherwise right after the selection among its siblings.
      DefaultMutableTreeNode newEl = treePanel.addItemAfterSelected( sName, comp ); 
      DefaultMutableTreeNode newParent = (DefaultMutableTreeNode)newEl.getParent();
      if (newEl ==null || newParent == null )
         return;

      // one last place to add and it is the user object
      if ( MainMenuPanel.newIndex == -1 )
         MainMenuPanel.newIndex = 0;

      NWMenuComponent comp2 = (NWMenuComponent)current.getUserObject();
      ((NWMenuComponent)newParent.getUserObject()).addChild( MainMenuPanel.newIndex, comp );

      TreePath currentPath=null;
      // Equal parents mean the new node went inside the selection, so its path extends selPath;
      // otherwise it is a sibling and hangs off the selection's parent path.
      if ( newParent.equals( current ) ) {
         currentPath = selPath.pathByAddingChild( newEl );
      } else {
         selPath = selPath.getParentPath(); // new element is a sibling of the selected one
         currentPath = selPath.pathByAddingChild( newEl );
      }

      // Fix the view
      if (currentPath != null) {
         treePanel.tree.setSelectionPath( currentPath );
         treePanel.tree.scrollPathToVisible( currentPath );
      }
   }

   static void MoveSelectedUp( DynamicTree treePanel ) {
      MainMenuPanel.bModified=true;

      // moveCurrentUp writes newIndex only when it moves the node; when it just beeps the value
      // stays -1 and falls back to 0 below.
      MainMenuPanel.newIndex = -1;
      treePanel.moveCurrentUp();

      // one last place to add and it is the user object
      if ( MainMenuPanel.newIndex == -1 )
         MainMenuPanel.newIndex = 0;

      // moveCurrentUp leaves the moved node selected, so this reads the node at its new place
      // under its new parent.
      DefaultMutableTreeNode current = (DefaultMutableTreeNode)treePanel.tree.getSelectionPath().getLastPathComponent();
      // The component is added to its new parent's component at newIndex; for example, a swap up
      // from index 2 gives newIndex 1.
      NWMenuComponent comp2 = (NWMenuComponent)current.getUserObject();
      ((NWMenuComponent)((DefaultMutableTreeNode)current.getParent()).getUserObject()).addChild( MainMenuPanel.newIndex, comp2 );
   }

   static void MoveSelectedDown( DynamicTree treePanel ) {
      MainMenuPanel.bModified=true;

      MainMenuPanel.newIndex = -1;
      treePanel.moveCurrentDown();

      // one last place to add and it is the user object
      if ( MainMenuPanel.newIndex == -1 )
         MainMenuPanel.newIndex = 0;

      // Same pattern as moving up: a swap down from index 1 gives newIndex 2, and entering the
      // next sibling menu gives 0.
      DefaultMutableTreeNode current = (DefaultMutableTreeNode)treePanel.tree.getSelectionPath().getLastPathComponent();
      NWMenuComponent comp2 = (NWMenuComponent)current.getUserObject();
      ((NWMenuComponent)((DefaultMutableTreeNode)current.getParent()).getUserObject()).addChild( MainMenuPanel.newIndex, comp2 );
   }
}
