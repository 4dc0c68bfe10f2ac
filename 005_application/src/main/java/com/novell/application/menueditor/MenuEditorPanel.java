package com.novell.application.menueditor;

import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * One panel of the menu editor (start menu, toolbar, hot keys).  The editor
 * window shows the menu bar and the tool bar of the selected panel, and on
 * exit saves the panels that are modified.
 */
public abstract class MenuEditorPanel extends JPanel
{
	public abstract JMenuBar getMenuBar();

	public abstract JToolBar getToolBar();

	public abstract boolean getModified();

	public abstract boolean saveChanges();
}
