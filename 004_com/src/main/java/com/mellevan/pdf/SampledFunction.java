/*
 * Evaluates a PDF sampled function from a table of packed sample values. The constructor reads the
 * grid size per input, the bits per sample, and the Encode and Decode arrays, and keeps the
 * stream's bytes as the table. Encode defaults to 0 through size minus 1 for each input, and
 * Decode defaults to the function's range. sample maps each input to a grid position and decodes
 * the outputs stored there.
 */
package com.mellevan.pdf;

import java.util.Hashtable;
import java.util.Vector;

class SampledFunction extends PdfFunction {
   private float[] encodeRanges;
   private float[] decodeRanges;
   private byte[] samples;
   private int[] dimensions;
   private int bitsPerSample;
   private int outputCount;

   SampledFunction(PdfDictionaryObject pseudodict) {
      super(pseudodict);
      Hashtable dict = pseudodict.getDictionary();
      FontMapper resolver = pseudodict.getResolver();
      Vector tmp = (Vector)resolver.getObject(dict, "Size");
      this.dimensions = new int[tmp.size()];

      for(int i = 0; i < tmp.size(); ++i) {
         this.dimensions[i] = (int)((Float)tmp.elementAt(i)).floatValue();
      }

      this.bitsPerSample = (int)resolver.getNumber(dict, "BitsPerSample");
      Vector encDefault = (Vector)resolver.getObject(dict, "Encode");
      this.encodeRanges = new float[this.dimensions.length * 2];
      if (encDefault != null) {
         for(int i = 0; i < this.dimensions.length * 2; ++i) {
            this.encodeRanges[i] = (Float)encDefault.elementAt(i);
         }
      } else {
         for(int i = 0; i < this.dimensions.length; ++i) {
            this.encodeRanges[2 * i] = 0.0F;
            this.encodeRanges[2 * i + 1] = (float)(this.dimensions[i] - 1);
         }
      }

      Vector decDefault = (Vector)resolver.getObject(dict, "Decode");
      this.decodeRanges = new float[this.range.length];
      if (decDefault != null) {
         for(int i = 0; i < this.range.length; ++i) {
            this.decodeRanges[i] = (Float)decDefault.elementAt(i);
         }
      } else {
         for(int i = 0; i < this.range.length; ++i) {
            this.decodeRanges[i] = this.range[i];
         }
      }

      this.samples = ((PdfStream)pseudodict).getData();
   }

   /**
    * Linear map of x from [xmin, xmax] onto [ymin, ymax]; for example, interpolate(2.4, 0, 4, 0,
    * 1) is 0.6.
    */
   float interpolate(float x, float xmin, float xmax, float ymin, float ymax) {
      return (x - xmin) * (ymax - ymin) / (xmax - xmin) + ymin;
   }

   float[] sample(float[] x) {
      int outputCount = this.range.length / 2;
      float[] y = new float[outputCount];
      // Inputs are clipped inside the caller's array. Offsets count samples. The stride starts at
      // the output count because the outputs of one grid point are stored together, and it grows
      // by each dimension so that the first input varies fastest.
      int offset0 = 0;
      int offset1 = 0;
      int stride = outputCount;

      for(int i = 0; i < x.length; ++i) {
         x[i] = Math.min(Math.max(x[i], this.domain[2 * i]), this.domain[2 * i + 1]);
         float e = this.interpolate(x[i], this.domain[2 * i], this.domain[2 * i + 1], this.encodeRanges[2 * i], this.encodeRanges[2 * i + 1]);
         // Example with one input, Size [5], domain [0 1], the default Encode and three outputs: x
         // = 0.6 gives e = 2.4, e0 2 and e1 3, so the offsets are 6 and 9.
         e = Math.min(Math.max(e, 0.0F), (float)(this.dimensions[i] - 1));
         int e0 = (int)Math.floor((double)e);
         int e1 = (int)Math.ceil((double)e);
         offset0 += e0 * stride;
         offset1 += e1 * stride;
         stride *= this.dimensions[i];
      }

      for(int j = 0; j < outputCount; ++j) {
         float r0 = (float)this.readSample(offset0 + j);
         float r1 = (float)this.readSample(offset1 + j);
         // The raw values at the lower and upper grid points are averaged, mapped from 0 to 2^bits
         // - 1 onto Decode, and then clipped to the range. With 8 bits, 100 and 200 average 150,
         // which gives 150/255 ≈ 0.588 for Decode [0 1].
         float r = this.interpolate((r0 + r1) / 2.0F, 0.0F, (float)Math.pow(2.0D, (double)this.bitsPerSample) - 1.0F, this.decodeRanges[2 * j], this.decodeRanges[2 * j + 1]);
         r = Math.min(Math.max(r, this.range[2 * j]), this.range[2 * j + 1]);
         y[j] = r;
      }

      return y;
   }

   private long readSample(int index) {
      // Bits are read most significant first, starting at bit index × bitsPerSample. With 4 bits,
      // index 3 starts at bit 12, which is the low half of byte 1.
      long bitPos = (long)index * this.bitsPerSample;
      long value = 0L;

      for(int b = 0; b < this.bitsPerSample; ++b) {
         long p = bitPos + b;
         int bit = this.samples[(int)(p >> 3)] >> (7 - (int)(p & 7L)) & 1;
         value = value << 1 | (long)bit;
      }

      return value;
   }
}
