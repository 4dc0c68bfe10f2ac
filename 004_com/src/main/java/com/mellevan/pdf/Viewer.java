/*
 * Builds a full-screen Swing frame around one Document component, with a menu bar and toolbar
 * whose items all report to this frame as listener. actionPerformed dispatches on the event
 * source: file, help, exit and outer-toolbar commands run without a document, while navigation,
 * zoom, rotation, printing and the document-view toggles need document to be non-null. Every
 * handled action, item event and document notification ends in updateState, which recomputes
 * enabled flags, toggle selections, the page selector and menu labels from document. openDocument
 * swaps in a new Document, fills the page selector and registers the frame as its observer;
 * closeDocument empties the panel, status label and selector and drops the reference.
 */
package com.mellevan.pdf;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.filechooser.FileFilter;

/**
 * A sample PDF Viewer based on the Document component. Accepts a filename as a command-line parameter.
 */
public class Viewer extends JFrame implements ActionListener, ItemListener, DocumentObserver
{
   // Components
   JPanel documentPanel;
   /**
    * Each item has this frame as action listener and is matched by reference in actionPerformed,
    * so a new item needs a matching branch there.
    */
   JMenuItem openItem, closeItem, exportSvgItem, printItem, aboutItem, exitItem;
   JMenuItem firstPageItem, previousPageItem, nextPageItem, lastPageItem, goToPageItem;
   JMenuItem fitPageItem, fitWidthItem, zoomInItem, zoomOutItem, rotateLeftItem, rotateRightItem;
   /**
    * Toggles for the outer toolbar, the document's own toolbar, its button labels and its outline
    * (bookmarks) view.
    */
   JMenuItem toggleExternalToolbarItem, toggleInternalToolbarItem, toggleToolbarLabelsItem, toggleBookmarksItem;

   JPanel toolbarPanel;
   /**
    * Toolbar buttons paired with the menu items above; actionPerformed treats a button and its
    * item as the same command.
    */
   JButton openButton, closeButton, exportButton, printButton;
   JButton firstButton, previousButton, nextButton, lastButton;
   /**
    * Holds page numbers as 1-based strings; it is refilled on open, emptied on close, and its
    * selection is set by updateState.
    */
   JComboBox pageSelector;
   /**
    * Toggle buttons use an ItemListener rather than an ActionListener, so their changes arrive in
    * itemStateChanged.
    */
   JToggleButton fitPageButton, fitWidthButton;
   JButton zoomInButton, zoomOutButton, rotateLeftButton, rotateRightButton;
   
   /**
    * Shows the path of the open file, and is empty when none is open.
    */
   JLabel statusLabel;

   /**
    * The open document, or null; most commands and most enabled flags depend on it.
    */
   Document document;
   /**
    * Read only while the toolbar buttons are created, so changing it later does not relabel
    * existing buttons.
    */
   boolean showButtonText = false;  // whether the toolbar buttons show their text

   // Class Constructor
   private Viewer()
   {
      try
      {
         setTitle ("DocReader.example Viewer - v. 1.0.7");
         // Only an unsupported look and feel is ignored; any other failure reaches the outer
         // catch, which logs it and abandons the rest of construction.
         try { UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName()); }
         catch (UnsupportedLookAndFeelException e) { /* ignore */ }
         
         JMenuBar menuBar = new JMenuBar();
         
         // Menu File
         JMenu fileMenu = new JMenu("File");
         fileMenu.add (openItem  = createIconMenuItem("Open...", "icons/open.png"));
         fileMenu.add (closeItem = createIconMenuItem("Close", "icons/close.png"));
         fileMenu.add (exportSvgItem = createIconMenuItem("Export SVG...", "icons/save.png"));
         fileMenu.addSeparator();
         fileMenu.add (printItem = createIconMenuItem("Print...", "icons/print16.png"));
         fileMenu.addSeparator();
         fileMenu.add (exitItem  = createMenuItem("Exit"));
         menuBar.add(fileMenu);
         
         // Menu Document
         JMenu docMenu = new JMenu("Document");
         docMenu.add (firstPageItem = createIconMenuItem("First Page", "icons/first16.png"));
         docMenu.add (previousPageItem = createIconMenuItem("Previous Page", "icons/prev16.png"));
         docMenu.add (nextPageItem = createIconMenuItem("Next Page", "icons/next16.png"));
         docMenu.add (lastPageItem = createIconMenuItem("Last Page", "icons/last16.png"));
         docMenu.addSeparator();
         docMenu.add (goToPageItem = createIconMenuItem("Go To Page #...", "icons/goto16.png"));
         menuBar.add(docMenu);
         
         // Menu View
         JMenu viewMenu = new JMenu("View");
         viewMenu.add (fitPageItem = createIconMenuItem("Fit Page", "icons/fitpage16.png"));
         viewMenu.add (fitWidthItem = createIconMenuItem("Fit Width", "icons/fitwidth16.png"));
         viewMenu.addSeparator();
         viewMenu.add (zoomInItem = createIconMenuItem("Zoom In", "icons/zoomin16.png"));
         viewMenu.add (zoomOutItem = createIconMenuItem("Zoom Out", "icons/zoomout16.png"));
         viewMenu.addSeparator();
         viewMenu.add (rotateLeftItem = createIconMenuItem("Rotate Left", "icons/rotleft16.png"));
         viewMenu.add (rotateRightItem = createIconMenuItem("Rotate Right", "icons/rotright16.png"));
         viewMenu.addSeparator();
         // These four labels start empty and get their text from updateState, which runs before
         // the frame is shown.
         viewMenu.add (toggleExternalToolbarItem = createMenuItem(""));
         viewMenu.add (toggleInternalToolbarItem = createMenuItem(""));
         viewMenu.add (toggleToolbarLabelsItem = createMenuItem(""));
         viewMenu.add (toggleBookmarksItem = createMenuItem(""));
         menuBar.add(viewMenu);
         
         // Menu Help
         JMenu helpMenu = new JMenu("Help");
         helpMenu.add (aboutItem = createMenuItem("About..."));
         menuBar.add(helpMenu);
         
         // Create the toolbar
         Font buttonFont = new Font("Helvetica", Font.PLAIN, 9);
         // The toolbar must exist before the create*Button helpers run, because each adds its
         // button to toolbarPanel in call order.
         toolbarPanel = new JPanel();
         toolbarPanel.setLayout (new BoxLayout(toolbarPanel, BoxLayout.X_AXIS));
         
         openButton = createButton("Open", "icons/open.png", "Open Document", buttonFont);
         closeButton = createButton("Close", "icons/close.png", "Close Document", buttonFont);
         exportButton = createButton("Export SVG", "icons/save.png", "Export to SVG", buttonFont);
         printButton = createButton("Print", "icons/print16.png", "Print Document", buttonFont);
         
         // Blank labels act as spacers between button groups.
         toolbarPanel.add (new JLabel(" "));
         pageSelector = new JComboBox();
         pageSelector.addActionListener(this);
         pageSelector.setToolTipText("Go to Page #");
         pageSelector.setFont(buttonFont);
         // Editable, so a typed value also fires an action event; actionPerformed parses it with
         // Integer.parseInt, and a non-number ends in the error dialog.
         pageSelector.setEditable(true);
         // The maximum size keeps the X-axis BoxLayout from stretching the combo across the
         // toolbar.
         pageSelector.setMaximumSize(new Dimension(60,60));
         toolbarPanel.add (pageSelector);
         
         toolbarPanel.add (new JLabel(" "));
         // Navigation buttons get a separate disabled icon because updateState disables them at
         // the first or last page.
         firstButton = createIconButton("First", "icons/first16.png", "icons/firstd16.png", "First Page", buttonFont);
         previousButton = createIconButton("Previous", "icons/prev16.png", "icons/prevd16.png", "Previous Page", buttonFont);
         nextButton = createIconButton("Next", "icons/next16.png", "icons/nextd16.png", "Next Page", buttonFont);
         lastButton = createIconButton("Last", "icons/last16.png", "icons/lastd16.png", "Last Page", buttonFont);
         
         toolbarPanel.add (new JLabel());
         fitPageButton = createToggleButton("Fit Page", "icons/fitpage16.png", "Fit Page", buttonFont);
         fitWidthButton = createToggleButton("Fit Width", "icons/fitwidth16.png", "Fit Width", buttonFont);
         
         toolbarPanel.add (new JLabel(" "));
         zoomInButton = createButton("Zoom In", "icons/zoomin16.png", "Zoom In", buttonFont);
         zoomOutButton = createButton("Zoom Out", "icons/zoomout16.png", "Zoom Out", buttonFont);
         
         toolbarPanel.add (new JLabel(" "));
         rotateLeftButton = createButton("Rotate Left", "icons/rotleft16.png", "Rotate Left", buttonFont);
         rotateRightButton = createButton("Rotate Right", "icons/rotright16.png", "Rotate Right", buttonFont);
         
         // Fill the whole screen
         setLocation(0,0);
         setSize(Toolkit.getDefaultToolkit().getScreenSize().width, Toolkit.getDefaultToolkit().getScreenSize().height);
         
         // Menu bar and toolbar at the top of the frame
         Container toolbarPanelWrapper = new JPanel();
         toolbarPanelWrapper.setLayout (new BorderLayout());
         // The menu bar is placed as an ordinary component in the NORTH slot rather than through
         // setJMenuBar, so the menu bar and toolbar stack inside one wrapper.
         toolbarPanelWrapper.add (menuBar, BorderLayout.NORTH);
         toolbarPanelWrapper.add (toolbarPanel, BorderLayout.SOUTH);
         
         Container frameContent = getContentPane();
         frameContent.setLayout (new BorderLayout());
         frameContent.add (toolbarPanelWrapper, BorderLayout.NORTH);
         
         // Create the document view panel (will be populated when the document is opened)
         documentPanel = new JPanel();
         documentPanel.setLayout (new BorderLayout());
         // documentPanel stays in CENTER for the frame's whole life; openDocument and
         // closeDocument only change its children.
         frameContent.add (documentPanel, BorderLayout.CENTER);

         // Label at the bottom of the windows
         statusLabel = new JLabel();
         frameContent.add (statusLabel, BorderLayout.SOUTH);
         
         // Show/hide/enable/disable GUI elements according to state
         updateState();
         
         // Show the App on the Screen
         setVisible (true);
         
         // Add Event handlers
         addWindowListener(new WindowAdapter()
         {
            // Closing the window ends the whole JVM, not only this frame.
            public void windowClosing(WindowEvent e)
            {
               // Quit the application when the window is closed
               try { System.exit(0); } catch (Exception ex) {}
            }
         });
      }

      catch (Exception e) { Debug.debugWithCause (this, e); }
   }


   /**
    * Handles action events
    * @param event an action event
    */
   public void actionPerformed(ActionEvent event)
   {
      // One try covers every command, so an exception from a document call becomes an error dialog
      // instead of escaping to the event thread.
      try {
         // Commands are matched by object identity against the stored components, so a menu item
         // and its button share one branch.
         Object source = event.getSource();
         if (source==openItem || source==openButton)
            openFileDialog();
         else if (source==exportSvgItem || source==exportButton)
            exportSvg();
         else if (source==closeItem || source==closeButton)
            closeDocument();
         else if (source==aboutItem)
            showAbout();
         else if (source==exitItem)
            System.exit(0);
         else if (source==toggleExternalToolbarItem)
            toolbarPanel.setVisible(!toolbarPanel.isVisible());
         else if (document != null)
         {
            // The wait cursor is set only for document commands; it is reset at the end of this
            // branch or in the catch.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            if (source==goToPageItem)
            {
               // Choices are the strings 1..n; the preselected entry indexes the array with the
               // 0-based current page number, so page index 2 preselects "3".
               Object[] pageNumbers = new Object[document.getNumberOfPages()];
               for (int i=0; i<document.getNumberOfPages(); ++i)
                  pageNumbers[i] = Integer.toString(i+1);
               Object selection = JOptionPane.showInputDialog(this, "Page Number ?", "Go to Page...", 
                  JOptionPane.QUESTION_MESSAGE, null, pageNumbers, pageNumbers[document.getCurrentPageNumber()]);
               // Null when the dialog is cancelled; otherwise the displayed 1-based number is
               // passed to goToPage unchanged.
               if (selection != null)
                  document.goToPage(Integer.parseInt(selection.toString()));
            }
            else if (source==pageSelector)
            {
               if (pageSelector.getSelectedItem() != null)   // while refilling the page selector box, the selected item is null
                  document.goToPage(Integer.parseInt(pageSelector.getSelectedItem().toString()));
            }
            else if (source==firstPageItem || source==firstButton)
               document.goToFirstPage();
            else if (source==previousPageItem || source==previousButton)
               document.goToPreviousPage();
            else if (source==nextPageItem || source==nextButton)
               document.goToNextPage();
            else if (source==lastPageItem || source==lastButton)
               document.goToLastPage();
            else if (source== fitPageItem)
               document.fitPage();
            else if (source== fitWidthItem)
               document.fitWidth();
            else if (source==zoomInItem || source==zoomInButton)
               document.zoomIn();
            else if (source==zoomOutItem || source==zoomOutButton)
               document.zoomOut();
            else if (source==rotateLeftItem || source==rotateLeftButton)
               document.rotateLeft();
            else if (source==rotateRightItem || source==rotateRightButton)
               document.rotateRight();
            else if (source==printItem || source==printButton)
               document.print(0,document.getNumberOfPages()-1,true);
            
            else if (source==toggleInternalToolbarItem)
               document.setToolbarVisible(!document.isToolbarVisible());
            
            else if (source==toggleToolbarLabelsItem)
               document.setButtonTextVisible(!document.isButtonTextVisible());

            else if (source==toggleBookmarksItem)
               document.setOutlinesVisible(!document.isOutlinesVisible());
            
            else Debug.debug(source.toString());
            
            // Reached only when no exception occurs; otherwise the catch resets the cursor.
            setCursor(Cursor.getDefaultCursor());
         }
      }
      catch (Exception e)
      {
         setCursor(Cursor.getDefaultCursor());
         // The message is shown with no parent component, then logged with this frame as context.
         JOptionPane.showMessageDialog(null, e.getMessage(), "Error!", JOptionPane.ERROR_MESSAGE);
         Debug.debugWithCause(this, e);
      }
      // Runs after every action, failed ones included, so the enabled flags match whatever state
      // the document reached.
      updateState();
   }


   /**
    * Handles Item events broadcasted by the toggle buttons
    * @param event an item event
    */
   public void itemStateChanged(ItemEvent event)
   {
      // Only a selection is acted on, and only if the document is not already in that mode, so the
      // setSelected(true) done by updateState does not refit. With no document, updateState only
      // deselects, and the DESELECTED check comes first, so document is never touched.
      if (event.getSource()==fitPageButton)
      {
         if (event.getStateChange()==ItemEvent.SELECTED && !document.isFitToPage())
            document.fitPage();
      }
      else if (event.getSource()==fitWidthButton)
      {
         if (event.getStateChange()==ItemEvent.SELECTED && !document.isFitToWidth())
            document.fitWidth();
      }
      // Refreshes the controls from the mode the document now reports.
      updateState();
   }


   /** Enables/disables GUI components according to application state */
   private void updateState()
   {
      // Recomputes every control from document alone, so it can be called at any time and
      // repeatedly.
      boolean hasDoc = document != null;
      // Converted to 1-based; with no document both values are 0.
      int pageNumber = hasDoc ? document.getCurrentPageNumber()+1 : 0;
      int numPages = hasDoc ? document.getNumberOfPages() : 0;
      closeItem.setEnabled(hasDoc);
      closeButton.setEnabled(hasDoc);
      exportSvgItem.setEnabled(hasDoc);
      exportButton.setEnabled(hasDoc);
      printItem.setEnabled(hasDoc);
      printButton.setEnabled(hasDoc);

      // Example: on page 1 of 5, First and Previous are disabled while Next and Last are enabled;
      // in a one-page document all four are disabled because pageNumber equals both 1 and
      // numPages.
      firstPageItem.setEnabled(hasDoc && pageNumber != 1);
      firstButton.setEnabled(hasDoc && pageNumber != 1);
      previousPageItem.setEnabled(hasDoc && pageNumber != 1);
      previousButton.setEnabled(hasDoc && pageNumber != 1);
      nextPageItem.setEnabled(hasDoc && pageNumber != numPages);
      nextButton.setEnabled(hasDoc && pageNumber != numPages);
      lastPageItem.setEnabled(hasDoc && pageNumber != numPages);
      lastButton.setEnabled(hasDoc && pageNumber != numPages);

      // Choosing another page needs more than one page.
      goToPageItem.setEnabled(hasDoc && numPages > 1);
      
      pageSelector.setEnabled(hasDoc && numPages > 1);
      // Keeps the combo showing the current page after any navigation, whatever its source.
      if (hasDoc)
         pageSelector.setSelectedItem(Integer.toString(pageNumber));
      
      fitPageItem.setEnabled(hasDoc && !document.isFitToPage());
      // setSelected is called only when the state differs, because each change fires an ItemEvent
      // back into itemStateChanged.
      if (hasDoc && document.isFitToPage())
      {
         if (!fitPageButton.isSelected())
            fitPageButton.setSelected(true);
      }
      else
      {
         if (fitPageButton.isSelected())
            fitPageButton.setSelected(false);
      }
      // The toggle is disabled while it is selected, so the user cannot deselect it; it is cleared
      // only when the document leaves that mode.
      fitPageButton.setEnabled(hasDoc && !document.isFitToPage());
      
      fitWidthItem.setEnabled(hasDoc && !document.isFitToWidth());
      if (hasDoc && document.isFitToWidth())
      {
         if (!fitWidthButton.isSelected())
            fitWidthButton.setSelected(true);
      }
      else
      {
         if (fitWidthButton.isSelected())
            fitWidthButton.setSelected(false);
      }
      fitWidthButton.setEnabled(hasDoc && !document.isFitToWidth());
      
      zoomInItem.setEnabled(hasDoc);
      zoomInButton.setEnabled(hasDoc);
      zoomOutItem.setEnabled(hasDoc);
      zoomOutButton.setEnabled(hasDoc);
      rotateLeftItem.setEnabled(hasDoc);
      rotateLeftButton.setEnabled(hasDoc);
      rotateRightItem.setEnabled(hasDoc);
      rotateRightButton.setEnabled(hasDoc);
      
      // The outer toolbar label is updated even without a document, since hiding that toolbar
      // needs none.
      toggleExternalToolbarItem.setText(toolbarPanel.isVisible() ? "Hide External Toolbar" : "Show External Toolbar");
      toggleInternalToolbarItem.setEnabled(hasDoc);
      // The label reads Show when no document is open.
      toggleInternalToolbarItem.setText(hasDoc && document.isToolbarVisible() ? "Hide Internal Toolbar" : "Show Internal Toolbar");
      toggleToolbarLabelsItem.setEnabled(hasDoc);
      toggleToolbarLabelsItem.setText(hasDoc && document.isButtonTextVisible() ? "Hide Internal Toolbar Labels" : "Show Internal Toolbar Labels");
      toggleBookmarksItem.setEnabled(hasDoc);
      toggleBookmarksItem.setText(hasDoc && document.isOutlinesVisible() ? "Hide Bookmarks" : "Show Bookmarks");
   }
   
   /**
    * Called by the document as one of its observers, registered in openDocument; any notification
    * triggers a full refresh, and the event object is ignored.
    */
   public void update(Object event) { updateState(); }
   
   /** Displays a FileOpenDialog and opens the selected file */
   private void openFileDialog()
   {
      try {
         JFileChooser fileChooser = new JFileChooser();
         // The chooser lists only .pdf files and directories.
         fileChooser.setFileFilter(new PdfFileFilter(this));
         // Cancelling the dialog leaves the current document open.
         if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
            openDocument(fileChooser.getSelectedFile().getPath());
      }
      catch (Exception fileEx)
      {
         JOptionPane.showMessageDialog(null, fileEx.getMessage(), "Error!", JOptionPane.ERROR_MESSAGE);
         Debug.debugWithCause (this, fileEx);
      }
   }


   /**
    * Opens the specified file
    * @param fileName the name of the file to open
    */
   private void openDocument(String fileName)
   {
      try {
         document = new Document();
         document.setFile(fileName);
         // The component's own toolbar starts hidden; the Show Internal Toolbar item can show it
         // again.
         document.setToolbarVisible(false);
         updateState();
         // The panel holds one document view; any earlier one is removed before the new peer is
         // added.
         documentPanel.removeAll();
         documentPanel.add(document.getPeer(), BorderLayout.CENTER);
         statusLabel.setText(fileName);
         // invalidate followed by validate lays out the frame again so the new peer appears at
         // once.
         invalidate();
         validate();
         // Items are 1-based strings, matching what actionPerformed parses; while the list is
         // emptied and refilled the selection can be null, which actionPerformed skips.
         pageSelector.removeAllItems();
         for (int i=0; i<document.getNumberOfPages(); ++i)
            pageSelector.addItem(Integer.toString(i+1));
         // Registered last, so the document's notifications reach updateState only after the frame
         // is fully set up.
         document.addDocumentObserver(this);
      }
      catch (Exception fileEx)
      {
         JOptionPane.showMessageDialog(null, fileEx.getMessage(), "Error!", JOptionPane.ERROR_MESSAGE);
         Debug.debugWithCause (this, fileEx);
      }
   }


   /** Closes the current document */
   void closeDocument()
   {
      // Only the view and the reference are dropped; the updateState call at the end of
      // actionPerformed then disables the document controls.
      documentPanel.removeAll();
      statusLabel.setText("");
      invalidate();
      validate();
      document = null;
      // Emptied after document is set to null, so action events from emptying the combo fall
      // outside the document branch of actionPerformed.
      pageSelector.removeAllItems();
   }

   /** Exports current page to SVG file */
   void exportSvg()
   {
      try {
         // A cancelled input dialog returns null, and the FileWriter constructor then throws; the
         // catch only logs it.
         String fileName = JOptionPane.showInputDialog(this, "Output File Name ?");
         // Exports only the current page, passed as its 0-based number.
         document.exportSVG(document.getCurrentPageNumber(), new FileWriter(fileName));
      }
      catch (Exception ex) { Debug.debugWithCause (this, ex); }
   }


   /** Shows the "About..." dialog box */
   void showAbout()
   {
      JOptionPane.showMessageDialog
        (this, "DocReader.example PDF Java Library v. 1.0.7\nLook at http://www.docreader.example for more information.", "DocReader.example", JOptionPane.INFORMATION_MESSAGE);
   }


   /**
    * Creates a Menu Item
    * @param text the menu text
    * @return the menu item
    */
   private JMenuItem createMenuItem(String text)
   {
      JMenuItem menuItem = new JMenuItem (text);
      menuItem.addActionListener(this);
      return menuItem;
   }

   
   /**
    * Creates a Menu Item with an Icon
    * @param text the menu text
    * @param iconPath the icon path
    * @return the menu item
    */
   private JMenuItem createIconMenuItem(String text, String iconPath)
   {
      JMenuItem menuItem = new JMenuItem (text);
      menuItem.addActionListener(this);
      // The icon path is resolved by getResource relative to this class's package.
      menuItem.setIcon(new ImageIcon(getClass().getResource(iconPath)));
      return menuItem;
   }   
   
   
   /**
    * Creates a Toolbar Button with a separate icon for the disabled state
    * @param text the button text
    * @param iconPath the icon path
    * @param iconPathDisabled the icon path for the disabled state
    * @return the button
    */
   private JButton createIconButton(String text, String iconPath, String iconPathDisabled, String tooltip, Font font)
   {
      // Text stays blank unless showButtonText was set before construction; the tooltip still
      // names the command.
      JButton button = new JButton (showButtonText ? text : "");
      button.setIcon(new ImageIcon(getClass().getResource(iconPath)));
      button.setDisabledIcon(new ImageIcon(getClass().getResource(iconPathDisabled)));
      // Small margins keep the icon-only buttons compact.
      button.setMargin (new Insets(1, 1, 1, 1));
      button.addActionListener(this);
      button.setToolTipText(tooltip);
      button.setFont(font);
      // Appended to toolbarPanel, so call order in the constructor sets the toolbar order.
      toolbarPanel.add (button);
      return button;
   }
   
   /**
    * Same as createIconButton, but with no separate disabled icon.
    */
   private JButton createButton(String text, String iconPath, String tooltip, Font font)
   {
      JButton button = new JButton (showButtonText ? text : "");
      button.setIcon(new ImageIcon(getClass().getResource(iconPath)));
      button.setMargin (new Insets(1, 1, 1, 1));
      button.addActionListener(this);
      button.setToolTipText(tooltip);
      button.setFont(font);
      toolbarPanel.add (button);
      return button;
   }
   
   
   /**
    * Toggle variant that reports through itemStateChanged, so its state changes, including those
    * made by setSelected, reach the listener.
    */
   private JToggleButton createToggleButton(String text, String iconPath, String tooltip, Font font)
   {
      JToggleButton button = new JToggleButton (showButtonText ? text : "");
      button.setIcon(new ImageIcon(getClass().getResource(iconPath)));
      button.setMargin (new Insets(1, 1, 1, 1));
      button.addItemListener(this);
      button.setToolTipText(tooltip);
      button.setFont(font);
      toolbarPanel.add (button);
      return button;
   }

   /**
    * Program entry point
    * @param args command-line arguments
    */
   public static void main(String[] args)
   {
      try {
         // Debug is initialised before the frame is built, since construction failures are logged
         // through it.
         Debug.init();
         Viewer viewer = new Viewer();
         // An optional first argument is opened as a file path; further arguments are ignored.
         if (args.length > 0)
            viewer.openDocument(args[0]);
      }
      catch (Exception e) { e.printStackTrace(); }
   }


   /** File Filter accepting PDF documents and directories */
   static class PdfFileFilter extends FileFilter
   {
      final Viewer owner;

      PdfFileFilter(Viewer owner) { this.owner = owner; }

      public boolean accept(File file)
      {
         // Directories are accepted so the chooser can move between folders; a name such as
         // Report.PDF passes because it is lower-cased first.
         if (  !file.getName().toLowerCase().endsWith(".pdf") &&
               !file.isDirectory()
            )
            return false;
         else
            return true;
      }

      /**
       * Text shown in the chooser's file-type list.
       */
      public String getDescription() { return "PDF Document"; }
   }

}
