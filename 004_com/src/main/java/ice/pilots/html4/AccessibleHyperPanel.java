package ice.pilots.html4;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.text.BreakIterator;
import java.util.Hashtable;
import java.util.Vector;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleHyperlink;
import javax.accessibility.AccessibleHypertext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;
import javax.accessibility.AccessibleText;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

/**
 * An accessible panel used to represent an HTML page.
 *
 * <p>This class wraps an object inside a ThePilot in an object that implements
 * Java Accessibility for HyperText.</p>
 */
public class AccessibleHyperPanel extends AccessibleContextProxy implements AccessibleHypertext, EventListener
  {
  public AccessibleHyperPanel(ThePilot pilot, AccessibleContext proxyContext, ScreenReaderStatusComponent statusComponent)
    {
    //Save references
    _proxyContext = proxyContext;
    _pilot = pilot;
    _statusComponent = statusComponent;

    //Register Listeners
    _pilot.addPersistentDOMEventListener("load", this, true);
    _pilot.addPersistentDOMEventListener("unload", this, true);
    _pilot.addPersistentDOMEventListener("keyup", this, true);
    _pilot.addPersistentDOMEventListener("focus", this, true);
    _pilot.addPersistentDOMEventListener("goto", this, true);

    //Allocate data elements
    _lineMap = new Vector();
    _linkVector = new Vector();
    _namedAnchorTable = new Hashtable();

    //Build the initial document
    _buildDocumentData();
    }

  //--------------------------------------------------------------------------
  // Implementation of Java Accessibility Interface
  //--------------------------------------------------------------------------

  /**
   * Get the accessible name of this object.  The accessible name of this
   * object will be the same as the document title unless it is set by
   *  setAccessibleName().
   */
  public String getAccessibleName()
    {
    if (_fixedAccessibleName != null)
      return _fixedAccessibleName;
    return _documentTitle;
    }

  /**
   * Set the accessible name for this object overriding the default name.
   */
  public void setAccessibleName(String newName)
    {
    String oldName = getAccessibleName();
    // Passing null restores the document title as the name. The event carries the effective old
    // and new names, not the stored override.
    _fixedAccessibleName = newName;
    firePropertyChange(AccessibleContext.ACCESSIBLE_NAME_PROPERTY,
                       oldName, getAccessibleName());
    }

  /**
   * Get the accessible description of this object.  The accessible description
   * of the object will always be the string in HYPERTEXT_ACCESSIBLE_DESCRIPTION
   * unless it is set by setAccessibleDescription().
   */
  public String getAccessibleDescription()
    {
    if (_fixedAccessibleDescription != null)
      return _fixedAccessibleDescription;
    return HYPERTEXT_ACCESSIBLE_DESCRIPTION;
    }

  /**
   * Set the accessible description for this object overriding the default
   * description.
   */
  public void setAccessibleDescription(String newName)
    {
    String oldDescription = getAccessibleDescription();
    // Passing null restores the default description, and the event reports the effective values.
    _fixedAccessibleDescription = newName;
    firePropertyChange(AccessibleContext.ACCESSIBLE_DESCRIPTION_PROPERTY,
                       oldDescription, getAccessibleDescription());
    }

  /**
   * Get the AccessibleRole of this object.
   */
  public AccessibleRole getAccessibleRole()
    {
    return AccessibleRole.TEXT;
    }

  /**
   * Get an AccessibleStateSet describing the state of an object.
   *
   * @see AccessibleStateSet
   */
  public AccessibleStateSet getAccessibleStateSet()
    {
    AccessibleStateSet states = super.getAccessibleStateSet();
    // MULTI_LINE is added to whatever the superclass reports.
    states.add(AccessibleState.MULTI_LINE);
    return states;
    }

  /**
   * Get the number of links in the document.
   */
  public int getLinkCount()
    {
    return _linkVector.size();
    }

  /**
   * Get a link in the document by index.
   *
   * @param linkIndex The index of the link to get.
   *
   * @return The link at linkIndex or null if linkIndex is >= the number
   *         of links on the page or < 0.
   */
  public AccessibleHyperlink getLink(int linkIndex)
    {
    DocumentLink aLink = null;
    if ((linkIndex >= 0) && (linkIndex < _linkVector.size()))
      aLink = (DocumentLink)_linkVector.elementAt(linkIndex);
    return aLink;
    }

  /**
   * Get the index of the link at a particular character index.  This method
   * may be used to get the link at the caret.
   */
  public int getLinkIndex(int charIndex)
    {
    int linkIndex = -1;
    // An index outside the text, including any index in an empty document, gives -1.
    if ((charIndex >= 0) && (charIndex < _text.length()))
      {
      for (int iter = 0; iter < _linkVector.size(); iter++)
        {
        DocumentLink aLink = (DocumentLink) _linkVector.elementAt(iter);
        // End indices are exclusive, and the first matching link wins.
        if ((charIndex >= aLink.getStartIndex()) && (charIndex < aLink.getEndIndex()))
          {
          linkIndex = iter;
          break;
          }
        }
      }
    return linkIndex;
    }

  /**
   * Translate a point in the document to a character index within the document.
   *
   * @param p The point to translate.
   *
   * @return The character index corresponding to p.
   */
  public int getIndexAtPoint(Point p)
    {
    int charIndex = -1;
    if ((p != null) && (p.x >= 0) && (p.y >= 0))
      {
      for (int iter = 0; iter < _lineMap.size(); iter++)
        {
        DocumentLine aLine = (DocumentLine)_lineMap.elementAt(iter);
        Rectangle lineBounds = aLine.getLineBounds();
        if (p.y < lineBounds.y + lineBounds.height)
          {
          int lineCharIndex = aLine.getCharacterAtX(p.x);
          // A point more than one character past the right end of its line gives -1. A point below
          // the last line matches no line and also gives -1.
          if (lineCharIndex >= 0)
            charIndex = aLine.getDocumentOffset() + lineCharIndex;
          break;
          }
        }
      }
    return charIndex;
    }

  /**
   * Get the bounds of a particular character within the document
   *
   * @param index The index of the character to get bounds for.
   *
   * @return The bounds of the character at charIndex.
   */
  public Rectangle getCharacterBounds(int index)
    {
    Rectangle charBounds = new Rectangle();
    if ((index >= 0) && (index < _text.length()))
      {
      for (int iter = 0; iter < _lineMap.size(); iter++)
        {
        DocumentLine aLine = (DocumentLine)_lineMap.elementAt(iter);
        // Lines are contiguous and ordered by offset, so the first line whose end exceeds index
        // holds it. An index outside the text returns an empty rectangle at 0,0.
        if (index < (aLine.getDocumentOffset() + aLine.getLength()))
          {
          charBounds = aLine.getCharacterBounds(index - aLine.getDocumentOffset());
          break;
          }
        }
      }
    return charBounds;
    }

  /**
   * Get the number of characters in this document.
   *
   * @return The number of characters in this document.
   */
  public int getCharCount()
    {
    return _text.length();
    }

  /**
   * Get the location of the caret in terms of character index within this
   * document.
   *
   * @return The caret position within the document.
   */
  public int getCaretPosition()
    {
    return _caretPosition;
    }

  /**
   * Get a string of a certain type at an index in the document.
   *
   * @param part  The type of information to return.
   * @param index The index at which to retrieve the information.
   *
   * @return The type of information stored at location index in the document.
   */
  public String getAtIndex(int part, int index)
    {
    if ((index >= 0) && (index < _text.length()))
      {
      switch (part)
        {
        case AccessibleText.CHARACTER:
          return _text.substring(index, index + 1);
        case AccessibleText.WORD:
        case AccessibleText.SENTENCE:
          BreakIterator iterator = _getIterator(part);
          iterator.setText(_text);
          // following() returns the boundary after index and previous() the boundary at or before
          // it, so the substring is the unit that contains index. For "Hi there" and index 4 with
          // a word iterator, that is 3 to 8, "there".
          int end = iterator.following(index);
          return _text.substring(iterator.previous(), end);
        default:
          return null;
        }
      }
    return null;
    }
  /**
   * Get a string of a certain type after an index in the document.
   *
   * @param part  The type of information to return.
   * @param index The index at which to retrieve the information.
   *
   * @return The type of information stored after location index in the document.
   */
  public String getAfterIndex(int part, int index)
    {
    if (part == AccessibleText.CHARACTER)
      return getAtIndex(part, index + 1);

    if ((index >= 0) && (index < _text.length()))
      {
      // _getIterator treats any part other than WORD as SENTENCE, so unknown parts are answered
      // with sentences here, while getAtIndex returns null for them.
      BreakIterator iterator = _getIterator(part);
      iterator.setText(_text);
      int start = iterator.following(index);
      // A start equal to the text length means index lies in the last unit, so nothing follows it.
      if ((start == BreakIterator.DONE) || (start >= _text.length()))
        return null;
      int end = iterator.following(start);
      if ((end == BreakIterator.DONE) || (end >= _text.length()))
        return null;
      return _text.substring(start, end);
      }
    return null;
    }

  /**
   * Get a string of a certain type before an index in the document.
   *
   * @param part  The type of information to return.
   * @param index The index at which to retrieve the information.
   *
   * @return The type of information stored before location index in the document.
   */
  public String getBeforeIndex(int part, int index)
    {
    if (part == AccessibleText.CHARACTER)
      return getAtIndex(part, index - 1);

    if ((index >= 0) && (index < _text.length()))
      {
      BreakIterator iterator = _getIterator(part);
      iterator.setText(_text);
      // following() then previous() lands on the start of the unit holding index, and one more
      // previous() reaches the start of the unit before it. For "Hi there" and index 4 this gives
      // 2 to 3, the single space. In the first unit previous() returns DONE and the result is
      // null.
      int current = iterator.following(index);
      current = iterator.previous();
      int start = iterator.previous();
      if (start == BreakIterator.DONE)
        return null;
      return _text.substring(start, current);
      }
    return null;
    }

  /**
   * Get the attributes of the character at an index in the document.
   * Character attributes are not tracked, so a SimpleAttributeSet.EMPTY
   * object is returned.
   *
   * @param charIndex The index of the character to return attributes for.
   *
   * @return An empty attribute set object.
   */
  public AttributeSet getCharacterAttribute(int charIndex)
    {
    return SimpleAttributeSet.EMPTY;
    }

  /**
   * Returns the character index of the beginning of the current line that
   * contains the caret.
   */
  public int getSelectionStart()
    {
    // The selection is the current line. With no current line it is the whole text, which matches
    // getSelectedText.
    if (_currentLine != null)
      return _currentLine.getDocumentOffset();
    return 0;
    }

  /**
   * Returns the character index of the end of the current line that contains
   * the caret.
   */
  public int getSelectionEnd()
    {
    if (_currentLine != null)
      return _currentLine.getDocumentOffset() + _currentLine.getLength();
    return _text.length();
    }

  /**
   * Returns this AccessibleHyperPanel object since it can act as its own
   * AccessibleText object.
   */
  public AccessibleText getAccessibleText()
    {
    return this;
    }

  /**
   * Get the text currently selected by this object which will be the
   * text of the current line, or the whole text if there is no current line.
   */
  public String getSelectedText()
    {
    if (_currentLine != null)
      return _currentLine.getLine();
    return _text;
    }

  //--------------------------------------------------------------------------
  // Event Handling
  //--------------------------------------------------------------------------

  /**
   * Handle an event by firing appropriate change events to AccessibleContext listeners.
   * Load and unload events rebuild or clear the document data, focus and goto
   * events move the current line, and key up events move the caret.
   */
  public void handleEvent(Event event)
    {
    //Get the event target
    DOMEvent dEvent = (DOMEvent)event;
    DNode eventTarget = (DNode)event.getTarget();

    switch (dEvent.getTypeId())
      {
      //Focus Event
      case 21:
        if (eventTarget != null)
          _handleFocusEvent(eventTarget);
        break;
      //Key Event
      case 10:
        DOMUIEvent uiEvent = (DOMUIEvent)event;
        _handleKeyUpEvent(uiEvent);
        break;
      //Goto Event
      case 30:
        if (eventTarget != null)
          _handleGotoEvent(eventTarget);
        break;
      //Load Event (body element only)
      case 13:
        if ((eventTarget != null) && (eventTarget.getNameId() == 13))
          _buildDocumentData();
        break;
      //Unload Event (body element only)
      case 14:
        if ((eventTarget != null) && (eventTarget.getNameId() == 13))
          _clearDocumentData(true);
        break;
      }
    }

  /**
   * Handle a goto event by looking up the line that corresponds to the anchor
   * that was the target of goto event.
   *
   * @param target The DNode that is the target of the goto event.
   */
  private void _handleGotoEvent(DNode target)
    {
    int lineNumber = 0;
    if (target instanceof DAnchorElement)
      {
      //Get line information for the given anchor (name attribute)
      DAnchorElement anchorElement = (DAnchorElement)target;
      String anchorName = anchorElement.getAttribute(63);
      Integer lineNumberObj = (anchorName != null) ? (Integer)_namedAnchorTable.get(anchorName) : null;
      if (lineNumberObj != null)
        lineNumber = lineNumberObj.intValue();
      }

    if (_lineMap.size() > 0)
      {
      if (lineNumber >= _lineMap.size())
        lineNumber = _lineMap.size() - 1;

      //Update the current line and caret position
      DocumentLine aLine = (DocumentLine)_lineMap.elementAt(lineNumber);
      int oldCaretPosition = _caretPosition;
      _caretPosition = aLine.getDocumentOffset();
      // Status text is pushed only when the line changes. The caret event below fires only when
      // the offset changes, so a goto to the start of the current line is silent.
      if (aLine != _currentLine)
        {
        _currentLine = aLine;
        _statusComponent.setScreenReaderStatus(aLine.getLine());
        }

      //If we have to, fire a change Event
      if (_caretPosition != oldCaretPosition)
        firePropertyChange(AccessibleContext.ACCESSIBLE_CARET_PROPERTY,
            new Integer(oldCaretPosition), new Integer(_caretPosition));
      }
    }

  /**
   * Handle a focus event by getting the node that is the target of the focus
   * event and looping through the lineMap to find the line that is represented
   * by that node.
   *
   * @param target The DNode that is the target of the focus event.
   */
  private void _handleFocusEvent(DNode target)
    {
    for (int iter = 0; iter < _lineMap.size(); iter++)
      {
      DocumentLine aLine = (DocumentLine)_lineMap.elementAt(iter);
      // Matching stops at the first line, so a text node split into several chunks always maps to
      // its first chunk.
      if (aLine.getNode() == target)
        {
        //Update the current line and caret position
        int oldCaretPosition = _caretPosition;
        _caretPosition = aLine.getDocumentOffset();
        // As with goto, status and caret events are sent only on an actual change.
        if (aLine != _currentLine)
          {
          _currentLine = aLine;
          _statusComponent.setScreenReaderStatus(aLine.getLine());
          }

        //If we have to, fire a change Event
        if (_caretPosition != oldCaretPosition)
          firePropertyChange(AccessibleContext.ACCESSIBLE_CARET_PROPERTY,
              new Integer(oldCaretPosition), new Integer(_caretPosition));
        break;
        }
      }
    }

  /**
   * Handle a key up event in terms of updating the caret position.  The arrow
   * keys move the caret in the appropriate direction.  Rules that govern
   * movement allow for typical text editor style movement such as when
   * moving left and right arrows past the beginning and end of a line.
   */
  private void _handleKeyUpEvent(DOMUIEvent uiEvent)
    {
    //If there is no current line then does nothing
    if (_currentLine == null)
      return;

    //Update the caret position based on the keys that were pressed
    int oldCaretPosition = _caretPosition;
    if (uiEvent.getKeyCode() == KeyEvent.VK_RIGHT)
      {
      // The caret may reach _text.length(), one past the last character.
      if (_caretPosition < _text.length())
        {
        _caretPosition++;

        // Passing the end of the current line moves to the next line. On the last line
        // _getNextLine returns the same line, so the caret can sit at the end of the text while
        // the line stays.
        if (_caretPosition >= (_currentLine.getDocumentOffset() + _currentLine.getLength()) )
          _currentLine = _getNextLine(_currentLine);
        }
      }
    else if (uiEvent.getKeyCode() == KeyEvent.VK_LEFT)
      {
      if (_caretPosition > 0)
        {
        _caretPosition--;

        if (_caretPosition < _currentLine.getDocumentOffset())
          _currentLine = _getPrevLine(_currentLine);
        }
      }
    else if (uiEvent.getKeyCode() == KeyEvent.VK_UP)
      {
      // On the first line UP keeps the line and only moves the caret to its start.
      _currentLine = _getPrevLine(_currentLine);
      _caretPosition = _currentLine.getDocumentOffset();
      }
    else if (uiEvent.getKeyCode() == KeyEvent.VK_DOWN)
      {
      if (_currentLine.getLineNumber() < _lineMap.size() - 1)
        {
        _currentLine = _getNextLine(_currentLine);
        _caretPosition = _currentLine.getDocumentOffset();
        }
      else if (_currentLine.getLineNumber() == _lineMap.size() - 1)
        {
        // DOWN on the last line moves the caret to the end of the text instead of changing the
        // line.
        _caretPosition = _text.length();
        }
      }

    if (oldCaretPosition != _caretPosition)
      {
      // Focus is requested only when the caret moved, so keys that change nothing cause no DOM
      // focus call.
      _currentLine.requestFocus();
      firePropertyChange(AccessibleContext.ACCESSIBLE_CARET_PROPERTY,
          new Integer(oldCaretPosition), new Integer(_caretPosition));
      }
    }

  /**
   * Get the AccessibleContext for our proxied object.
   */
  protected AccessibleContext getAccessibleContext()
    {
    return _proxyContext;
    }

  //--------------------------------------------------------------------------
  // Internal Methods
  //--------------------------------------------------------------------------

  /**
   * Get the line that precedes the line that is passed in
   *
   * @param aLine The DocumentLine after the line that will be returned.
   *
   * @return The DocumentLine right before aLine or aLine if there is no
   *         previous line.
   */
  private DocumentLine _getPrevLine(DocumentLine aLine)
    {
    DocumentLine newLine = aLine;
    if (aLine.getLineNumber() > 0)
      {
      newLine = (DocumentLine)_lineMap.elementAt(aLine.getLineNumber() - 1);
      if (newLine == null)
        newLine = aLine;
      }
    return newLine;
    }

  /**
   * Get the line that follows the line that is passed in
   *
   * @param aLine The DocumentLine before the line that will be returned.
   *
   * @return The DocumentLine right after aLine or aLine if there is no
   *         next line.
   */
  private DocumentLine _getNextLine(DocumentLine aLine)
    {
    DocumentLine newLine = aLine;
    if (aLine.getLineNumber() < (_lineMap.size() - 1))
      {
      newLine = (DocumentLine)_lineMap.elementAt(aLine.getLineNumber() + 1);
      if (newLine == null)
        newLine = aLine;
      }
    return newLine;
    }

  /**
   * Build the document that is represented by this AccessibleHyperPanel.  This
   * is accomplished by walking the DOM tree for the current page pulling out
   * enough information to build the lineMap.
   */
  private synchronized void _buildDocumentData()
    {
    //Clear out any old document data that we may have lying around
    if (_body != null)
      _clearDocumentData(false);

    //Get the top level document information
    _document = (DDocument)_pilot.getDocument();
    _body = (DElement)_document.getBody();
    _documentTitle = _document.getTitle();

    //Generate the document data (if any)
    if (_body == null)
      {
      _text = "";
      }
    else
      {
      //Fill up our document and line map structure
      StringBuffer textBuff = new StringBuffer();
      // Line offsets come from textBuff's length, so _text must be taken from this same buffer
      // after the walk for the offsets to index into it.
      _populateDocumentMap(_body, textBuff, _lineMap, _linkVector, _namedAnchorTable);
      _text = textBuff.toString();
      }

    //Reset the caret to the top
    _caretPosition = 0;
    // With no lines, _currentLine keeps its previous value, which is null after a clear, so key
    // events are then ignored.
    if (_lineMap.size() > 0)
      _currentLine = (DocumentLine)_lineMap.elementAt(0);

    //Fire change events
    firePropertyChange(AccessibleContext.ACCESSIBLE_NAME_PROPERTY,
                       null, getAccessibleName());
    // These events carry no data, so listeners must re-read the text and selection.
    firePropertyChange(AccessibleContext.ACCESSIBLE_TEXT_PROPERTY,
                       Boolean.FALSE, Boolean.TRUE);
    firePropertyChange(AccessibleContext.ACCESSIBLE_SELECTION_PROPERTY,
                       Boolean.FALSE, Boolean.TRUE);
    }

  /**
   * Clear out all the document data that is stored in this AccessibleHyperPanel.
   */
  private synchronized void _clearDocumentData(boolean fireChangeEvents)
    {
    //Remember the old name for the name change event
    String oldName = getAccessibleName();

    //Clear out the document/line maps and related state information
    _document = (DDocument)_pilot.getDocument();
    _body = null;
    _documentTitle = null;
    _lineMap.removeAllElements();

    //Flag the links as invalid before clearing the linkVector
    for (int linkIter = 0; linkIter < _linkVector.size(); linkIter++)
      {
      DocumentLink aLink = (DocumentLink) _linkVector.elementAt(linkIter);
      aLink.setValid(false);
      }
    _linkVector.removeAllElements();

    _namedAnchorTable.clear();
    _text = "";
    _currentLine = null;
    _caretPosition = 0;

    //Let listeners know we have changed
    if (fireChangeEvents)
      {
      firePropertyChange(AccessibleContext.ACCESSIBLE_NAME_PROPERTY,
                         oldName, getAccessibleName());
      firePropertyChange(AccessibleContext.ACCESSIBLE_TEXT_PROPERTY,
                         Boolean.FALSE, Boolean.TRUE);
      }
    }

  /**
   * Get a BreakIterator for the Locale that has been set on this
   * AccessibleHyperPanel.
   *
   * @param part The type of BreakIterator to get.  Either AccessibleText.WORD
   *             or AccessibleText.SENTENCE.
   *
   * @return A BreakIterator for part.
   */
  private BreakIterator _getIterator(int part)
    {
    if (part == AccessibleText.WORD)
      return  BreakIterator.getWordInstance(getLocale());
    else
      return BreakIterator.getSentenceInstance(getLocale());
    }

  /**
   * Populate the lineMap based on a node.  If the node is part of a linear
   * visual flow then the flow is keyed in to line boundaries.
   *
   * @param currentNode     The DNode to process.
   * @param buff            A StringBuffer that is appended to when data is
   *                        is added to documentMap
   * @param documentMap     The document line map to add new records to
   * @param linkVector      The vector to add links to.
   * @param namedAnchorTable The Hashtable that stores the line numbers of
   *                        named anchors.
   */
  private void _populateDocumentMap(DNode currentNode, StringBuffer buff,
                                    Vector documentMap, Vector linkVector,
                                    Hashtable namedAnchorTable)
    {
    //Do nothing if we have nothing to do
    if (currentNode == null)
      return;

    // Images, inputs and anchors return after being handled, so their children are not walked
    // here. Anchors without an href walk their own children.
    if (currentNode instanceof DTextNode)
      {
      _handleTextNode((DTextNode)currentNode, buff, documentMap);
      }
    else if (currentNode instanceof DImageElement)
      {
      _handleImageNode((DImageElement)currentNode, buff, documentMap);
      return;
      }
    else if (currentNode instanceof DInputElement)
      {
      _handleInputNode((DInputElement)currentNode, buff, documentMap);
      return;
      }
    else if (currentNode instanceof DAnchorElement)
      {
      _handleLinkNode((DAnchorElement)currentNode, buff, documentMap,
                      linkVector, namedAnchorTable);
      return;
      }

    //Process the child node(s) if there are any
    for (DNode iter = (DNode)currentNode.getFirstChild(); iter != null; iter = (DNode)iter.getNextSibling())
      _populateDocumentMap(iter, buff, documentMap, linkVector, namedAnchorTable);
    }

  /**
   * Handle processing a DTextNode by adding the text to documentMap and buff.
   *
   * @param textNode    The DTextNode to process.
   * @param buff        The document StringBuffer to append text to.
   * @param documentMap The document lineMap to add records to.
   */
  private void _handleTextNode(DTextNode textNode, StringBuffer buff, Vector documentMap)
    {
    // A line iterator is used so chunks split only where a line break is allowed.
    BreakIterator iterator = BreakIterator.getLineInstance(getLocale());
    String remainingText = textNode.getData();

    //Get a line of text from the data node and strip out leading/trailing
    //whitespace
    while (remainingText.length() > 0)
      {
      //Calculate end of line
      int beforeLine = 0;
      int afterLine = remainingText.length();

      //If the amount of text that we are dealing with is larger than our fake line
      //chunking constant then call into the BreakIterator to get the line for us.
      if (remainingText.length() > FAKE_LINE_LENGTH)
        {
        iterator.setText(remainingText);
        // following() gives the first break after character 100, and previous() gives the last
        // break at or before it. A chunk therefore ends at the last break within the first 100
        // characters. With breaks every 10 characters in a 250-character run, the first chunk is
        // characters 0 to 100.
        afterLine = iterator.following(FAKE_LINE_LENGTH);
        beforeLine = iterator.previous();

        if (beforeLine == BreakIterator.DONE)
          beforeLine = 0;
        if (afterLine == BreakIterator.DONE)
          afterLine = remainingText.length();
        }

      //Get the line and set remaining text for the next iteration
      String newLine = "";
      // A break at 0 means no break opportunity lies within the first 100 characters, so the chunk
      // runs to the first break after them and may be longer than 100 characters.
      if (beforeLine == 0)
        {
        newLine = remainingText.substring(0, afterLine);
        remainingText = remainingText.substring(afterLine);
        }
      else
        {
        newLine = remainingText.substring(0, beforeLine);
        remainingText = remainingText.substring(beforeLine);
        }

      //Replace non-breaking spaces (&nbsp;) with ordinary spaces
      final char nbspChar = (char)160;
      // Trimming follows, so a chunk of only spaces or no-break spaces ends up empty and adds no
      // line.
      newLine = newLine.replace(nbspChar, ' ');

      //Trim the line
      newLine = newLine.trim();

      //Pad single character lines with a trailing space
      if (newLine.length() == 1)
        newLine = newLine + " ";

      //Add the trimmed line to the document
      if (newLine.length() > 0)
        {
        // The line number is the map size before the add, so a line's number always equals its
        // index in _lineMap, which _getPrevLine and _getNextLine rely on. The offset is the buffer
        // length before the append, so lines sit end to end with no separator between them.
        documentMap.addElement(new DocumentLine(textNode, newLine, documentMap.size(), buff.length()));
        buff.append(newLine);
        }
      }
    }

  /**
   * Handle processing a DImageElement by adding a reference to it in documentMap
   * and buff.
   *
   * @param imageElement The DImageElement to process.
   * @param buff         The document StringBuffer to append text to.
   * @param documentMap  The document lineMap to add records to.
   */
  private void _handleImageNode(DImageElement imageElement, StringBuffer buff, Vector documentMap)
    {
    if (imageElement != null)
      {
      //By default we expect an alt attribute to be part of the image tag.  If it
      //is not part of the tag and the image is inside a link then the src
      //attribute is used in its place.
      String altInformation = imageElement.getAlt();
      if (altInformation == null)
        {
        DNode parent = (DNode)imageElement.getParentNode();
        // The src fallback applies only when the image's direct parent is an anchor, which covers
        // images walked for link text. An empty alt adds no line and does not fall back to src.
        if ((parent != null) && (parent instanceof DAnchorElement))
          {
          String imageSrc = imageElement.getSrc();
          if (imageSrc != null)
            altInformation = imageSrc;
          }
        }

      //Add alt information (if we have any) to the buff and the
      //documentMap
      if ((altInformation != null) && (altInformation.length() > 0))
        {
        // For example, alt "logo" gives "IMAGE logo".
        String imageString = IMAGE_IDENTIFIER + " " + altInformation;
        DocumentLine newLine = new DocumentLine(imageElement, imageString, documentMap.size(), buff.length());
        documentMap.addElement(newLine);
        buff.append(newLine.getLine());
        }
      }
    }

  /**
   * Handle processing a DInputElement by adding a reference to it in documentMap
   * and buff.  All input elements have a type and sometimes they have an
   * alternate text description.
   *
   * @param inputElement The DInputElement to process.
   * @param buff         The document StringBuffer to append text to.
   * @param documentMap  The document lineMap to add records to.
   */
  private void _handleInputNode(DInputElement inputElement, StringBuffer buff, Vector documentMap)
    {
    if (inputElement != null)
      {
      //Get information about this input element
      String typeInformation = inputElement.getType();
      String altInformation = inputElement.getAlt();
      // This produces "INPUT type" or "INPUT type alt". Every input gets a line, whether or not it
      // has an alt.
      String inputString = INPUT_IDENTIFIER + " " + typeInformation;
      if (altInformation != null)
        inputString += " " + altInformation;

      //Add input information to the buffer and documentMap
      DocumentLine newLine = new DocumentLine(inputElement, inputString, documentMap.size(), buff.length());
      documentMap.addElement(newLine);
      buff.append(newLine.getLine());
      }
    }

  /**
   * Handle processing a DAnchorElement by getting the text for the link and
   * adding that text to documentMap and buff.  Also, all anchor names are stored
   * in the namedAnchorTable with their line number so that they can be used as
   * targets for goto events.
   *
   * @param anchor          The DAnchorElement to process.
   * @param buff            The document StringBuffer to append text to.
   * @param documentMap     The document lineMap to add records to.
   * @param linkVector      The document linkVector to add links to.
   * @param namedAnchorTable The Hashtable to use for storing the line numbers of
   *                        named anchors.
   */
  private void _handleLinkNode(DAnchorElement anchor, StringBuffer buff,
                               Vector documentMap, Vector linkVector,
                               Hashtable namedAnchorTable)
    {
    if (anchor != null)
      {
      //Process the link information into the linkVector
      DocumentLink aLink = new DocumentLink(this, anchor, buff.length());
      // Only anchors with an href become links and lines. Their child content appears only inside
      // the link text, never as separate lines.
      if (aLink.getHREF() != null)
        {
        // The link was created with the buffer length before its line is appended, so its start
        // index equals its line's document offset and its end index equals that line's end.
        linkVector.addElement(aLink);

        //Process the link for printing out to the document and add it to the
        //documentMap
        DocumentLine newLine = new DocumentLine(anchor, aLink.getLinkText(), documentMap.size(), buff.length());
        documentMap.addElement(newLine);
        buff.append(newLine.getLine());
        }

      //Save off the line number for named anchors
      String anchorName = aLink.getName();
      // The stored value is the map size after any link line was added. A goto to a named link
      // with an href lands on the line after the link itself, and a goto to a name-only anchor
      // lands on the first line of its content. A name that occurs twice keeps the later line.
      if (anchorName != null)
        namedAnchorTable.put(anchorName, new Integer(documentMap.size()));

      //Anchors without an href still show their child content
      if (aLink.getHREF() == null)
        for (DNode iter = (DNode)anchor.getFirstChild(); iter != null; iter = (DNode)iter.getNextSibling())
          _populateDocumentMap(iter, buff, documentMap, linkVector, namedAnchorTable);
      }
    }

  /**
   *  A single line in our document
   */
  private class DocumentLine
    {
    //--------------------------------------------------------------------------
    // Constructors
    //--------------------------------------------------------------------------

    public DocumentLine(DNode node, String line)
      {
      // This constructor leaves the line number and offset at 0. Lines in _lineMap are built with
      // the four-argument form.
      _node = node;
      _line = line;
      }

    /**
     * lineNumber must equal the line's index in the map, and documentOffset the total length of
     * the lines before it.
     */
    public DocumentLine(DNode node, String line, int lineNumber, int documentOffset)
      {
      _node = node;
      _line = line;
      _lineNumber = lineNumber;
      _documentOffset = documentOffset;
      }

    //--------------------------------------------------------------------------
    // General Information
    //--------------------------------------------------------------------------

    /**
     * Get the String representation of this line.
     *
     * @return The string representation of this line.
     */
    public String getLine()
      {
      return _line;
      }

    /**
     * Get the length of this line.
     *
     * @return The length of this line in characters.
     */
    public int getLength()
      {
      return _line.length();
      }

    /**
     * Get the DNode that represents this line.
     *
     * @return The DNode that represents this line.
     */
    public DNode getNode()
      {
      return _node;
      }

    /**
     * Get the line number of this line.
     *
     * @return The line number of this line.
     */
    public int getLineNumber()
      {
      return _lineNumber;
      }

    /**
     * Get the index within the entire document (in terms of character index)
     * where this line begins.
     *
     * @return The index within the document that this line falls.
     *
     * @see AccessibleHyperPanel#getAtIndex(int, int)
     */
    public int getDocumentOffset()
      {
      return _documentOffset;
      }

    /**
     * Set the line number for this line.
     *
     * @param lineNumber The line number of this line.
     */
    public void setLineNumber(int lineNumber)
      {
      _lineNumber = lineNumber;
      }

    /**
     * Set the starting document offset for this line.
     *
     * @param documentOffset The document offset of this line.
     */
    public void setDocumentOffset(int documentOffset)
      {
      _documentOffset = documentOffset;
      }

    /**
     * Give visual focus to this line which will call on the DOM to move
     * focus to the node that this line represents.
     */
    public void requestFocus()
      {
      //Call focus for the node that this line represents
      TheView view = (TheView)_document.getDefaultView();
      if (view != null)
        {
        // Element nodes get a focus call. Other nodes, such as text nodes split into lines, get a
        // blur call instead.
        if (_node instanceof DElement)
          view.processFocusCall((DElement)_node);
        else
          view.processBlurCall(_node);
        }
      }

    //--------------------------------------------------------------------------
    // Bounds Information
    //--------------------------------------------------------------------------

    /**
     * Get the bounds of this line.  The bounds of a line are a fake based on
     * a constant number of pixels per character.
     */
    public Rectangle getLineBounds()
      {
      Rectangle bounds = new Rectangle();
      bounds.setSize(FAKE_CHAR_WIDTH * _line.length(), FAKE_CHAR_HEIGHT);
      bounds.setLocation(0, _lineNumber * FAKE_CHAR_HEIGHT);
      return bounds;
      }

    /**
     * Get the bounds of a character on this line.  The bounds of a character
     * are a fake based on a constant number of pixels per character.
     *
     * @param charIndex The index of the character to get the bounds for.
     */
    public Rectangle getCharacterBounds(int charIndex)
      {
      Rectangle bounds = new Rectangle();
      if ((charIndex >= 0) && (charIndex < _line.length()))
        {
        bounds.setSize(FAKE_CHAR_WIDTH, FAKE_CHAR_HEIGHT);
        bounds.setLocation(charIndex * FAKE_CHAR_WIDTH, _lineNumber * FAKE_CHAR_HEIGHT);
        }
      return bounds;
      }

    /**
     * Transform a horizontal screen coordinate to a character index on this
     * line.
     *
     * @param xPos The horizontal screen coordinate to convert.
     */
    public int getCharacterAtX(int xPos)
      {
      // For example, x = 30 gives 30 / 14 = 2. An index equal to the line length is still
      // accepted; anything beyond it returns -1.
      int charIndex = xPos / FAKE_CHAR_WIDTH;
      if (charIndex > _line.length())
        charIndex = -1;
      return charIndex;
      }

    //--------------------------------------------------------------------------
    // Member Variables
    //--------------------------------------------------------------------------

    private DNode  _node = null;
    private String _line = null;
    private int _lineNumber = 0;
    private int _documentOffset = 0;
    }


  public static class DocumentLink extends AccessibleHyperlink
    {
    //--------------------------------------------------------------------------
    // Constructors
    //--------------------------------------------------------------------------

    public DocumentLink(AccessibleHyperPanel panel, DAnchorElement anchor, int documentOffset)
      {
      _panel = panel;
      _linkElement = anchor;
      _documentOffset = documentOffset;

      //Determine where this link goes to
      try
        {
        // An href that cannot be resolved leaves the URL null. The link is still kept, because
        // inclusion depends on the href attribute, not on the URL.
        _linkURL = _panel._document.resolveURL(_linkElement.getHref());
        }
      catch (Exception e)
        {
        _linkURL = null;
        }

      //Generate the text of the link
      _populateLinkText();
      }

    //--------------------------------------------------------------------------
    // General Interface
    //--------------------------------------------------------------------------

    /**
     * Get the text that corresponds to that text that will be shown on the
     * screen (e.g. the text for <a href="...">click here</a> is
     * "LINK click here")
     *
     * @return The text that corresponds to that text that will be shown on the
     * screen
     */
    public String getLinkText()
      {
      return _linkText;
      }

    /**
     * Get the HREF of the link
     */
    public String getHREF()
      {
      return _linkElement.getAttribute(46);
      }

    /**
     * Get the NAME of the link
     */
    public String getName()
      {
      return _linkElement.getAttribute(63);
      }

    /**
     * Get the URL where this link points to
     */
    public URL getLinkURL()
      {
      return _linkURL;
      }

    /**
     * Flag a link as valid or invalid.  Since links can be removed from the
     * AccessibleHypertext object a link that is removed must be flagged as
     * invalid so that no one calls links that are no longer part of a document.
     *
     * @param isValid The state to use for this link.
     *
     * @see AccessibleHypertext
     */
    public void setValid(boolean isValid)
      {
      _isValid = isValid;
      }

    /**
     * Return true if the link is valid otherwise false.  This is set by calling
     * setValid().
     *
     * @see AccessibleHypertext
     */
    public boolean isValid()
      {
      return _isValid;
      }

    //--------------------------------------------------------------------------
    // AccessibleAction Implementation
    //--------------------------------------------------------------------------

    /**
     * Get the number of actions associated with this link.  Links support a
     * single action (i.e. go to some URL).
     *
     * @return The number of actions associated with this link.
     */
    public int getAccessibleActionCount()
      {
      return 1;
      }

    /**
     * Perform an action on a link.  The only action that is supported on Links
     * is 0 (i.e. go to link URL.)  This action can only be performed if isValid()
     * returns true.
     *
     * @param actionIndex The action to perform.
     *
     * @see isValid
     *
     * @return true if it was possible to perform the action, otherwise false.
     */
    public boolean doAccessibleAction(int actionIndex)
      {
      // Only action 0 exists, and it is refused once the link has been invalidated by a document
      // clear.
      if ((actionIndex == 0) && (isValid()))
        {
        _linkElement.click();
        return true;
        }
      return false;
      }

    /**
     * Get the description of a particular action on this link.  The only
     * action that is supported on Links is 0 (i.e. go to link URL.)  In this
     * case the link text is returned.  If the link is not valid then null
     * is returned.
     *
     * @param actionIndex The index of the action whose description will be returned
     *
     * @return The description of a particular action on this link.
     */
    public String getAccessibleActionDescription(int actionIndex)
      {
      if ((actionIndex == 0) && (isValid()))
        return _linkText;
      return null;
      }

    /**
     * Get the object that is used to perform an action.  The only option for this
     * link is to go to the link URL.  If the link is invalid then null is
     * returned.
     *
     * @param actionIndex The index of the action whose object will be returned.
     *
     * @return The object that is used to perform the associated action
     */
    public Object getAccessibleActionObject(int actionIndex)
      {
      if ((actionIndex == 0) && (isValid()))
        return _linkURL;
      return null;
      }

    /**
     * Returns an object that represents the link anchor, for a particular link (as
     * opposed to the anchor associated with a given index).
     */
    public Object getAccessibleActionAnchor(int actionIndex)
      {
      // The anchor is the link text, so it is null in the same cases as the description.
      return getAccessibleActionDescription(actionIndex);
      }

    //---------------------------------------------------------------------------
    // AccessibleHyperlink Implementation
    //---------------------------------------------------------------------------

    /**
     * Get the starting index within the document of this link.
     *
     * @return The starting index within the document of this link.
     *
     * @see AccessibleHyperPanel#getAtIndex(int, int)
     */
    public int getStartIndex()
      {
      //Our start index is the document offset of the line that we exist on
      return _documentOffset;
      }

    /**
     * Get the ending index within the document of this link.
     *
     * @return The ending index within the document of this link.
     *
     * @see AccessibleHyperPanel#getAtIndex(int, int)
     */
    public int getEndIndex()
      {
      //Our end index is our starting offset plus the length of the link text
      return _documentOffset + _linkText.length();
      }

    //--------------------------------------------------------------------------
    // Internal Methods
    //--------------------------------------------------------------------------

    /**
     * Calculates the text for this link.
     */
    private void _populateLinkText()
      {
      //Allocate data storage for link text generation.  We use the same
      //method that AccessibleHyperPanel uses to get text for a node except
      //for using some throw away data structures.
      Vector tempVector = new Vector();
      StringBuffer tempBuffer = new StringBuffer("");
      Hashtable tempTable = new Hashtable();

      //Walk the children and process their text
      for (DNode iter = (DNode)_linkElement.getFirstChild(); iter != null; iter = (DNode)iter.getNextSibling())
        _panel._populateDocumentMap(iter, tempBuffer, tempVector, tempVector, tempTable);

      //Clean up the temporary data we have accumulated.
      tempVector.removeAllElements();
      // Child text is joined without separators. For an anchor whose text is "click here" this
      // yields "LINK click here", 15 characters, which getEndIndex adds to the start offset.
      _linkText = _panel.LINK_IDENTIFIER + " " + tempBuffer.toString();
      }

    //--------------------------------------------------------------------------
    // Member Variables
    //--------------------------------------------------------------------------

    private DAnchorElement _linkElement = null;
    private int    _documentOffset = 0;
    private String _linkText       = "";
    private URL    _linkURL        = null;
    private boolean _isValid       = true;

    //The panel whose document this link belongs to
    private final AccessibleHyperPanel _panel;
    }


  private AccessibleContext _proxyContext = null;
  private ScreenReaderStatusComponent _statusComponent = null;

  //Top level document information
  private ThePilot _pilot = null;
  private DDocument _document = null;

  //Body Node
  private DElement _body = null;
  private String _fixedAccessibleName = null;
  private String _fixedAccessibleDescription = null;
  private String _documentTitle = null;

  //HyperText Data Structures
  private String  _text = "";
  private Vector  _lineMap = null;
  private Vector  _linkVector = null;
  private Hashtable _namedAnchorTable = null;
  private int _caretPosition = 0;
  private DocumentLine _currentLine = null;

  //Constants used for rendering the document
  private static int FAKE_CHAR_WIDTH  = 14;
  private static int FAKE_CHAR_HEIGHT = 14;

  /**
   * This is the target chunk size, in characters, for splitting long text nodes into lines.
   */
  private static int FAKE_LINE_LENGTH = 100;

  //Prefixes for the spoken text of links, inputs and images
  private String LINK_IDENTIFIER = "LINK";
  private String INPUT_IDENTIFIER = "INPUT";
  private String IMAGE_IDENTIFIER = "IMAGE";

  //Identification variables
  private String HYPERTEXT_ACCESSIBLE_DESCRIPTION = "HTML Page";
  }
