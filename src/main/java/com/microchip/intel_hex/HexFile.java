/*
 * Reads Intel HEX text in two ways: line by line through a reader that stays open between calls,
 * or in one pass that pulls a window of bytes out of the file. The instance wraps a file in
 * buffered readers, which close must release. Each getData call parses every line into a HexRecord
 * and tracks the upper address half from extended linear records. It copies the bytes of data
 * records that overlap the window [startingAddress, startingAddress + range) into the result.
 */
package com.microchip.intel_hex;

import com.microchip.helper.Helper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * HexFile Class. HexFile provides basic parsing of an intel_hex file.
 * 
 */
public class HexFile {
	private FileInputStream inputStream;
	private InputStreamReader inputReader;
	private BufferedReader bufferReader;
        private static final Logger LOGGER = Logger.getLogger(HexFile.class.getName());

	/**
	 * The streams opened here stay open until close is called.
	 */
	public HexFile(File hexFile) throws IOException {
		this.inputStream = new FileInputStream(hexFile);
		inputReader = new InputStreamReader(inputStream);
		bufferReader = new BufferedReader(inputReader);
	}

	/**
	 * Close the HexFile Object.
	 * 
	 * @throws IOException
	 */
	public void close() throws IOException {
		bufferReader.close();
		inputReader.close();
		inputStream.close();
	}

	/**
	 * Get the next record of downloaded data.
	 * 
	 * @return String buffer record
	 * @throws IOException
	 */
	public String getNextRecord() throws IOException {
		return bufferReader.readLine();
	}

	/**
	 * The result always has length range, and any byte that no record covers stays zero. The
	 * stream is left open on a normal return.
	 */
	public static byte[] getData(InputStream hexInStream, long startingAddress, int range) throws IOException,
			HexException {

		byte[] data = new byte[range];

		// allocate the buffer reader for the input stream
		// and allocate the result array for the data
		InputStreamReader inputReader = new InputStreamReader(hexInStream);
		BufferedReader bufferReader = new BufferedReader(inputReader);
		long endingAddress = startingAddress + range;
		long extendedAddress = 0;
		int dataIdx = 0;

		// parse the records into the data array
		for (;;) {
			// get the record
			String hexRecordString = bufferReader.readLine();
			if (hexRecordString == null) {
				break;
			}

			// set up pointers to parse the current record
			HexRecord hexRecord = new HexRecord(hexRecordString);

			// get the record type
			HexRecordType recordType = hexRecord.getRecordType();
			if (recordType == HexRecordType.EOF) {
				break;
			}

			// range is reduced as bytes are copied, so reading stops once the window is full.
			if (range <= 0) {
				break;
			}

			switch (recordType) {
			// handle the data record
			case DATA:
				// For example, an extended address of 0x00010000 and a record address of 0x0200
				// give 0x00010200.
				long startingDataAddress = (extendedAddress & 0xFFFF0000) + hexRecord.getAddress();
				long endingDataAddress = startingDataAddress + hexRecord.getDataLength();
				int copySize = 0;
				int recordDataIdx = 0;
				
				// Here the record straddles the window start. For example, with a window at 0x100
				// and a 16-byte record at 0xF8, copySize is 8 and copying starts at record index
				// 8.
				if (startingDataAddress < startingAddress && endingDataAddress > startingAddress) {
					copySize = (int) (endingDataAddress - startingAddress);
					recordDataIdx = hexRecord.getDataLength() - copySize;
				}
				
				if (startingDataAddress >= startingAddress && endingDataAddress < endingAddress) {
					copySize = hexRecord.getDataLength();
				}
				
				// If the record starts at or past the window end, copySize is zero or negative and
				// nothing is copied.
				if (startingDataAddress >= startingAddress && endingDataAddress >= endingAddress) {
					copySize  = (int)(endingAddress - startingDataAddress);
				}
				
				if (copySize > 0) {
					// This cap covers a record that straddles both ends of the window.
					if(copySize > range) {
						copySize = range;
					}
					// Bytes go to dataIdx, so they are placed in the order the records appear in
					// the file.
					System.arraycopy(hexRecord.getData(), recordDataIdx, data, dataIdx, copySize);
					range -= copySize;
					dataIdx += copySize;
				}

				break;

			case EOF:
				// should never get here, but just in case
				break;

			// The readers are closed before the throw, so the stream is not read further.
			case EXTENDED_SEG_ADDR:
				bufferReader.close();
				inputReader.close();
                                LOGGER.log(Level.SEVERE, "0x02 Extended Sement Address Not Supported Record Type in intex_hex");
                                LOGGER.log(Level.SEVERE, "Throwing Exception!");
				throw new HexException("Extended Segmented Address Records are not supported");

			case START_SEGMENT_ADDR:
				LOGGER.log(Level.WARNING, "0x03 Start Segment Address is not a supported Record Type in intex_hex");
				LOGGER.log(Level.WARNING, "Skipping line in Hex file; and continuing Parsing.");
				break;

			case EXTENDED_LINEAR_ADDR:
				// The first two data bytes become the upper half of later data addresses; for
				// example, 0x0001 gives 0x00010000.
				extendedAddress = Helper.getShort(hexRecord.getData(), 0, false);
				extendedAddress = extendedAddress & 0xFFFF;
				extendedAddress = extendedAddress << 16;
				break;

			case START_LINEAR_ADDR:
				LOGGER.log(Level.WARNING, "0x05 Start Segment Address is not a supported Record Type in intex_hex");
				LOGGER.log(Level.WARNING, "Skipping line in Hex file; and continuing Parsing.");
				break;

			default:
				throw new HexException("Bad intel_hex record type response");
			}
		}

		return data;
	}

	public static byte[] getData(File hexFile, long startingAddress, int range) throws IOException, HexException {
		FileInputStream fileInputStream = new FileInputStream(hexFile);
		byte[] data;
		try {
			data = getData(fileInputStream, startingAddress, range);
		} finally {
			fileInputStream.close();
		}

		return data;
	}
}
