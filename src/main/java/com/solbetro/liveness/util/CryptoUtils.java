/*
 * Static helpers for hashing and AES. MD5 and SHA-256 are taken over UTF-8 text and rendered as
 * lowercase hex. AES runs in ECB mode with PKCS5 padding, and the ciphertext travels as URL-safe
 * Base64. Every method catches any exception, prints its stack trace and returns "", so an empty
 * string is the only failure signal callers receive.
 */
package com.solbetro.liveness.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public abstract class CryptoUtils 
{
	public static String md5Half(String data)
	{
		try
		{
			byte[] array = MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder md5 = new StringBuilder();
            for (byte item : array)
			{
                // Masking with 255 maps the signed byte to 0..255. Values below 16 give a single
                // hex digit, so a '0' is padded in to keep two digits per byte; for example, 0x0A
                // becomes "0a".
                String hex = Integer.toHexString(item & 255);
                if (hex.length() == 1)
                {
                    md5.append('0');
                }
                md5.append(hex);
            }

            // The 32-character hex digest is cut to its middle 16 characters, indices 8 to 23,
            // which are digest bytes 4 through 11.
            return md5.toString().substring(8, 24);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return "";
	}

    public static String sha256Hex(String data)
    {
        try
        {
            byte[] array = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder sha = new StringBuilder();
            for (byte item : array)
            {
                String hex = Integer.toHexString(item & 255);
                if (hex.length() == 1)
                {
                    sha.append('0');
                }
                sha.append(hex);
            }

            // A 32-byte digest gives 64 lowercase hex characters.
            return sha.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return "";
    }

	public static String aesDecrypt(String data, String key)
    {
        try
        {
            // The key's UTF-8 bytes are used directly, so they must be 16, 24 or 32 bytes long.
            // Any other length makes init throw, and the method returns "".
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            // The input must be URL-safe Base64, as produced by aesEncrypt. Invalid Base64, a
            // wrong key or bad padding all end in the catch.
            byte[] decrypted = Base64.decode(data, Base64.URL_SAFE);
            decrypted = cipher.doFinal(decrypted);
            String plain = new String(decrypted, StandardCharsets.UTF_8);

            return plain;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return "";
    }


	public static String aesEncrypt(String data, String key)
    {
        try
        {
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);

            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            String base64 = Base64.encodeToString(encrypted, Base64.URL_SAFE);
            // Without the NO_WRAP flag the encoder inserts line breaks. Removing them keeps the
            // result on a single line.
            base64 = base64.replaceAll(System.lineSeparator(), "");

            return base64;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return "";
    }
}
