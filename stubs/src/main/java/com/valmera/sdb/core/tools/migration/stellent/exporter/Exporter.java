/* Stand-in for the Stellent document exporter program (not served by any registry), which the wrappers in
 * com.valmera.sdb.core.tools.migration.stellent run as <dir>/exporter: it takes the same arguments and does
 * the conversion with the programs on this machine, LibreOffice (soffice) for HTML, PDF and XML, and
 * ImageMagick (convert) for images. Started by stubs/bin/exporter. */
package com.valmera.sdb.core.tools.migration.stellent.exporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Arguments, as the wrappers pass them: options as "key=value" (the quotes are part of the argument), with
 * outputid, inputpath and outputpath among them; or positional input, output and a configuration file of
 * key=value lines (pdf.cfg) that gives the outputid. outputid FI_HTML, FI_PDF and FI_XML... convert a
 * document; FI_TIFF, FI_BMP, FI_JPEG, FI_GIF and FI_PNG write an image (of the first page of a document),
 * using the tiff, jpeg and gif options. Exits 0 when the output is written, 1 otherwise, 2 on wrong arguments.
 */
public class Exporter {

	private static final Pattern OPTION = Pattern.compile("^\"?([A-Za-z]+)=(.*?)\"?$");

	public static void main(String[] args) throws Exception {
		Properties options = new Properties();
		List<String> positional = new ArrayList<String>();
		for (String arg : args) {
			Matcher option = OPTION.matcher(arg);
			if (option.matches()) {
				options.setProperty(option.group(1).toLowerCase(), option.group(2));
			} else {
				positional.add(arg);
			}
		}
		if (positional.size() == 3) {
			options.setProperty("inputpath", positional.get(0));
			options.setProperty("outputpath", positional.get(1));
			InputStream cfg = new FileInputStream(positional.get(2));
			try {
				options.load(cfg);
			} finally {
				cfg.close();
			}
		}
		String outputId = options.getProperty("outputid");
		if (outputId == null || options.getProperty("inputpath") == null || options.getProperty("outputpath") == null) {
			System.err.println("usage: exporter \"outputid=FI_...\" \"inputpath=...\" \"outputpath=...\" [\"key=value\" ...]"
					+ " | exporter <input> <output> <pdf.cfg>");
			System.exit(2);
		}
		File input = new File(options.getProperty("inputpath"));
		File output = new File(options.getProperty("outputpath"));
		try {
			if (outputId.equals("FI_HTML")) {
				office(input, output, "html");
			} else if (outputId.equals("FI_PDF")) {
				office(input, output, "pdf");
			} else if (outputId.startsWith("FI_XML")) {
				office(input, output, "xml");
			} else if (Arrays.asList("FI_TIFF", "FI_BMP", "FI_JPEG", "FI_GIF", "FI_PNG").contains(outputId)) {
				image(input, output, outputId.substring(3), options);
			} else {
				throw new IOException("unknown outputid " + outputId);
			}
		} catch (IOException e) {
			System.err.println(e.getMessage());
			System.exit(1);
		}
	}

	/**
	 * soffice writes into a new directory, the main file is moved onto the output and the files written beside
	 * it (the images of an HTML page) into the output's directory.
	 */
	private static void office(File input, File output, String convertTo) throws IOException {
		File outDirectory = Files.createTempDirectory(output.getAbsoluteFile().getParentFile().toPath(), "exporter").toFile();
		try {
			File profile = new File(System.getProperty("java.io.tmpdir"), "sdb-exporter-profile");
			run("soffice", "-env:UserInstallation=" + profile.toPath().toUri(), "--headless", "--convert-to", convertTo,
					"--outdir", outDirectory.getPath(), input.getAbsolutePath());
			String name = input.getName().replaceFirst("\\.[^.]*$", "") + "." + convertTo;
			File converted = new File(outDirectory, name);
			if (!converted.isFile()) {
				throw new IOException("soffice wrote no " + name);
			}
			Files.move(converted.toPath(), output.toPath(), StandardCopyOption.REPLACE_EXISTING);
			for (File written : outDirectory.listFiles()) {
				Files.move(written.toPath(), new File(output.getParentFile(), written.getName()).toPath(),
						StandardCopyOption.REPLACE_EXISTING);
			}
		} finally {
			for (File left : outDirectory.listFiles()) {
				left.delete();
			}
			outDirectory.delete();
		}
	}

	/**
	 * An image input is converted as it is; any other input is first rendered by soffice as a PNG of its
	 * first page.
	 */
	private static void image(File input, File output, String format, Properties options) throws IOException {
		File source = input;
		File page = null;
		if (ImageIO.read(input) == null) {
			page = File.createTempFile("exporter", ".png", output.getAbsoluteFile().getParentFile());
			office(input, page, "png");
			source = page;
		}
		try {
			List<String> command = new ArrayList<String>(Arrays.asList("convert", source.getAbsolutePath()));
			String compression = options.getProperty("tiffcompression");
			if (compression != null) {
				command.addAll(Arrays.asList("-compress", compression.replace("Compression", "").replace("No", "None")));
			}
			if ("LittleEndian".equals(options.getProperty("tiffbyteorder"))) {
				command.addAll(Arrays.asList("-endian", "LSB"));
			} else if ("BigEndian".equals(options.getProperty("tiffbyteorder"))) {
				command.addAll(Arrays.asList("-endian", "MSB"));
			}
			if ("24BitRGB".equals(options.getProperty("tiffcolorspace"))) {
				command.addAll(Arrays.asList("-type", "TrueColor", "-depth", "8"));
			}
			if (options.getProperty("jpegquality") != null) {
				command.addAll(Arrays.asList("-quality", options.getProperty("jpegquality")));
			}
			if ("yes".equals(options.getProperty("gifinterlace"))) {
				command.addAll(Arrays.asList("-interlace", "GIF"));
			}
			command.add(format + ":" + output.getAbsolutePath());
			run(command.toArray(new String[command.size()]));
		} finally {
			if (page != null) {
				page.delete();
			}
		}
	}

	/**
	 * Runs a program found on the PATH; its output is shown only when it fails.
	 */
	private static void run(String... command) throws IOException {
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		byte[] printed = process.getInputStream().readAllBytes();
		try {
			if (process.waitFor() != 0) {
				throw new IOException(command[0] + " failed: " + new String(printed));
			}
		} catch (InterruptedException e) {
			throw new IOException(command[0] + " interrupted");
		}
	}
}
