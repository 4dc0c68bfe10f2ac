/*
 * Asks for a one-based line number and stores it zero-based in lineNumber. The value stays -1 if
 * the dialog is cancelled, closed or given text that is not a number. jbInit pre-fills the field
 * from the MainFrame's active internal frame and wires OK, Cancel and the Enter key to
 * actionPerformed. It also attaches a key filter that consumes printable non-digit characters.
 * Every way out of the dialog ends in dispose.
 */
package com.novell.application.editor;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Class:        GoToDialog
 * Description:  This creates a GoTo dialog.
 */
public class GoToDialog extends JDialog implements ActionListener
{
    JPanel panel1 = new JPanel();
    JPanel panel2 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    /**
     * -1 means no line was chosen; actionPerformed overwrites it only after a successful parse.
     */
    int lineNumber = -1;
    MainFrame frame;
    JTextField textField;
    JButton okBtn;

    /**
     * Constructor; title and modality are not applied.
	 * @param parent the parent of the dialog.
     * @param title Title for the dialog (unused).
     * @param modal Modality of the dialog (unused).
     */
    public GoToDialog ( JFrame parent, String title, boolean modal )
    {
        // The parent is used only through this cast and is not passed to the JDialog superclass.
        frame = (MainFrame) parent;

        try
        {
            jbInit();
            pack();
        }
        catch ( Exception exception )
        {
            exception.printStackTrace();
        }
    }

    /**
     * Constructor: default, title set to blank, modal to false.
     */
    public GoToDialog()
    {
        this (null, "", false);
    }

    void jbInit() throws Exception
    {
		MyInternalFrame activeFrame = frame.activeFrame;
			
        JLabel label1 = new JLabel (frame.ENTER_GOTO);
        JLabel label2 = new JLabel ("  ");
        okBtn = new JButton (frame.OK);
        JButton cancelBtn = new JButton (frame.CANCEL);
        textField = new JTextField ( 8 );

        if (activeFrame != null)
        {
            String string = new String();
            // The field shows the active frame's zero-based lineNumber as one-based, so 4 is shown
            // as 5. The text is selected so that typing replaces it.
            string = string.valueOf ( activeFrame.lineNumber + 1 );
            textField.setText (string);
            textField.selectAll();
        }

        panel2.add (okBtn);
        panel2.add (cancelBtn);
        panel1.setLayout (new BorderLayout());
        panel1.add (label2, BorderLayout.NORTH);
        panel1.add (label1, BorderLayout.WEST);

        panel1.add (textField, BorderLayout.EAST);
        panel1.add (panel2, BorderLayout.SOUTH);
        getContentPane().add (panel1);

        okBtn.addActionListener (this);
        cancelBtn.addActionListener (this);
        textField.addKeyListener (new KeyEventHandler (this));
        textField.addActionListener (this);

        addWindowListener (new WindowEventHandler (this));
    }

    /**
     * @param e Object representing the event.
     */
    public void actionPerformed (ActionEvent e)
    {
        int gotoLine = 0;
        // Enter in the text field sends the field's text as the action command, so only the Cancel
        // button skips parsing. An OK press or Enter with 12 in the field sets lineNumber to 11.
        if ((e.getActionCommand() ).compareTo (frame.CANCEL) != 0)
        {
            Integer integer;
            try
            {
                // Text can still reach the field without passing the key filter, for example by
                // pasting, and an empty field also fails to parse, so a NumberFormatException is
                // expected here.
                integer = Integer.valueOf (textField.getText());
                gotoLine = (integer.intValue() - 1);
                lineNumber = gotoLine;
            }
            catch (NumberFormatException nfe)
            {
                // Not a number: no line is set
            }
        }
        dispose();
    }

    static class WindowEventHandler extends WindowAdapter
    {
        private final GoToDialog dialog;

        WindowEventHandler (GoToDialog adaptee)
        {
            dialog = adaptee;
        }

        public void windowClosing (WindowEvent e)
        {
            // Closing the window only disposes, so lineNumber keeps its current value.
            dialog.dispose();
        }
    }

    static class KeyEventHandler extends KeyAdapter
    {
        private final GoToDialog dialog;

        KeyEventHandler (GoToDialog adaptee)
        {
            dialog = adaptee;
        }

        public void keyPressed (KeyEvent event)
        {
            char c = event.getKeyChar();
            // Only printable ASCII non-digits are blocked; control keys pass
            if ((c >= ' ') && (c <= 127) && ! Character.isDigit (c))
                event.consume();
        }

        public void keyReleased (KeyEvent event)
        {
            // All three key phases go through the same check, so a blocked character is consumed
            // on press, typed and release alike.
            keyPressed (event);
        }

        public void keyTyped (KeyEvent event)
        {
            keyPressed (event);
        }
    }
}
