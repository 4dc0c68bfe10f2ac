/*
 * Shows and edits the remote-access settings held in an XSetupRemoteReg: an enable check box, a
 * maximum client count and a compression check box. The constructor loads the registry values into
 * the fields through showValues, then clears updated so that loading does not count as an edit.
 * Every user edit goes through ChangeListener, which sets updated and enables the apply button
 * once one has been handed in through applyButton(JButton). apply writes the fields back to the
 * registry and saves it, but only while updated is set. The enable check box and enableComponents
 * together decide which fields accept input.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The Advanced tab: remote access to the server's GUI (the remote portal that
 * GUIMirror connects to), kept in the registry through XSetupRemoteReg.
 */
public class AdvancedPanel extends JPanel implements XSetupPath
{
    XSetup xisetup;
    XSetupRemoteReg remoteReg;
    JCheckBox enableCheck;
    JTextField maxClients;
    JCheckBox compressionCheck;
    /**
     * True once a field differs from what was last loaded or saved. apply writes nothing while it
     * is false, and setApplyButton copies it onto the apply button.
     */
    boolean updated = false;
    /**
     * Master switch set by enableComponents. While it is false every field is disabled, whatever
     * the enable check box shows.
     */
    boolean componentsEnabled = true;

    /**
     * Stays null until applyButton(JButton) is called. setApplyButton, and apply when there is a
     * change, use it without a null check, so it must be set before either runs.
     */
    JButton applyButton;

    public AdvancedPanel(XSetup xisetup) throws NullPointerException
    {
        this.xisetup = xisetup;
        this.setBorder(new EmptyBorder(0,0,0,0));
        this.applyButton = null;

        remoteReg = new XSetupRemoteReg();

        JPanel remotePanel = new JPanel();
        remotePanel.setBorder(new TitledBorder(LineBorder.createBlackLineBorder()
                                               , XSetup.I18nObj.getI18nStr("RemotePanelStr")));

        ChangeListener changeListener = new ChangeListener();
        enableCheck = new JCheckBox(XSetup.I18nObj.getI18nStr("RemoteEnableStr"));
        enableCheck.addActionListener(changeListener);
        maxClients = new JTextField(5);
        maxClients.getDocument().addDocumentListener(changeListener);
        Box maxClientsBox = Box.createHorizontalBox();
        maxClientsBox.add(new JLabel(XSetup.I18nObj.getI18nStr("RemoteMaxClientsStr")));
        maxClientsBox.add(Box.createRigidArea(new Dimension(5,0)));
        maxClientsBox.add(maxClients);
        compressionCheck = new JCheckBox(XSetup.I18nObj.getI18nStr("RemoteCompressionStr"));
        compressionCheck.addActionListener(changeListener);

        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        remotePanel.setLayout(layout);
        c.weightx = 1;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        c.gridy = 0;
        layout.setConstraints(enableCheck, c);
        remotePanel.add(enableCheck);
        c.gridy = 1;
        layout.setConstraints(maxClientsBox, c);
        remotePanel.add(maxClientsBox);
        c.gridy = 2;
        layout.setConstraints(compressionCheck, c);
        remotePanel.add(compressionCheck);

        this.setLayout(new BorderLayout(15,15));
        this.add("North", remotePanel);

        // setText inside showValues fires the document listener, which sets updated.
        showValues();
        // Cleared again so that a freshly built panel shows no pending change.
        updated = false;
    }

    // puts the registry values into the fields
    private void showValues()
    {
        enableCheck.setSelected(remoteReg.getRemoteEnable());
        maxClients.setText(String.valueOf(remoteReg.getRemoteMaxClients()));
        // The registry keeps compression as an int. Any nonzero value shows as checked, and apply
        // writes back only 1 or 0.
        compressionCheck.setSelected(remoteReg.getRemoteCompression() != 0);
        enableCorrectFields();
    }

    // the client count and compression only matter while remote access is on
    private void enableCorrectFields()
    {
        enableCheck.setEnabled(componentsEnabled);
        maxClients.setEnabled(componentsEnabled && enableCheck.isSelected());
        compressionCheck.setEnabled(componentsEnabled && enableCheck.isSelected());
    }

    public void enableComponents(boolean mode)
    {
        componentsEnabled = mode;
        enableCorrectFields();
    }

    public void setDefault()
    {
        // Only the in-memory registry values are reset here. Nothing reaches storage until apply,
        // which is why updated is set below.
        remoteReg.setRemoteDefault();
        showValues();
        updated = true;
        if(applyButton!=null)
        {
            applyButton.setEnabled(true);
        }
    }

    public void applyButton(JButton applyButton)
    {
        this.applyButton = applyButton;
    }

    public void setApplyButton()
    {
        applyButton.setEnabled(updated);
    }

    public void apply()
    {
        // With no change since the last load or save, the registry is neither written nor saved.
        if(!updated)
            return;

        remoteReg.setRemoteEnable(enableCheck.isSelected());
        try
        {
            // An empty or non-numeric count, such as "ten", makes parseInt throw. The registry
            // keeps its old count and the field shows that count again. The other settings are
            // still saved.
            remoteReg.setRemoteMaxClients(Integer.parseInt(maxClients.getText().trim()));
        }
        catch(NumberFormatException e)
        {
            // This setText fires the document listener and sets updated, but updated is cleared
            // after saving below.
            maxClients.setText(String.valueOf(remoteReg.getRemoteMaxClients()));
        }
        remoteReg.setRemoteCompression(compressionCheck.isSelected() ? 1 : 0);
        remoteReg.saveRemoteRegistry();
        updated = false;
        applyButton.setEnabled(false);
    }

    public boolean getUpdated() { return updated; }

    /**
     * Marks the settings changed when a check box or the client count changes.
     */
    class ChangeListener implements ActionListener, DocumentListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            // A click on the enable box can turn remote access on or off, so the dependent fields
            // are re-enabled before the change is recorded.
            enableCorrectFields();
            changed();
        }

        public void insertUpdate(DocumentEvent e) { changed(); }
        public void removeUpdate(DocumentEvent e) { changed(); }
        public void changedUpdate(DocumentEvent e) { changed(); }

        private void changed()
        {
            updated = true;
            if(applyButton!=null)
                applyButton.setEnabled(true);
        }
    }
}
