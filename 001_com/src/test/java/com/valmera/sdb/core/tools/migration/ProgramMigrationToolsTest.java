/*
 * Runs MIG1 through the job runner with pathways whose tools call external programs, then checks
 * the files those programs wrote. Each test writes inputs to content/in and calls migrate with
 * pairs of file name and tool name. migrate builds one XIP where every pair gets its own
 * component, file, transformation unit and Presentation pathway, runs MIG1, and refills listed
 * from the XIP it wrote. migrated then requires that the output exists under output/in and that
 * its top path segment is listed. Outputs are checked with ImageIO, PDFBox, a zip reader, an XML
 * parser and jhdf.
 */
package com.valmera.sdb.core.tools.migration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.valmera.sdb.core.jobqueue.engine.JobRunnerTestSupport;
import com.valmera.sdb.core.utilities.StaxXIPMarshaller;
import com.valmera.sdb.core.xip.TypeFile;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.xml.parsers.DocumentBuilderFactory;

import io.jhdf.HdfFile;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Before;
import org.junit.Test;

/**
 * The migration tools that run programs, each started by MIG1 through the job runner on a pathway naming it:
 * ImageMagick, FFmpeg, PFF, OpenOffice (LibreOffice), the document exporter and raw2nexus (the stand-ins in
 * stubs/bin).
 */
public class ProgramMigrationToolsTest extends JobRunnerTestSupport {

	/**
	 * The opening root element with the XIP namespace, put before every generated plan.
	 */
	private static final String XIP_NS = "<XIP xmlns=\"http://www.valmera.com/XIP/v4\">";

	private File content;

	private File output;

	/**
	 * Holds the file names from the XIP the latest run wrote; it is cleared on each run and stays
	 * empty when no out.xml exists.
	 */
	private Set<String> listed = new HashSet<String>();

	/**
	 * MIG1 on one deliverable unit whose manifestation holds the given files of content/in, each a component
	 * migrated by the tool named after it (a pathway's Tool/ClassName) into output/in; returns the errors
	 * written and keeps the names of the files that the migrated XIP (written by CHR1) lists.
	 */
	private String migrate(String... fileAndTool) throws Exception {
		// Expects MIG1 to succeed.
		return migrate(true, fileAndTool);
	}

	private String migrate(boolean expected, String... fileAndTool) throws Exception {
		StringBuilder components = new StringBuilder();
		StringBuilder manifestationComponents = new StringBuilder();
		StringBuilder files = new StringBuilder();
		StringBuilder units = new StringBuilder();
		StringBuilder pathways = new StringBuilder();
		// Reads the arguments in pairs, so an odd count fails on fileAndTool[i + 1]; refs use the
		// even index, so three pairs give f0, f2, f4, units t0, t2, t4 and pathways p0, p2, p4.
		for (int i = 0; i < fileAndTool.length; i += 2) {
			// Fresh UUIDs per pair link each DeliverableUnitComponent to its
			// ComponentManifestation without clashing between pairs.
			String component = UUID.randomUUID().toString();
			components.append("<DeliverableUnitComponent><ComponentRef>" + component
					+ "</ComponentRef><ComponentType>File</ComponentType></DeliverableUnitComponent>");
			String componentManifestation = UUID.randomUUID().toString();
			manifestationComponents.append("<ComponentManifestation><ComponentManifestationRef>"
					+ componentManifestation + "</ComponentManifestationRef><ComponentRef>" + component
					+ "</ComponentRef><ComponentType>File</ComponentType><ComponentManifestationType>File"
					+ "</ComponentManifestationType><MasterFileRef>f" + i + "</MasterFileRef><FileRef>f" + i
					+ "</FileRef></ComponentManifestation>");
			// WorkingPath "in" makes MIG1 look for the file at content/in/<name>, which is where
			// input writes it.
			files.append("<File status=\"same\"><FileRef>f" + i + "</FileRef><FileName>" + fileAndTool[i]
					+ "</FileName><Extant>true</Extant><Directory>false</Directory><WorkingPath>in</WorkingPath></File>");
			units.append("<TransformationUnit status=\"new\"><TransformationUnitRef>t" + i + "</TransformationUnitRef>"
					+ "<SourceManifestationRef>m1</SourceManifestationRef><SourceComponentManifestationRef>"
					+ componentManifestation + "</SourceComponentManifestationRef><FilesAtRisk><FileRef>f" + i
					+ "</FileRef></FilesAtRisk><MigrationPathwayRefs><MigrationPathwayRef>p" + i
					+ "</MigrationPathwayRef><PathwayType>Presentation</PathwayType></MigrationPathwayRefs>"
					+ "</TransformationUnit>");
			// Each pathway's Tool/ClassName is the tool given in the pair; no MigrationPathwayRole
			// parameter is passed, unlike MigrateXIP.
			pathways.append("<MigrationPathway><MigrationPathwayRef>p" + i + "</MigrationPathwayRef>"
					+ "<PathwayType>Presentation</PathwayType><Current>true</Current><OriginalFormat><FormatInfo>"
					+ "<FormatPUID>x-fmt/1</FormatPUID></FormatInfo></OriginalFormat><TargetComponentManifestationType>"
					+ "File</TargetComponentManifestationType><Tool><ClassName>" + fileAndTool[i + 1]
					+ "</ClassName></Tool></MigrationPathway>");
		}
		File in = work.newFile();
		// A single manifestation m1 holds every component, so one run migrates all the given
		// files.
		FileUtils.writeStringToFile(in, XIP_NS + "<DeliverableUnits><DeliverableUnit status=\"same\">"
				+ "<DeliverableUnitRef>du1</DeliverableUnitRef><DigitalSurrogate>false</DigitalSurrogate>"
				+ "<TypeRef>1</TypeRef>" + components + "</DeliverableUnit><Manifestation status=\"same\">"
				+ "<DeliverableUnitRef>du1</DeliverableUnitRef><ManifestationRef>m1</ManifestationRef>"
				+ "<ManifestationRelRef>1</ManifestationRelRef><Originality>true</Originality><Active>true</Active>"
				+ "<TypeRef>1</TypeRef>" + manifestationComponents + "</Manifestation></DeliverableUnits>"
				+ "<Files>" + files + "</Files><Transformations>" + units + "</Transformations>"
				+ "<MigrationPathways>" + pathways + "</MigrationPathways></XIP>", "UTF-8");
		// A fixed name: if a later run in the same test writes no out.xml, listed is filled from
		// the earlier one still on disk.
		File out = new File(work.getRoot(), "out.xml");
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("XMLInputFile", in.getPath());
		parameters.put("XMLOutputFile", out.getPath());
		parameters.put("FileLocationPath", content.getPath());
		parameters.put("OutputLocationPath", output.getPath());
		parameters.put("sourceManifestationId", "1");
		parameters.put("targetManifestationId", "2");
		parameters.put("IngestedFileSetRef", "ifs-2");

		// The printed output of run is ignored; the caller gets loggedErrors from the support
		// class instead.
		run("MIG1", work.newFolder().getPath(), parameters, expected);
		listed.clear();
		if (out.exists()) {
			for (TypeFile file : StaxXIPMarshaller.loadFromXML(out).getFiles().getFile()) {
				listed.add(file.getFileName());
			}
		}
		return loggedErrors;
	}

	private File input(String name) {
		File file = new File(content, "in/" + name);
		file.getParentFile().mkdirs();
		return file;
	}

	/**
	 * A file the tool wrote, under a file or folder that the migrated XIP lists.
	 */
	private File migrated(String name) {
		File file = new File(output, "in/" + name);
		// Only the first path segment has to be listed: for
		// mail.export.export/Inbox/Message00001/Message.txt the XIP must list mail.export.export.
		assertTrue(name + " in " + listed, file.exists() && listed.contains(name.split("/")[0]));
		return file;
	}

	@Before
	public void makeFolders() throws Exception {
		// Fresh folders for each test, so inputs and outputs never carry over between tests.
		content = work.newFolder("content");
		output = work.newFolder("output");
	}

	@Test
	public void imageMagickConvertsAPngToJpeg() throws Exception {
		// A 4 by 3 black PNG; the JPEG is checked only for being readable and keeping width 4.
		ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", input("dot.png"));

		migrate("dot.png", "imageMagickToJPEG");

		BufferedImage jpeg = ImageIO.read(migrated("dot.jpg"));
		assertNotNull(jpeg);
		assertEquals(4, jpeg.getWidth());
	}

	@Test
	public void ffmpegConvertsWaveAndVideoToMp3() throws Exception {
		// 8000 frames of 16-bit mono at 8000 Hz take 16000 bytes, one second of silence.
		byte[] samples = new byte[8000 * 2];
		// a name with a space: the program is handed the path as it is
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(samples), new AudioFormat(8000f, 16, 1, true,
				false), 8000), AudioFileFormat.Type.WAVE, input("a tone.wav"));
		// Needs ffmpeg on the path: it writes a one-second 32 by 24 test video at 5 frames per
		// second with a sine tone, as AVI, to give the tool a video input; inheritIO shows its
		// errors in the test log.
		Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
				"testsrc=size=32x24:rate=5:duration=1", "-f", "lavfi", "-i", "sine=duration=1:sample_rate=8000",
				"-c:v", "mpeg4", "-c:a", "pcm_s16le", "-shortest", input("clip.avi").getPath()).inheritIO().start();
		assertEquals("ffmpeg exit", 0, ffmpeg.waitFor());

		migrate("a tone.wav", "ffmpegToMP3", "clip.avi", "ffmpegToMP3");

		// Both MP3 files are checked only for starting with an ID3 tag header; the space in "a
		// tone" is kept in the output name.
		byte[] id3 = "ID3".getBytes("US-ASCII");
		assertArrayEquals(id3, Arrays.copyOf(FileUtils.readFileToByteArray(migrated("a tone.mp3")), 3));
		assertArrayEquals(id3, Arrays.copyOf(FileUtils.readFileToByteArray(migrated("clip.mp3")), 3));
	}

	@Test
	public void pffExportsTheMailFoldersOfAPst() throws Exception {
		// MinimalPst writes a PST whose folder Inbox holds one message with that subject and body.
		MinimalPst.write(input("mail.pst"), "Inbox", "Hello", "A message body");

		migrate("mail.pst", "pffExport");

		// pffexport adds .export to the target it is given (mail.export)
		assertEquals("A message body", FileUtils.readFileToString(
				migrated("mail.export.export/Inbox/Message00001/Message.txt"), "UTF-8").trim());
	}

	@Test
	public void openOfficeConvertsDocumentsToPdfPdfAAndOdf() throws Exception {
		FileUtils.writeStringToFile(input("letter.txt"), "A letter", "UTF-8");
		FileUtils.writeStringToFile(input("page.html"), "<html><body><p>A page</p></body></html>", "UTF-8");
		FileUtils.writeStringToFile(input("note.txt"), "A note", "UTF-8");

		// Three pathways in one plan, each giving a different output: letter.pdf, page.pdf and
		// note.odt.
		migrate("letter.txt", "openOfficeToPDF", "page.html", "openOfficeToPDFA", "note.txt", "openOfficeToODF");

		PDDocument pdf = PDDocument.load(migrated("letter.pdf"));
		assertTrue(new PDFTextStripper().getText(pdf).contains("A letter"));
		pdf.close();
		PDDocument pdfA = PDDocument.load(migrated("page.pdf"));
		// The PDF/A output is recognised by its XMP metadata declaring PDF/A part 1.
		assertTrue(new String(pdfA.getDocumentCatalog().getMetadata().toByteArray(), "UTF-8")
				.contains("pdfaid:part>1<"));
		pdfA.close();
		// An ODF file is a zip whose mimetype entry holds the document type as plain text.
		ZipFile odt = new ZipFile(migrated("note.odt"));
		assertEquals("application/vnd.oasis.opendocument.text",
				IOUtils.toString(odt.getInputStream(odt.getEntry("mimetype")), "US-ASCII"));
		odt.close();
	}

	@Test
	public void documentExporterWritesHtmlPdfXmlAndTiff() throws Exception {
		FileUtils.writeStringToFile(input("page.txt"), "A page", "UTF-8");
		FileUtils.writeStringToFile(input("report.txt"), "A report", "UTF-8");
		FileUtils.writeStringToFile(input("data.txt"), "Some data", "UTF-8");
		ImageIO.write(new BufferedImage(5, 7, BufferedImage.TYPE_INT_RGB), "png", input("dot.png"));

		// Four inputs, each with its own exporter pathway, give .html, .pdf, .xml and .tif
		// outputs.
		migrate("page.txt", "stellentToHTML", "report.txt", "stellentToPDF", "data.txt", "stellentToXML",
				"dot.png", "stellentToTIFF");

		assertTrue(FileUtils.readFileToString(migrated("page.html"), "UTF-8").contains("A page"));
		PDDocument pdf = PDDocument.load(migrated("report.pdf"));
		assertTrue(new PDFTextStripper().getText(pdf).contains("A report"));
		pdf.close();
		assertTrue(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(migrated("data.xml"))
				.getDocumentElement().getTextContent().contains("Some data"));
		BufferedImage tiff = ImageIO.read(migrated("dot.tif"));
		assertEquals(5, tiff.getWidth());
	}

	/**
	 * The header fields add up to 8 + 20 + 24 + 28 = 80 characters, the user and title padded by
	 * the format, followed by 10 more bytes.
	 */
	@Test
	public void raw2nexusTurnsAnIsisRawFileIntoNexus() throws Exception {
		// the 80-character run header (instrument, run, user, title, date, time, duration), then the rest
		FileUtils.writeStringToFile(input("run.raw"), "MAR12345" + String.format("%-20s%-24s", "A. User", "A sample")
				+ "11-MAY-2009 10:20:30   3.500" + "0123456789", "US-ASCII");

		migrate("run.raw", "raw2nexus");

		// jhdf reads the NeXus (HDF5) output; the title and run number must come from the header.
		HdfFile nexus = new HdfFile(migrated("run.nxs").toPath());
		assertEquals("A sample", nexus.getDatasetByPath("/raw_data_1/title").getData());
		assertEquals(12345, nexus.getDatasetByPath("/raw_data_1/run_number").getData());
		nexus.close();
	}

	/**
	 * Each tool writes its error and no file, so MIG1 fails.
	 */
	@Test
	public void aProgramFailingOnADamagedFileIsReportedByItsTool() throws Exception {
		// Each row gives a file name, a tool and the error code that tool is expected to log;
		// every input holds only the text "damaged".
		String[][] cases = { { "damaged.png", "imageMagickToJPEG", "SDB_IMMAG_01" },
				{ "damaged.wav", "ffmpegToMP3", "SDB_FFMPG_01" }, { "damaged.pst", "pffExport", "SDB_PFF_01" },
				{ "damaged.raw", "raw2nexus", "SDB_NEXUS_01" } };
		for (String[] damaged : cases) {
			FileUtils.writeStringToFile(input(damaged[0]), "damaged", "US-ASCII");
			// Each case is a separate MIG1 run expected to fail; the errors returned must contain
			// that tool's code.
			String errors = migrate(false, damaged[0], damaged[1]);
			assertTrue(errors, errors.contains(damaged[2]));
		}
	}
}
