/*
 * Converts strings to DES ciphertext and back, plus the byte-to-hex conversions used to store that
 * ciphertext as text. encrypt followed by bytesToHexString is undone by hexStringToBytes followed
 * by decryptToString.
 */
package cn.telvebex.gamecommunity.utility;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/** DES with the SDK's own key, for what the SDK keeps on the device; hex both ways. */
public class DESUtils
{
    /**
     * DESKeySpec uses the first 8 bytes of this array.
     */
    private static final byte[] KEY = "gcSdkKey".getBytes(StandardCharsets.UTF_8);

    public static byte[] encrypt(String text)
    {
        return crypt(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8));
    }

    public static String decryptToString(byte[] data)
    {
        return new String(crypt(Cipher.DECRYPT_MODE, data), StandardCharsets.UTF_8);
    }

    private static byte[] crypt(int mode, byte[] data)
    {
        try
        {
            // PKCS5 padding rounds the output up to the next multiple of 8 bytes and always adds
            // at least one byte: 20 bytes of text give 24 bytes, and 16 also give 24.
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY)));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e)
        {
            // This also catches corrupted or wrong-length data on decryption, since
            // BadPaddingException and IllegalBlockSizeException are GeneralSecurityExceptions;
            // both surface as an unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    public static String bytesToHexString(byte[] bytes)
    {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes)
        {
            // Masking gives 0..255, so every byte becomes exactly two lowercase digits: 10 gives
            // "0a", and -1 becomes 255, which gives "ff".
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    public static byte[] hexStringToBytes(String hex)
    {
        // An odd-length string loses its last character, and a non-hex pair throws
        // NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++)
        {
            // "ff" parses to 255, and the cast wraps it back to -1.
            bytes[i] = (byte)Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
