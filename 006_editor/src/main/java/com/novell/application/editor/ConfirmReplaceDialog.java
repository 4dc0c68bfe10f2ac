/*
 * Asks whether to replace the current match of MainFrame's last search string, offering yes, no,
 * cancel and replace-all buttons. Each button press records one of four codes in operation and
 * disposes the dialog, and closing the window records the cancel code. The parent must be the
 * MainFrame, whose text constants and search string jbInit reads while building the components.
 * After the dialog is gone, operation is the only result it leaves.
 */
package com.novell.application.editor;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Class:        ConfirmReplaceDialog
 * Description:  This class instantiates a replace dialog
 */
public class ConfirmReplaceDialog extends JDialog implements ActionListener
{
    JPanel panel1 = new JPanel();
    /**
     * These are the result codes stored in operation; the code here only needs them to be
     * distinct.
     */
    static final int REPLACE_BTN = 0;
    static final int NO_REPLACE_BTN = 1;
    static final int CANCEL_BTN = 2;
    static final int REPLACE_ALL_BTN = 3;
    /**
     * Starts as the cancel code, so a dialog disposed without any button press reports cancel.
     */
    int operation = CANCEL_BTN;
    MainFrame frame;
    JButton replaceBtn;
    JButton noReplaceBtn;
    JButton cancelBtn;
    JButton replaceAllBtn;

    public ConfirmReplaceDialog (JFrame parent, String title, boolean modal)
    {
        super (parent, title, modal);
        // The cast comes before the try block, so a parent that is not a MainFrame makes the
        // constructor itself throw a ClassCastException.
        frame = (MainFrame) parent;
        setResizable (false);

        enableEvents (AWTEvent.WINDOW_EVENT_MASK);

        try
        {
            jbInit();
            getContentPane().add (panel1);
            pack();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Default constructor, title is blank, non modal
     * @param parent Parent Frame
     */
    public ConfirmReplaceDialog (JFrame parent)
    {
        this (parent, "", false);
    }

    /**
     * Constructor with default title, parent, and user selected modality
     */
    public ConfirmReplaceDialog (JFrame parent, boolean modal)
    {
        this (parent, "", modal);
    }

    /**
     * Constructor with user specified title, modality defaults to non modal
     * @param title Title for dialog.
     */
    public ConfirmReplaceDialog (JFrame parent, String title)
    {
        this (parent, title, false);
    }

    void jbInit() throws Exception
    {
        getContentPane().setLayout (new BorderLayout());
        panel1.setLayout (new FlowLayout());

		MyInternalFrame activeFrame = frame.activeFrame;
		
        // The prompt ends with the last search string in double quotes followed by a question
        // mark, so after a search for foo the label ends in "foo"?.
        JLabel replaceLabel = new JLabel (frame.REPLACE_OCCURRENCE
            + " \"" + frame.LastSearchString + "\"?");
        replaceBtn = new JButton (frame.YES);
        noReplaceBtn = new JButton (frame.NO);
        cancelBtn = new JButton (frame.CANCEL);
        replaceAllBtn = new JButton (frame.ALL);

        panel1.add (replaceBtn);
        panel1.add (noReplaceBtn);
        panel1.add (cancelBtn);
        panel1.add (replaceAllBtn);

        replaceBtn.addActionListener (this);
        noReplaceBtn.addActionListener (this);
        cancelBtn.addActionListener (this);
        replaceAllBtn.addActionListener (this);

        getContentPane().add (replaceLabel, BorderLayout.NORTH);
        getContentPane().add (panel1, BorderLayout.SOUTH);
    }

    protected void processWindowEvent (WindowEvent event)
    {
        if (event.getID() == WindowEvent.WINDOW_CLOSING)
            cancel();

        super.processWindowEvent (event);
    }

    /**
     * @param event Object representing the event.
     */
    public void actionPerformed (ActionEvent event)
    {
        Component o = (Component) event.getSource();
        // A source that matches none of the four buttons leaves operation unchanged, but the
        // dialog is still disposed.
        if (o == replaceBtn)
            operation = REPLACE_BTN;
        else if (o == noReplaceBtn)
            operation = NO_REPLACE_BTN;
        else if (o == replaceAllBtn)
            operation = REPLACE_ALL_BTN;
        else if (o == cancelBtn)
            operation = CANCEL_BTN;

        dispose();
    }

    /**
     * Cancels the dialog when its window is closed.
     */
    void cancel()
    {
        // Resetting here overrides any code recorded earlier, so a window close always reports
        // cancel.
        operation = CANCEL_BTN;
        dispose();
    }
}
