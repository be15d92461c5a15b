/* Stand-in for the raw2nexus program (ISIS RAW to NeXus converter, not served by any registry), which
 * RawToNexusExport runs as <raw2nexus.path>/raw2nexus <input> <output>: it reads the run header of an ISIS RAW
 * file and writes it as an HDF5 NeXus file, through jHDF's writer. Started by stubs/bin/raw2nexus. */
package com.valmera.sdb.core.tools.migration.nexus.raw2nexus;

import io.jhdf.HdfFile;
import io.jhdf.WritableHdfFile;
import io.jhdf.api.WritableGroup;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.util.Locale;

/**
 * The RAW file starts with its 80-character run header: instrument (3), run number (5), user (20), title (24),
 * start date (12, dd-MMM-yyyy) and time (8, HH:mm:ss), duration (8). The NeXus file holds them in the entry
 * raw_data_1 (NXentry): title, run_number, start_time, user_1/name and instrument/name, and the whole RAW file
 * as raw_data_1/isis_raw. Exits 0 when the file is written, 1 when the input is no RAW file, 2 on wrong
 * arguments.
 */
public class Raw2Nexus {

	private static final int HEADER_LENGTH = 80;

	private static final DateTimeFormatter RAW_DATE = new DateTimeFormatterBuilder().parseCaseInsensitive()
			.appendPattern("dd-MMM-yyyy HH:mm:ss").toFormatter(Locale.ENGLISH);

	public static void main(String[] args) throws Exception {
		if (args.length != 2) {
			System.err.println("usage: raw2nexus <input.raw> <output.nxs>");
			System.exit(2);
		}
		byte[] raw = Files.readAllBytes(new File(args[0]).toPath());
		String header = new String(raw, 0, Math.min(raw.length, HEADER_LENGTH), StandardCharsets.US_ASCII);
		int runNumber;
		try {
			runNumber = Integer.parseInt(header.length() == HEADER_LENGTH ? header.substring(3, 8).trim() : "");
		} catch (NumberFormatException e) {
			System.err.println(args[0] + " has no ISIS RAW run header");
			System.exit(1);
			return;
		}
		String startTime = header.substring(52, 64).trim() + " " + header.substring(64, 72).trim();
		try {
			startTime = LocalDateTime.parse(startTime, RAW_DATE).toString();
		} catch (DateTimeParseException e) {
			// kept as written in the header
		}

		WritableHdfFile nexus = HdfFile.write(new File(args[1]).toPath());
		nexus.putAttribute("NeXus_version", "4.3.0");
		nexus.putAttribute("file_name", new File(args[1]).getName());
		WritableGroup entry = nexus.putGroup("raw_data_1");
		entry.putAttribute("NX_class", "NXentry");
		entry.putDataset("title", header.substring(28, 52).trim());
		entry.putDataset("run_number", runNumber);
		entry.putDataset("start_time", startTime);
		WritableGroup user = entry.putGroup("user_1");
		user.putAttribute("NX_class", "NXuser");
		user.putDataset("name", header.substring(8, 28).trim());
		WritableGroup instrument = entry.putGroup("instrument");
		instrument.putAttribute("NX_class", "NXinstrument");
		instrument.putDataset("name", header.substring(0, 3).trim());
		entry.putDataset("isis_raw", raw);
		nexus.close();
	}
}
