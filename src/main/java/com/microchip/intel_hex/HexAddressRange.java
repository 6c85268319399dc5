package com.microchip.intel_hex;

/**
 * HexAddressRange class. The intel_hex parser to get the program memory ranges
 * in an intel_hex file. The program memory ranges will have a starting address
 * of program memory storage and a range.
 * 
 * 
 */
public class HexAddressRange {
	private long startingAddress;
	private long range;

	/**
	 * Range is a byte count starting at the address, summed from data record lengths; neither
	 * field changes after construction.
	 */
	public HexAddressRange(long address, long range) {
		this.startingAddress = address;
		this.range = range;
	}

	/**
	 * Get the Startting Address for an Program Memory Range.
	 * 
	 * @return: The starting address for an range.
	 */
	public long getStartingAddress() {
		return startingAddress;
	}

	/**
	 * Get the Range for an Program Memory Range.
	 * 
	 * @return: The range for an intel_hex file
	 */
	public long getRange() {
		return range;
	}
}
