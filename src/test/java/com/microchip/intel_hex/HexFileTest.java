/*
 * Checks HexFile both as a line reader and as a copier of an address window. LINES places 16 bytes
 * and then 4 contiguous bytes under extended linear address 0x0801, puts start records between
 * them, and adds one more data record after the end-of-file record. The window tests read LINES
 * through the shared hex stream. The bad-file test relies on the shared isOpen check after a
 * HexException.
 */
package com.microchip.intel_hex;

import static com.microchip.intel_hex.HexAddressRangeListTest.hex;
import static com.microchip.intel_hex.HexAddressRangeListTest.isOpen;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests of reading a file record by record and of copying out an address
 * window.
 */
public class HexFileTest {

	private static final String[] LINES = {
			":020000040801F1",
			":10000000000102030405060708090A0B0C0D0E0F78",
			":0400000300003800C1",
			":04000005000000CD2A",
			":04001000DEADBEEFB4",
			":00000001FF",
			":04001400CAFEBABEBB" };

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void readsFileRecordByRecord() throws IOException {
		File file = folder.newFile("test.hex");
		List<String> lines = Arrays.asList(LINES);
		Files.write(file.toPath(), lines);
		HexFile hexFile = new HexFile(file);
		for (String line : lines) {
			// Lines come back exactly as written, including the one after the end-of-file record,
			// and null follows the last one.
			assertEquals(line, hexFile.getNextRecord());
		}
		assertNull(hexFile.getNextRecord());
		hexFile.close();
	}

	@Test
	public void copiesWindowAcrossRecords() throws IOException, HexException {
		// Twenty bytes from 0x08010000 cover the whole 16-byte record and all 4 bytes of the next,
		// with the start records between them contributing nothing.
		byte[] data = HexFile.getData(hex(LINES), 0x08010000L, 20);
		assertArrayEquals(new byte[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15,
				(byte) 0xDE, (byte) 0xAD, (byte) 0xBE, (byte) 0xEF }, data);
	}

	@Test
	public void copiesWindowStartingAndEndingInsideRecords() throws IOException, HexException {
		// 0x0801000E begins two bytes before the end of the first record, so the window takes 14
		// and 15, then the first two bytes of the next record.
		assertArrayEquals(new byte[] { 14, 15, (byte) 0xDE, (byte) 0xAD },
				HexFile.getData(hex(LINES), 0x0801000EL, 4));
		assertArrayEquals(new byte[] { 4, 5, 6 }, HexFile.getData(hex(LINES), 0x08010004L, 3));
	}

	@Test
	public void leavesBytesAfterEofZero() throws IOException, HexException {
		// Only 0xEF at 0x08010013 is filled before end of file; the record after it would cover
		// 0x08010014 onward, yet the last two bytes stay zero.
		assertArrayEquals(new byte[] { (byte) 0xEF, 0, 0 }, HexFile.getData(hex(LINES), 0x08010013L, 3));
	}

	@Test
	public void closesFileWhenALineIsBad() throws IOException {
		File file = folder.newFile("bad.hex");
		Files.write(file.toPath(), Arrays.asList(":04001000DEADBEEFB4", "nonsense"));
		try {
			HexFile.getData(file, 0x10, 8);
			fail();
		} catch (HexException e) {
			assertFalse(isOpen(file));
		}
	}

	@Test(expected = HexException.class)
	public void rejectsExtendedSegmentAddress() throws IOException, HexException {
		HexFile.getData(hex(":020000021000EC"), 0, 4);
	}
}
