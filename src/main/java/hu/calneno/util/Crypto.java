package hu.calneno.util;

import hu.calneno.payment.RsaKeyStore;

import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.util.encoders.Base64;
import java.math.BigInteger;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.ISO10126d2Padding;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import java.security.SecureRandom;

public final class Crypto {
   private static final LogTag LOG = CheckBase.createTag(Crypto.class, 0x4217_48C8);

   private static final Crypto INSTANCE = new Crypto();

   /**
    * Return the public Crypto singleton object on this phone.
    * 
    * @return the singleton object that implements the Crypto public interface.
    */
   public static final Crypto getInstance() {
      return INSTANCE;
   }

   // Disable instantiation.
   private Crypto() {
   }

   // RSA public key modulus
   public static final BigInteger modulus = new BigInteger(
         "112017109530620186110113399028892002658677109384055428488972021419976163"
               + "881111233051887054984087499489843449681614445821349352596408911815341"
               + "018340588871800644608846459820304614695174788855881345587841565997106"
               + "164443128359479097675478883716604530270991230832602276090808202935745"
               + "039335566808203395441432072781");

   private final BigInteger publicExponent = new BigInteger("65537");

   private final PKCS1Encoding rsaEngine = new PKCS1Encoding(new RSAEngine());

   /**
    * Generate 256-bit secure random key.
    * 
    * @return key
    */
   public byte[] generateKey() {
      SecureRandom rnd = new SecureRandom();
      byte[] key = new byte[32];
      rnd.nextBytes(key);
      return key;
   }

   /**
    * The AES/CBC/ISO10126d2 encryption; always adding random number of bytes
    * 
    * @param data
    *           data to encrypt
    * @param key
    *           key
    * @param iv
    *           initial value
    * @return encrypted data
    */
   public byte[] aesEncrypt(byte[] data, byte[] key, byte[] iv) {
      return aesCbcProcess(true, data, key, iv);
   }

   /**
    * The AES/CBC/ISO10126d2 decryption; removed the random padding as well
    * 
    * @param data
    *           data to decrypt; without the random padding bytes
    * @param key
    *           key
    * @param iv
    *           initial value
    * @return decrypted data
    */
   public byte[] aesDecrypt(byte[] data, byte[] key, byte[] iv) {
      return aesCbcProcess(false, data, key, iv);
   }

   /**
    * The AES/CBC/ISO10126d2 decryption; removed the random padding as well
    * 
    * @param dataBase64
    *           data to decrypt; in base64 format; without the random padding
    *           bytes
    * @param key
    *           key
    * @return decrypted data
    */
   public byte[] aesDecryptBase64(byte[] dataBase64, byte[] key) {
      byte[] result;
      byte[] data = base64Decode(dataBase64);
      byte[] iv = new byte[16];
      byte[] decryptedData = aesDecrypt(data, key, iv);

      if (decryptedData == null) {
         CheckBase.error(LOG, "aesDecrypt: decryptedData is null");
         result = null;
      } else {
         int padding = countTrailingZeros(decryptedData);

         result = new byte[decryptedData.length - iv.length - padding];
         System.arraycopy(decryptedData, iv.length, result, 0, result.length);
      }

      return result;
   }

   public int countTrailingZeros(byte[] data) {
      int i = 0;
      for (; i < data.length; i++) {
         if (data[data.length - 1 - i] != 0) {
            break;
         }
      }
      return i;
   }

   /**
    * The AES/CBC/ISO10126d2 cipher.
    * 
    * @param encrypt
    *           whether to encrypt or decrypt
    * @param msg
    *           message to encrypt/decrypt
    * @param key
    *           key
    * @param iv
    *           initial value
    * @return the encrypted/decrypted data
    */
   private byte[] aesCbcProcess(boolean encrypt, byte[] msg, byte[] key, byte[] iv) {
      PaddedBufferedBlockCipher engine = new PaddedBufferedBlockCipher(new CBCBlockCipher(new AESEngine()),
            new ISO10126d2Padding());

      engine.init(encrypt, new ParametersWithIV(new KeyParameter(key), iv));

      byte[] out = new byte[engine.getOutputSize(msg.length)];
      int outLength = engine.processBytes(msg, 0, msg.length, out, 0);

      try {
         outLength += engine.doFinal(out, outLength);
         byte[] trimmed = new byte[outLength];
         System.arraycopy(out, 0, trimmed, 0, outLength);
         out = trimmed;
      } catch (Exception e) {
         CheckBase.errorWithCause(LOG, "aes doFinal", e);
         out = null;
      }
      return out;
   }

   /**
    * The AES cipher in ECB mode.
    * 
    * @param msg
    *           message to decrypt
    * @param key
    *           key
    * @return the decrypted data
    */
   public byte[] aesDecryptEcb(byte[] msg, byte[] key) {
      BufferedBlockCipher engine = new BufferedBlockCipher(new AESEngine());

      engine.init(false, new KeyParameter(key));

      byte[] out = new byte[engine.getOutputSize(msg.length)];
      int outLength = engine.processBytes(msg, 0, msg.length, out, 0);

      try {
         engine.doFinal(out, outLength);
      } catch (Exception e) {
         CheckBase.errorWithCause(LOG, "aesDecode doFinal", e);
         out = null;
      }
      return out;
   }

   public String rsaDecryptToString(byte[] msg, String keyId) {
      String result;
      BigInteger key = RsaKeyStore.getInstance().getKey(keyId);

      byte[] out = this.rsaEncryptBlock(msg, key);

      if (out == null) {
         result = null;
      } else {
         byte[] outBase64 = base64Encode(out);
         result = new String(outBase64);
      }
      return result;
   }

   /**
    * Encrypt a block using RSA with PKCS#1 padding.
    * 
    * @param msgBytes
    *           message to encrypt
    * @param key
    *           key
    * @return encrypted data, or null on failure
    */
   private byte[] rsaEncryptBlock(byte[] msgBytes, BigInteger key) {
      byte[] out;

      RSAKeyParameters sp = new RSAKeyParameters(false, key, publicExponent);

      rsaEngine.init(true, sp);

      try {
         out = rsaEngine.processBlock(msgBytes, 0, msgBytes.length);
      } catch (Exception e) {
         CheckBase.errorWithCause(LOG, "PKC_ENGINE.processBlock failed", e);
         out = null;
      }
      return out;
   }

   /**
    * Translates the specified byte array into base64.
    * 
    * @param srcBytes
    *           the byte array to be encoded.
    * @return a new byte array containing the base64 encoded bytes.
    */
   public byte[] base64Encode(byte[] srcBytes) {
      return Base64.encode(srcBytes);
   }

   /**
    * Decoding base64 string
    * 
    * @param srcBytes
    *           string encoded in base64
    * @return bytes
    */
   public byte[] base64Decode(byte[] srcBytes) {
      return Base64.decode(srcBytes);
   }

   public byte[] hexToBytes(String hex) {
      int len = hex.length();
      byte[] data = new byte[len / 2];
      for (int i = 0; i < len; i += 2) {
         data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character.digit(hex.charAt(i + 1), 16));
      }
      return data;
   }

}
