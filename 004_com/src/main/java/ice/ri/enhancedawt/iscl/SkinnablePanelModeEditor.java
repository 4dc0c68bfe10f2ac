package ice.ri.enhancedawt.iscl;

import java.beans.PropertyEditorSupport;

/**
 * An enumerated property editor for the display mode property on the TabbedPanel; it offers
 * the values as tags.
 */
public class SkinnablePanelModeEditor extends PropertyEditorSupport {

  private int[]      valuesAsInt;

  private String[]   valuesAsString;

  public SkinnablePanelModeEditor() {
    this(new int[] {SkinnableLabel.STRETCH, SkinnableLabel.TILE},
         new String[] {"SkinnableLabel.STRETCH", "SkinnableLabel.TILE"});
  }

  /**
   * An editor offering the values valuesAsInt[i] as the tags valuesAsString[i].
   */
  protected SkinnablePanelModeEditor(int[] valuesAsInt, String[] valuesAsString) {
    this.valuesAsInt = valuesAsInt;
    this.valuesAsString = valuesAsString;
  }

  public String getJavaInitializationString() {
    return getAsText();
  }

  public void setAsText(String newVal) {
    for (int i = 0; i < valuesAsString.length; i++) {
      if (valuesAsString[i].equalsIgnoreCase(newVal)) {
        setValue(Integer.valueOf(valuesAsInt[i]));
      }
    }
  }

  public String getAsText() {
    int value = ((Integer)getValue()).intValue();
    for (int i = 0; i < valuesAsInt.length; i++) {
      if (valuesAsInt[i] == value) {
        return valuesAsString[i];
      }
    }
    return null;
  }

  public String[] getTags() {
    return valuesAsString;
  }
}
