/*
 * Draws text as several lines, split at line breaks and optionally chopped to a maximum length,
 * with an optional border. getPreferredSize measures the same lines that paint draws.
 */
package ice.ri.enhancedawt.browser.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.StringTokenizer;
import java.util.Vector;

public class MultiLabel extends Component {
  private Dimension prefSize = new Dimension ();
  private String[] lines = new String[0];
  private boolean drawBorder = false;
  /**
   * Zero or less means lines are not chopped; a new value takes effect only at the next setText.
   */
  private int maxChars = 0;
  
  public MultiLabel () {
  }
  
  public MultiLabel (String s, int maxChars) {
    this.maxChars = maxChars;
    setText (s, false);
  }
  
  public void setMaxChars (int m) {
    maxChars = m;
  }
  
  public void setText (String s, boolean drawBorder) {
    this.drawBorder = drawBorder;
    s = s.replace ('\t', ' '); // Tabs are shown as spaces
    // A run of \n and \r characters counts as one break, so empty lines are dropped: "a\n\nb"
    // gives two lines.
    StringTokenizer st = new StringTokenizer (s, "\n\r", false);
    // Lines are chopped only when the whole text is longer than maxChars; with maxChars 5,
    // "abcdefgh\nxy" gives "abcde", "fgh" and "xy".
    if (maxChars > 0 && s.length () > maxChars) {
      Vector v = new Vector ();
      while (st.hasMoreTokens ()) {
        String t = st.nextToken ();
        while (t.length () > maxChars) {
          v.addElement (t.substring (0, maxChars));
          t = t.substring (maxChars);
        }
        v.addElement (t);
      }
      lines = new String[v.size ()];
      v.copyInto (lines);
    }
    else {
      lines = new String[st.countTokens ()];
      int i = 0;
      while (st.hasMoreTokens ()) {
        lines[i++] = st.nextToken ();
      }
    }
  }
  
  public Dimension getPreferredSize () {
    int w = 0, h = 0, t; // width, height and temp values
    FontMetrics fm = getFontMetrics (getFont ());
    String[] tt = lines;
    if (tt == null) return null;
    for (int i = 0; i < tt.length; i++) {
      t = fm.stringWidth (tt[i]);
      if (t > w) w = t;
      h += fm.getHeight ();
    }
    // Six pixels of width and two of height are added to the text's extent; the same prefSize
    // object is returned and overwritten on every call.
    prefSize.width = w + 6;
    prefSize.height = h + 2;
    return prefSize;
  }
  
  public void paint (Graphics g) {
    String[] tt = lines;
    if (tt == null) return;
    FontMetrics fm = getFontMetrics (getFont ());
    int y = fm.getAscent ();
    int dy = fm.getHeight ();
    for (int i = 0; i < tt.length; i++) {
      // Each line is drawn 3 pixels from the left edge; the first baseline sits at the font ascent
      // and each later line one font height lower.
      g.drawString (tt[i], 3, y);
      y += dy;
    }
    if (drawBorder) {
      g.drawRect (0, 0, getSize ().width - 1, getSize ().height - 1);
    }
  }
}
