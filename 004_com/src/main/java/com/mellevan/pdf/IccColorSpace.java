/*
 * Turns components in an embedded ICC profile stream into AWT colors. A device gray, RGB or CMYK
 * space is chosen as fallback from the N entry. The profile is read lazily on the first
 * conversion, and only once, guarded by the inherited loaded flag. If reading or conversion fails,
 * colors come from the fallback.
 */
package com.mellevan.pdf;

import java.awt.Color;
import java.awt.color.ColorSpace;
import java.awt.color.ICC_ColorSpace;
import java.awt.color.ICC_Profile;

class IccColorSpace extends ColorSpace2 {
   int numComponents;
   ColorSpace2 fallback;
   PdfStream stream;
   ColorSpace iccSpace;

   IccColorSpace(FontMapper resolver, PdfStream stream) {
      super(resolver, stream.getDictionary());
      this.numComponents = (int)resolver.getNumber(stream.getDictionary(), "N");
      switch(this.numComponents) {
      case 1:
         this.fallback = new PdfGrayColorSpace(resolver, null);
         break;
      case 3:
         this.fallback = new DeviceRGBColorSpace(resolver, null);
         break;
      case 4:
         this.fallback = new DeviceCMYKColorSpace(resolver, null);
         break;
      // Any other component count leaves no fallback space.
      default:
         break;
      }

      this.stream = stream;
   }

   void loadProfile() {
      if (!this.loaded) {
         // Set before the attempt so that a profile that fails to parse is not parsed again on
         // later calls.
         this.loaded = true;

         try {
            this.stream.ensureLoaded();
            ICC_Profile profile = ICC_Profile.getInstance(this.stream.getData());
            this.iccSpace = new ICC_ColorSpace(profile);
         } catch (Exception e) {
            Debug.debug(e);
         }

      }
   }

   Color toColor(float[] comps, float scaleFactor) {
      this.loadProfile();
      if (this.iccSpace != null) {
         try {
            // The components are scaled inside the caller's array before being normalized for the
            // ICC space.
            for(int i = 0; i < comps.length; ++i) {
               comps[i] /= scaleFactor;
            }

            Color res = new Color(this.iccSpace, ColorSpace2.normalizeComponents(comps), 1.0F);
            return res;
         } catch (Exception e) {
            Debug.debug(e);
         }
      }

      return this.fallback.toColor(comps, scaleFactor);
   }

   int getNumComponents() {
      return this.numComponents;
   }
}
