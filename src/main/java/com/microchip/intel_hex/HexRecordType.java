package com.microchip.intel_hex;

/**
 * HEX Record Type
 * 
 * 
 */
public enum HexRecordType {

	/**
	 * The numbers match the two-digit type field of a record line.
	 */
	DATA(0), // Record contains data
	EOF(1), // End of File record
	EXTENDED_SEG_ADDR(2), // Extended Segment Address
	START_SEGMENT_ADDR(3), // Start Segment Address Record
	EXTENDED_LINEAR_ADDR(4),
	START_LINEAR_ADDR(5),
	;

	private static final int TYPE_HIGH_NIBBLE = 7;
	private static final int TYPE_LOW_NIBBLE = 8;
	private int type;

	private HexRecordType(int type) {
		this.type = type;
	}

	public int getType() {
		return this.type;
	}

	/**
	 * Method to get the HEX Record Type from a record string. The HEX Record
	 * Type byte associated with the HEX Record Type is ASCII HEX. The "real"
	 * HEX Record Type byte is then generated from the ASCII HEX byte.
	 * 
	 * @param record
	 *            A record string from a *.HEX file
	 * @return Returns the HEX Record Type of the record. null is returned
	 *         indicating the record is not a HEX record or its type is none
	 *         of the HEX Record Types.
	 */
	public static HexRecordType getRecordType(String record) {
		char[] charBuffer = record.toCharArray();

		// Lines too short to hold the type field are not HEX records either.
		if (charBuffer.length <= TYPE_LOW_NIBBLE || charBuffer[0] != ':') {
			return null;
		}
		// initialize HEX Record Type variable
		int type = (charBuffer[TYPE_HIGH_NIBBLE] & 0x0f) << 4;
		type += charBuffer[TYPE_LOW_NIBBLE] & 0x0f;

		// initialize the HEX Record Type array
		HexRecordType[] recordTypes = HexRecordType.values();

		for (int i = 0; i < recordTypes.length; i++) {
			if (recordTypes[i].getType() == type) {
				return recordTypes[i];
			}
		}

		// Unknown types give null, which HexRecord turns into a HexException.
		return null;
	}
}
