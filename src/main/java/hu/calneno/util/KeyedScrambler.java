/*
 * Reversibly scrambles bytes with a string key in two stages. encode shifts each byte by a cycling
 * key byte plus a counter, then unsubstitutes the result through a key-seeded permutation of all
 * 256 byte values. decode runs substitute and then the inverse shift, undoing the stages in
 * reverse order, so both sides need the same key.
 */
package hu.calneno.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;
import java.util.Vector;

public final class KeyedScrambler {
   private static final LogTag LOG = CheckBase.createTag(KeyedScrambler.class, 0x41D7_A6F0);

   private static final KeyedScrambler INSTANCE = new KeyedScrambler();

   public static final KeyedScrambler getInstance() {
      return INSTANCE;
   }

   private KeyedScrambler() {
   }

   public byte[] encode(byte[] data, String key) {
      byte[] xdata = transform(data, key, true);
      byte[] xsub = unsubstitute(xdata, key);
      return xsub;
   }

   public byte[] decode(byte[] data, String key) {
      byte[] xsub = substitute(data, key);
      byte[] xdata = transform(xsub, key, false);
      return xdata;
   }

   private byte[] substitute(byte[] data, String key) {
      byte[] table = buildPermutation(key);
      byte[] result = new byte[data.length];
      int index = 0;
      for (int i = 0; i < result.length; i++) {
         // The table position is a running sum of the input bytes mod 256, so each output depends
         // on every earlier input.
         index = modulo(index + data[i], table.length);
         result[i] = table[index];
      }
      return result;
   }

   private byte[] unsubstitute(byte[] data, String key) {
      byte[] table = buildPermutation(key);
      byte[] result = new byte[data.length];
      int index = 0;
      for (int i = 0; i < data.length; i++) {
         // The distance from the current position to the encoded byte recovers the byte that
         // substitute added, and the position then advances exactly as in substitute.
         result[i] = indexOfByte(table, index, data[i]);
         index = modulo(index + result[i], table.length);
      }
      return result;
   }

   private byte indexOfByte(byte[] table, int offset, byte b) {
      int index = 0;
      // The loop ends within 256 steps because the table holds every byte value; the step count is
      // cast back to a signed byte.
      while (true) {
         byte tb = table[modulo(offset + index, table.length)];
         if (tb == b) {
            return ((byte) index);
         }
         index++;
      }
   }

   private int modulo(int value, int modulo) {
      while (value < 0) {
         value += modulo;
      }
      return (value % modulo);
   }

   private byte[] buildPermutation(String key) {
      Vector v = new Vector(256);
      for (int i = 0; i < 256; i++) {
         v.addElement(new Byte((byte) (i - 128)));
      }
      long seed = hashKey(key);
      Random random = new Random(seed);
      byte[] b = new byte[256];
      for (int i = 0; i < 256; i++) {
         int index = nextIndex(random, v.size());
         Byte actual = (Byte) v.elementAt(index);
         v.removeElementAt(index);
         b[i] = (actual).byteValue();
      }

      return b;
   }

   private int nextIndex(Random random, int max) {
      return (Math.abs(random.nextInt() % max));
   }

   private long hashKey(String key) {
      // Multiplies a start value by each signed key byte and lets long overflow wrap; the key "A"
      // (byte 65) gives 1979 × 65 = 128635.
      long hash = 1979L;
      byte[] b = key.getBytes();
      for (int i = 0; i < b.length; i++) {
         hash *= b[i];
      }
      return (hash);
   }

   private byte[] transform(byte[] data, String key, boolean encrypt) {
      byte[] result = null;
      InputStream iss = new ByteArrayInputStream(data);
      ByteArrayOutputStream oss = new ByteArrayOutputStream();
      if (streamTransform(iss, key, oss, encrypt)) {
         result = oss.toByteArray();
      }
      return (result);
   }

   private boolean streamTransform(InputStream iss, String key, OutputStream oss, boolean encrypt) {
      boolean result = false;
      byte[] keys = key.getBytes();
      int ki = 0;
      long counter = 0;
      try {
         for (;;) {
            int i = iss.read();
            if (i == -1) {
               break;
            }
            counter++;
            // The counter starts at 1 and the result wraps to a byte: input 10 with key byte 65,
            // as the first byte, encodes to 76.
            byte j = (byte) (encrypt ? (i + keys[ki] + counter) : (i - keys[ki] - counter));
            ki++;
            if (ki >= keys.length) {
               ki = 0;
            }
            oss.write(j);
         }
         result = true;
      } catch (Exception ex) {
         CheckBase.errorWithCause(LOG, "encode", ex);
      }
      return (result);
   }
}
