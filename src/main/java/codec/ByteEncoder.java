/*
 * Base64-encodes a byte array with the standard Java encoder and returns the encoded text as
 * bytes.
 */
package codec;

import java.util.Base64;

public abstract class ByteEncoder {

	// Base64 text of the given bytes, as bytes
	public static byte[] encode(byte[] data) {
		return Base64.getEncoder().encode(data);
	}
}
