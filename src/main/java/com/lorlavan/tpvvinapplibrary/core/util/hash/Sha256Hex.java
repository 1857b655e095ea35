package com.lorlavan.tpvvinapplibrary.core.util.hash;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Clase para la generaci&oacute;n del c&oacute;digo SHA en formato hexadecimal
 */
public final class Sha256Hex {
	
	/** Array de caracteres en hexadecimal */
	private static final char[] hexDigits = "0123456789abcdef".toCharArray();

	/**
	 * Devuelve un c&oacute;digo SHA en formato hexadecimal para la serie de entrada
	 * @param str cadena que va a ser convertida a SHA
	 * @return devuelve el contenido original convertido a su firma en hexadecimal
	 */
	public static String sha256Hex(String str) {
		String sign = "";
		try {
			MessageDigest md;
			md = MessageDigest.getInstance("SHA-256");
			// ISO-8859-1 maps each char to one byte, so str.length() equals the number of bytes
			// fed to the digest.
			md.update(str.getBytes("iso-8859-1"), 0, str.length());
			byte[] shaByte = md.digest();
			char[] hexChars = new char[shaByte.length * 2];
			for (int j = 0; j < shaByte.length; ++j) {
				// The mask turns the signed byte into 0..255. For example, byte -89 becomes 167
				// (0xA7) and is written as "a7".
				int v = shaByte[j] & 0xFF;
				char c1 = hexDigits[v >>> 4];
				char c2 = hexDigits[v & 0x0F];
				hexChars[j * 2] = c1;
				hexChars[j * 2 + 1] = c2;
			}
			sign = new String(hexChars);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Returns "" if SHA-256 or the charset is unavailable, and otherwise 64 lowercase hex
		// chars.
		return sign;
	}
}
