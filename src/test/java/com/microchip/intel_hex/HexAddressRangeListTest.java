package com.microchip.intel_hex;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;

/**
 * Tests of listing the programmed memory ranges.
 */
public class HexAddressRangeListTest {

	static ByteArrayInputStream hex(String... lines) {
		return new ByteArrayInputStream(String.join("\n", lines).getBytes());
	}

	static void assertRanges(HexAddressRange[] ranges, long... startsAndLengths) {
		assertEquals(startsAndLengths.length / 2, ranges.length);
		for (int i = 0; i < ranges.length; i++) {
			assertEquals(startsAndLengths[2 * i], ranges[i].getStartingAddress());
			assertEquals(startsAndLengths[2 * i + 1], ranges[i].getRange());
		}
	}

	@Test
	public void listsRangesSplitAtGap() throws IOException, HexException {
		HexAddressRange[] ranges = HexAddressRangeList.getList(hex(
				":10000000000102030405060708090A0B0C0D0E0F78",
				":04001000DEADBEEFB4",
				":04010000CAFEBABEBB",
				":00000001FF"));
		assertRanges(ranges, 0x0000, 20, 0x0100, 4);
	}

	@Test
	public void extendedLinearAddressMovesRangesAbove64K() throws IOException, HexException {
		HexAddressRange[] ranges = HexAddressRangeList.getList(hex(
				":020000040801F1",
				":04010000CAFEBABEBB"));
		assertRanges(ranges, 0x08010100L, 4);
	}

	@Test
	public void outOfOrderRecordStartsNewRange() throws IOException, HexException {
		HexAddressRange[] ranges = HexAddressRangeList.getList(hex(
				":04001000DEADBEEFB4",
				":10000000000102030405060708090A0B0C0D0E0F78",
				":00000001FF"));
		assertRanges(ranges, 0x0010, 4, 0x0000, 16);
	}

	@Test
	public void skipsStartRecordsAndStopsAtEof() throws IOException, HexException {
		HexAddressRange[] ranges = HexAddressRangeList.getList(hex(
				":10000000000102030405060708090A0B0C0D0E0F78",
				":0400000300003800C1",
				":04000005000000CD2A",
				":04001000DEADBEEFB4",
				":00000001FF",
				":04010000CAFEBABEBB",
				"not a record"));
		assertRanges(ranges, 0x0000, 20);
	}

	@Test(expected = HexException.class)
	public void rejectsExtendedSegmentAddress() throws IOException, HexException {
		HexAddressRangeList.getList(hex(":020000021000EC"));
	}
}
