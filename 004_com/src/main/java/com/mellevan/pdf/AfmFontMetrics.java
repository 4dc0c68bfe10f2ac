/*
 * Reads glyph widths for the standard fonts from AFM text resources when the class is initialized,
 * and keeps one parsed instance per file in a shared static list. The constructor opens a resource
 * relative to this class and passes it to the line parser. The parser records the font and family
 * names and fills a table that maps an encoding code to an advance width.
 */
package com.mellevan.pdf;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

class AfmFontMetrics {
   private static String[] afmFileNames = new String[]{"Courier-Bold.afm", "Courier-BoldOblique.afm", "Courier-Oblique.afm", "Courier.afm", "Helvetica-Bold.afm", "Helvetica-BoldOblique.afm", "Helvetica-Oblique.afm", "Helvetica.afm", "Symbol.afm", "Times-Bold.afm", "Times-BoldItalic.afm", "Times-Italic.afm", "Times-Roman.afm", "ZapfDingbats.afm"};
   /**
    * Filled by the static block in the order of afmFileNames. The array and this list are declared
    * above that block so that both exist before it runs.
    */
   static Vector fonts = new Vector();
   String fontName;
   String familyName;
   /**
    * Keys are the Integer codes that PdfEncoding.codeForName gives for each glyph name; values are
    * the Integer widths read from WX.
    */
   Hashtable charWidths = new Hashtable();

   AfmFontMetrics(String resourceName) throws IOException {
      InputStream is = this.getClass().getResourceAsStream(resourceName);
      // A missing resource is not an error: the instance keeps null names and an empty width
      // table.
      if (is != null) {
         this.parse(new InputStreamReader(is));
      }

   }

   void parse(Reader r) throws IOException {
      BufferedReader reader = new BufferedReader(r);

      String line;
      while((line = reader.readLine()) != null) {
         StringTokenizer st = new StringTokenizer(line, " ;\t\n\r\f");
         String token = st.nextToken();
         if (token.equalsIgnoreCase("FontName")) {
            this.fontName = st.nextToken();
         }

         if (token.equalsIgnoreCase("FamilyName")) {
            this.familyName = st.nextToken();
         }

         // Char metric lines are scanned token by token, and unrecognised tokens are stepped over
         // one at a time. For example, "C 32 ; WX 600 ; N space ;" stores width 600 under the code
         // for "space". The C number is read, but the key comes from the N name.
         if (token.equalsIgnoreCase("C") || token.equalsIgnoreCase("WX")) {
            int charcode = -1;
            int width = 0;
            String charname = null;

            do {
               if (token.equalsIgnoreCase("C")) {
                  charcode = Integer.parseInt(st.nextToken());
               } else if (token.equalsIgnoreCase("WX")) {
                  width = Integer.parseInt(st.nextToken());
               } else if (token.equalsIgnoreCase("N")) {
                  charname = st.nextToken();
                  PdfEncoding.codeForName(charname);
               }

               if (st.hasMoreTokens()) {
                  token = st.nextToken();
               } else {
                  token = null;
               }
            } while(token != null);

            this.charWidths.put(new Integer(PdfEncoding.codeForName(charname)), new Integer(width));
         }
      }

   }

   static {
      try {
         // The try encloses the whole loop, so an exception is printed and the files after it are
         // not loaded.
         for(int i = 0; i < afmFileNames.length; ++i) {
            AfmFontMetrics afm = new AfmFontMetrics("afm/" + afmFileNames[i]);
            fonts.addElement(afm);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
