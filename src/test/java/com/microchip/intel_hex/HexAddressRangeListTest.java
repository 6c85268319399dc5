/*
 * Checks how HexAddressRangeList.getList groups data records into programmed ranges, reading
 * either an in-memory stream built by hex or a real file in a temporary folder. Each range test
 * feeds record lines and compares the result with expected start and length pairs through
 * assertRanges. Other tests expect a HexException for a bad line or an extended segment address
 * record, and the file-based test also uses isOpen to check that the file was closed once the
 * exception came out.
 */
package com.microchip.intel_hex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests of listing the programmed memory ranges.
 */
public class HexAddressRangeListTest {

	/**
	 * Joins the lines with newlines and adds none after the last one, so the final record ends at
	 * the end of the stream; HexFileTest uses this as well.
	 */
	static ByteArrayInputStream hex(String... lines) {
		return new ByteArrayInputStream(String.join("\n", lines).getBytes());
	}

	/**
	 * Expects flat pairs in order, so (0x0000, 20, 0x0100, 4) means two ranges; the count is
	 * checked first so the loop never indexes past either array.
	 */
	static void assertRanges(HexAddressRange[] ranges, long... startsAndLengths) {
		assertEquals(startsAndLengths.length / 2, ranges.length);
		for (int i = 0; i < ranges.length; i++) {
			assertEquals(startsAndLengths[2 * i], ranges[i].getStartingAddress());
			assertEquals(startsAndLengths[2 * i + 1], ranges[i].getRange());
		}
	}

	/**
	 * Whether this process still holds the file open; skips the test where
	 * /proc/self/fd is missing.
	 */
	static boolean isOpen(File file) throws IOException {
		File[] descriptors = new File("/proc/self/fd").listFiles();
		// A null listing ends the test as skipped, not failed.
		Assume.assumeNotNull((Object) descriptors);
		for (File descriptor : descriptors) {
			try {
				// Each entry links to what the descriptor refers to; comparing with the real path
				// still matches when the temporary folder is reached through a symbolic link.
				if (Files.readSymbolicLink(descriptor.toPath()).equals(file.toPath().toRealPath())) {
					return true;
				}
			} catch (IOException e) {
				// the descriptor of the listing itself is gone already
			}
		}
		return false;
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void closesFileWhenALineIsBad() throws IOException {
		File file = folder.newFile("bad.hex");
		// A valid first record followed by a non-record line makes the parse fail partway, after
		// the file is already open.
		Files.write(file.toPath(), Arrays.asList(":04001000DEADBEEFB4", "nonsense"));
		try {
			HexAddressRangeList.getList(file);
			fail();
		} catch (HexException e) {
			assertFalse(isOpen(file));
		}
	}

	@Test
	public void listsRangesSplitAtGap() throws IOException, HexException {
		HexAddressRange[] ranges = HexAddressRangeList.getList(hex(
				":10000000000102030405060708090A0B0C0D0E0F78",
				":04001000DEADBEEFB4",
				":04010000CAFEBABEBB",
				":00000001FF"));
		// The 16 bytes at 0x0000 and the 4 at 0x0010 are contiguous, so they merge into 20; the
		// record at 0x0100 leaves a gap and opens a second range.
		assertRanges(ranges, 0x0000, 20, 0x0100, 4);
	}

	@Test
	public void extendedLinearAddressMovesRangesAbove64K() throws IOException, HexException {
		HexAddressRange[] ranges = HexAddressRangeList.getList(hex(
				":020000040801F1",
				":04010000CAFEBABEBB"));
		// The type 04 record sets the upper 16 bits to 0x0801, so data at offset 0x0100 lands at
		// 0x08010100.
		assertRanges(ranges, 0x08010100L, 4);
	}

	@Test
	public void outOfOrderRecordStartsNewRange() throws IOException, HexException {
		HexAddressRange[] ranges = HexAddressRangeList.getList(hex(
				":04001000DEADBEEFB4",
				":10000000000102030405060708090A0B0C0D0E0F78",
				":00000001FF"));
		// Ranges keep file order: a record below the previous range is not merged backwards into
		// it.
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
		// Start address records of types 03 and 05 add no range, and nothing after the end-of-file
		// record is read, not even the non-record line.
		assertRanges(ranges, 0x0000, 20);
	}

	@Test(expected = HexException.class)
	public void rejectsExtendedSegmentAddress() throws IOException, HexException {
		HexAddressRangeList.getList(hex(":020000021000EC"));
	}
}
