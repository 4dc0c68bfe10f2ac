/*
 * A text field bound to one Attribute. Any edit marks the editor modified, and when focus leaves
 * after an edit it passes itself to MainMenuPanel.updateTree. Enter moves focus on, which triggers
 * that flush.
 */
package com.novell.application.menueditor;

import com.novell.application.utilities.Attribute;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.TreePath;

class ME_TextField extends	JTextField
{
	public	Attribute	attribute;
	/**
	 * Set by any insert or remove and cleared once focusLost has pushed the change.
	 */
	public	boolean		textChanged;
	static	TreePath	selectionPath = null;
	static	Component	focusComponent = null;

	public ME_TextField(String text, int col, Attribute ma)
	{
		super(text, col);
		attribute = ma;
		textChanged = false;

		getDocument().addDocumentListener(new DocumentListener() {
			public void removeUpdate(DocumentEvent e) {
				textChanged = true;
				MainMenuPanel.saveTbButton.setEnabled(true);
				MainMenuPanel.bModified = true;
			}
			public void insertUpdate(DocumentEvent e) {
				textChanged = true;
				MainMenuPanel.saveTbButton.setEnabled(true);
				MainMenuPanel.bModified = true;
			}
			public void changedUpdate(DocumentEvent e) {
			}
		});

		addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					ME_TextField mtf = (ME_TextField) e.getSource();
					// Move focus on to the next component after Enter
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							transferFocus();
						}
					});
				}
			}
			public void keyTyped(KeyEvent e) {
			}
			public void keyReleased(KeyEvent e) {
			}
		});

		addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) { // Called when a transfer of focus from some other component to us has started.
			}
			public void focusLost(FocusEvent e) { // Called when a transfer of focus from us to some other component has completed
				if (textChanged) {
					MainMenuPanel.updateTree((ME_TextField)e.getSource());
					MainMenuPanel.saveTbButton.setEnabled(true);
		            MainMenuPanel.bModified = true;
					textChanged = false;
				}
			}
		});
	}

	/**
	 * setText fires the document listener, so textChanged is also set; only a "name" attribute
	 * refreshes the tree at once, and other attributes wait for the focus-lost flush.
	 */
	public void setTextAndAttribute(String s) {

		setText(s);
		attribute.setValue(s);

		//	If name attribute changed then updateTree
		if(attribute.getName().equals("name")) {
			MainMenuPanel.saveTbButton.setEnabled(true);
	        MainMenuPanel.bModified = true;
			MainMenuPanel.updateTree(this);
		}
	}
}
