/*
 * A text field that accepts only integer text inside a column-based limit: its document rejects
 * out-of-range inserts silently, beeps on non-numeric ones, and notifies the field's action
 * listeners after each in-range attempt.
 */
import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

// Extension of JTextField for two digit number fields.
// Fires an ActionEvent if the underlying Document is modified
public class NumberField extends JTextField {

    /**
     * Set to one more than the requested column count, or 3 by default, and used as the exclusive
     * end of where inserted text may reach.
     */
    int cols;
    String str;
    NumberField nf;

    public NumberField() {
        cols = 3;
        nf = this;
    }

    public NumberField(int cols_) {
        super(cols_);
        cols = cols_ + 1;
        nf = this;
    }

    public NumberField(String text, int col_count ) {
    super(text, col_count);
    cols = col_count + 1;
    str = text;
        nf = this;
    setText(text);
    }

    protected void fireActionPerformed() {
    super.fireActionPerformed();
    }

    /**
     * The text field's constructor calls this, so every constructor gets the number document.
     */
    protected Document createDefaultModel() {
        return new NumberDocument(this);
    }
    private static class NumberDocument extends PlainDocument {

        private final NumberField numberField;
        private NumberDocument(NumberField numberField) {this.numberField = numberField;}
        public void insertString(int poffs, String poff, AttributeSet pAttr) throws BadLocationException {
            // With cols 3, inserting "12" at offset 0 gives 2 < 3 and passes, while "123" gives 3
            // and is ignored.
            boolean b = (poffs < numberField.cols) & ((poff.length() + poffs) < numberField.cols);
            if (b)   {
                try {
                    // Used only as a check, so a signed value such as "-5" passes.
                    Integer.parseInt(poff);
                    super.insertString(poffs, poff, pAttr);
                } catch(NumberFormatException e) {
                    Toolkit.getDefaultToolkit().beep();
                }
                // Runs after both accepted and beeped inserts.
                numberField.nf.fireActionPerformed();
            }
        }
    }
}
