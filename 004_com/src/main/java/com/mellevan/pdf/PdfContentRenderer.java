/*
 * Turns a PDF page content stream into a PdfOperatorList of shapes, colors, clips, images and text
 * outlines. render reads tokens from a PdfParser and pushes operands on a stack until an operator
 * pops them; path operators build a GeneralPath that painting operators hand to the operator list
 * and then drop. BT hands the same parser to renderTextObject, which reads up to ET, and BI hands
 * it to readInlineImage. Both loops share applyColorOperator and applyStateOperator, which change
 * the graphicsState field. render creates that field, so it must run before any other method here.
 */
package com.mellevan.pdf;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Image;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

class PdfContentRenderer {
  
  /**
   * Current graphics state; q, Q and the save/restore pairs replace it with the returned object,
   * so code must reassign it rather than keep an older reference.
   */
  private GraphicsState graphicsState;
  /**
   * Used here only to build PdfStream objects for inline images.
   */
  private FontMapper fontMapper;
  /**
   * Resolves the names used by Tf, Do, cs/CS and sc/scn into fonts, forms, images, color spaces
   * and patterns.
   */
  private PageResources resources;
  

  PdfContentRenderer(FontMapper fm, PageResources rsrc) {
    fontMapper=fm;
    resources=rsrc;
  }

  /**
   * The loop runs until readObject or a handler throws. An IOException ends it silently; any other
   * exception is printed and also stops the page. Either way the operators gathered so far are
   * returned.
   */
  PdfOperatorList render(byte content[]) {
    PdfOperatorList operators=new PdfOperatorList();
    // A new state bound to this call's operator list, so nothing from an earlier render carries
    // over.
    graphicsState=new GraphicsState(operators);
    // Debug dump of the raw stream; any failure here is swallowed so logging cannot stop
    // rendering.
    try { Debug.debug(new String(content)); } catch (Exception e) { }
    PdfParser parser=new PdfParser(new ByteArrayInputStream(content));
    // Operand stack shared by all page-level operators; tokens that match no operator reach the
    // final else branch and are pushed here.
    Stack stack=new Stack();
    GeneralPath path=null; // Only create if a path is constructed.
    try {
      while(true) {
        // Operators are matched with obj.equals against keyword strings, tried in the order of the
        // branches below.
        Object obj=parser.readObject();
        if (obj instanceof PdfName) {
          // Names are operands and go on the stack
          stack.push(obj);
        }
        else if (obj.equals("m")) {
          // Only m and re create the path; l, c, v, y, the painting operators and W* need a path
          // to exist already.
          if (path==null) path=new GeneralPath();
          // Operands come off in reverse, because the last one pushed is on top: "10 20 m" pops 20
          // as y, then 10 as x.
          float y=((Float)stack.pop()).floatValue();
          float x=((Float)stack.pop()).floatValue();
          path.moveTo(x,y);
        }
        else if (obj.equals("l")) {
          float y=((Float)stack.pop()).floatValue();
          float x=((Float)stack.pop()).floatValue();
          path.lineTo(x,y);
        }
        else if (obj.equals("c")) {
          // Six operands in the order x1 y1 x2 y2 x3 y3, so they are popped from y3 back to x1.
          float y3=((Float)stack.pop()).floatValue();
          float x3=((Float)stack.pop()).floatValue();
          float y2=((Float)stack.pop()).floatValue();
          float x2=((Float)stack.pop()).floatValue();
          float y1=((Float)stack.pop()).floatValue();
          float x1=((Float)stack.pop()).floatValue();
          path.curveTo(x1,y1,x2,y2,x3,y3);
        }
        else if (obj.equals("v")) {
          float y3=((Float)stack.pop()).floatValue();
          float x3=((Float)stack.pop()).floatValue();
          float y2=((Float)stack.pop()).floatValue();
          float x2=((Float)stack.pop()).floatValue();
          // v takes the current point as the first control point, so it reads only the second
          // control point and the end point.
          path.curveTo((float)path.getCurrentPoint().getX(),
                       (float)path.getCurrentPoint().getY(),
                       x2,y2,x3,y3);
        }
        else if (obj.equals("y")) {
          float y3=((Float)stack.pop()).floatValue();
          float x3=((Float)stack.pop()).floatValue();
          float y1=((Float)stack.pop()).floatValue();
          float x1=((Float)stack.pop()).floatValue();
          // y uses the end point again as the second control point.
          path.curveTo(x1,y1,x3,y3,x3,y3);
        }
        else if (obj.equals("n")) {
          // Discard the current path
          path=null;
        }
        else if (obj.equals("S")) {
          // S strokes the path open with the stroke color. Clearing the path afterwards makes the
          // next m start a new GeneralPath.
          operators.setColor(graphicsState.strokeColor);
          operators.setShape(path);
          operators.stroke();
          path=null;
        }
        else if (obj.equals("s")) {
          // s closes the last subpath before stroking.
          path.closePath();
          operators.setColor(graphicsState.strokeColor);
          operators.setShape(path);
          operators.stroke();
          path=null;
        }
        else if (obj.equals("f") || obj.equals("F")) {
          // f and F fill using the non-zero winding rule.
          path.setWindingRule(GeneralPath.WIND_NON_ZERO);
          // A pattern color space is tiled here instead of being filled with fillColor.
          if (graphicsState.fillColorSpace instanceof PdfPatternColorSpace) {
            PdfPattern pattern=((PdfPatternColorSpace)graphicsState.fillColorSpace).getPattern();
            // Only paintType 1 is tiled. For any other type this branch paints nothing, and the
            // path is still cleared at the end.
            if (pattern.paintType==1) {
              // Find out the bounds of the region to fill and apply this matrix
              // transformation to each pattern cell.
              AffineTransform transform=new AffineTransform(graphicsState.transform);
              // Pattern space is the current transform followed by the pattern's own matrix.
              transform.concatenate(pattern.Matrix);
              Shape transformedShape=path.createTransformedShape(transform);
              // Bounds of the path after that combined transform; the cell loops below are sized
              // from them.
              RectangularShape shapeBounds=transformedShape.getBounds2D();
              // Save the state so that the clip and the per-cell transforms are undone by the
              // restore after the loops.
              graphicsState=graphicsState.save();
              // Now set a clip and render each pattern cell within this clip.
              operators.setShape(path);
              operators.clip();
              // Figure out the number of pattern cells we cover vertically and
              // horizontally.
              int maxXPatterns=(int)((shapeBounds.getX()+shapeBounds.getWidth())/pattern.xStep) + 1;
              int maxYPatterns=(int)((shapeBounds.getY()+shapeBounds.getHeight())/pattern.yStep) + 1;
              Rectangle2D cellRect=new Rectangle2D.Double();
              for (int x=(int)(shapeBounds.getX()/pattern.xStep);
                       x<maxXPatterns;x++) {
                for (int y=(int)(shapeBounds.getY()/pattern.yStep);
                         y<maxYPatterns;y++) {
                  // Each candidate cell is the pattern bounding box shifted by a whole number of
                  // steps.
                  cellRect.setRect(pattern.boundingBox.getX()+x*pattern.xStep,
                                   pattern.boundingBox.getY()+y*pattern.yStep,
                                   pattern.boundingBox.getWidth(),
                                   pattern.boundingBox.getHeight());
                  // Cells that miss the bounds are skipped.
                  if (shapeBounds.intersects(cellRect)) {
                    // Render this cell
                    AffineTransform newTransform=new AffineTransform(transform);
                    // Shift by whole steps before appending the pattern content, so each copy
                    // lands in its own cell.
                    newTransform.translate(x*pattern.xStep,y*pattern.yStep);
                    operators.setTransform(newTransform);
                    operators.append(pattern.contents);
                  }
                }
              }
              graphicsState=graphicsState.restore();
            }
          }
          else {
            operators.setColor(graphicsState.fillColor);
            operators.setShape(path);
            operators.fill();  
          }
          // The path is dropped after f/F whether or not a pattern cell was drawn.
          path=null;
        }
        else if (obj.equals("f*")) {
          // f* fills with the even-odd rule and has no pattern handling.
          path.setWindingRule(GeneralPath.WIND_EVEN_ODD);
          operators.setColor(graphicsState.fillColor);
          operators.setShape(path);
          operators.fill();
          path=null;
        }
        else if (obj.equals("B")) {
          // B fills with the fill color and then strokes the same path with the stroke color. The
          // shape is set again before each paint.
          path.setWindingRule(GeneralPath.WIND_NON_ZERO);
          operators.setColor(graphicsState.fillColor);
          operators.setShape(path);
          operators.fill();
          operators.setColor(graphicsState.strokeColor);
          operators.setShape(path);
          operators.stroke();
          path=null;
        }
        else if (obj.equals("b")) {
          // b closes the path first and then behaves like B.
          path.setWindingRule(GeneralPath.WIND_NON_ZERO);
          path.closePath();
          operators.setColor(graphicsState.fillColor);
          operators.setShape(path);
          operators.fill();
          operators.setColor(graphicsState.strokeColor);
          operators.setShape(path);
          operators.stroke();
          path=null;
        }
        else if (obj.equals("h")) {
          // Unlike the other path operators, h does nothing when there is no path.
          if (path!=null) path.closePath();
        }
        else if (obj.equals("B*")) {
          // B* and b* are the even-odd forms of B and b.
          path.setWindingRule(GeneralPath.WIND_EVEN_ODD);
          operators.setColor(graphicsState.fillColor);
          operators.setShape(path);
          operators.fill();
          operators.setColor(graphicsState.strokeColor);
          operators.setShape(path);
          operators.stroke();
          path=null;
        }
        else if (obj.equals("b*")) {
          path.setWindingRule(GeneralPath.WIND_EVEN_ODD);
          path.closePath();
          operators.setColor(graphicsState.fillColor);
          operators.setShape(path);
          operators.fill();
          operators.setColor(graphicsState.strokeColor);
          operators.setShape(path);
          operators.stroke();
          path=null;
        }
        else if (obj.equals("re")) {
          // re adds a closed rectangle as a new subpath, keeping any earlier ones. "10 20 30 40
          // re" gives the corners (10,20), (40,20), (40,60) and (10,60).
          if (path==null) path=new GeneralPath();
          float height=((Float)stack.pop()).floatValue();
          float width=((Float)stack.pop()).floatValue();
          float y=((Float)stack.pop()).floatValue();
          float x=((Float)stack.pop()).floatValue();
          path.moveTo(x,y);
          path.lineTo(x+width,y);
          path.lineTo(x+width,y+height);
          path.lineTo(x,y+height);
          path.closePath();
        }
        else if (obj.equals("BT")) {
          // Text object text is converted to outlines and stored in the operator list.
          renderTextObject(parser,operators);
        }
        else if (obj.equals("BI")) {
          // The inline image dictionary and data are read straight from the parser, so they never
          // reach the operand stack.
          readInlineImage(parser,operators);
        }
        else if (obj.equals("Do")) {
          // External Object (image or form)
          String externalObjectName=((PdfName)stack.pop()).getName();
          if (resources.isForm(externalObjectName)) {
            PdfFormXObject form=resources.getForm(externalObjectName);
            // A form is drawn inside a save/restore, with the current transform followed by the
            // form matrix, clipped to the form's BBox. The clip is reset before the restore.
            graphicsState=graphicsState.save();
            AffineTransform transform=new AffineTransform(graphicsState.transform);
            transform.concatenate(form.getMatrix());
            operators.setTransform(transform);
            operators.setShape(form.getBBox());
            operators.clip();
            operators.append(form.getContent());
            operators.resetClip();
            graphicsState=graphicsState.restore();
          }
          else { // Image XObject
            // The current fill color is passed along with the name when looking up the image. A
            // null result draws nothing.
            Image img=resources.getImage(externalObjectName,graphicsState.fillColor);
            if (img!=null) {
              AffineTransform transform=new AffineTransform(graphicsState.transform);
              // Flip and shift the transform for the image, then put back the copy saved just
              // before.
              graphicsState.scale(1.0,-1.0);
              graphicsState.translate(0.0,-1.0);
              operators.drawImage(img);
              graphicsState.setTransform(transform);
            }
          }
        }
        else if (obj.equals("W")) {
          // W with no path is ignored. Otherwise the path is closed and added to the clip but
          // kept, so the n or paint operator that follows still uses it.
          if (path!=null) {
            path.setWindingRule(GeneralPath.WIND_NON_ZERO);
            path.closePath();
            graphicsState.clip(path);
          }
        }
        else if (obj.equals("W*")) {
          // Even-odd clip. Unlike W, it needs a path to be present.
          path.setWindingRule(GeneralPath.WIND_EVEN_ODD);
          path.closePath();
          graphicsState.clip(path);
        }
        else if (obj.equals("BX")) {
          // BX starts a compatibility section; it is ignored.
          continue;
        }
        else if (obj.equals("EX")) {
          // EX ends a compatibility section; it is ignored.
          continue;
        }
        else if (obj.equals("BDC")) {
          // BDC has a tag and a property operand, and both are dropped.
          stack.pop();
          stack.pop();
        }
        else if (obj.equals("EMC")) {
          // End of marked content; ignored.
        }
        else if (obj.equals("ri")) {
          // Rendering intent; ignored.
          stack.pop();
        }
        else if (obj.equals("sh")) {
          // Shading is not painted; its operand is discarded.
          stack.pop();
        }
        else {
          // Graphics-state operators are tried first, then color operators. A token that neither
          // handles is an operand.
          if (applyStateOperator(obj,stack,operators)) continue;
          if (applyColorOperator(obj,stack)) continue;
          stack.push(obj);
        }
      }
    }
    catch (IOException e) {
    }
    catch (Exception e) {
      // Popping an empty Stack throws EmptyStackException, and an operand of the wrong type throws
      // ClassCastException. Either one ends the page here.
      e.printStackTrace();
    }
    // Discard any artifacts on stack
    while(!stack.isEmpty()) {
      // Operands no operator used are logged and dropped.
      Debug.debug("STACK="+stack.pop().toString());
    }
    return operators;
  }

  /**
   * Called right after BT, with its own operand stack, and reads until ET. The text position is
   * kept inside graphicsState.transform: each show translates it by its advance, and currentX
   * records that distance so line moves can undo it. The y axis is flipped because Java 2D glyph
   * outlines grow downward. That is why Td, TD and T* translate by a negated or leading-based y.
   */
  void renderTextObject(PdfParser parser,PdfOperatorList operators) throws IOException {

    Stack stack=new Stack();
    // Horizontal distance advanced since the start of the current line
    float currentX=0.0f;
    // Transform in effect before the text object; restored at ET.
    AffineTransform saved=new AffineTransform(graphicsState.transform);
    // The text matrices start fresh at every BT.
    graphicsState.textState.textMatrix=new AffineTransform();
    graphicsState.textState.textLineMatrix=new AffineTransform();
    graphicsState.scale(1.0,-1.0);
    Object obj=parser.readObject();
    while (!obj.equals("ET")) {
      if (obj instanceof PdfName) {
        // Names are operands and go on the stack
        stack.push(obj);
      }
      else if (obj.equals("Tm")) {
        // Tm replaces the text matrix rather than adding to it, so the offset on the line restarts
        // at zero.
        currentX=0.0f;
        float f=((Float)stack.pop()).floatValue();
        float e=((Float)stack.pop()).floatValue();
        float d=((Float)stack.pop()).floatValue();
        float c=((Float)stack.pop()).floatValue();
        float b=((Float)stack.pop()).floatValue();
        float a=((Float)stack.pop()).floatValue();
        // Built from the transform saved before BT, so earlier Td or Tm moves are discarded. The y
        // flip is then applied again.
        AffineTransform at=new AffineTransform(saved);
        graphicsState.textState.textMatrix=new AffineTransform(a,b,c,d,e,f);
        at.concatenate(graphicsState.textState.textMatrix);
        graphicsState.setTransform(at);
        graphicsState.scale(1.0,-1.0);
      }
      else if (obj.equals("Td")) {
        float ty=((Float)stack.pop()).floatValue();
        float tx=((Float)stack.pop()).floatValue();
        // Example: after text advancing 50, "0 -12 Td" first translates by -50 to return to the
        // line start. It then moves by (0,12) in the flipped space, which is 12 units down the
        // page.
        graphicsState.translate(-currentX,0);
        currentX=0.0f;
        graphicsState.translate(tx,-ty);
      }
      else if (obj.equals("TD")) {
        float ty=((Float)stack.pop()).floatValue();
        float tx=((Float)stack.pop()).floatValue();
        // Like Td, but also sets the leading
        graphicsState.translate(-currentX,0);
        currentX=0.0f;
        graphicsState.translate(tx,-ty);
        // TD also stores -ty as the leading, so "0 -14 TD" sets a leading of 14 for later T*, '
        // and " operators.
        graphicsState.textState.leading=-ty;
      }
      else if (obj.equals("T*")) {
        // Move to the start of the next line
        graphicsState.translate(-currentX,0);
        currentX=0.0f;
        graphicsState.translate(0,graphicsState.textState.leading);
      }
      // GLYPHS
      else if (obj.equals("Tj")) {
        String str=((PdfString)stack.pop()).toString();
        // Drawing starts at offset 0, so the returned value is the advance of the string.
        float x=drawText(str,0,graphicsState.textState,operators);
        // Advance past the drawn text
        graphicsState.translate(x,0);
        currentX+=x;
      }
      else if (obj.equals("Tc")) {
        graphicsState.textState.charSpacing=((Float)stack.pop()).floatValue();
      }
      else if (obj.equals("Tz")) {
        graphicsState.textState.horizontalScaling=((Float)stack.pop()).floatValue();
      }
      else if (obj.equals("Tw")) {
        graphicsState.textState.wordSpacing=((Float)stack.pop()).floatValue();
      }
      else if (obj.equals("Tr")) {
        // The render mode is cut down to an int. drawText treats values above 3 as a mode plus
        // clipping.
        int textRenderStyle=(int)(((Float)stack.pop()).floatValue());
        graphicsState.textState.renderMode=textRenderStyle;
      }
      else if (obj.equals("TL")) {
        graphicsState.textState.leading=((Float)stack.pop()).floatValue();
      }
      else if (obj.equals("Ts")) {
        graphicsState.textState.rise=((Float)stack.pop()).floatValue();
      }
      else if (obj.equals("TJ")) {
        // Draw a set of strings with specific horizontal offsets (i.e. kerning)
        Vector v=(Vector)stack.pop();
        float x=0;
        for (Enumeration en=v.elements();en.hasMoreElements();) {
          Object element=en.nextElement();
          if (element instanceof PdfString) {
            // drawText returns the position after the string, measured from the same origin as x,
            // so x carries forward into the next element.
            x=drawText(element.toString(),x,graphicsState.textState,operators);
          }
          else if (element instanceof Float) {
            // Numbers shift the position by thousandths of the font size
            x-=((Float)element).floatValue()*graphicsState.textState.scaledFont.getSize2D()/1000.0;
          }
        }
        // Advance past the drawn text
        graphicsState.translate(x,0);
        // The whole TJ advance is applied once after all elements are drawn.
        currentX+=x;
      }
      else if (obj.equals("ri")) {
        // Used to set rendering intent, which to some degree allows for color conversion.
        // Ignored.
        stack.pop();
      }
      else if (obj.equals("BX")) {
        // Start of a compatibility section; ignored.
      }
      else if (obj.equals("EX")) {
        // End of a compatibility section; ignored.
      }
      else if (obj.equals("'")) {
        // Move next line and show string
        graphicsState.translate(-currentX,graphicsState.textState.leading);
        currentX=0.0f;
        // Show the text
        String str=((PdfString)stack.pop()).toString();
        float x=drawText(str,0,graphicsState.textState,operators);
        // Advance past the drawn text
        graphicsState.translate(x,0);
        currentX+=x;
      }
      else if (obj.equals("\"")) {
        // We have a string
        String str=((PdfString)stack.pop()).toString();
        // Set the character spacing
        graphicsState.textState.charSpacing=((Float)stack.pop()).floatValue();
        // Set the word spacing
        graphicsState.textState.wordSpacing=((Float)stack.pop()).floatValue();
        // Move to the next line
        graphicsState.translate(-currentX,graphicsState.textState.leading);
        currentX=0.0f;
        // Show the text
        float x=drawText(str,0,graphicsState.textState,operators);
        // Advance past the drawn text
        graphicsState.translate(x,0);
        currentX+=x;
      }
      else if (!applyStateOperator(obj,stack,operators)&&!applyColorOperator(obj,stack)) stack.push(obj);
      obj=parser.readObject();
    }
    // Log and discard any operands left on the stack
    while(!stack.isEmpty()) {
      Debug.debug("Text="+stack.pop());
    }
    // Restore the transform from before BT so the text moves do not affect later graphics.
    graphicsState.setTransform(saved);
  }

  /**
   * Reads key/value pairs up to ID, expanding the abbreviated keys listed below; keys not listed
   * are stored as they were read. It then collects raw data lines until the next two characters
   * are EI. IOExceptions are rethrown so render stops; any other failure is logged and the image
   * is skipped.
   */
  void readInlineImage(PdfParser parser,PdfOperatorList operators) throws IOException {
    try {
      Hashtable imageDictionary=new Hashtable();
      Object obj=parser.readObject();
      while (!obj.equals("ID")) {
        if (obj.equals("BPC")) obj=new PdfName("BitsPerComponent");
        else if (obj.equals("CS")) obj=new PdfName("ColorSpace");
        else if (obj.equals("D")) obj=new PdfName("Decode");
        else if (obj.equals("DP")) obj=new PdfName("DecodeParms");
        else if (obj.equals("F")) obj=new PdfName("Filter");
        else if (obj.equals("H")) obj=new PdfName("Height");
        else if (obj.equals("IM")) obj=new PdfName("ImageMask");
        else if (obj.equals("I")) obj=new PdfName("Indexed");
        else if (obj.equals("W")) obj=new PdfName("Width");
        // Each key is followed by exactly one value object.
        imageDictionary.put(obj,parser.readObject());
        obj=parser.readObject();
      }
      // The buffer in which to store bytes.
      ByteArrayOutputStream buffer=new ByteArrayOutputStream(4096);
      // The EI keyword terminates the data, so peek before reading each line.
      String peek=parser.peekTwoChars();
      // peekTwoChars returning null ends the data, as does EI.
      while (peek!=null&&!peek.equals("EI")) {
        byte line[]=parser.readLine();
        buffer.write(line,0,line.length);
        peek=parser.peekTwoChars();
      }
      // Consume the EI keyword
      parser.readToken();
      // The collected bytes and the expanded dictionary become a PdfStream, which builds the Image
      // using the fill color and page resources.
      PdfStream stream=new PdfStream(fontMapper,imageDictionary,buffer.toByteArray());
      Image img=stream.createImage(graphicsState.fillColor,resources);
      // Same flip-and-restore of the transform as for image XObjects in render.
      AffineTransform transform=new AffineTransform(graphicsState.transform);
      graphicsState.scale(1.0,-1.0);
      graphicsState.translate(0.0,-1.0);
      operators.drawImage(img);
      graphicsState.setTransform(transform);
    }
    catch (IOException e) {
      throw e;
    }
    catch (Exception e) {
      Debug.debug(e);
    }
  }

  /**
   * Returns true only when obj is a color operator it has handled. On false the stack is left as
   * it was, so the caller pushes obj as an operand.
   */
  boolean applyColorOperator(Object obj,Stack stack) {
    if (obj.equals("g")) {
      float gray=((Float)stack.pop()).floatValue();
      // AWT's float Color constructor throws IllegalArgumentException for components outside 0 to
      // 1. Inside render that ends the page through the general handler.
      graphicsState.fillColor=new Color(gray,gray,gray);
    }
    else if (obj.equals("G")) {
      float gray=((Float)stack.pop()).floatValue();
      graphicsState.strokeColor=new Color(gray,gray,gray);
    }
    else if (obj.equals("rg")) {
      float b=((Float)stack.pop()).floatValue();
      float g=((Float)stack.pop()).floatValue();
      float r=((Float)stack.pop()).floatValue();
      graphicsState.fillColor=new Color(r,g,b);
    }
    else if (obj.equals("RG")) {
      float b=((Float)stack.pop()).floatValue();
      float g=((Float)stack.pop()).floatValue();
      float r=((Float)stack.pop()).floatValue();
      graphicsState.strokeColor=new Color(r,g,b);
    }
    else if (obj.equals("k")) {
      float k=((Float)stack.pop()).floatValue();
      float y=((Float)stack.pop()).floatValue();
      float m=((Float)stack.pop()).floatValue();
      float c=((Float)stack.pop()).floatValue();
      float r=0,gr=0,b=0;
      // Each channel is 1-(ink+k), and stays 0 when the sum is over 1. Example: c=0.2, m=0, y=0.5,
      // k=0.6 gives r=0.2, g=0.4, b=0.
      if (c+k<=1) r=1-(c+k);
      if (m+k<=1) gr=1-(m+k);
      if (y+k<=1) b=1-(y+k);
      graphicsState.fillColor=new Color(r,gr,b);
    }
    else if (obj.equals("K")) {
      float k=((Float)stack.pop()).floatValue();
      float y=((Float)stack.pop()).floatValue();
      float m=((Float)stack.pop()).floatValue();
      float c=((Float)stack.pop()).floatValue();
      float r=0,gr=0,b=0;
      if (c+k<=1) r=1-(c+k);
      if (m+k<=1) gr=1-(m+k);
      if (y+k<=1) b=1-(y+k);
      graphicsState.strokeColor=new Color(r,gr,b);
    }
    else if (obj.equals("cs")) {
      PdfName colorSpaceName=(PdfName)stack.pop();
      // Only the color space changes here; fillColor stays the same until sc or scn.
      graphicsState.fillColorSpace=resources.getColorSpace(colorSpaceName);
    }
    else if (obj.equals("CS")) {
      PdfName colorSpaceName=(PdfName)stack.pop();
      graphicsState.strokeColorSpace=resources.getColorSpace(colorSpaceName);
    }
    else if (obj.equals("sc")||obj.equals("scn")) {
      // The top operand decides the form: a name picks a pattern, and a number starts a list of
      // components.
      Object top=stack.peek();
      if (top instanceof PdfName) {
        PdfName name=(PdfName)stack.pop();
        // The pattern is attached only when the fill color space is a pattern space; otherwise the
        // name is dropped.
        PdfPattern pattern=resources.getPattern(name.toString());
        if (graphicsState.fillColorSpace instanceof PdfPatternColorSpace) {
          ((PdfPatternColorSpace)graphicsState.fillColorSpace).setPattern(pattern);
        }
        // Else ignore...
      }
      else if (top instanceof Float) {
        // Pops as many numbers as the color space has components and converts them with an alpha
        // of 1.0.
        float components[]=new float[graphicsState.fillColorSpace.getNumComponents()];
        for (int i=0;i<graphicsState.fillColorSpace.getNumComponents();i++) {
          components[i]=((Float)stack.pop()).floatValue();
        }
        graphicsState.fillColor=graphicsState.fillColorSpace.toColor(components,1.0f);
      }
    }
    else if (obj.equals("SC")||obj.equals("SCN")) {
      Object top=stack.peek();
      if (top instanceof PdfName) {
        // Stroking pattern names are discarded.
        stack.pop();
      }
      else if (top instanceof Float) {
        // Same as for fill, using the stroke color space and setting strokeColor.
        float components[]=new float[graphicsState.strokeColorSpace.getNumComponents()];
        for (int i=0;i<graphicsState.strokeColorSpace.getNumComponents();i++) {
          components[i]=((Float)stack.pop()).floatValue();
        }
        graphicsState.strokeColor=graphicsState.strokeColorSpace.toColor(components,1.0f);
      }
    }
    else return false;
    return true;
  }

  /**
   * Returns true when op is a state operator it has handled, and false otherwise without touching
   * the stack.
   */
  boolean applyStateOperator(Object op,Stack stack,PdfOperatorList operatorList) {
    // save returns the new current state, which must replace the field.
    if (op.equals("q")) graphicsState=graphicsState.save();
    else if (op.equals("Q")) {
      // An unbalanced Q, where restore returns null, starts over with a fresh state, an identity
      // transform and a reset clip, instead of failing.
      GraphicsState saved=graphicsState.restore();
      if (saved!=null) {
        graphicsState=saved;
      }
      else {
        graphicsState=new GraphicsState(operatorList);
        graphicsState.setTransform(new AffineTransform());
        operatorList.resetClip();
      }
    }
    else if (op.equals("cm")) {
      float f=((Float)stack.pop()).floatValue();
      float e=((Float)stack.pop()).floatValue();
      float d=((Float)stack.pop()).floatValue();
      float c=((Float)stack.pop()).floatValue();
      float b=((Float)stack.pop()).floatValue();
      float a=((Float)stack.pop()).floatValue();
      // The new matrix is concatenated onto the current transform, so it works in the current user
      // space: "1 0 0 1 50 100 cm" moves the origin by (50,100) in current units.
      AffineTransform at=new AffineTransform(graphicsState.transform);
      at.concatenate(new AffineTransform(a,b,c,d,e,f));
      graphicsState.setTransform(at);
    }
    else if (op.equals("i")) {
      // Flatness. Device dependent. Graphics state parameter.
      stack.pop();
    }
    else if (op.equals("J")) {
      // PDF cap values 0, 1 and 2 become BasicStroke constants; any other value is stored as it
      // is. Every line-style change calls applyStroke, so the operator list keeps a stroke that
      // matches the state.
      int cap=(int)(((Float)stack.pop()).floatValue());
      if (cap==0) {
        cap=BasicStroke.CAP_BUTT;
      }
      else if (cap==1) {
        cap=BasicStroke.CAP_ROUND;
      }
      else if (cap==2) {
        cap=BasicStroke.CAP_SQUARE;
      }
      graphicsState.lineCap=cap;
      applyStroke(operatorList);
    }
    else if (op.equals("d")) {
      // The dash pattern operands are discarded.
      stack.pop();
      // Dash phase, under the dash array. The stroke is rebuilt even though nothing in the state
      // changed.
      stack.pop();
      applyStroke(operatorList);
    }
    else if (op.equals("j")) {
      int join=(int)(((Float)stack.pop()).floatValue());
      if (join==0) {
        join=BasicStroke.JOIN_MITER;}
      else if (join==1) {
        join=BasicStroke.JOIN_ROUND;
      }
      else if (join==2) {
        join=BasicStroke.JOIN_BEVEL;
      }
      graphicsState.lineJoin=join;
      applyStroke(operatorList);
    }
    else if (op.equals("w")) {
      float width=((Float)stack.pop()).floatValue();
      graphicsState.lineWidth=width;
      applyStroke(operatorList);
    }
    else if (op.equals("M")) {
      float miter=((Float)stack.pop()).floatValue();
      graphicsState.miterLimit=miter;
      applyStroke(operatorList);
    }
    else if (op.equals("gs")) {
      // External graphics state; ignored.
      stack.pop();
    }
    else if (op.equals("Tf")) {
      // Size is on top and the font name below it. The scaled font derived here sets glyph size in
      // drawText and the size of TJ offsets.
      float size=((Float)stack.pop());
      PdfName name=(PdfName)stack.pop();
      graphicsState.textState.font=resources.getFont(name.getName());
      graphicsState.textState.scaledFont=graphicsState.textState.font.baseFont.deriveFont(size);
    }
    else return false;
    return true;
  }

  // Draws the text as outlines and returns its horizontal advance.
  private float drawText(String text,float x,TextState textState,PdfOperatorList operators) {
    // Map each character through the font encoding; if the font cannot show the result,
    // try the private use area and then the original character.
    StringBuffer buffer=new StringBuffer(text.length());
    // Each code is mapped through the font's encoding before it is measured.
    for (int i=0;i<text.length();i++) {
      char c=text.charAt(i);
      char originalC=c;
      c=textState.font.encode(c);
      boolean b=textState.font.baseFont.canDisplay(c);
      if (!b) {
        // Try Unicode Private Use Area
        c=(char)(c|0xf000);
        b=textState.font.baseFont.canDisplay(c);
        if (!b&&textState.font.baseFont.canDisplay(originalC)) {
          // Use actual character that was defined
          c=originalC;
        }
      }
      // Only logs; the character is appended even when the font cannot show it.
      if (!textState.font.baseFont.canDisplay(c)) {
        Debug.debug(String.valueOf((int)originalC)+" "+
                new Character(originalC).toString()+" "+
                (int)c+" "+c+" "+
                textState.font+" "+
                textState.font.baseFont+" "+
                textState.font.baseFont.getNumGlyphs());
      }
      buffer.append(c);
    }
    String encoded=buffer.toString();
    // Identity transform, with antialiasing and fractional metrics on. Glyphs are laid out in
    // untransformed units, and the graphics-state transform applies later.
    FontRenderContext frc=new FontRenderContext(new AffineTransform(),true,true);
    GlyphVector glyphVector=textState.scaledFont.createGlyphVector(frc,encoded);
    float size=textState.scaledFont.getSize2D();
    float lastX=0;
    for (int i=0;i<encoded.length();i++) {
      Point2D pos=glyphVector.getGlyphPosition(i);
      lastX=(float)pos.getX();
      // Each glyph is shifted by the spacing correction so far. Subtracting the rise moves it up
      // the page, because the y axis is flipped.
      glyphVector.setGlyphPosition(i,new Point2D.Double(lastX+x,pos.getY()-textState.rise));
      float advance=glyphVector.getGlyphMetrics(i).getAdvance();
      // Replaces Java 2D's advance with the font's own width times the size, and adds character
      // spacing. Example: size 10, advance 6 and glyphWidth 0.5 add -6+5=-1 plus Tc to x. The
      // lookup uses the original character code.
      x=x+(-advance+(textState.font.glyphWidth(text.charAt(i),advance/size)*size))+textState.charSpacing;
      // Word spacing is added after each encoded space.
      if (encoded.charAt(i)==' ') x+=textState.wordSpacing;
      // After the loop, lastX is the natural end of the last glyph, so lastX+x is the full advance
      // from the starting origin.
      lastX+=advance;
    }
    // Generate the outline of the text.
    Shape shape=glyphVector.getOutline();
    boolean clipAlso=false;
    // Modes 4 to 7 are modes 0 to 3 with the outline also added to the clip.
    if (textState.renderMode>3) {
      textState.renderMode-=4;
      clipAlso=true;
    }
    switch (textState.renderMode) {
      case 0:
        // Fill
        operators.setColor(graphicsState.fillColor);
        operators.setShape(shape);
        operators.fill();
        break;
      case 1:
        // Stroke
        {
          float oldLineWidth=graphicsState.lineWidth;
          // Get the width of the character when transformed into device space
          graphicsState.lineWidth/=textState.textMatrix.getScaleX();
          applyStroke(operators);
          operators.setColor(graphicsState.strokeColor);
          operators.setShape(shape);
          operators.stroke();
          graphicsState.lineWidth=oldLineWidth;
          applyStroke(operators);
        }
        break;
      case 2:
        // Fill, then stroke
        operators.setColor(graphicsState.fillColor);
        operators.setShape(shape);
        operators.fill();
        {
          float oldLineWidth=graphicsState.lineWidth;
          // Get the width of the character when transformed into device space
          graphicsState.lineWidth/=textState.textMatrix.getScaleX();
          applyStroke(operators);
          operators.setColor(graphicsState.strokeColor);
          operators.setShape(shape);
          operators.stroke();
          graphicsState.lineWidth=oldLineWidth;
          applyStroke(operators);
        }
        break;
      case 3:
        // Invisible
        break;
    }
    if (clipAlso) {
      operators.setShape(shape);
      operators.clip();
    }
    // The encoded text is recorded along with the outline.
    operators.addText(encoded);
    return lastX+x;
  }

  void applyStroke(PdfOperatorList operatorList) {
    // BasicStroke throws IllegalArgumentException for a negative width or a miter limit below 1.
    BasicStroke stroke=new BasicStroke(graphicsState.lineWidth,
            graphicsState.lineCap,
            graphicsState.lineJoin,
            graphicsState.miterLimit);
    operatorList.setStroke(stroke);
  }
}
