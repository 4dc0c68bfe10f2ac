import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Panel for the screen saver and power management settings. Any edit sets updated and enables the
 * apply button; apply() writes the fields to xsReg and saves it.
 */
public class SSPanel extends JPanel implements XSetupPath
{
    WholeNumberField ssMinutes;
    WholeNumberField pmMinutes;
    JCheckBox pmCheck;
    JCheckBox disableCheck;
    XSetup xisetup;
    JCheckBox ssCheck;
    boolean updated = false;
    XSetupSSReg xsReg;

    JButton applyButton;

    public SSPanel(XSetup xisetup) throws NullPointerException
    {
        this.xisetup = xisetup;
        this.setBorder(new EmptyBorder(0,0,0,0));
        this.applyButton = null;

        // The registry object is read here to seed every check box and number field below.
        xsReg = new XSetupSSReg();

        JPanel ssPanel = new JPanel();
        ssPanel.setBorder(new TitledBorder(LineBorder.createBlackLineBorder()
                                               , XSetup.I18nObj.getI18nStr("ssSettingsStr")));
        ssCheck = new JCheckBox(XSetup.I18nObj.getI18nStr("ssDisable")
                                , xsReg.getDisableSS());
        SSCheckListener ssCheckListener = new SSCheckListener();
        ssCheck.addActionListener(ssCheckListener);
        // With five columns, an insert starting at offset 5 or later is refused, so typing stops
        // at five digits.
        ssMinutes = new WholeNumberField(this, xsReg.getSSMinutes(), 5);
        Box ssMinuteBox = Box.createHorizontalBox();
        ssMinuteBox.add(new JLabel(XSetup.I18nObj.getI18nStr("ssMinutesWaitStr")));
        ssMinuteBox.add(Box.createRigidArea(new Dimension(5,0)));
        ssMinuteBox.add(ssMinutes);

        // This one layout and the constraints object c are reused for pmPanel. c keeps every field
        // set earlier unless a later row overrides it.
        GridBagLayout constraints = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        ssPanel.setLayout(constraints);

        // first row (the check box above minutes)
        c.gridy = 0;
        c.weightx = 1;
        c.anchor = c.WEST;
        c.fill = c.NONE;
        constraints.setConstraints(ssCheck, c);
        ssPanel.add(ssCheck);

        // second row 
        c.gridy = 1;
        constraints.setConstraints(ssMinuteBox, c);
        ssPanel.add(ssMinuteBox);

        // create the power management panel
        JPanel pmPanel = new JPanel();
        Insets panelInsets = new Insets(0,0,0,0);
        pmPanel.setBorder(new TitledBorder(
                              new EmptyBorder(panelInsets)
                              , XSetup.I18nObj.getI18nStr("ssPowerManagementStr")));
        pmCheck = new JCheckBox(XSetup.I18nObj.getI18nStr("ssUsePowerManagementStr"), xsReg.getUsePM());
        PMCheckListener pmCheckListener = new PMCheckListener();
        pmCheck.addActionListener(pmCheckListener);
        pmMinutes = new WholeNumberField(this, xsReg.getPMMinutes(), 5);
        Box pmMinuteBox = Box.createHorizontalBox();
        pmMinuteBox.add(new JLabel(XSetup.I18nObj.getI18nStr("ssMinutesWaitStr")));
        pmMinuteBox.add(Box.createRigidArea(new Dimension(5,0)));
        pmMinuteBox.add(pmMinutes);

        // construct the power management panel
        pmPanel.setLayout(constraints);

        // first row (the check box above minutes)
        c.ipadx = 20;
        c.gridy = 0;
        panelInsets.left = 20;
        // c.insets now refers to panelInsets itself, so later changes to panelInsets reach the
        // next setConstraints call.
        c.insets = panelInsets;
        c.weightx = 1;
        c.weighty = 1;
        c.anchor = c.WEST;
        c.fill = c.NONE;
        constraints.setConstraints(pmCheck, c);
        pmPanel.add(pmCheck);

        // second row 
        c.gridy = 1;
        constraints.setConstraints(pmMinuteBox, c);
        pmPanel.add(pmMinuteBox);

        // done with the power management area


        // third row of the screen saver panel
        c.gridy = 2;
        c.weightx = 1.0;
        // Rows already registered keep their 20 pixel left inset because setConstraints stores a
        // copy. Only pmPanel gets left 0 and top 20.
        panelInsets.left = 0;
        panelInsets.top = 20;
        c.anchor = c.WEST;
        c.fill = c.HORIZONTAL;
        constraints.setConstraints(pmPanel, c);
        ssPanel.add(pmPanel);

        // package the panel up in a BorderLayout
        this.setLayout(new BorderLayout(15,15));
        // North keeps the settings at their preferred height at the top instead of stretching
        // them.
        this.add("North", ssPanel);
        this.invalidate();
        this.repaint();

        // set up minutes and power management for the current selection
        enableCorrectFields();

    }

    /**
     * Disabling the screen saver greys out every other control. Otherwise PM minutes are enabled
     * only while PM is selected. Unlike the check box listeners, this does not set updated, so
     * building the panel leaves apply off.
     */
    private void enableCorrectFields()
    {
        // Now let's check for a few settings...

        if(!ssCheck.isSelected()) // 'disable SS' has NO selection
        {
            pmCheck.setEnabled(true); // power management is therefore enabled
            ssMinutes.setEnabled(true);

            // just for the sake of completeness
            if(pmCheck.isSelected()) // using PM
                pmMinutes.setEnabled(true); // so minuntes s/but be enabled
            else // not using PM
                pmMinutes.setEnabled(false); // disable minutes

        }
        else // 'disable SS' HAS a selection
        {
            // so therefore, power management cannot be enabled
            pmCheck.setEnabled(false);
            pmMinutes.setEnabled(false);
            ssMinutes.setEnabled(false);
        }
    }

    /**
     * updated is set here as well because the number fields only mark the panel when an apply
     * button is attached.
     */
    public void setDefault()
    {
        xsReg.setSSDefault();

        ssMinutes.setValue(xsReg.getSSMinutes());
        pmMinutes.setValue(xsReg.getPMMinutes());
        pmCheck.setSelected(xsReg.getUsePM());
        ssCheck.setSelected(xsReg.getDisableSS());

        enableCorrectFields();
        updated = true;
        if(applyButton!=null)
        {
            applyButton.setEnabled(true);
        }
    }

    /**
     * Must be called before a check box is clicked, since both listeners and apply() call this
     * button directly. Until it is set, typing in the number fields does not mark the panel
     * updated.
     */
    public void applyButton(JButton applyButton)
    {
        this.applyButton = applyButton;
    }

    /**
     * Requires applyButton to have been set.
     */
    public void setApplyButton()
    {
        applyButton.setEnabled(updated);
    }

    public void apply()
    {

        // Nothing is written when nothing changed since construction or the last apply.
        if(!updated) // just in case
            return;

        // An unparseable field, such as an empty one, is stored as 0 after a beep.
        xsReg.setSSMinutes(ssMinutes.getValue());
        xsReg.setDisableSS(ssCheck.isSelected());

        xsReg.setPMMinutes(pmMinutes.getValue());
        xsReg.setUsePM(pmCheck.isSelected());
        // All four values are set before a single save so they are stored together.
        xsReg.saveSSRegistry();
        updated = false;
        applyButton.setEnabled(false);
    }

    public boolean getUpdated() { return updated; }

    /**
     * WholeNumberField is a subclass of JTextField that makes sure the
     * field only contains characters representing whole number digits.
     */
    public static class WholeNumberField extends JTextField 
    {

        /**
         * So this class will Have to keep a reference to the toolkit 
         * being used so that it can be used to 'beep'
         */
        private Toolkit toolkit;

        /**
         * A normal integer number formatter.  You can make a case for 
         * using a percentage formatter or currency formatter if you like... 
         */
        private NumberFormat integerFormatter;

        /**
         * so keep track of how many columns we have
         */
        private int columns;

        /**
         * We need to be able to set the 'apply' button!
         */
        private final SSPanel ssPanel;

        /**
         * Construct the object.
         *
         * @param panel the panel whose 'apply' button is updated on input
         * @param value the default value of the text field
         * @param columns the number of columns of the text field
         */
        public WholeNumberField(SSPanel panel, int value, int columns) 
        {
            super(columns);
            ssPanel = panel;
            this.columns = columns;
            toolkit = Toolkit.getDefaultToolkit();
            // Fixed to Locale.US so formatting and parsing do not follow the default locale.
            integerFormatter = NumberFormat.getNumberInstance(Locale.US);

            // we're saying the number is just integer only
            integerFormatter.setParseIntegerOnly(true);
            // setValue runs last because the document reads ssPanel and columns during the insert.
            // With columns still 0, every insert would be refused.
            setValue(value);
        } // constructor

        /**
         * implements a command!
         *
         * @return int the integer value that was contained within the text field
         */
        public int getValue() 
        {
            // Returns 0 with a beep when the text does not parse, e.g. an empty field.
            int retVal = 0;
            try 
            {
                retVal = ((Number)integerFormatter.parse(getText())).intValue();
            } 
            catch (ParseException e) 
            {
                toolkit.beep();
            }
            return retVal;
        } // getValue

        public void setValue(int value) 
        {
            setText(integerFormatter.format(value));
        } // setValue

        /**
         * JTextField calls this from its constructor, before this class's fields are set. The
         * document therefore keeps only the field and reads its members at insert time.
         */
        protected Document createDefaultModel() 
        {
            return new WholeNumberDocument(this);
        } // createDefaultModel

        protected static class WholeNumberDocument extends PlainDocument 
        {
            private final WholeNumberField numberField;

            protected WholeNumberDocument(WholeNumberField field) 
            {
                this.numberField = field;
            } // WholeNumberDoc

            /**
             * Non-digits are dropped with one beep each: inserting "1a2" stores "12". The panel is
             * marked updated even when every character was dropped.
             */
            public void insertString(int offs, String str, AttributeSet a)
                throws BadLocationException 
            {
                char[] source = str.toCharArray();
                char[] result = new char[source.length];
                int j = 0;

                if(offs >= numberField.columns)
                {
                    // if you're already at max cols, don't insert anything
                    // just beep
                    numberField.toolkit.beep();
                    return;
                }
                for (int i = 0; i < result.length; i++) 
                {
                    if (Character.isDigit(source[i]))
                        result[j++] = source[i];
                    else 
                    {
                        numberField.toolkit.beep();
                    }
                } // for

                // applyButton is null during construction, so the initial setValue does not mark
                // the panel updated.
                if(numberField.ssPanel.applyButton != null)
                {
                    numberField.ssPanel.updated = true;
                    numberField.ssPanel.applyButton.setEnabled(true);
                }

                super.insertString(offs, new String(result, 0, j), a);
            } // insertString

            public void remove(int offs, int len)
                throws BadLocationException 
            {
                // Any deletion, including the one inside setText, marks the panel updated once a
                // button is attached.
                if(numberField.ssPanel.applyButton != null)
                {
                    numberField.ssPanel.updated = true;
                    numberField.ssPanel.applyButton.setEnabled(true);
                }

                super.remove(offs, len);
            } // remove
        } // WholeNumberDocument
    } // WholeNumberField

    /**
     * Same enabling rule as enableCorrectFields, plus marking the panel updated.
     */
    class SSCheckListener implements ActionListener
    {
        public SSCheckListener()
        {
        }

        /**
         * implementation of the method in the interface
         */
        public void actionPerformed(ActionEvent ae)
        {
            if(!ssCheck.isSelected()) // nothing selected
            {
                pmCheck.setEnabled(true); // power management is therefore enabled
                ssMinutes.setEnabled(true);

                // just for the sake of completeness
                if(pmCheck.isSelected()) // using PM
                    pmMinutes.setEnabled(true); // so minuntes s/but be enabled
                else // not using PM
                    pmMinutes.setEnabled(false); // disable minutes

            }
            else // HAS the selection
            {
                // so therefore, power management gets disabled
                pmCheck.setEnabled(false);
                pmMinutes.setEnabled(false);
                ssMinutes.setEnabled(false);
            }
            updated = true;
            applyButton.setEnabled(true);
        }
    }

    /**
     * Toggling PM enables or disables its minutes field and marks the panel updated.
     */
    class PMCheckListener implements ActionListener
    {
        public PMCheckListener()
        {
        }

        /**
         * implementation of the method in the interface
         */
        public void actionPerformed(ActionEvent ae)
        {
            if(pmCheck.isSelected())
            {
                pmMinutes.setEnabled(true);
            }
            else
            {
                pmMinutes.setEnabled(false);
            }

            updated = true;
            applyButton.setEnabled(true);
        }
    }
}
