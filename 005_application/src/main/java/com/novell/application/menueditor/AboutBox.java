package com.novell.application.menueditor;

import java.awt.AWTEvent;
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
import javax.swing.JLabel;

/**
 * NetWare Menu Editor AboutBox
 */

public class AboutBox extends Dialog implements ActionListener {

   JButton ok;

   public AboutBox( MenuEditor parent ) {
      super( parent );
      // Turns on window-event delivery so processWindowEvent receives the closing event even
      // though no WindowListener is registered.
      enableEvents( AWTEvent.WINDOW_EVENT_MASK );
      try {
         jbInit( parent );
      } catch ( Exception e ) {
         // A failure while building components is only printed, and the dialog is still packed
         // with whatever was added.
         e.printStackTrace();
      }
      // Sizes the dialog to the preferred sizes of what jbInit added, so it has to come after
      // jbInit.
      pack();
   }

   private void jbInit( MenuEditor parent ) throws Exception {
      setTitle( MenuEditor.ABOUTDLG );
      setResizable( false );
      GridBagLayout grid = new GridBagLayout();
      GridBagConstraints constraints = new GridBagConstraints();

      Insets insets = new Insets(3, 10, 3, 10);

      constraints.ipady = 5;
      constraints.insets = insets;
      setLayout( grid );
      JLabel l_plabel = new JLabel( MenuEditor.PRODUCT );
      JLabel l_vlabel = new JLabel( MenuEditor.VERSION + " " + "2.0" );
      JLabel l_alabel = new JLabel( MenuEditor.COPYRIGHT );
      JLabel ll_alabel = new JLabel( MenuEditor.COPYRIGHT2 );
      ok = new JButton( MenuEditor.OK );

      //The Menu Editor Logo
      JLabel l_ilabel = new JLabel();

      // Loads the MenuEditor class once and reuses it from menuEditorClass afterwards; getResource
      // below resolves logo.jpg relative to that class's package.
      Class c = menuEditorClass == null ? (menuEditorClass = classForName( "com.novell.application.menueditor.MenuEditor")) : menuEditorClass;
      URL imgURL = c.getResource("logo.jpg");
      ImageIcon icon = new ImageIcon( imgURL );
      l_ilabel.setIcon( icon );
 
      constraints.fill = GridBagConstraints.CENTER;
      constraints.gridwidth = 1;
      // Spanning two rows keeps the logo beside both the product and the version labels.
      constraints.gridheight = 2;
      constraints.weighty = 1.0;
      constraints.weightx = 1.0;
      grid.setConstraints( l_ilabel, constraints );
      add(l_ilabel);

      constraints.fill = GridBagConstraints.CENTER;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.weighty = 1.0;
      constraints.weightx = 1.0;
      constraints.gridheight = 1;
      // REMAINDER ends each row, so the product and the version labels each take a row of their
      // own to the right of the logo.
      constraints.gridwidth = GridBagConstraints.REMAINDER; //end row
      grid.setConstraints( l_plabel, constraints );
      add( l_plabel );
      grid.setConstraints( l_vlabel, constraints );
      add( l_vlabel );

		constraints.weightx = 0.0;
      constraints.gridheight = 1;
      grid.setConstraints( l_alabel, constraints );
      add( l_alabel );
      grid.setConstraints( ll_alabel, constraints );
      add( ll_alabel );
      grid.setConstraints( ok, constraints );
      add( ok );
      ok.addActionListener( this ); 
   }

   protected void processWindowEvent( WindowEvent e ) {
      if ( e.getID() == WindowEvent.WINDOW_CLOSING ) {
         // Closing through the window frame acts the same as pressing OK.
         cancel();
      }
      super.processWindowEvent( e );
   }

   void cancel() {
      dispose();
   }

   public void actionPerformed( ActionEvent ev ) {
      if ( ev.getSource()==ok)
         cancel();
   }

   // Cached Class object of MenuEditor, used to load the logo resource
   static Class menuEditorClass;

   // This method returns the Class object associated with the class or 
   // interface with the given string name.
   static Class classForName( String className )
   {
      try {
         return Class.forName( className );
      } catch ( ClassNotFoundException e ) {
         // Turns the checked exception into an Error, so the static lookup above needs no try
         // block.
         throw new NoClassDefFoundError( e.getMessage() );
      }
   }
}
