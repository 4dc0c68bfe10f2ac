/*
 * Converts four-component device CMYK values to an AWT RGB color.
 */
package com.mellevan.pdf;

import java.awt.Color;
import java.util.Hashtable;

class DeviceCMYKColorSpace extends ColorSpace2 {
   DeviceCMYKColorSpace(FontMapper resolver, Hashtable dict) {
      super(resolver, dict);
   }

   int getNumComponents() {
      return 4;
   }

   /**
    * Divides the components by scaleFactor inside the caller's array. Each channel is then one
    * minus the sum of two components, capped at 1. With scale 1 and {0.2, 0, 0, 0.5}, red is 1 -
    * 0.7 = 0.3.
    */
   Color toColor(float[] components, float scaleFactor) {
      components[0] /= scaleFactor;
      components[1] /= scaleFactor;
      components[2] /= scaleFactor;
      components[3] /= scaleFactor;
      float r = 1.0F - (float)Math.min(1.0D, components[0] + components[3]);
      float g = 1.0F - (float)Math.min(1.0D, components[0] + components[2]);
      float b = 1.0F - (float)Math.min(1.0D, components[0] + components[1]);
      return new Color(r, g, b);
   }
}
