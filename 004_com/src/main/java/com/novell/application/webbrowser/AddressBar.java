/*
 * A labeled text field that, on Enter, rewrites colon-free input into a file or http URL. It then
 * passes the field's text to each registered AddressChangeListener in registration order.
 */
package com.novell.application.webbrowser;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AddressBar extends JPanel implements ActionListener {
	private JLabel label;
	private JTextField address;
	/**
	 * The Vector keeps order and duplicates: a listener added twice is told twice, and remove
	 * drops one occurrence.
	 */
	private Vector listeners;
	
	public AddressBar(String labelStr, String addressStr) {
		super();
		listeners = new Vector();
		
		BorderLayout layout = new BorderLayout();
		layout.setHgap(5);
		setLayout(layout);
		
		label = new JLabel(labelStr);
		address = new JTextField(addressStr);
		address.addActionListener(this);
		add(BorderLayout.WEST, label); 
		add(BorderLayout.CENTER, address);
	}

	public String getAddress() {
		return address.getText();
	}
	
	public void setAddress(String addressStr) {
		address.setText(addressStr);
	}

	public void addAddressChangeListener(AddressChangeListener l) {
		listeners.add(l);
	}
	
	public void removeAddressChangeListener(AddressChangeListener l) {
		listeners.remove(l);
	}
	
	private void notifyListeners() {
		for (Enumeration e = listeners.elements(); e.hasMoreElements();) {
			((AddressChangeListener)e.nextElement()).addressChange(address.getText());
		}
	}

	public void actionPerformed(ActionEvent e) {
		String url = address.getText();
		
		// it's not a url, let's try to make it one
		boolean isurl = false;
		if (url.indexOf(":") < 0) {
			isurl = true;
			File f = new File(url);
			
			// if it exists assume that it's a local file
			if (f.exists()) {
				try {
					String path = f.getAbsolutePath();
					if (File.separatorChar == '\\') {
						url = "file://localhost/" + path.replace('\\','/'); 	
					} else {
						url = "file://localhost" + path;
					}
				} catch (RuntimeException ex) {
					isurl = false;
				}
			} else {
				url = "http://" + url;
			}
		}
		if (isurl) {
			// The field is rewritten before notifyListeners because listeners receive the field's
			// text, not the local url variable.
			address.setText(url);
		}
		notifyListeners();
	}
}
