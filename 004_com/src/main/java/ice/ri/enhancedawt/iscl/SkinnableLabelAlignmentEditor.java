/*
 * Edits the SkinnableLabel alignment as one of three named constants, mapping between the int
 * value and its source text. The mapping works because each constant's value equals its index in
 * both arrays (CENTER 0, RIGHT 1, LEFT 2).
 */
package ice.ri.enhancedawt.iscl;

import java.beans.PropertyEditorSupport;

/**
 * An enumerated property editor for the alignment property on the Label. 
 *
 */
public class SkinnableLabelAlignmentEditor extends PropertyEditorSupport {

  private int[]      alignmentAsInt    = {SkinnableLabel.CENTER, SkinnableLabel.RIGHT, SkinnableLabel.LEFT};

  private String[]   alignmentAsString = {"SkinnableLabel.CENTER", "SkinnableLabel.RIGHT", "SkinnableLabel.LEFT"};

  public String getJavaInitializationString() {
    // A value of 1 gives alignmentAsInt[1] = 1 and so "SkinnableLabel.RIGHT". Values outside 0 to
    // 2, such as STRETCH or TILE, end in ArrayIndexOutOfBoundsException.
    return alignmentAsString[alignmentAsInt[((Integer)getValue()).intValue()]];
  }

  public void setAsText(String newVal) {

    boolean done = false;
    // Matching ignores case and stops at the first hit; text that matches no tag leaves the value
    // unchanged.
    for (int i=0; (i < alignmentAsString.length) && !done; i++) {
      if (alignmentAsString[i].equalsIgnoreCase(newVal)) {
	done = true;
	setValue(new Integer(alignmentAsInt[i]));
      }
    }
  }

  public String getAsText() {
    return alignmentAsString[alignmentAsInt[((Integer)getValue()).intValue()]];
  }
  
  public String[] getTags() { 
    return alignmentAsString; 
  }
}
