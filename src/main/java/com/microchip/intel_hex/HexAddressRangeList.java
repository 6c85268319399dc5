package com.microchip.intel_hex;

import com.microchip.helper.Helper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * HexAddressRangeList class. To get a list of program memory ranges from an
 * intel_hex file.
 * 
 * 
 */

public class HexAddressRangeList {

    private static final Logger LOGGER = Logger.getLogger(HexAddressRangeList.class.getName());

    /**
     * Generate an array of HexAddressRange Objects. This can be used to get the
     * total programmed memory range as well the regions that memory that is not
     * programmed, but is inside of the programmed range.
     * 
     * @param hexFileInStream A Input Stream for the Hex File
     * @return An array of Hex Address Range Objects
     * @throws IOException
     * @throws HexException
     */
    public static HexAddressRange[] getList(InputStream hexFileInStream) throws IOException, HexException {
        // allocate the buffer reader for the input stream
        // and allocate the list for the ranges
        InputStreamReader inputReader = new InputStreamReader(hexFileInStream);
        BufferedReader bufferReader = new BufferedReader(inputReader);
        LinkedList<HexAddressRange> rangeList = new LinkedList<HexAddressRange>();
        // Holds the upper 16 address bits already shifted into place, e.g. an extended linear
        // record of 0x0800 gives 0x08000000.
        long extendedAddress = 0; // only upper 16 bits used
        long startingAddress = 0;
        long range = 0;
        readLoop:
        while (true) {
                // get the record
                String hexRecordString = bufferReader.readLine();
                // Input ended without an EOF record, so the open region still has to be added.
                if (hexRecordString == null) {
                    if(range > 0) {
                            rangeList.add(new HexAddressRange(startingAddress, range));
                    }
                    break;
                }

                // set up pointers to parse the current record
                HexRecord hexRecord = new HexRecord(hexRecordString);

                // get the record type
                HexRecordType recordType = hexRecord.getRecordType();
                switch (recordType) {
                    case DATA:
                        // Both int masks sign-extend to long, so this only clears the low 16 bits
                        // of extendedAddress. Example: extended 0x00010000 plus record address
                        // 0x2000 gives 0x00012000.
                        long addressOffset = (0xffffffff & extendedAddress & 0xffff0000) + (0xffff & hexRecord.getAddress());
                        // A record starting exactly at the current region's end extends it. Gaps,
                        // overlaps, repeated or out-of-order addresses start a new region, and
                        // regions are never sorted or merged later.
                        if((startingAddress + range) == addressOffset) {
                                // Same Region
                                range += (0xff & hexRecord.getDataLength());
                        } else {
                                // Skips the empty region that exists before the first data record.
                                if(range > 0) {
                                        rangeList.add(new HexAddressRange(startingAddress, range));
                                }
                                // new Region
                                startingAddress = addressOffset;
                                range = hexRecord.getDataLength();
                        }
                        
                        break;

                    case EOF:
                    	// Lines after the EOF record are never read.
                    	if(range > 0) {
                            rangeList.add(new HexAddressRange(startingAddress, range));
                            range = 0;
                    	}
                        // get out of the loop
                        break readLoop;

                    case EXTENDED_SEG_ADDR:
                        // Closing the reader also closes the caller's stream, while the normal
                        // return path leaves it open.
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
                        // Keeping only 16 bits before the shift holds the result within 0 to
                        // 0xFFFF0000.
                        extendedAddress = Helper.getShort(hexRecord.getData(), 0, false);
                        extendedAddress = extendedAddress & 0xffff;
                        extendedAddress = extendedAddress << 16;
                        break;

                    case START_LINEAR_ADDR:
                        LOGGER.log(Level.WARNING, "0x05 Start Segment Address is not a supported Record Type in intex_hex");
                        LOGGER.log(Level.WARNING, "Skipping line in Hex file; and continuing Parsing.");
                        break;

                    default:
                        // Every current enum value has a case, so this only fires if a type is
                        // added without one.
                        throw new HexException("Bad intel_hex record type response");
                }
            }
        
        System.gc();
        // copy the ranges into an array of the needed size, then return
        HexAddressRange[] addressRanges = new HexAddressRange[rangeList.size()];
        for(int i = 0; i < addressRanges.length; i++) {
        	// remove() takes the head, so the array keeps file order and the list ends empty.
        	addressRanges[i] = rangeList.remove();
        }
        
        return addressRanges;
    }
    
    /**
     * Generate an array of HexAddressRange Objects. This can be used to get the
     * total programmed memory range as well the regions that memory that is not
     * programmed but is inside the programmed range.
     * 
     * @param hexFile A Hex File
     * @return An array of Hex Address Range Objects
     * @throws IOException
     * @throws HexException
     */
    public static HexAddressRange[] getList(File hexFile) throws IOException, HexException {
        FileInputStream inputStream = new FileInputStream(hexFile);
        HexAddressRange[] hexList;
        try {
            hexList = getList(inputStream);
        } finally {
            // Closed here, on errors too, because getList leaves the stream open on normal return.
            inputStream.close();
        }
        return hexList;
    }
}
