/*
 * Provides byte digests, Base64 decoding and an MD5 hex-string hash built on the IoKit and HexKit
 * conversions.
 */
package com.ixvoro.android.kit.core;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

@SuppressWarnings("unused")
public class CodecKit extends CoreKit {
	CodecKit() {
	}

	public byte[] digest(byte[] bytes, String algorithm) throws NoSuchAlgorithmException {
		// Null or empty input gives null instead of the digest of zero bytes.
		if (isNotNull(bytes) && bytes.length > 0) {
			return MessageDigest.getInstance(algorithm).digest(bytes);
		} else {
			return null;
		}
	}

	public byte[] decodeBase64(String text) {
		return decodeBase64(text, Base64.NO_WRAP);
	}

	public byte[] decodeBase64(String text, int flags) {
		return isEmpty(text) ? null : Base64.decode(text, flags);
	}

	public String hashString(String input) {
		return hashBytes(getIoKit().toBytes(input));
	}

	public String hashBytes(byte[] input) {
		try {
			// Empty input hashes to an empty string, while any digest failure is logged and yields
			// null.
			return input == null || input.length == 0 ? "" : getHexKit().toHex(digest(input, "MD5"));
		} catch (Exception e) {
			logError(e);
		}

		return null;
	}
}
