/*
 * A dialog that lists certificates by subject name and lets the user pick one, once or always.
 * `selectCert` fills the list, selects the first entry and shows the dialog. `actionPerformed`
 * records the button choice in `certNum` and `forever`, then hides the dialog. `selectCert` reads
 * those fields after `setVisible` returns, so it relies on the dialog being modal to wait for the
 * user. The one-argument and title constructors force modality, while the boolean variants use the
 * caller's flag.
 */
package ice.setup.ssl.certificates;

import ice.cert.X509Certificate;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A dialog letting the user select a client certificate for signing,
 * once or always.
 */
public class ClientcertSelector extends Dialog implements ActionListener {

	//beautification only
	private final static int BUFFER=7;

	List certlist=null;
	Button okButton=null;
	Button cancelButton=null;
    Button foreverButton=null;
	boolean forever=false;
	/**
	 * A value of -1 means no certificate was chosen, and `selectCert` then returns null.
	 */
	int certNum=-1;
	
	public ClientcertSelector(Frame owner)
	{
		super(owner);
		setModal(true);
		createSelector(owner);
	}

	public ClientcertSelector(Frame owner,boolean modal)
	{
		super(owner,modal);
		createSelector(owner);
	}

	public ClientcertSelector(Frame owner,String title)
	{
		super(owner,title);
		setModal(true);
		createSelector(owner);
	}

	public ClientcertSelector(Frame owner,String title,boolean modal)
	{
		super(owner,title,modal);
		createSelector(owner);
	}

	private void createSelector(Frame owner)
	{
		setLayout(new GridLayout(3,1));
		
		add(new Label("Select a cerificate"));
		
		certlist=new List(10);
		certlist.setMultipleMode(false);
		add(certlist);
		
		Panel buttonPanel=new Panel();
		okButton=new Button("Sign");
		buttonPanel.add(okButton);
		foreverButton=new Button("Always sign");
		buttonPanel.add(foreverButton);
		cancelButton=new Button("Cancel");
		buttonPanel.add(cancelButton);
		add(buttonPanel);
		
		okButton.addActionListener(this);
		foreverButton.addActionListener(this);
		cancelButton.addActionListener(this);		
	}

    public void actionPerformed(ActionEvent ev)
    {
		if(ev.getSource()==okButton) {
			// `getSelectedIndex` gives -1 when nothing is selected, so pressing Sign with no
			// selection still gives null.
			certNum=certlist.getSelectedIndex();
		} else if(ev.getSource()==foreverButton) {
			certNum=certlist.getSelectedIndex();
			forever=true;
		} else if(ev.getSource()==cancelButton) {
			certNum=-1;
		}
		setVisible(false);
	}
	
	public boolean useForever() { return forever; }

	public X509Certificate selectCert(X509Certificate[] certArray)
	{
		certlist.removeAll();
		int i=0;
		for(i=0; i<certArray.length; i++) {
			String subject=certArray[i].getSubjectDN().getName();
			String issuer=certArray[i].getIssuerDN().getName();
			certlist.add(subject);
		}
		// After the loop, `i` equals the array length, so the first entry is preselected only when
		// there is at least one. An empty array shows an empty list.
		if(i>=1) {
			certlist.select(0);
		}
		pack();
		setSize(300,200);
		setVisible(true);
		// Maps the chosen row back to the array. For example, with 3 certificates, `certNum` 2
		// returns the third one, while Cancel's -1 returns null.
		if(certNum>=0 && certNum<certArray.length) {
			return certArray[certNum];
		}
		return null;
	}

	/**
	 * Provides the insets for the dialog. When the platform reports no top
	 * and left insets, a fixed margin is used instead.
	 * @return Insets for the dialog
	 */
	public Insets getInsets()
	{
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
		// Offsets the dialog by one fifth of the size difference from the parent's screen origin.
		// For example, a parent 500 wide and a dialog 300 wide give x = 40 + parent x.
		int x=  (getParent().getSize().width-getSize().width)/5
			  + getParent().getLocationOnScreen().x;
		int y=  (getParent().getSize().height-getSize().height)/5
			  + getParent().getLocationOnScreen().y;
		setLocation(x,y);
		invalidate();
	}
}
