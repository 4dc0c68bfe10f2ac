/*
 * Builds a dialog in one of two forms, search only or search and replace, chosen by comparing the
 * title with MainFrame.SEARCH_REPLACE. Controls are placed in a GridBagLayout through makeButton.
 * When a document window is active, they are pre-filled from the main frame's last search and
 * replace strings. On Search, Enter in the search field, or Replace, the entered text and the case
 * flag are copied onto the MainFrame's fields and operation records the choice before the dialog
 * disposes. Cancel or closing the window leaves operation unset.
 */
package com.novell.application.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SearchReplaceDialog extends JDialog implements ActionListener
    {
    JPanel panel1 = new JPanel();
    JPanel panel2 = new JPanel();
    static final int CANCEL_BTN = 0;
    static final int SEARCH_BTN = 1;
    static final int REPLACE_BTN = 2;
    BorderLayout borderLayout1 = new BorderLayout();
    /**
     * Stays 0 (CANCEL_BTN) unless Search or Replace fires, since actionPerformed sets it only in
     * those two branches.
     */
    int	operation = 0;
    boolean doReplace;
    boolean doCaseSensitive = false;
    MainFrame frame;
    String btnSelected = null;
    JTextField tfSearch;
    JTextField tfReplace;
    JButton searchBtn;
    JButton replaceBtn;
    JCheckBox cbCaseSensitive;


    /**Construct the dialog*/
    public SearchReplaceDialog(JFrame parent, String title, boolean modal)
	{
	super(parent, title, modal);
	// The parent must be a MainFrame, because its fields are read here and written back in
	// actionPerformed.
	frame = (MainFrame) parent;

	// Exact, case-sensitive match; any other title, the empty one included, gives the search-only
	// layout.
	doReplace = title.compareTo(MainFrame.SEARCH_REPLACE) == 0;

	// Layout errors are printed, not rethrown, so the constructor still completes.
	try
	    {
	    jbInit();
	    pack();
	    tfSearch.requestFocus();
	    }
	catch (Exception e)
	    {
	    e.printStackTrace();
	    }
	}

    public SearchReplaceDialog()
	{
	this(null, "", false);
	}

    //Component initialization
    void jbInit() throws Exception
	{
	MyInternalFrame activeFrame = frame.activeFrame;
	int gridwidth;
	double buttonWidth = .5;
	double rowheight = 0.0;

	if (doReplace)
	    gridwidth = 6;
	else
	    gridwidth = 5;

	JLabel label1 = new JLabel(MainFrame.SEARCH + ": ");
	tfSearch = new JTextField(20);
	JLabel label2 = new JLabel(MainFrame.REPLACE_BTN + ": ");
	tfReplace = new JTextField(20);
	cbCaseSensitive = new JCheckBox(MainFrame.CASE_SENSITIVE);
	JButton cancelBtn = new JButton(MainFrame.CANCEL);
	searchBtn = new JButton(MainFrame.SEARCH);
	replaceBtn = new JButton(MainFrame.REPLACE_BTN);

	// Without an active document window, both text fields start empty.
	if (activeFrame != null)
	    {
	    // see if we have a last search string
	    tfSearch.setText(frame.LastSearchString);
	    if (doReplace)
		tfReplace.setText(frame.LastReplaceString);
	    // select the search string, if there is one
	    tfSearch.selectAll();
	    }
	// In the replace form three controls share the button row, so the replace row and the Replace
	// and Cancel cells each get a weight of a third.
	if (doReplace)
	    buttonWidth = 0.3333;

	//
	// Add each component
	//
	getContentPane().setLayout(new GridBagLayout());
	//label and text
	makeButton(getContentPane(), label1, 0, 0, 1, 1, .3, rowheight);
	// The search field spans columns 1 and 2 so it lines up with the button row below, which has
	// up to three columns.
	makeButton(getContentPane(), tfSearch, 1, 0, 2, 1, .7, rowheight);

	if (doReplace)
	    {
	    makeButton(getContentPane(), label2, 0, 1, 1, 1, buttonWidth, rowheight);
	    makeButton(getContentPane(), tfReplace, 1, 1, 2, 1, buttonWidth, rowheight);
	    }
	// Rows are fixed: 0 for search, 1 for replace, 2 for the case box and 3 for the buttons. In
	// the search-only form row 1 holds nothing.
	makeButton(getContentPane(), cbCaseSensitive, 0, 2, 1, 1, .3, rowheight);

	// search button
	makeButton(getContentPane(), searchBtn, 0, 3, 1, 1, .3, rowheight); 	// .3  are magic

	if (doReplace)
	    {
	    //replace button
	    makeButton(getContentPane(), replaceBtn, 1, 3, 1, 1, buttonWidth, rowheight);
	    // cancel button
	    makeButton(getContentPane(), cancelBtn, 2, 3, 1, 1, buttonWidth, rowheight);
	    }
	else
		makeButton(getContentPane(), cancelBtn, 1, 3, 1, 1, .7, rowheight);

	// connect ActionListeners
	searchBtn.addActionListener(this);
	cancelBtn.addActionListener(this);
	// Pressing Enter in the search field fires an action event that is handled the same as the
	// Search button.
	tfSearch.addActionListener(this);
	// Close the dialog on a window close
	addWindowListener(
	    new WindowEventHandler(this));

	if (doReplace)
	    {
	    replaceBtn.addActionListener(this);
	    }

	}


    //
    // convenience functions
    //
    static void 
    makeButton(Container target, Object label, int x, int y, int w, int h, double XWT, double YWT)
	{
	// The target must already use a GridBagLayout, or this cast throws ClassCastException.
	GridBagLayout gbl = (GridBagLayout) target.getLayout();
	GridBagConstraints gbc = new GridBagConstraints();
	Component button;

	gbc.fill = GridBagConstraints.BOTH;
	gbc.gridx = x;
	gbc.gridy = y;
	gbc.gridwidth = w;
	gbc.gridheight = h;
	gbc.weightx = XWT;
	gbc.weighty = YWT;

	// A String label becomes a new JButton with that text; any other value must already be a
	// Component.
	if (label instanceof String)
	    button = new JButton((String) label);
	else
	    button = (Component)label;

	target.add(button);
	gbl.setConstraints(button, gbc);
	}


    //
    // catch anything that happens inside the container
    //
    public void 
    actionPerformed(ActionEvent e) 
	{
	Component comp;
        comp = (Component) e.getSource();	//determine which component had the event

	// The source is matched by identity against the stored components. The cancel button matches
	// neither branch, so only dispose runs.
	if( (comp == searchBtn) || (comp == tfSearch) )
	    {
	    //
	    // Search button or pressing enter in the search field: 
	    // copy data to main and return to it
	    //
	    frame.LastSearchString = tfSearch.getText();
	    frame.bSearchCaseSensitive = cbCaseSensitive.isSelected();
	    operation = SEARCH_BTN;
	    }
	else if( comp == replaceBtn)
		{
		frame.LastSearchString = tfSearch.getText();
		frame.LastReplaceString = tfReplace.getText();
		frame.bSearchCaseSensitive = cbCaseSensitive.isSelected();
		operation = REPLACE_BTN;
		}
	// Every handled action, Cancel included, closes the dialog.
	dispose();
	}


    /**
     * Closing from the title bar disposes without setting operation, the same outcome as Cancel.
     */
    static class WindowEventHandler extends WindowAdapter
	{
	private final SearchReplaceDialog dialog;

	WindowEventHandler(SearchReplaceDialog adaptee)
	    {
	    this.dialog = adaptee;
	    }

	public void 
	windowClosing(WindowEvent e) 
	    {
	    dialog.dispose();
	    }
	}
    }
