import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class AboutBox extends Dialog implements ActionListener
{
	JButton ok;

	static Class conlogClass;

	public AboutBox(JFrame frame)
	{
		super(frame);
		// 64 is AWT's window event mask, needed so processWindowEvent receives WINDOW_CLOSING.
		enableEvents(64L);
		try
		{
			jbInit(frame);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		pack();
	}

	private void jbInit(JFrame frame) throws Exception
	{
		setTitle(Conlog.resources.getString("aboutDlgStr"));
		setResizable(false);

		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints gridbag = new GridBagConstraints();
		gridbag.ipady = 5;	// set padding inside label
		gridbag.insets = new Insets(3,10,3,10);
		setLayout( layout );

		JLabel product = new JLabel( Conlog.resources.getString( "productStr" ) );
		JLabel version = new JLabel( new String( Conlog.resources.getString( "versionStr" ) + " 1.1" ) );
		JLabel copyright = new JLabel( Conlog.resources.getString( "copyrightStr" ) );
		JLabel copyright2 = new JLabel( Conlog.resources.getString( "copyright2Str" ) );
		ok = new JButton( Conlog.resources.getString( "okStr" ) );

		JLabel logoLabel = new JLabel();
		// The Conlog class is looked up once and kept in the static field, and logo.jpg is
		// resolved relative to it.
		URL url = (conlogClass == null 
			? conlogClass = classForName( "Conlog" )
			: conlogClass).getResource( "logo.jpg" );
		logoLabel.setIcon( new ImageIcon( url ) );

		gridbag.fill = 10;
		gridbag.gridwidth = 1;
		// The logo spans two rows in the first column, so product and version sit beside it.
		gridbag.gridheight = 2;
		gridbag.weighty = 1.0;
		gridbag.weightx = 1.0;
		layout.setConstraints( logoLabel, gridbag );
		add( logoLabel );

		gridbag.fill = 10;
		// REMAINDER ends the row after each component, so every later label and the button gets
		// its own row.
		gridbag.gridwidth = gridbag.REMAINDER;
		gridbag.weighty = 1.0;
		gridbag.weightx = 1.0;
		gridbag.gridheight = 1;
		gridbag.gridwidth = gridbag.REMAINDER;
		layout.setConstraints( product, gridbag );
		add( product );
		layout.setConstraints( version, gridbag );
		add( version );

		gridbag.weightx = 0.0;
		gridbag.gridheight = 1;
		layout.setConstraints( copyright, gridbag );
		add( copyright );
		layout.setConstraints( copyright2, gridbag );
		add( copyright2 );
		layout.setConstraints( ok, gridbag );
		add( ok );

		ok.addActionListener(this);
	}

	protected void processWindowEvent (WindowEvent e)
	{
		if (e.getID() == WindowEvent.WINDOW_CLOSING)
			cancel();
		super.processWindowEvent (e);
	}

	void cancel()
	{
		dispose();
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == ok)
			cancel();
	}

	static Class classForName( String name )
	{
		try
		{
			return Class.forName( name );
		}
		catch ( ClassNotFoundException e )
		{
			// An Error is not an Exception, so this escapes the constructor's catch and callers
			// need no checked handling.
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}
}
