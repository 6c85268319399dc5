package com.microchip.helper;

/**
 * Helper class. Conversions of ASCII hex characters and byte arrays into
 * numbers, used by the intel_hex parser.
 * 
 */
public class Helper {

	/**
	 * Convert two ASCII hex characters into one byte. Digits and the letters
	 * A-F in either case are accepted.
	 * 
	 * @param buffer
	 *            Characters of a record line
	 * @param offset
	 *            Index of the high nibble's character
	 * @return The byte the two characters stand for
	 */
	public static byte asciiHexToByte(char[] buffer, int offset) {
		int high = Character.digit(buffer[offset], 16);
		int low = Character.digit(buffer[offset + 1], 16);
		return (byte) ((high << 4) | low);
	}

	/**
	 * Convert four ASCII hex characters into one short, the first pair being
	 * the high byte.
	 * 
	 * @param buffer
	 *            Characters of a record line
	 * @param offset
	 *            Index of the first character
	 * @return The short the four characters stand for
	 */
	public static short asciiHexToShort(char[] buffer, int offset) {
		int high = 0xFF & asciiHexToByte(buffer, offset);
		int low = 0xFF & asciiHexToByte(buffer, offset + 2);
		return (short) ((high << 8) | low);
	}

	/**
	 * Get a short from two bytes of an array.
	 * 
	 * @param data
	 *            The bytes
	 * @param offset
	 *            Index of the first of the two bytes
	 * @param littleEndian
	 *            true if the low byte comes first, false if the high byte
	 *            comes first
	 * @return The short the two bytes stand for
	 */
	public static short getShort(byte[] data, int offset, boolean littleEndian) {
		int first = 0xFF & data[offset];
		int second = 0xFF & data[offset + 1];
		if (littleEndian) {
			return (short) ((second << 8) | first);
		}
		return (short) ((first << 8) | second);
	}
}
