package ice.setup.ssl.certificates;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *   A dialog to prompt user about a certificate.
 *   The user may accept the certificate for this session, accept it
 *   forever, or reject it.
 */
public class CertificateDialog extends Dialog implements ActionListener {

	//beautification only
	private final static int BUFFER=7;

	TextArea textArea=null;
	Button okButton=null;
	Button rejectButton=null;
	Button foreverButton=null;
	/**
	 * Stays CERT_REJECT (0) unless a button sets it, so closing the dialog any other way counts as
	 * a rejection.
	 */
	int choice=0;

	public CertificateDialog(Frame owner) {
		super(owner);
		setModal(true);
		createSelector(owner);
	}
	public CertificateDialog(Frame owner,boolean modal) {
		super(owner,modal);
		createSelector(owner);
	}
	public CertificateDialog(Frame owner,String title) {
		super(owner,title);
		setModal(true);
		createSelector(owner);
	}
	public CertificateDialog(Frame owner,String title,boolean modal) {
		super(owner,title,modal);
		createSelector(owner);
	}
	
	private void createSelector(Frame owner) {
		setLayout(new GridLayout(2,1));
		
		textArea=new TextArea(30,40);
		textArea.setEditable(false);
		add(textArea);
		
		Panel buttonPanel=new Panel();
		okButton=new Button("Accept for this session");
		buttonPanel.add(okButton);
		foreverButton=new Button("Accept forever");
		buttonPanel.add(foreverButton);
		rejectButton=new Button("Reject");
		buttonPanel.add(rejectButton);
		add(buttonPanel);

		okButton.addActionListener(this);
		foreverButton.addActionListener(this);
		rejectButton.addActionListener(this);		
	}

    public void actionPerformed(ActionEvent ev) {
		if(ev.getSource()==okButton) {
			choice=CertificateHandler.CERT_SESSIONACCEPT;
		} else if(ev.getSource()==foreverButton) {
			choice=CertificateHandler.CERT_ALWAYSACCEPT;
		} else if(ev.getSource()==rejectButton) {
			choice=CertificateHandler.CERT_REJECT;
		}
		setVisible(false);
	}
	
	/**
	 * Returns only after the user answers, because setVisible blocks on a modal dialog; a
	 * non-modal instance returns the previous choice at once.
	 */
	public int askCert(String messages) {
		textArea.setText(messages);
		pack();
		setSize(350,400);
		setVisible(true);
		return choice;
	}

	/**
	 * Provides the insets for the dialog. When the platform reports no top
	 * and left insets, a fixed margin is used instead.
	 * @return Insets for the dialog
	 */
	public Insets getInsets()
	{
		// Falls back to a fixed 7-pixel margin on every side when the platform reports no
		// decorations.
		if((super.getInsets().top==0) && (super.getInsets().left==0)) {
			return new Insets(BUFFER,BUFFER,BUFFER,BUFFER);
		} else {
			return super.getInsets();
		}
	}

	/**
	 * Packs the dialog, places it relative to its parent and
	 * invalidates the layout.
	 */
	public void refreshScreen()
	{
		pack();
		// Offsets the dialog by one fifth of the spare space from the parent's corner: a 1000-wide
		// parent and a 350-wide dialog give 650/5 = 130 px right of the parent's left edge.
		int x=  (getParent().getSize().width-getSize().width)/5
			  + getParent().getLocationOnScreen().x;
		int y=  (getParent().getSize().height-getSize().height)/5
			  + getParent().getLocationOnScreen().y;
		setLocation(x,y);
		invalidate();
	}
}
