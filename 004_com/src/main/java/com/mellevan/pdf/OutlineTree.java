/*
 * Shows a document outline as a Swing tree with single selection and a hidden root. The
 * constructor builds a node tree from the outline dictionary and installs it as the tree's model;
 * each node creates its children from the First and Next links. Any failure during setup is logged
 * rather than thrown. decodeTitle turns raw title strings into display text and is also used by
 * the HTML outline writer.
 */
package com.mellevan.pdf;

import java.awt.Font;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

class OutlineTree extends JTree {
   public OutlineTree(FontMapper resolver, Hashtable dict) {
      try {
         this.getSelectionModel().setSelectionMode(1);
         // The model is cleared first so that, if building the nodes throws, the tree shows no
         // model instead of the default sample one.
         this.setModel(null);
         OutlineTree.OutlineTreeNode root = new OutlineTree.OutlineTreeNode(this, resolver, dict);
         DefaultTreeModel model = new DefaultTreeModel(root);
         this.setModel(model);
         this.setRootVisible(false);
         this.setScrollsOnExpand(true);
         this.setFont(new Font("Arial", 0, 10));
      } catch (Exception e) {
         Debug.debugWithCause(this, e);
      }

   }

   /** Decodes a text string: UTF-16 after a byte order mark, else PDFDocEncoding. */
   static String decodeTitle(String str) {
      // A UTF-16 byte order mark marks a Unicode title
      if (str.length() >= 2 && str.charAt(0) == 254 && str.charAt(1) == 255) {
         // Each char of the raw string stands for one byte. Bytes after the two-byte mark are
         // paired high then low, so 00 41 gives 'A'. An odd trailing byte raises an index error
         // that is caught, so that byte is dropped.
         StringBuffer sb = new StringBuffer();
         // ISO-8859-1 maps chars up to 255 back to the same byte values.
         byte[] b = str.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);

         for(int i = 2; i < b.length; i += 2) {
            try {
               int c1 = b[i] & 255;
               int c2 = b[i + 1] & 255;
               int n = c1 * 256 + c2;
               sb.append((char)n);
            } catch (Exception e) {
            }
         }

         return sb.toString();
      } else {
         StringBuffer sb = new StringBuffer();
         PdfEncoding encoding = PdfEncoding.getInstance();

         // Without the mark, every char is mapped through the PdfEncoding instance one at a time.
         for(int i = 0; i < str.length(); ++i) {
            sb.append(encoding.decode(str.charAt(i)));
         }

         return sb.toString();
      }
   }

   static class OutlineTreeNode extends DefaultMutableTreeNode {
      final OutlineTree tree;
      String title;
      Destination dest;
      PdfAction action;
      PdfReference parent;
      PdfReference prev;
      PdfReference next;
      PdfReference first;
      PdfReference last;
      int count;
      private Hashtable dict;

      OutlineTreeNode(OutlineTree tree, FontMapper resolver, Hashtable dict) {
         this.tree = tree;
         this.dict = dict;
         if (resolver.hasKey(this.dict, "Dest")) {
            this.dest = new Destination(resolver.getObject(this.dict, "Dest"), resolver);
         }

         if (resolver.hasKey(this.dict, "A")) {
            this.action = new PdfAction(resolver, (Hashtable)resolver.getObject(this.dict, "A"));
         }

         this.count = (int)resolver.getNumber(this.dict, "Count");
         if (resolver.hasKey(this.dict, "Title")) {
            this.title = decodeTitle(((PdfString)resolver.getObject(this.dict, "Title")).toString());
         }

         this.parent = (PdfReference)this.dict.get("Parent");
         this.prev = (PdfReference)this.dict.get("Prev");
         this.next = (PdfReference)this.dict.get("Next");
         this.first = (PdfReference)this.dict.get("First");
         this.last = (PdfReference)this.dict.get("Last");
         // A title containing a carriage return is rebuilt as HTML with one paragraph per line, so
         // the tree cell shows several lines. The tokenizer splits on both CR and LF and drops
         // empty lines, so "A\r\nB" becomes <html><p>A</p><p>B</p></html>. A title with only LF
         // stays on one line.
         if (this.title != null && this.title.indexOf(13) != -1) {
            StringBuffer html = new StringBuffer();
            html.append("<html>");
            StringTokenizer st = new StringTokenizer(this.title, "\n\r");

            while(true) {
               if (!st.hasMoreTokens()) {
                  html.append("</html>");
                  this.title = html.toString();
                  break;
               }

               String line = st.nextToken();
               html.append("<p>").append(line).append("</p>");
            }
         }

         // The user object is what the default renderer displays; it is null when there is no
         // Title.
         this.setUserObject(this.title);
         if (this.first != null) {
            PdfReference child = this.first;

            // Children are built recursively and added in Next order.
            while(child != null) {
               OutlineTree.OutlineTreeNode item = new OutlineTree.OutlineTreeNode(tree, resolver, (Hashtable)resolver.resolve(child));
               this.add(item);
               child = item.next;
            }
         }

      }
   }
}
