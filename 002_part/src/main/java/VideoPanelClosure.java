import javax.swing.DefaultListSelectionModel;

/**
 * This class will replace the default SelectionModel for the
 * default_res JLIst.  It will be modified so it prevents the user
 * from selecting 'Invalid' modes.
 */
class VideoPanelClosure extends DefaultListSelectionModel
{
  private final VideoPanel videoPanel;

  VideoPanelClosure(VideoPanel videoPanel)
  {
    this.videoPanel = videoPanel;
  }

  /**
   * This prevents the user from selecting an invalid mode. To
   * prevent this, we'll wrap the isSelectedIndex method and return
   * true ONLY when the item isn't disabled.
   *
   * The super class will set the selected index, so we just need to
   * check to see if the selected index is disabled. If it is disabled,
   * then it hasn't really been 'selected'.
   *
   * @param index the index of the element under question
   * @return boolean that is true ONLY when the selected index is true
   * and the element under the list is enabled
   */
  public boolean isSelectedIndex(int index)
  {
    // videoPanel.model is read on every query, so it must exist before the list asks about
    // selection. A selected but disabled row reads as unselected.
    return ((super.isSelectedIndex(index)) && videoPanel.model.isElementEnabled(index));
  }
}
