/*
 * JButton used either alongside an ME_TextField, with ID -1 and no listener of its own, or as a
 * tree editing control whose clicks are sent to an action chosen by its ID.
 */
package com.novell.application.menueditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
* Button that either belongs to a text field or runs a tree edit
* chosen by its ID.
*/
class ME_Button extends JButton
{
	
	public  ME_TextField	textField;
	int					    ID;
	
	public ME_Button(String text, ME_TextField textField) {
		super (text);
		
		ID = -1;
		this.textField = textField;
	};
	
	ME_Button(String text, int ID) {
		super (text);
		
		this.textField = null;
		
		this.ID = ID;
		addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					btn_actionPerformed(ae);
    			}
    		}
    	); 
	}
	
	ME_Button(String text, ImageIcon ii, int ID) {
		super (text, ii);
		
		this.textField = null;
		this.ID = ID;
		addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					btn_actionPerformed(ae);
    			}
    		}
    	); 
	}
	
	void btn_actionPerformed(ActionEvent ae)
	{
		// IDs 1 and 2 both call EditTree.AddItem and pass the ID through; 4 to 7 remove, move up,
		// move down or sort on MainMenuPanel.treePanel; 3, -1 and any other value do nothing.
		switch (ID) {
			case 1		:
				EditTree.AddItem(MainMenuPanel.treePanel, 1);
				break;
			case 2		:
				EditTree.AddItem(MainMenuPanel.treePanel, 2);
				break;
			case 4		:
				EditTree.RemoveSelectedItem(MainMenuPanel.treePanel);
				break;
			case 5		:
				EditTree.MoveSelectedUp(MainMenuPanel.treePanel);
				break;
			case 6		:
				EditTree.MoveSelectedDown(MainMenuPanel.treePanel);
				break;
			case 7		:
				EditTree.SortChildren(MainMenuPanel.treePanel);
				break;
			default				:
				break;
		}
	}
}
