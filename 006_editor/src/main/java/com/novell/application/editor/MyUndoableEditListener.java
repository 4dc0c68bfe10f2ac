/*
 * Records each undoable edit in a shared UndoManager and exposes Undo and Redo actions whose
 * enabled state and labels follow that manager. The window's undoDepth rises for each new edit and
 * each redo, and falls for each undo. When an undo brings it back to zero, the window's modified
 * flag is cleared and the frame's modified button blanked. Both actions refresh after every
 * change, because one operation can alter what the other can do.
 */
package com.novell.application.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * A class to watch for undoable edits and manage an undoManager object
 */
public class MyUndoableEditListener implements UndoableEditListener
    {
    public UndoAction undoAction;
    public RedoAction redoAction;
    public UndoManager undo = new UndoManager();
    MainFrame		frame;
    MyInternalFrame 	window;

    /**
     * Constructor
     */
    public MyUndoableEditListener(MainFrame frame, MyInternalFrame window)
	{
	this.frame = frame;
	this.window = window;
	// Depth zero marks this starting point, so undoing back to it later marks the window
	// unmodified.
	this.window.undoDepth = 0;
	this.undoAction = new UndoAction();
	this.redoAction = new RedoAction();
	}

    //This one listens for edits that can be undone.
    public void undoableEditHappened(UndoableEditEvent e)
	{
	// increment the depth
	window.undoDepth++;
	//Remember the edit and update the menus.
	undo.addEdit(e.getEdit());
	// Both are refreshed because adding an edit enables undo and discards any edits that could
	// have been redone.
	undoAction.updateUndoState();
	redoAction.updateRedoState();
	}

    class UndoAction extends AbstractAction
	{
	MyUndoableEditListener	undoMgr;

	public 
	UndoAction() 
	    {
	    super("Undo");
	    setEnabled(false);
	    this.undoMgr = MyUndoableEditListener.this;
	    }

	public void 
	actionPerformed(ActionEvent e) 
	    {
	    try {
		undo.undo();
		// Reached only when undo() succeeds, since a CannotUndoException skips it, so the depth
		// counts only edits actually reverted.
		undoMgr.window.undoDepth--;
		// reset the modified flag
		if (undoMgr.window.undoDepth == 0)
		    {
		    if (window.modified)
			{
			window.modified = false;
			frame.modifiedBtn.setText(" ");
			}
		    }
	    } catch (CannotUndoException ex) {
		System.out.println("Unable to undo: " + ex);
		ex.printStackTrace();
	    }
	    // Runs on both the success and failure paths, so the labels show the manager's next
	    // presentation names.
	    updateUndoState();
	    redoAction.updateRedoState();
	    }

	protected void 
	updateUndoState() 
	    {
	    if (undo.canUndo()) 
		{
		setEnabled(true);
		putValue(Action.NAME, undo.getUndoPresentationName());
		} 
	    else 
		{
		setEnabled(false);
		putValue(Action.NAME, "Undo");
		}
	    }
	}

    class RedoAction extends AbstractAction
	{
	MyUndoableEditListener	undoMgr;

	public 
	RedoAction() 
	    {
	    super("Redo");
	    setEnabled(false);
	    this.undoMgr = MyUndoableEditListener.this;
	    }

	public void 
	actionPerformed(ActionEvent e) 
	    {
	    try {
		undo.redo();
		// A redo reapplies an edit, so the depth rises back; a failed redo leaves it unchanged.
		undoMgr.window.undoDepth++;
	    } catch (CannotRedoException ex) {
		System.out.println("Unable to redo: " + ex);
		ex.printStackTrace();
	    }
	    updateRedoState();
	    undoAction.updateUndoState();
	    }

	protected void 
	updateRedoState() 
	    {
	    // With nothing to redo, the label falls back to plain "Redo" instead of a stale
	    // presentation name.
	    if (undo.canRedo()) 
		{
		setEnabled(true);
		putValue(Action.NAME, undo.getRedoPresentationName());
		} 
	    else 
		{
		setEnabled(false);
		putValue(Action.NAME, "Redo");
		}
	    }
	}
    }
