package com.microchip.intel_hex;

/**
 * Intel HEX Parsing Exception.
 * 
 * 
 */
public class HexException extends Exception {
	private String message;

	/**
	 * Package-private, so only parsers in this package can create it.
	 */
	HexException(String msg) {
		this.message = msg;
	}

	/**
	 * Get the Exception Message.
	 * 
	 * @return: Exception message.
	 */
	@Override
	public String getMessage() {
		return this.message;
	}
}
