package com.microchip.intel_hex;

import com.microchip.helper.Helper;

/**
 * HexRecord class. Get the bytes of program memory from an Intel HEX record.
 * 
 * 
 */
public class HexRecord {

	/**
	 * Character offsets in the line: length at 1, address at 3, type at 7, and data from 9 with
	 * two characters per byte.
	 */
	private final int LENGTH_OFFSET = 1;
	private final int ADDRESS_OFFSET = 3;
	private final int TYPE_OFFSET = 7;
	private final int DATA_OFFSET = 9;
	
	private int address;
	private int length;
	private HexRecordType type;
	private byte[] data;
	
	/**
	 * HexRecord constructor
	 * 
	 * @param record: 
	 * Intel Record
	 * @throws HexException: 
	 * If the record string not a Hex Record.
	 */
	public HexRecord(String record) throws HexException {
		// The type check runs first and also rejects lines not starting with ':'.
		this.type = HexRecordType.getRecordType(record);
		if(this.type == null) {
			throw new HexException("Invalid HEX Record");
		}
		
		char[] recordBuffer = record.toCharArray();
		// The masks keep length within 0 to 255 and address within 0 to 0xFFFF.
		this.length = 0xFF & Helper.asciiHexToByte(recordBuffer, LENGTH_OFFSET);
		this.address = 0xFFFF & Helper.asciiHexToShort(recordBuffer, ADDRESS_OFFSET);
		
		this.data = new byte[length];
		for (int i = 0; i < length; i++) {
			data[i] = Helper.asciiHexToByte(recordBuffer, DATA_OFFSET + (i*2));
		}
		
	}
	
	/**
	 * Get the Record Type
	 * @return: Record Type
	 */
	public HexRecordType getRecordType() {
		return type;
	}

	/**
	 * Get the Data Length
	 * @return: The intel hex record data length.
	 */
	public int getDataLength() {
		return length;
	}
	
	/**
	 * Get the Intel HEX Address
	 * @return: The intel hex address.
	 */
	public int getAddress() {
		return address;
	}
	
	/**
	 * Get Data from a HEX Record
	 * @return: The intel hex data from an individual hex record.
	 */
	public byte[] getData() {
		// Returns the internal array, so changes by the caller alter this record.
		return data;
	}

}
