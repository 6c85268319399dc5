import com.microchip.intel_hex.HexAddressRange;
import com.microchip.intel_hex.HexAddressRangeList;
import com.microchip.intel_hex.HexFile;

import java.io.File;

/**
 * HexInfo example. Prints the programmed memory ranges of an intel_hex file,
 * then the bytes of the first range.
 * 
 * Run after the build: java -cp target/classes examples/HexInfo.java FILE.hex
 */
public class HexInfo {
	public static void main(String[] args) throws Exception {
		File hexFile = new File(args[0]);
		HexAddressRange[] ranges = HexAddressRangeList.getList(hexFile);
		for (HexAddressRange range : ranges) {
			System.out.printf("range 0x%08X, %d bytes%n", range.getStartingAddress(), range.getRange());
		}
		if (ranges.length == 0) {
			return;
		}
		byte[] data = HexFile.getData(hexFile, ranges[0].getStartingAddress(), (int) ranges[0].getRange());
		StringBuilder line = new StringBuilder("first range:");
		for (byte b : data) {
			line.append(String.format(" %02X", b));
		}
		System.out.println(line);
	}
}
