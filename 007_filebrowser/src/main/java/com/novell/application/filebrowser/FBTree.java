package com.novell.application.filebrowser;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/*
 * Similar to the Table in construction, the Tree is passed the File Browser
 * frame, and contains the Tree model being used. It implements Mouse, Tree
 * Selection, Tree Expansion, FBPopupMenu and ClipboardOwner events.
 */
public class FBTree extends JTree implements MouseListener,
	TreeExpansionListener, TreeSelectionListener, FBNodePopupHost,
	ClipboardOwner, ActionListener, FocusListener
{
	protected FBFrame fbFrame;
	protected FBNodePopup nodePopup;
	protected boolean popupTriggered;
	protected boolean bMouseInTree = false;

	/*
	 * Default constructor.
	 *
	 * @param _fb File browser frame
	 */
	public FBTree(FBFrame _fb)
	{
		super(new DefaultTreeModel(_fb.getRootNode()));

		this.fbFrame = _fb;

		// register the tree for focus gained events such that
		// focus can be passed on to the table when requested
		addFocusListener(this);

		// Single selection. Every action reads only getLastSelectedPathComponent.
		getSelectionModel().setSelectionMode(
			TreeSelectionModel.SINGLE_TREE_SELECTION);

		/* construct popup menus */
		nodePopup = new FBNodePopup(this, this.fbFrame);

		/* Add listeners */
		addMouseListener(this);
		addTreeExpansionListener(this);
		addTreeSelectionListener(this);

		// The initial selection is the root's first child, so the root must have at least one
		// child. valueChanged is already registered and calls fbFrame.table.setTable, so the
		// frame's table must exist before the tree is built.
		FBNode nodes[] = new FBNode[2];
		nodes[0] = fbFrame.getRootNode();
		nodes[1] = fbFrame.getRootNode().getChildren()[0];

		setSelectionPath(new TreePath(nodes));

		setCellRenderer(new FBTreeCellRenderer());
		// With the root hidden, its children show as the top-level entries.
		setRootVisible(false);
		
		// Keyboard support for the Tree panel
		registerKeyboardAction(this, "VK_CTRL-C", KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK ), 
      WHEN_FOCUSED );
		// These command strings must match those compared in actionPerformed. WHEN_FOCUSED limits
		// the keys to when the tree has focus.
		registerKeyboardAction(this, "VK_CTRL-X", KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK ),
	  WHEN_FOCUSED );
		registerKeyboardAction(this, "VK_CTRL-V", KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK ),
	  WHEN_FOCUSED );
		registerKeyboardAction(this, "VK_DELETE", KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), 
	  WHEN_FOCUSED );
		registerKeyboardAction(this, "VK_F5", KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), 
	  WHEN_FOCUSED );
	}

	/*
	 * Delete the currently selected node through a FileWorker, only if the OS
	 * allows deleting it
	 */
	public void deleteNodes()
	{
		FBNode origNode = (FBNode)getLastSelectedPathComponent();
		if (!FBNode.okToDelete(fbFrame, origNode)) return;
		
		FBNode[] origNodes = new FBNode[1];
		origNodes[0] = origNode;
		// A fresh worker per request, because a Thread can be started only once.
		new FBWorkerThread(fbFrame).deleteFiles(origNodes);
	}

	public void renameNode(){}

	/*
	 * Copy the selected node to the system clipboard
	 */
	public void copyNodes()
	{
		// Copy passes paste type 3; cut passes 2.
		copycutNodes(FBFrame.resources.getString("errorCopyStr"),
			3);
	}

	/*
	 * Cut the selected node to the system clipboard
	 */
	public void cutNodes()
	{
		copycutNodes(FBFrame.resources.getString("errorCutStr"),
			2);
	}

	/*
	 * Paste the OS's copy buffer to the selected node through a FileWorker
	 */
	public void pasteNodes()
	{
		FBNode destNode = (FBNode)getLastSelectedPathComponent();
		FBNode.pasteFromClipBoard(fbFrame, destNode);
	}

	/*
	 * Display the Directory Properties Dialog for the selected Node
	 */
	public void showProps()
	{
		FBNode sel = (FBNode)getLastSelectedPathComponent();
		FBNode[] nodes = new FBNode[1];
		nodes[0] = sel;
		FBAttributes atr = new FBAttributes(fbFrame, nodes);
		atr.show();
	}

	/*
	 * Do a copy or cut by setting up the node's paste flags and putting the
	 * node on the system clipboard.
	 */
	protected void copycutNodes(String errMsg, int pasteType)
	{
		// Needs a selected node, or this throws. The node itself goes on the clipboard, along with
		// the paste type and its parent as the source location.
		FBNode currentNode = (FBNode)getLastSelectedPathComponent();

		Toolkit tools = Toolkit.getDefaultToolkit();
		Clipboard clipboard = tools.getSystemClipboard();

		currentNode.setPasteType(pasteType);
		currentNode.setPasteFromPath(
			(FBNode)currentNode.getParent());

		clipboard.setContents(currentNode, this);
	}

	/*
	 * Delete a single node from the tree - used to verify that the file is
	 * actually deleted before removing it from the tree.
	 *
	 * @param node Node in the tree to delete
	 */
	public void removeNode(FBNode node)
	{
		FBNode parentNode = (FBNode)node.getParent();
		DefaultTreeModel model = (DefaultTreeModel)this.getModel();

		// Make a copy because the tree's gonna change
		boolean wasSelected = (FBNode)getLastSelectedPathComponent() == node;

		// A node without a parent is left untouched.
		if (parentNode != null)
		{
			// Remove the node
			if (!node.isLeaf())
			{
				// Directories with children go through the model so the view is notified. If the
				// removed node was selected, the selection moves to the parent. Leaves go through
				// removeFileChild.
				TreePath parentPath = new TreePath(parentNode.getPath());
				model.removeNodeFromParent(node);
				if (wasSelected)
				{
					setSelectionPath(parentPath);
				}
			}
			else
			{
				parentNode.removeFileChild(node);
			}
		}
	}

	/*
	 * Update, add, remove the passed node's children.
	 *
	 * @param node Node to expand
	 */
	void initNode(FBNode node)
	{
		// nodeStructureChanged makes the view rebuild the whole subtree under the node.
		DefaultTreeModel model = (DefaultTreeModel)this.getModel();
		node.refresh();
		node.explore();
		model.nodeStructureChanged(node);
	}

	/*
	 * Update, add, remove the passed node's children.
	 *
	 * @param node Node to expand
	 */
	void refreshNode(FBNode node)
	{
		// Diffs the old and new children by equals, so unchanged children stay in place. Example:
		// old {a, b}, new {b, c} removes a, adds c and leaves b alone. The old list is taken
		// before refresh.
		int i;
		node.getChildren();
		List oldNodeList = Arrays.asList(node.getChildren());

		node.refresh();

		List newNodeList = Arrays.asList(node.explore(false));

		for (i = 0; i < oldNodeList.size(); i++)
		{
			if (newNodeList.contains(oldNodeList.get(i)) == false)
			{
				removeNode((FBNode)oldNodeList.get(i));
			}
		}

		for (i = 0; i < newNodeList.size(); i++)
		{
			if (oldNodeList.contains(newNodeList.get(i)) == false)
			{
				node.addChild(node, (FBNode)newNodeList.get(i));
			}
		}
	}

	/**
	 * Sets the selection to the passed in node
	 *
	 * @param node Node to set the tree selection to
	 */
	public void setNode(FBNode node)
	{
		setSelectionPath(new TreePath(node.getPath()));
	}

	/* Set the state of the menu items used by the FBPopupHandler */
	public void setPopupMenuItems(Component[] menuItems)
	{
		// Needs a selected node. Indices 1, 7 and 8 are always disabled in the tree.
		FBNode currentNode = (FBNode)getLastSelectedPathComponent();
		menuItems[1].setEnabled(false);
		menuItems[7].setEnabled(false);
		menuItems[8].setEnabled(false);
		
		// Checked in this order: server or network, then volume, then directory; any other node
		// gets everything disabled.
		if (currentNode.isServer() || currentNode.isNetwork())
		{
			menuItems[0].setEnabled(false);
			menuItems[3].setEnabled(false);
			menuItems[2].setEnabled(false);
			menuItems[4].setEnabled(false);
			menuItems[9].setEnabled(false);
		}
		else if (currentNode.isVolume())
		{
			// Can't cut volumes or delete them
			menuItems[0].setEnabled(false);
			menuItems[3].setEnabled(false);
			menuItems[2].setEnabled(false);
			menuItems[4].setEnabled(
				FBNodePopup.showPaste(this));
			menuItems[9].setEnabled(false);
		}
		else if (currentNode.isDirectory())
		{
			menuItems[0].setEnabled(true);
			menuItems[3].setEnabled(true);
			menuItems[2].setEnabled(true);
			menuItems[4].setEnabled(
				FBNodePopup.showPaste(this));
			menuItems[9].setEnabled(true);
		}
		else
		{
			menuItems[0].setEnabled(false);
			menuItems[3].setEnabled(false);
			menuItems[2].setEnabled(false);
			menuItems[4].setEnabled(false);
			menuItems[9].setEnabled(false);
		}
	}

	/*
	 * Explores the node the first time it is expanded, and refreshes it on
	 * later expansions.
	 *
	 * @param event Event notifying the tree that the node was expanded
	 */
	public void treeExpanded(TreeExpansionEvent event)
	{
		FBNode currentNode = (FBNode)event.getPath().getLastPathComponent();

		currentNode.setExpanded(true);

		// The first expansion explores the node. Later expansions go through the frame's refresh
		// so changes on disk show up.
		if (currentNode.isExplored() == false)
		{
			DefaultTreeModel model = (DefaultTreeModel)this.getModel();
			currentNode.explore();
			model.nodeStructureChanged(currentNode);
		}
		else
		{
			fbFrame.performRefresh(currentNode);
		}
	}

	/*
	 * Notifies the listener that the selected node in the tree has changed
	 *
	 * @param event Event notifying the tree that it's selection has changed
	 */
	public void valueChanged(TreeSelectionEvent event)
	{
		FBNode currentNode = (FBNode)event.getPath().getLastPathComponent();
		// Every selection change reloads the table with false; F5 reloads it with true.
		fbFrame.table.setTable(currentNode, false);
	}

	/*
	 * Notifies the listener that the node was collapsed; the node is marked
	 * as no longer expanded.
	 *
	 * @param event Expansion event that notifies the tree that a node has been
	 *        minimized
	 */
	public void treeCollapsed(TreeExpansionEvent event)
	{
		((FBNode)event.getPath().getLastPathComponent()).setExpanded(false);
	}

	public void mouseClicked(MouseEvent me)
	{
	}

	public void mousePressed(MouseEvent me)
	{
		if (me.isPopupTrigger())
		{
			popupTriggered = true;
		}
		else
		{
			popupTriggered = false;
		}
	}

	public void mouseReleased(MouseEvent me)
	{
		if ((popupTriggered == true || me.isPopupTrigger()) &&
				bMouseInTree == true)
		{
			FBTree tree = (FBTree)me.getSource();

			// Popup on a row selects that row first. On empty space the current selection is kept.
			TreePath path = tree.getPathForLocation(me.getX(), me.getY());
			if (path != null)
			{
				setSelectionPath(path);
			}

			nodePopup.show(tree, me.getX(), me.getY());
		}
	}

	public void mouseExited(MouseEvent me)
	{
		bMouseInTree = false;
	}

	public void mouseEntered(MouseEvent me)
	{
		bMouseInTree = true;
	}

	/*
	 * Required by Clipboardowner interface; there is nothing for us
	 * to do here.
	 *
	 * @param clipboard Clipboard for the OS
	 * @param contents  Contents of the clipboard
	 */
	public void lostOwnership(Clipboard clipboard, Transferable contents)
	{
	}

	public void actionPerformed(ActionEvent ae)
	{
		// Refresh the table for the selected directory
		if (ae.getActionCommand().equals("VK_F5"))
		{
			FBNode node = (FBNode)getLastSelectedPathComponent();
			fbFrame.table.setTable(node, true);
		}
		// COPY option
		else if (ae.getActionCommand().equals("VK_CTRL-C"))
		{
			FBNode selectedNode = (FBNode)getLastSelectedPathComponent();
		
			if (selectedNode.isDirectory() == true && selectedNode.isFile() == true)
			{
				copyNodes();
			}
		}
		// CUT option
		else if (ae.getActionCommand().equals("VK_CTRL-X"))
		{
			FBNode selectedNode = (FBNode)getLastSelectedPathComponent();
		
			if (selectedNode.isDirectory() == true && selectedNode.isFile() == true)
			{	
				cutNodes();
			}
		}
		// PASTE option
		else if (ae.getActionCommand().equals("VK_CTRL-V"))
		{
			// Paste runs only when FBNodePopup.showPaste allows it.
			if (FBNodePopup.showPaste(this))
			{
				pasteNodes();
			}
		}
		// DELETE option
		else if (ae.getActionCommand().equals("VK_DELETE"))
		{
			FBNode selectedNode = (FBNode)getLastSelectedPathComponent();
		
			if (selectedNode.isDirectory() == true && selectedNode.isFile() == true)
			{
				deleteNodes();
			}
		}
	}
	
  public void focusGained(FocusEvent e) 
  {
    // One-shot handoff. The flag is cleared before the table takes focus, so a later focus gain
    // stays on the tree.
    if(fbFrame.setFocusToTable)
    {
      fbFrame.setFocusToTable = false;
      fbFrame.table.requestFocus();
    }
    
  }
  
  
  public void focusLost(FocusEvent e) 
  {
  }
}
