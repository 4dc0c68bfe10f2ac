/*
 * Non-modal Swing dialog that searches the text of a JTextArea for a typed string and selects the
 * next match. The constructor builds the text field, up/down radio buttons, match-case box and
 * Find Next/Close buttons with labels from the FindStrings resource bundle, then shows itself.
 * Each Find Next press calls findNext, which reads the caret position, copies the text before or
 * after it into m_searchData, searches that copy and maps the hit back to a document offset.
 * Because a match is selected with the caret at its end, repeated presses step through successive
 * matches.
 */
import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

// Find Frame to find strings in Conlog terminal
public class FindDialog extends JDialog
{

  JDialog findDialog;

    protected JTextField txtFind;
    protected Document docFind;

    protected ButtonModel m_modelCase;
    protected ButtonModel m_modelUp;
    protected ButtonModel m_modelDown;

     // JTextArea which find action will be preformed on
    JTextArea jta;
    // Frame which the FindDialog was created from
    JFrame owner;

    /**
     * Document offset where the text copied into m_searchData begins; a downward hit in the copy
     * is shifted by this amount.
     */
    protected int m_searchIndex = -1;
    protected boolean m_searchUp = false;

    protected String m_searchData;

    ResourceBundle resources;


    public FindDialog(JFrame owner, JTextArea jta) {
        super(owner, false);
      resources = ResourceBundle.getBundle("FindStrings",Locale.getDefault());
      this.setTitle(resources.getString("titleStr"));
        findDialog = this;
        this.owner = owner;
        this.jta = jta;
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(new EmptyBorder(8,5,8,0));
        panel.add(new JLabel(resources.getString("findWhatStr")), BorderLayout.WEST);
        txtFind = new JTextField(24);
        docFind = txtFind.getDocument();
        panel.add(txtFind, BorderLayout.CENTER);
        JPanel panel1 = new JPanel(new GridLayout(3, 1, 8, 2));
        panel1.setBorder(new TitledBorder(new EtchedBorder(),
            resources.getString("optionsStr")));
        ButtonGroup group = new ButtonGroup();
        JRadioButton r1 = new JRadioButton(resources.getString("searchUpStr"));
        m_modelUp = r1.getModel();
        group.add(r1);
        panel1.add(r1);
        JRadioButton r2 = new JRadioButton(resources.getString("searchDownStr"), true);
        m_modelDown = r2.getModel();
        group.add(r2);
        panel1.add(r2);
        JCheckBox chkCase = new JCheckBox(resources.getString("matchCaseStr"));
        m_modelCase = chkCase.getModel();
        panel1.add(chkCase);
        JPanel panel2 = new JPanel(new GridLayout(2, 1, 2, 8));
        ActionListener lst = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                findNext(true);
            }
        };
        JButton btnFind = new JButton(resources.getString("findNextStr"));
        btnFind.addActionListener(lst);
        panel2.add(btnFind);
        lst = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Close only hides the dialog, so it can be shown again with its settings kept.
                setVisible(false);
            }
        };
        JButton btnClose = new JButton(resources.getString("closeStr"));
        btnClose.addActionListener(lst);
        btnClose.setDefaultCapable(true);
        panel2.add(btnClose);
        JPanel p = new JPanel();
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        p.setLayout(gb);
        c.insets.top = 10;
        c.insets.left = 5;
        c.insets.right = 5;
        c.insets.bottom = 0;
        c.gridy = 0;
        c.gridx = 0;
        c.anchor = GridBagConstraints.WEST;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.BOTH;
        // The search row spans the full width in row 0; the options panel goes in row 1, column 0
        // and the buttons in column 1.
        gb.setConstraints(panel, c);
        p.add(panel);
        c.gridwidth = GridBagConstraints.RELATIVE;
        c.fill = GridBagConstraints.NONE;
        c.gridy = 1;
        gb.setConstraints(panel1, c);
        p.add(panel1);
        c.gridx = 1;
        gb.setConstraints(panel2, c);
        p.add(panel2);
        getContentPane().add(p, BorderLayout.CENTER);
        addWindowListener(new WindowAdapter()
        {
          public void windowActivated(WindowEvent e) {
            txtFind.grabFocus();
          }

            // Dropping the copied text when focus leaves means the next search reads the area
            // again, which may have changed meanwhile.
            public void windowDeactivated(WindowEvent e)
              { m_searchData = null; }
        });
        setResizable(false);
        pack();
      // The dialog is made visible before it is positioned relative to its owner.
      show();

      this.setLocationRelativeTo(owner);
    }

    /**
     * Returns 1 when a match is selected, 0 when none is found (warning only if showNotFound is
     * true), and -1 when the text cannot be read or the target is empty.
     */
    public int findNext(boolean showNotFound)
    {
      int index = jta.getCaretPosition();

      if (m_modelUp.isSelected() != m_searchUp)
      {
        m_searchUp = m_modelUp.isSelected();
      }

      // After an upward hit the caret sits at the match end, so stepping back one char cuts the
      // previous match out of the searched text. Example: a match at 10..13 leaves the caret at
      // 13; index becomes 12 and only text 0..12 is searched.
      if (m_searchUp && jta.getSelectionEnd() == index)
      {
        index--;
      }

      try
      {
        Document doc = jta.getDocument();
        if (m_searchUp)
        {
          // At the start of the document the upward search wraps and covers the whole text.
          if (index <= 0)
            index = doc.getLength();
          m_searchData = doc.getText(0, index);
        }
        else
        {
          // With the caret at the end, the downward search wraps to the beginning.
          if (index == doc.getLength())
            index = 0;
          m_searchData = doc.getText(index,
            doc.getLength()-index);
        }

        m_searchIndex = index;
      }
      catch (BadLocationException e)
      {
        warning( e.toString() );
        return -1;
      }

      String sFind = "";
      try
      {
        sFind = docFind.getText(0, docFind.getLength());
      } catch (BadLocationException ex) {
      }

      if (sFind.length() == 0)
      {
        warning(resources.getString("enterTargetStr"));
        return -1;
      }

      if (!m_modelCase.isSelected())
      {
        // Without match case both sides are lowercased, so "Find" matches "find".
        m_searchData = m_searchData.toLowerCase();
        sFind = sFind.toLowerCase();
      }

      int start = -1;
      int end = -1;

      if (m_searchUp)
      {
        start = m_searchData.lastIndexOf(sFind, index);
      }
      else
      {
        // Example: caret at 5 and a hit at offset 3 of the copied text give document offset 8.
        start = m_searchData.indexOf(sFind, 0);
        if (start >= 0)
          start +=  m_searchIndex;
      }

      if (start < 0)
      {
        if (showNotFound)
          warning(resources.getString("textNotFoundStr"));
        return 0;
      }

      end = start + sFind.length();

      // Selecting the match also moves the caret to its end, which is where the next search
      // begins.
      jta.setSelectionStart(start);
      jta.setSelectionEnd(end);

      return 1;
    }

    protected void warning(String message)
    {
        JOptionPane.showMessageDialog(owner, message,
            resources.getString("warningStr"), JOptionPane.INFORMATION_MESSAGE);
    }



}
