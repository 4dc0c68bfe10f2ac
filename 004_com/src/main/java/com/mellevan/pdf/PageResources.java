package com.mellevan.pdf;

import java.awt.Color;
import java.awt.Image;
import java.util.Hashtable;

/**
 * PDF Page Resources dictionary.
 * Same as the base class, but also keeps the Font, XObject, ColorSpace and Pattern sub-dictionaries of the page
 * and caches the images it decodes.
 */
class PageResources extends PdfDictionaryObject
{
   /** Resource Fonts */
   Hashtable fonts;

   /** Hashtable of XObject */
   Hashtable xObjects;

   /** Hashtable of ColorSpaces */
   Hashtable colorSpaces;

   /** Hashtable of PDF pattern definitions */
   Hashtable patterns;

   /** Cache of Images */
   private Hashtable imageCache = new Hashtable();

   /** Creates the page resources from the resources dictionary */
   PageResources(FontMapper fontMapper, Hashtable resources)
   {
      super(fontMapper, resources);
      // The lookups below test colorSpaces and patterns for null before use, but fonts and
      // xObjects are used as they are.
      colorSpaces = resolver.resolveDictionary(dictionary, "ColorSpace");
      fonts = resolver.resolveDictionary(dictionary, "Font");
      xObjects = resolver.resolveDictionary(dictionary, "XObject");
      patterns = resolver.resolveDictionary(dictionary, "Pattern");
   }

   /**
    * Returns the color space object matching the specified resource name
    * @param csName resource name of requested color space
    * @return a ColorSpace2 object
    */
   ColorSpace2 getColorSpace(Object csName)
   {
      // A name found in the ColorSpace sub-dictionary is replaced by its entry. Otherwise the name
      // itself goes to ColorSpace2.create, so names absent from the resources still reach it.
      if (colorSpaces != null && csName != null)
      {
         Object colorSpaceEntry = colorSpaces.get(csName);
         if (colorSpaceEntry != null)
            csName = colorSpaceEntry;
      }
      return ColorSpace2.create(resolver, csName);
   }

   /**
    * Returns the Font matching the specified resource name
    * @param fontName resource name of requested font
    * @return a PdfFont
    */
   PdfFont getFont(String fontName)
   {
      PdfFont font = (PdfFont)resolver.resolve((PdfReference)fonts.get(fontName));
      font.ensureLoaded();
      return font;
   }

   /**
    * Returns the Image matching the specified resource name.
    * The image is retrieved from cache if it is used more than once on the same page.
    *
    * @param xObjectName resource name of requested XObject
    * @param fillColor fill color to replace black in case of ImageMask 
    *
    * @return an Image or null
    */
   Image getImage(String xObjectName, Color fillColor)
   {
      // A cache hit skips both resolving and the Subtype check, and the cache key is the resource
      // name alone.
      Image image = (Image)imageCache.get(xObjectName);
      if (image != null)
         return image;
      PdfStream imageStream = (PdfStream)resolver.resolveEntry(xObjects, xObjectName);
      if (imageStream == null)
         return null;
      // Only XObjects whose Subtype is Image are decoded here; any other subtype gives null.
      if (!imageStream.getDictionary().get("Subtype").equals("Image"))
         return null;
      image = imageStream.createImage(fillColor, this);
      // Transient streams are never cached, so they are decoded again on each request.
      if (image!=null && !imageStream.isTransient())
         imageCache.put(xObjectName, image);   // save for future use
      return image;
   }


   /**
    * Tells whether the specified name refers to a Form XObject
    *
    * @param xObjectName resource name
    *
    * @return true if the resource is a PdfFormXObject
    */
   boolean isForm(String xObjectName)
   {
      if (resolver.resolveEntry(xObjects, xObjectName) instanceof PdfFormXObject)
         return true;
      else
         return false;
   }


   /**
    * Returns the Form XObject matching the specified resource name
    *
    * @param xObjectName resource name
    *
    * @return a PdfFormXObject
    */
   PdfFormXObject getForm(String xObjectName)
   {
      PdfFormXObject formStream = (PdfFormXObject)resolver.resolveEntry(xObjects, xObjectName);
      formStream.ensureLoaded();
      return formStream;
   }


   /**
    * Returns PdfPattern matching the specified pattern resource name
    *
    * @param patternName resource name of requested pattern
    * @return a PdfPattern or null
    */
   PdfPattern getPattern(String patternName)
   {
      PdfPattern pattern = null;
      // Resources without a Pattern sub-dictionary yield null.
      if (patterns != null)
      {
         pattern = (PdfPattern)resolver.resolveEntry(patterns, patternName);
         if (pattern != null)
            pattern.ensureLoaded();
      }
      return pattern;
   }

}
