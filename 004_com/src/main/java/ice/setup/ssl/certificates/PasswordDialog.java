/*
 * A modal dialog that asks for the master password in a masked field. `askForPassword` packs and
 * shows the dialog, then returns the bytes that `actionPerformed` stored when OK or Cancel was
 * pressed. The dialog only waits for a button when it is modal.
 */
package ice.setup.ssl.certificates;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *   A dialog asking fro the master password for personal certificates.
 */
public class PasswordDialog extends Dialog implements ActionListener {

	//beautification only
	private final static int BUFFER=7;

	TextField textField=null;
	Button okButton=null;
	Button rejectButton=null;
	/**
	 * Stays null until a button is pressed, so a non-modal dialog returns null from
	 * `askForPassword`.
	 */
	private byte[] passwd=null;
	
	public PasswordDialog(Frame owner)
	{
		super(owner);
		setModal(true);
		createSelector(owner);
	}
	public PasswordDialog(Frame owner,boolean modal)
	{
		super(owner,modal);
		createSelector(owner);
	}
	public PasswordDialog(Frame owner,String title)
	{
		super(owner,title);
		setModal(true);
		createSelector(owner);
	}
	public PasswordDialog(Frame owner,String title,boolean modal)
	{
		super(owner,title,modal);
		createSelector(owner);
	}

	private void createSelector(Frame owner)
	{
		setLayout(new GridLayout(3,1));

		add(new Label("Type master password for your personal certificates"));
		
		textField=new TextField(40);
		// Each typed character shows as an asterisk.
		textField.setEchoChar('*');
		add(textField);

		Panel buttonPanel=new Panel();
		okButton=new Button("OK");
		buttonPanel.add(okButton);
		rejectButton=new Button("Cancel");
		buttonPanel.add(rejectButton);
		add(buttonPanel);

		okButton.addActionListener(this);
		rejectButton.addActionListener(this);		
	}

    public void actionPerformed(ActionEvent ev)
    {
		if(ev.getSource()==okButton) {
			// `getBytes()` encodes with the platform default charset, so the same password can
			// give different bytes on different systems.
			passwd=textField.getText().getBytes();
		} else if(ev.getSource()==rejectButton) {
			// Cancel returns an empty array rather than null.
			passwd="".getBytes();
		}
		setVisible(false);
	}
	
	public byte[] askForPassword()
	{
		pack();
		setVisible(true);
		return passwd;
	}
}
