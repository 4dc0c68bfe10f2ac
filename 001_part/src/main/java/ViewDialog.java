/*
 * Shows an open-file chooser parented to the owner frame and remembers the chosen path so the next
 * call starts from it.
 */
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;

public class ViewDialog extends JDialog {

  JFrame owner;
  String fileName;

  public ViewDialog(JFrame owner_)  {
    owner = owner_;
    fileName = null;
  }

  public ViewDialog(JFrame owner_, String fileName)  {
    owner = owner_;
    this.fileName = fileName;
  }

  public String getFileName() {
    JFileChooser fc;

    if (fileName != null) {
      File file = new File(fileName);
      String path = file.getPath();
      fc = new JFileChooser(path);
      fc.setSelectedFile(file);
    } else
      fc = new JFileChooser();

    fc.setDialogType( JFileChooser.OPEN_DIALOG );
    fc.setDialogTitle(Conlog.resources.getString("viewDialogTitleStr"));

    int returnVal = fc.showOpenDialog(owner);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      File file = fc.getSelectedFile();
      // Directory, separator and name are joined and kept as the next starting selection;
      // cancelling returns null and keeps the previous name.
      fileName = new String( fc.getCurrentDirectory() +
                             File.separator + file.getName());

      return fileName;
    }

    return null;
  }
}
