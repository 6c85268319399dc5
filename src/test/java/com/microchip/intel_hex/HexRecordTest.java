/*
 * Checks that HexRecord splits one line into type, length, address and data, and that
 * HexRecordType.getRecordType gives null for lines too short to carry a type.
 */
package com.microchip.intel_hex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * Tests of parsing one record line.
 */
public class HexRecordTest {

	@Test
	public void parsesDataRecord() throws HexException {
		HexRecord record = new HexRecord(":04003000DEADBEEF94");
		assertEquals(HexRecordType.DATA, record.getRecordType());
		assertEquals(4, record.getDataLength());
		assertEquals(0x0030, record.getAddress());
		assertArrayEquals(new byte[] { (byte) 0xDE, (byte) 0xAD, (byte) 0xBE, (byte) 0xEF }, record.getData());
	}

	@Test
	public void parsesHexLettersInEitherCase() throws HexException {
		// Hex letters are mixed in case in both the address and the data, and each must decode the
		// same either way.
		HexRecord record = new HexRecord(":021a2B00a5Ff15");
		assertEquals(0x1A2B, record.getAddress());
		assertArrayEquals(new byte[] { (byte) 0xA5, (byte) 0xFF }, record.getData());
	}

	@Test(expected = HexException.class)
	public void rejectsLineWithoutColon() throws HexException {
		new HexRecord("04003000DEADBEEF94");
	}

	@Test
	public void emptyAndShortLinesAreNoRecordType() {
		assertNull(HexRecordType.getRecordType(""));
		// Eight characters end one short of the two-digit type field at indices 7 and 8.
		assertNull(HexRecordType.getRecordType(":0000000"));
	}

	@Test(expected = HexException.class)
	public void rejectsUnknownType() throws HexException {
		// Type 06 must make the constructor throw a HexException.
		new HexRecord(":00000006FA");
	}
}
