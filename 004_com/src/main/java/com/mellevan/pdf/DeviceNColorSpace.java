/*
 * Models a multi-colorant space whose colors come either through a tint transform function or
 * directly from an alternate space. The constructor resolves the alternate space, the function,
 * and any per-colorant spaces listed under Colorants in the attributes. It then lines those spaces
 * up in the order of the colorant names, so that toColor can pick the first one.
 */
package com.mellevan.pdf;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class DeviceNColorSpace extends ColorSpace2 {
   Vector colorantNames;
   Hashtable colorants = new Hashtable();
   ColorSpace2 alternate;
   PdfFunction tintTransform;
   ColorSpace2[] colorantSpaces;

   DeviceNColorSpace(FontMapper resolver, Hashtable dict, Object nameArray, Object alternateSpace, Object tintTransform, Object attributes) {
      super(resolver, dict);
      this.colorantNames = (Vector)nameArray;
      this.alternate = ColorSpace2.create(resolver, alternateSpace);
      this.tintTransform = PdfFunction.create(resolver, resolver.resolve(tintTransform));
      if (attributes != null) {
         Hashtable cs = (Hashtable)((Hashtable)this.resolver.resolve(attributes)).get("Colorants");
         if (cs != null) {
            Enumeration e = cs.keys();

            while(e.hasMoreElements()) {
               Object key = e.nextElement();
               Object val = cs.get(key);
               this.colorants.put(key, ColorSpace2.create(this.resolver, this.resolver.resolve(val)));
            }
         }
      }

      // A slot stays null when its colorant name has no entry under Colorants.
      this.colorantSpaces = new ColorSpace2[this.colorantNames.size()];

      for(int i = 0; i < this.colorantSpaces.length; ++i) {
         this.colorantSpaces[i] = (ColorSpace2)this.colorants.get(this.colorantNames.elementAt(i).toString());
      }

   }

   int getNumComponents() {
      return this.colorantNames.size();
   }

   Color toColor(float[] components, float scaleFactor) {
      // Without a function, the inputs are copied into an array sized for the alternate space,
      // truncated or padded with zeros. For example, two inputs into a four-component alternate
      // become {a, b, 0, 0}.
      if (this.tintTransform == null) {
         float[] newComp = new float[this.alternate.getNumComponents()];

         for(int i = 0; i < Math.min(newComp.length, components.length); ++i) {
            newComp[i] = components[i];
         }

         return this.alternate.toColor(newComp, scaleFactor);
      } else {
         // The function output goes to the first colorant's own space when one was found;
         // otherwise it goes to the alternate space.
         float[] newComp = this.tintTransform.sample(components);
         return this.colorantSpaces[0] != null ? this.colorantSpaces[0].toColor(ColorSpace2.normalizeComponents(newComp), scaleFactor) : this.alternate.toColor(ColorSpace2.normalizeComponents(newComp), scaleFactor);
      }
   }
}
