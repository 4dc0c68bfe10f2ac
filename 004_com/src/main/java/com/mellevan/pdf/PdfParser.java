/*
 * Turns a PDF byte stream into objects. readToken splits input into delimiters, names, numbers,
 * strings and keyword text. readIndirectObject pushes these onto an operand stack and folds
 * arrays, dictionaries, references and streams back into single entries until an obj ... endobj
 * pair closes; dictionaries with a known Type become document objects. readObject is a recursive
 * variant that builds nested values directly, with no stack or resolver. The stack and the
 * mark-capable stream are instance state shared by all calls, so operands left behind by one call
 * are seen by the next.
 */
package com.mellevan.pdf;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

class PdfParser {

	private DataInputStream input;
	
	/**
	 * Set true only when the token just returned by readToken was a hex string; every readToken
	 * call resets it first.
	 */
	boolean hexString = false;

	/**
	 * Open markers such as "[" and "<<" stay on this stack as Strings until their closing token
	 * folds the values above them into one entry.
	 */
	Stack operands = new Stack();

	/**
	 *  Wraps the given stream for buffered reading.
	 *  @param input an InputStream for the PDF document 
	 */
	PdfParser(InputStream input) {
		this.input = new DataInputStream(new BufferedInputStream(input));
	}
	
	/**
	 *  Read the next complete object from the stream.
	 *  @param resolver a <CODE>FontMapper</CODE> instance to act as a resolver for this object.
	 *  @return an <CODE>Object</CODE> representing the next object read.
	 */
	Object readIndirectObject(FontMapper resolver) throws PDFException {

        boolean inObject = false;

        try {
            // never set; the loop ends by returning
            boolean doneYet = false;

            do {
                Object token_o = null;

                try {
                    token_o = readToken();
                    Thread.yield();
                } catch (IOException x) {
                    return null;
                }

                if (token_o instanceof PdfString || token_o instanceof PdfName || token_o instanceof Float)

                {
                    operands.push(token_o);
                } else if (token_o.equals("obj")) {
                    inObject = true;
                } else if (token_o.equals("endobj") && inObject) {
                    inObject = false;

                    // pop the object, then its generation and object numbers
                    Object pdfObject = operands.pop();

                    Float gen_number = (Float) operands.pop();

                    Float obj_number = (Float) operands.pop();

                    // For 12 0 obj ... endobj the stack holds 12, 0 and the value, and the value
                    // is registered under 12 before being wrapped.
                    resolver.registerObject(pdfObject, obj_number);

                    return new PdfIndirectObject(pdfObject, obj_number, gen_number);
                }

                else if (token_o.equals("stream")) {
                    // must read this first, as streams get size from dictionary that preceded

                    int length = (int) resolver.getNumber((Hashtable) operands.peek(), "Length");

                    // The dictionary just before the stream keyword is peeked, not popped, for its
                    // Length; a Length of zero or less takes the scanning branch below.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream(length);

                    String endTag = "";

                    byte[] dstream = new byte[7];

                    try {
                        // the token reader took the first end-of-line character after "stream"
                        input.mark(1);
                        // For stream followed by CR LF, the token read consumed the CR and this
                        // skips the LF; any other byte is put back as data.
                        if (input.readByte() != (byte) 10) {
                            input.reset();
                        }

                        if (length > 0) {
                            for (int i = 0; i < length; i++)
                                baos.write(input.readByte());

                            // After copying Length bytes, bytes are skipped one at a time until
                            // the next seven read dstream; the loop stops just past its d, and
                            // readLine then consumes the rest of the endstream line.
                            do {
                                input.mark(10);
                                input.readFully(dstream);
                                endTag = new String(dstream);
                                input.reset();
                                input.readByte();
                            } while (!endTag.equals("dstream"));
                            
                            
                        } else {

                            // scan for the endstream keyword while copying the data
                            byte[] endstream = new byte[8];
                            byte j;

                            for (;;) {
                                j = input.readByte();
                                // Without a usable Length, each e peeks eight bytes ahead; on
                                // ndstream the stream is left after endstream, otherwise the bytes
                                // are put back and the e is kept as data.
                                if (j == 'e') {

                                    input.mark(10);
                                    input.readFully(endstream);

                                    if (new String(endstream).equals("ndstream")) {
                                        break;
                                    } else {
                                        input.reset();
                                    }
                                }
                                baos.write(j);
                            }
                        }

                        baos.close();
                        readLine();
                    } catch (IOException ce) {
                        return null;
                    }

                    Hashtable dictionary = (Hashtable) operands.pop();

                    PdfStream str = null;

                    if (resolver.hasKey(dictionary, "Type") && ((PdfName) resolver.getValue(dictionary, "Type")).equals("Pattern")) {
                        str = new PdfPattern(resolver, dictionary, baos.toByteArray());
                    }

                    // Checked after the Pattern test, so a dictionary with both Type Pattern and
                    // Subtype Form becomes a PdfFormXObject.
                    if (resolver.hasKey(dictionary, "Subtype") && ((PdfName) resolver.getValue(dictionary, "Subtype")).equals("Form")) {
                        str = new PdfFormXObject(resolver, dictionary, baos.toByteArray());
                    }

                    if (str == null) {
                        str = new PdfStream(resolver, dictionary, baos.toByteArray());
                    }

                    // The stream takes the dictionary's place, so a following endobj pops it as
                    // the object's value.
                    operands.push(str);

                } else if (token_o.equals("true")) {
                    operands.push(new Boolean(true));
                } else if (token_o.equals("false")) {
                    operands.push(new Boolean(false));
                } else if (token_o.equals("R")) {
                    // we have an indirect reference
                    Float gen_number = (Float) operands.pop();

                    // For 5 0 R the stack holds 5 then 0; both are replaced by one PdfReference.
                    Float obj_number = (Float) operands.pop();

                    operands.push(new PdfReference(obj_number, gen_number));
                } else if (token_o.equals("]")) {
                    Vector vVal = new Vector();

                    Object pop_o = operands.pop();

                    // Popped values are inserted at the front to restore order, so [1 2 3] yields
                    // 1, 2, 3; the "[" marker is dropped.
                    while (!((pop_o instanceof String) && ((String) pop_o).equals("[")))

                    {
                        vVal.insertElementAt(pop_o, 0);
                        pop_o = operands.pop();
                    }

                    operands.push(vVal);

                } else if (token_o.equals(">>")) {
                    try {

                        Hashtable hsh = new Hashtable();

                        Object pop_o = operands.pop();

                        while (!((pop_o instanceof String) && ((String) pop_o).equals("<<")))

                        {
                            // Values pop before their keys, so << /A 1 /B 2 >> pops 2 and /B, then
                            // 1 and /A; keys are PdfName objects.
                            hsh.put(operands.pop(), pop_o);
                            pop_o = operands.pop();
                        }

                        // A String key finds the PdfName key because PdfName hashes like its text
                        // and its equals accepts Strings.
                        Object type = hsh.get("Type");

                        if (type == null || !(type instanceof PdfName)



                                ) {
                            operands.push(hsh);
                        } else {
                            PdfName oType = (PdfName) type;

                            if (oType.equals("Catalog"))

                            {
                                PdfCatalog pCat = new PdfCatalog(resolver, hsh);
                                operands.push(pCat);
                            } else if (oType.equals("Pages"))

                            {
                                operands.push(new PrintableDocument(resolver, hsh));
                            } else if (oType.equals("Page"))

                            {
                                operands.push(new PageView(resolver, hsh));
                            } else if (oType.equals("Font"))

                            {
                                operands.push(new PdfFont(resolver, hsh));
                            } else if (oType.equals("FontDescriptor"))

                            {
                                operands.push(new PdfFontDescriptor(resolver, hsh));
                            } else {
                                // other types stay plain dictionaries
                                operands.push(hsh);

                            }
                        }
                    } catch (Exception e) {
                        // A failure here, such as running out of operands before "<<", is logged
                        // and parsing carries on; values already popped are lost.
                        Debug.debugWithCause(this, e);
                    }
                } else if (token_o.equals("startxref")) {
                    // Before startxref the stack ends with the trailer keyword and the trailer
                    // dictionary; an Encrypt entry aborts with PDFException.
                    Hashtable trailer = (Hashtable) operands.pop();

                    if (trailer.containsKey("Encrypt")) {
                        boolean encrypt = true;

                        if (encrypt)
                            throw new PDFException("Encryption not supported.");
                    }

                    // Discards the trailer keyword pushed under the dictionary.
                    Object thing_o = operands.pop();
                } else if (token_o instanceof String && ((String)token_o).startsWith("%")){
                	// ignore this comment
                } else {
                	
                    // Any other text, such as "[", "<<" or keywords the parser does not act on, is
                    // pushed as a String.
                    operands.push(token_o);
                }
            } while (!doneYet);

            return (operands.pop());

        } catch (PDFException pe) {
            // PDFException reaches the caller; any other exception is logged and yields null.
            throw pe;
        } catch (Exception e) {
            Debug.debugWithCause(this, e);
            return null;
        }
	}
	
	
	/**
	 *  This is a simplified version of readIndirectObject. It will read a PDF object from the stream.
	 *  It does *not* resolve references, as it doesn't have a resolver.
	 */
	Object readObject () throws IOException {
		
		// References are not folded here, so [5 0 R] gives a Vector of 5.0, 0.0 and the String R;
		// end of input throws IOException.
		Object obj = readToken ();
		
		if (obj.equals ("<<")) {
			
			Hashtable h = new Hashtable ();
			obj = readObject ();
			
			while (!obj.equals (">>")) {
				h.put (obj, readObject ());
				obj = readObject ();
			}
			return h;
		}
		else if (obj.equals ("[")) {
			Vector v = new Vector ();
			obj = readObject ();
			while (!obj.equals ("]")) {
				v.addElement (obj);
				obj = readObject ();
			}
			return v;
		}
		return obj;
	}
	
	/**
	 * Returns one token: [ ] << >> as Strings, a comment line from % as a String, a PdfString for
	 * (...) or <...>, a PdfName without its slash, a Float when the text parses as a number, or
	 * else the raw text.
	 */
	Object readToken() throws IOException {

		int chr;

		StringBuffer stringbuffer = new StringBuffer();

		boolean inString = false;

		boolean inHex = false;

		hexString = false;

		char ch;

		for (;;) {
			// Leading whitespace is skipped; running out of input throws IOException.
			chr = input.read();

			if (chr == -1) {
				throw new IOException();
			}

			ch = (char) chr;

			if (!isWhitespace(ch)) {
				break;
			}
		}

		int b = -1;

		if (ch == '(') {
			inString = true;
		} else if (ch == ']') {
			return "]";
		} else if (ch == '[') {
			return "[";
		} else if (ch == '%') { // comment - return the whole line

			// The line end that stops the comment is read but not included.
			do {
				stringbuffer.append(ch);
				b = input.read();
				if (b == -1) throw new IOException();
				ch = (char) b;
			} while (ch != '\r' && ch != '\n');

			return stringbuffer.toString();
		}

		// The next character is peeked so << and >> can be recognised; the reset below puts it
		// back in every case that does not return here.
		input.mark(1);

		char nextCh = (char) input.read();

		if (ch == '>' && nextCh == '>') {
			return ">>";
		}

		if (ch == '<') {
			if (nextCh == '<') {
				return "<<";
			}
			inString = true;
			inHex = true;
		}

		input.reset();

		// The first character stays in the token, so strings keep their opening ( or < and names
		// keep their /.
		stringbuffer.append(ch);

		boolean doneYet = false;

		int nesting = 0;

		do {
			char lastchar = ch;

			// Outside strings a mark is set before each read so a delimiter can be pushed back to
			// start the next token.
			if (!inString) {
				input.mark(1);

			}

			b = input.read();

			if (b == -1) throw new IOException();

			ch = (char) b;

			if (inString) {
				if (inHex) {
					// A hex string ends at > and keeps it; line breaks inside are dropped.
					if (ch == '>') {
						doneYet = true;
					}
					if (ch == '\r' || ch == '\n') {
						continue;
					}
				} else {
					// Unescaped parentheses are counted, so (a(b)c) ends at its last ) rather than
					// the first.
					if (ch == '(') {
						nesting++;
					}
					if (ch == ')') {
						if (nesting == 0) {
							doneYet = true;
						} else {
							nesting--;
						}
					}
					if (ch == '\\') {
						ch = (char) input.read();

						if (Character.isDigit(ch)) {
							StringBuffer sb = new StringBuffer();

							sb.append(ch);
							// up to three octal digits
							for (int k = 0; k < 2; k++) {
								input.mark(1);
								char digit = (char) input.read();
								if (digit < '0' || digit > '7') {
									input.reset();
									break;
								}
								sb.append(digit);
							}

							try {
								// Up to three digits are read in base 8, so \101 gives 65, the
								// letter A.
								ch = (char) Integer.parseInt(sb.toString(), 8);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						else if (ch == '(' || ch == ')' || ch == '\\') {
							// ignore the escape char
						} else if (ch == 't') {
							ch = '\t';
						} else if (ch == 'r') {
							ch = '\r';
						} else if (ch == 'n') {
							ch = '\n';
						} else if (ch == 'b') {
							ch = '\b';
						} else if (ch == 'f') {
							ch = '\f';
						} else
							if (ch != '\r') {
							// Any other escaped character is kept as is, without its backslash.
							Debug.debug("C=" + (int) ch);
						}

					}
				}
			} else {
				// Whitespace ends the token and is consumed; the delimiters below are pushed back,
				// so /Type/Page yields two names.
				if (isWhitespace(ch)) {
					break;
				}
				if (ch == '[' || ch == ']' || ch == '/') {
					input.reset();
					break;
				}
				if (ch == '(' || ch == ')' || ch == '<' || ch == '>') {
					input.reset();
					break;

				}
				if (ch == '{' || ch == '}') {
					input.reset();
					
					break;
				}
				if(ch == '%'){
					//a % symbol is assumed to be on its own for the time being
					input.reset();
					break;
				}
			}

			stringbuffer.append(ch);

		} while (!doneYet);

		if (inHex) {
			hexString = true;
			// Decoded hex text is wrapped in parentheses so PdfString gets the same form as a
			// literal string token.
			return new PdfString("(" + decodeString(stringbuffer.toString()) + ")");
		} else {
			String s1 = stringbuffer.toString();

			if (inString) {
				return new PdfString(s1);
			} else if (s1.charAt(0) == '/') {
				return (new PdfName(s1.substring(1)));
			}

			else {
				try {
					// Numbers such as 12 or -0.5 become Float; keywords such as obj fail to parse
					// and come back as Strings.
					return Float.valueOf(s1);
				} catch (Exception e) {
					return s1;
				}
			}
		}
	}

	/**
	 *  Take a string with hexadecimal
	 *  characters in it and return a string with the characters
	 *  represented by the pairs of hex digits (or UTF16 characters).
	 */
	String decodeString(String data) {

		// Strips the enclosing < and >, removes whitespace and upper-cases, so <48 69> becomes
		// 4869.
		data = data.substring(1, data.length() - 1).replaceAll("\\s", "").toUpperCase();

		StringBuffer sb = new StringBuffer();

		// A leading FEFF marks UTF-16 text read as four hex digits per char, skipping the marker
		// group; FEFF0041 gives the single char A.
		if (data.length() >= 4 && data.charAt(0) == 'F' && data.charAt(1) == 'E' && data.charAt(2) == 'F' && data.charAt(3) == 'F') {

			byte[] b = new byte[4];

			for (int i = 1; i < data.length() / 4; i++) {
				b[0] = (byte) data.charAt(i * 4);
				b[1] = (byte) data.charAt(i * 4 + 1);
				b[2] = (byte) data.charAt(i * 4 + 2);
				b[3] = (byte) data.charAt(i * 4 + 3);

				sb.append((char) Integer.parseInt(new String(b), 16));

			}
		} else {
			byte[] b = new byte[2];
			// Otherwise each pair is one char, so 4869 gives Hi; an odd last digit is ignored and
			// unparsable pairs are skipped.
			for (int i = 0; i < data.length() / 2; i++) {

				try {
					b[0] = (byte) data.charAt(i * 2);
					b[1] = (byte) data.charAt(i * 2 + 1);

					sb.append((char) Short.parseShort(new String(b), 16));
				} catch (Exception e) {
				}
			}
		}
		return sb.toString();
	}

	/**
	 *  Read the next line from the stream, including its line terminator, and return it.
	 *  Returns null at the end of the stream if nothing was read.
	 */
	byte[] readLine() throws IOException {
        byte[] buf = new byte[128];
        int remain = buf.length;
        int off = 0;
        int c = -1;
        while (true) {
            c = input.read();
            switch (c) {
            case -1:
                break;
            default:
                // When the 128-byte buffer is full it is copied into one 4096 bytes larger; remain
                // counts the free slots after the byte about to be stored.
                if (--remain < 0) {
                    byte[] nb = new byte[off+4096];
                    remain = nb.length - off - 1;
                    System.arraycopy(buf,0,nb,0,off);
                    buf = nb;
                }
                buf[off++] = (byte)c;
                // Stops after the first CR or LF and includes it, so a CR LF ending leaves the LF
                // for the next read.
                if (c != '\r' && c != '\n') {
                    continue;
                }
                break;
            }
            break; // from while (true)
        }
        // A last line with no terminator is still returned; null comes only when nothing at all
        // was read.
        if (c == -1 && off == 0) return null;
        byte[] nb = new byte[off];
        System.arraycopy(buf,0,nb,0,off);
        return nb;
    }

	byte readByte() throws IOException {
		return input.readByte();
	}

	private static final boolean isWhitespace(char ch) {
		return (ch == ' ' || ch == '\t' || ch == '\r' || ch == '\n');
	}

	String peekTwoChars() throws IOException {
		// Returns the next two bytes as chars without consuming them; fewer than two left throws
		// EOFException.
		input.mark(2);

		String s = "" + (char) input.readByte() + (char) input.readByte();

		input.reset();

		return s;
	}
}
