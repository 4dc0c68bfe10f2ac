/*
 * Lists the titles of the open editor windows in a dialog and records which one the user picks.
 * The constructor builds the list from the owner's openFileList, and the pick is stored in
 * selection by the OK button or by a double-click before the dialog is disposed. Cancel, the
 * window close box, and OK with nothing selected all leave selection at -1.
 */
package com.novell.application.editor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Needs an owner that is a MainFrame, because jbInit reads its openFileList and activeFrame.
 */
public class ListWindowsDialog extends JDialog implements ActionListener
{
    JPanel panel1 = new JPanel();
    JPanel panel2 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
	/**
	 * Index into the displayed list, or -1 while no window has been chosen.
	 */
	int selection = -1;
	MainFrame frame;
	JScrollPane scrollPane;
	JList list;

    public ListWindowsDialog(JFrame frame, String title, boolean modal)
    {
        super(frame, title, modal);
		// The cast ties this dialog to MainFrame, so any other JFrame owner fails here with a
		// ClassCastException.
		this.frame = (MainFrame)frame;
        try
        {
            // Any failure while building the dialog is printed, and the dialog keeps whatever
            // parts were added before the failure.
            jbInit();
            pack();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public ListWindowsDialog()
    {
        this(null, "", false);
    }

    void jbInit() throws Exception
    {
		JLabel label = new JLabel(MainFrame.WINDOW_LIST);
        JButton btnOk     = new JButton(MainFrame.OK);
        JButton btnCancel = new JButton(MainFrame.CANCEL);

		Vector data = new Vector();
		int selectedIndex = 0;
		MyInternalFrame f;

		// Null entries in openFileList are skipped, so they add no row.
		for (int i = 0; i < frame.openFileList.size(); i++ )
		{
			f = (MyInternalFrame)frame.openFileList.elementAt(i);
			if (f == null)
				continue;
			data.add(f.getTitle());

			if (frame.activeFrame == f)
				selectedIndex = i;
		}

		// widen narrow lists so the titles have some room
		list = new JList(data) { public Dimension getPreferredSize() {
				Dimension d = super.getPreferredSize();
				int width = d.width;
				// Lists narrower than 400 pixels gain 100, so a preferred width of 250 becomes
				// 350, while 450 is left as it is.
				if (width < 400) width += 100;
				return new Dimension(width, d.height);
		} };
		scrollPane = new JScrollPane(list);

        // Shows ten rows before the scroll pane starts scrolling.
        list.setVisibleRowCount(10);

        panel2.add(btnOk);
        panel2.add(btnCancel);

        panel1.setLayout(new BorderLayout());
        panel1.add(label,"North");
        panel1.add(scrollPane,"Center");
        panel1.add(panel2,"South");

        this.getContentPane().add(panel1);

        btnOk.addActionListener(this);
        btnCancel.addActionListener(this);
        ((DefaultListSelectionModel) list.getSelectionModel()).
            setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // A double-click on a row works like selecting it and pressing OK.
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2)
                {
                    int index = list.locationToIndex(e.getPoint());
                    // locationToIndex returns -1 when the list is empty, so a double-click then
                    // closes nothing and records nothing.
                    if (index >= 0)
                    {
                        selection = index;
                        dispose();
                    }
                }
            }
        });

		// Closing from the title bar only disposes the dialog, so selection keeps its current
		// value.
		addWindowListener(new WindowEventHandler(this));
    }

    static class WindowEventHandler extends WindowAdapter
	{
        private final ListWindowsDialog dialog;

        WindowEventHandler(ListWindowsDialog dialog)
		{ this.dialog = dialog; }

        public void windowClosing(WindowEvent we)
		{ dialog.dispose(); }
    }

    public void actionPerformed(ActionEvent e)
    {
        // The buttons keep their text as their action command, so the Cancel button is recognised
        // by its label.
        if (e.getActionCommand().compareTo (MainFrame.CANCEL) == 0)
        {
        }
        else if (!list.isSelectionEmpty())
        {
            selection = list.getSelectedIndex();
        }
        dispose();
    }
}
