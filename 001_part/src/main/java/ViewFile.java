/*
 * Displays a file's text in a read-only Swing window with a File menu (save as, search, exit) and
 * an Edit menu (copy). The constructor reads the whole file into a text area, builds the menus,
 * then sizes the scroll pane from font metrics and the requested column count before showing the
 * frame. The menu actions are inner classes that share the textArea and viewFrame fields. Save As
 * gets its destination from getFileName, Copy fills the system clipboard, and Search hands the
 * text area to FindDialog.
 */
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;

public class ViewFile extends JFrame {
  JFrame     viewFrame;
  JTextArea   textArea;
  JScrollPane scrollPane;

  int           fontWidth;
  int           fontHeight;
  FontMetrics   fontMetrics;
  Dimension        scrollPaneDimension;

  int           screenWidth; 
  int           screenHeight;

  Container contentPane;

  JMenuBar  menuBar;
  JMenu     fileMenu;
  JMenu     editMenu;
  JMenuItem saveAsMenuItem;
  JMenuItem copyMenuItem;
  JMenuItem exitMenuItem;
  JMenuItem searchMenuItem;

  /**
   * Every title, menu label and error message is looked up in this bundle for the default locale,
   * so a missing key throws MissingResourceException at the point of lookup.
   */
  ResourceBundle resources = ResourceBundle.getBundle("ViewStrings", Locale.getDefault());

  /**
   * Shows the contents of a file in a read-only text window.
   *
   * @param fileName path of the file to show
   * @param maxLineLen width of the text area in columns
   * @param font font used to size the window
*/
  public ViewFile(String fileName, int maxLineLen, Font font) {
    setTitle(resources.getString("titleStr"));

    // The fixed row count sets both the text area's rows and, below, the scroll pane's pixel
    // height.
    screenHeight = 24;
    // Inner action classes and dialogs use this alias as their parent window.
    viewFrame = this;

    File file = new File(fileName);

    // If the file is missing, only the title has been set: no menus or text area are built and the
    // frame is never shown.
    if (!file.exists()) {
      return;
    }

    int fileLength = (int)file.length();

    fontMetrics = getFontMetrics(font);
    // The widest glyph's advance is used as the column width; with a monospaced font it matches
    // every character.
    fontWidth = fontMetrics.getMaxAdvance();
    fontHeight = fontMetrics.getMaxAscent() + fontMetrics.getMaxDescent();

    menuBar = new JMenuBar();

    fileMenu       = new JMenu(resources.getString("fileStr"));
    searchMenuItem = new JMenuItem(resources.getString("searchStr"));
    searchMenuItem.addActionListener(new SearchAction());
    saveAsMenuItem = new JMenuItem(resources.getString("saveAsStr"));
    saveAsMenuItem.addActionListener(new SaveAsAction());
    exitMenuItem   = new JMenuItem(resources.getString("exitStr"));
    exitMenuItem.addActionListener(new ExitAction());
    fileMenu.add(saveAsMenuItem);
    fileMenu.add(searchMenuItem);
    fileMenu.add(new JSeparator());
    fileMenu.add(exitMenuItem);

    editMenu = new JMenu(resources.getString("editStr"));
    copyMenuItem   = new JMenuItem(resources.getString("copyStr"));
    copyMenuItem.addActionListener(new CopyAction());
    editMenu.add(copyMenuItem);

    menuBar.add(fileMenu);
    menuBar.add(editMenu);

    textArea = new JTextArea(screenHeight, maxLineLen);
    textArea.setEditable(false);

    try {
      BufferedInputStream bufStream = new BufferedInputStream(new FileInputStream(file));

      byte b[] = new byte[fileLength];
      try {
        bufStream.read(b, 0, fileLength);
        // Bytes are decoded with the platform default charset.
        String fileContents = new String(b); 
        textArea.append(fileContents);
      } catch (IOException ie) {
      }
    }
    catch (FileNotFoundException fnfe) {
    }

    textArea.getCaret().setVisible(true);
    // Appending can leave the caret at the end, so it is reset so the view opens at the first
    // line.
    textArea.setCaretPosition(0);

    scrollPane = new JScrollPane(textArea, 
                                 JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, 
                                 JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
  
    //Center: the normal region: below north, beside west, above south, and beside east.
    
    setJMenuBar(menuBar);

    contentPane = getContentPane();
    contentPane.add(scrollPane, "Center");
    // The first pack lays out the components so the vertical scroll bar reports a real width for
    // the size calculation below.
    pack();

    JScrollBar scrollBar = scrollPane.getVerticalScrollBar();
    int scrollBarWidth = scrollBar.getWidth();
    // For example, a 7-pixel advance, 80 columns and a 15-pixel scroll bar give 575 pixels of
    // width; a 15-pixel line height times 24 rows gives 360 pixels of height.
    scrollPaneDimension = new Dimension(fontWidth * maxLineLen + scrollBarWidth, fontHeight * screenHeight);
    scrollPane.setPreferredSize(scrollPaneDimension);

    // A second pack is needed so the frame adopts the new preferred size.
    pack();
    show();
  }

  /**
   * Returns the chosen directory, a separator and the chosen name; returns null if the dialog is
   * cancelled or closed, so callers must check for null.
   */
  public String getFileName() {
    String fileName = null;

    JFileChooser fileChooser = new JFileChooser();
    fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
    fileChooser.setDialogTitle(resources.getString("saveDialogTitleStr"));

    int result = fileChooser.showSaveDialog(viewFrame);
 
    if (result == JFileChooser.APPROVE_OPTION) { 
      File selectedFile = fileChooser.getSelectedFile();
      fileName = new String(fileChooser.getCurrentDirectory() + File.separator + selectedFile.getName());
    }
   
    return fileName;
  }

  /**
   * Search Action 
   */
  public  class SearchAction implements ActionListener {

    public void actionPerformed(ActionEvent evt) {
      FindDialog findDialog = new FindDialog(viewFrame, textArea);
    }    
  }


  /**
   * SaveAs Action 
   */
  public  class SaveAsAction implements ActionListener {

    public void actionPerformed(ActionEvent evt) {
      String str = null;

      try {
        // The range runs from offset 0 to the end of the last line, which covers the whole text.
        // On failure the action stops before any file is chosen.
        str = textArea.getText(0, textArea.getLineEndOffset(textArea.getLineCount() -1));
      } catch (BadLocationException ble) {
        System.out.println("ble: " + ble);
        return;
      }

      String fileName = getFileName();
      FileWriter fileWriter;
      
      if (fileName != null) {
        try {
          // Passing false truncates an existing file rather than appending to it.
          fileWriter = new FileWriter(fileName, false);
        } catch (IOException fe) {
            JOptionPane.showMessageDialog(null, resources.getString("fileOpenErrorStr") + " " + fileName, 
                                          resources.getString("errorStr"), JOptionPane.ERROR_MESSAGE);
          return;
        }

        try {
          BufferedWriter out = new BufferedWriter(fileWriter);
          out.write(str, 0, str.length());
          out.flush();
          out.close();
        } catch (IOException e) {
          JOptionPane.showMessageDialog(null, resources.getString("fileWriteErrorStr") + " " + fileName, 
                                        resources.getString("errorStr"), JOptionPane.ERROR_MESSAGE);
          return;
        }
      }  
    }
  }

  /**
   * Exit Action 
   */
  public  class ExitAction implements ActionListener {
    public void actionPerformed(ActionEvent evt) {
      // quit
      viewFrame.dispose();
    }
  }

  /**
   * Copy Action 
   */
  public class CopyAction implements ActionListener {
  
    public void actionPerformed(ActionEvent evt) {
      String selectedText = textArea.getSelectedText();
      StringSelection stringSelection = new StringSelection(selectedText);
      Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

      // StringSelection is also a ClipboardOwner, so it is passed as its own owner.
      clipboard.setContents(stringSelection, stringSelection);
    }
  }

  /**
   * main() stub
   */
  public static void main(String[] args) {
    Font font = new Font("Monospaced", Font.PLAIN, 12);
    // Opens this source file, relative to the working directory, at 80 columns.
    ViewFile vf = new ViewFile("./ViewFile.java", 80, font);
  }
}
