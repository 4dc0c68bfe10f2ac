/*
 * Renders a document outline as nested HTML list markup with links to page numbers. The
 * constructor builds a tree of items from the outline dictionary, recursively, by following each
 * item's First link and then the chain of Next links. toHtml then walks that tree depth first and
 * asks the document for each item's page index.
 */
package com.mellevan.pdf;

import java.util.Hashtable;
import java.util.Vector;

class OutlineHtmlWriter {
   private OutlineHtmlWriter.OutlineItem root;

   public OutlineHtmlWriter(FontMapper resolver, Hashtable dict) {
      this.root = new OutlineHtmlWriter.OutlineItem(resolver, dict);
   }

   public String toHtml(PrintableDocument doc) {
      return this.root.toHtml(doc);
   }

   // Escapes text taken from the document before it is placed into HTML markup.
   private static String escapeHtml(String text) {
      // Only &, <, > and the double quote are replaced; every other character, including the
      // single quote, is copied unchanged.
      StringBuffer buf = new StringBuffer();
      for(int i = 0; i < text.length(); ++i) {
         char c = text.charAt(i);
         switch(c) {
         case '&':
            buf.append("&amp;");
            break;
         case '<':
            buf.append("&lt;");
            break;
         case '>':
            buf.append("&gt;");
            break;
         case '"':
            buf.append("&quot;");
            break;
         default:
            buf.append(c);
         }
      }
      return buf.toString();
   }

   /**
    * Each item holds its decoded title, its target as a destination or an action, the raw sibling
    * and child references, and child items that are built eagerly during construction.
    */
   class OutlineItem {
      String title;
      Destination dest;
      PdfAction action;
      PdfReference parent;
      PdfReference prev;
      PdfReference next;
      PdfReference first;
      PdfReference last;
      int count;
      Vector children = new Vector();
      private Hashtable dict;

      OutlineItem(FontMapper resolver, Hashtable dict) {
         this.dict = dict;
         if (resolver.hasKey(this.dict, "Dest")) {
            this.dest = new Destination(resolver.getObject(this.dict, "Dest"), resolver);
         }

         if (resolver.hasKey(this.dict, "A")) {
            this.action = new PdfAction(resolver, (Hashtable)resolver.getObject(this.dict, "A"));
         }

         // Count is read, but the child walk below relies only on the First and Next links.
         this.count = (int)resolver.getNumber(this.dict, "Count");
         if (resolver.hasKey(this.dict, "Title")) {
            this.title = OutlineTree.decodeTitle(((PdfString)resolver.getObject(this.dict, "Title")).toString());
         }

         this.parent = (PdfReference)this.dict.get("Parent");
         this.prev = (PdfReference)this.dict.get("Prev");
         this.next = (PdfReference)this.dict.get("Next");
         this.first = (PdfReference)this.dict.get("First");
         this.last = (PdfReference)this.dict.get("Last");
         if (this.first != null) {
            PdfReference child = this.first;

            // Siblings are taken in Next order, so children appear in the order the outline lists
            // them. The walk ends at the first item that has no Next.
            while(child != null) {
               OutlineHtmlWriter.OutlineItem item = OutlineHtmlWriter.this.new OutlineItem(resolver, (Hashtable)resolver.resolve(child));
               this.children.addElement(item);
               child = item.next;
            }
         }

      }

      public String toHtml(PrintableDocument doc) {
         StringBuffer buf = new StringBuffer();
         // An item without a title, such as the root, contributes only its children's list.
         if (this.title != null) {
            // The page number is the zero-based index plus one, and a direct destination takes
            // precedence over an action's destination. A target on the fifth page gives P5 and
            // go(5). An item with no target yields 1, and a page reference not in the document
            // yields -1 + 1 = 0.
            int x = 0;
            if (this.dest != null) {
               x = doc.indexOf(this.dest.getPageReference());
            } else if (this.action != null && this.action.destination != null) {
               x = doc.indexOf(this.action.destination.getPageReference());
            }

            ++x;
            buf.append("<li><A name=\"P").append(x).append("\" href=\"javascript:go(").append(x).append(")\">").append(escapeHtml(this.title)).append("</A>");
         }

         // The ul is emitted only when there are children, so leaf items produce just their li
         // line.
         if (this.children.size() > 0) {
            buf.append("<ul>");

            for(int i = 0; i < this.children.size(); ++i) {
               OutlineHtmlWriter.OutlineItem item = (OutlineHtmlWriter.OutlineItem)this.children.elementAt(i);
               buf.append(item.toHtml(doc));
            }

            buf.append("</ul>");
         }

         return buf.toString();
      }
   }
}
