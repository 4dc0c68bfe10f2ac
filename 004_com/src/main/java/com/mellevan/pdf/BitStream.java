/*
 * Reads and writes bit fields most-significant bit first over a byte stream, sharing one int
 * buffer and a count of its pending bits. An instance is built either for reading or for writing,
 * and only the matching methods work on it.
 */
package com.mellevan.pdf;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** A Wrapper for a InputStream or OutputStream that allows to read/write individual bits */

class BitStream
{
   InputStream input;
   OutputStream output;
   int buffer;
   int bitCount;

   /* masks[i] = bit mask i bits wide (i.e. (1<<i)-1) */
   static int[] masks = new int[32];

   /**
    * masks covers widths 0 to 31, so numberOfBits must stay below 32.
    */
   static
   {
      for (int i=0; i<32; ++i)
         masks[i] = (1<<i)-1;
   }


   BitStream(InputStream in) { input = in; buffer = 0; bitCount = 0;}

   BitStream(OutputStream out){output = out; buffer = 0; bitCount = 0;}

   int readBits(int numberOfBits) throws IOException
   {
      while (bitCount < numberOfBits)
      {
         buffer <<= 8;
         buffer |= input.read();
         bitCount += 8;
      }
      bitCount -= numberOfBits;
      // Example: buffer holds 0b101 with bitCount 3; readBits(2) leaves bitCount 1 and returns
      // (0b101 >> 1) & 3 = 0b10.
      return ((buffer >> bitCount) & masks[numberOfBits]);
   }
   
   void writeBit (int bit) throws IOException
   {
      buffer <<= 1;
      buffer |= bit;
      ++bitCount;

      if (bitCount == 8)
      {
         output.write(buffer);
         buffer = 0;
         bitCount = 0;
      }
   }

   void writeBits (int bit, int count) throws IOException
   {
      for (int i=0; i<count; ++i)
         writeBit(bit);
   }


   int hasMoreBits() throws IOException
   {
      if (bitCount !=0 || input.available() != 0)
         return 1;
      else
         return 0;
   }

   /** Resets the Bit Stream */
   void reset() throws IOException { buffer = bitCount = 0; }
}
