/*
 * Offers the progress meter's four directions as bean property tags, reusing the enumerated
 * editor's lookup by handing its protected constructor matching arrays of values and names.
 */
package ice.ri.enhancedawt.iscl;

/**
 * An enumerated property editor for the direction property on the ProgressMeter.
 */
public class SkinnableMeterDirectionEditor extends SkinnablePanelModeEditor {

  public SkinnableMeterDirectionEditor() {
    // Entry i of the names must name entry i of the values, since lookups both ways go by index.
    super(new int[] {SkinnableProgressMeter.LEFT_TO_RIGHT, SkinnableProgressMeter.RIGHT_TO_LEFT,
                     SkinnableProgressMeter.TOP_TO_BOTTOM, SkinnableProgressMeter.BOTTOM_TO_TOP},
          new String[] {"SkinnableProgressMeter.LEFT_TO_RIGHT", "SkinnableProgressMeter.RIGHT_TO_LEFT",
                        "SkinnableProgressMeter.TOP_TO_BOTTOM", "SkinnableProgressMeter.BOTTOM_TO_TOP"});
  }
}
