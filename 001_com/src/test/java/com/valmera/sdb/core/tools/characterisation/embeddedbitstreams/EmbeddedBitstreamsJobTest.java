/*
 * Writes container files: a ZIP holding a PDF and a PNG, a tar inside gzip, a WARC with a warcinfo
 * record and a response record, and an ARC with one PNG record. It runs CHR3 on them through the
 * job runner and checks each container's embedded bitstreams, their PUIDs and how nested parts
 * point to their parents. After the run it walks the job queue by id to find the jobs that ran
 * under the conflict resolver. Another test calls XIPFileCreator directly on two folders to check
 * that FileRefs run on across them, and a third checks that a broken gzip yields no parts while
 * the other file still does.
 */
package com.valmera.sdb.core.tools.characterisation.embeddedbitstreams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.valmera.sdb.core.jobqueue.engine.JobRunnerTestSupport;
import com.valmera.sdb.core.jobqueue.service.JobQueue;
import com.valmera.sdb.core.utilities.StaxXIPMarshaller;
import com.valmera.sdb.core.xip.TypeEmbeddedBitstream;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeFormatInfo;
import com.valmera.sdb.core.xip.XIP;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;
import org.apache.commons.io.FileUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Test;

/**
 * CHR3 through the job runner on containers: the object-extraction tools unpack them and the nested
 * CHR3 characterises the parts, which come back as EmbeddedBitstreams.
 */
public class EmbeddedBitstreamsJobTest extends JobRunnerTestSupport {

	/**
	 * An XML declaration plus the XHTML namespace makes the page both XML and HTML, which is what
	 * sends it to the conflict resolver below.
	 */
	private static final String PAGE = "<?xml version=\"1.0\"?>\n<html xmlns=\"http://www.w3.org/1999/xhtml\">"
			+ "<head><title>t</title></head><body><p>page</p></body></html>";

	@Test
	public void chr3AddsThePartsOfZipTarGzAndWarcAsCharacterisedEmbeddedBitstreams() throws Exception {
		File files = work.newFolder("files");
		writeZip(new File(files, "bundle.zip"));
		writeTarGz(new File(files, "images.tar.gz"));
		writeWarc(new File(files, "crawl.warc"));
		writeArc(new File(files, "old.arc"));

		XIP xip = runChr3(files, "bundle.zip", "images.tar.gz", "crawl.warc", "old.arc");

		TypeFile zip = file(xip, "bundle.zip");
		assertEquals("x-fmt/263", zip.getFormatInfo().get(0).getFormatPUID());
		// The PDF and the PNG, and nothing more.
		assertEquals(2, zip.getEmbeddedBitstream().size());
		// bitstream matches on a name suffix, so the entry is found whatever prefix the extractor
		// puts on its name.
		assertEquals("fmt/18", puids(bitstream(zip, "report.pdf")));
		assertEquals("fmt/11", puids(bitstream(zip, "logo.png")));

		// gzip holds the tar, whose own extraction adds the PNG one level down
		TypeFile tgz = file(xip, "images.tar.gz");
		// The tar from the gzip plus the PNG from the tar.
		assertEquals(2, tgz.getEmbeddedBitstream().size());
		assertEquals("x-fmt/265", puids(bitstream(tgz, "images.tar")));
		TypeEmbeddedBitstream png = bitstream(tgz, "dot.png");
		assertEquals("fmt/11", puids(png));
		// Nesting is recorded by the child's ParentEmbeddedRelRef pointing at the tar's
		// EmbeddedBitstreamRelRef.
		assertEquals(bitstream(tgz, "images.tar").getEmbeddedBitstreamRelRef(), png.getParentEmbeddedRelRef());

		// the WARC's response record (its HTTP body), named by its record URI
		TypeFile warc = file(xip, "crawl.warc");
		assertEquals("fmt/289", warc.getFormatInfo().get(0).getFormatPUID());
		// The warcinfo record gives no bitstream; only the response record does.
		assertEquals(1, warc.getEmbeddedBitstream().size());
		TypeEmbeddedBitstream page = warc.getEmbeddedBitstream().get(0);
		assertEquals("http://example.org/", page.getFileName());
		// startsWith allows further PUIDs after the first, since puids joins them all with spaces.
		assertTrue(puids(page), puids(page).startsWith("fmt/101"));

		// the ARC's record holding a PNG
		TypeFile arc = file(xip, "old.arc");
		assertEquals("x-fmt/219", arc.getFormatInfo().get(0).getFormatPUID());
		assertEquals(1, arc.getEmbeddedBitstream().size());
		assertEquals("http://example.org/dot.png", arc.getEmbeddedBitstream().get(0).getFileName());
		assertEquals("fmt/11", puids(arc.getEmbeddedBitstream().get(0)));

		// the page is XML and HTML, whose validators differ: the conflict resolver ran both
		List<String> resolved = new ArrayList<String>();
		JobQueue jobQueue = context.getBean("jobQueue", JobQueue.class);
		// Ids are read from 1 up until the first id with no job, so jobs after a gap in ids would
		// not be seen.
		for (int id = 1; jobQueue.getJobById(id) != null; id++) {
			Integer parent = jobQueue.getJobById(id).getParentId();
			// The parent is looked up again to read its name; a job with no parent is skipped.
			if (parent != null && "Conflict Resolver".equals(jobQueue.getJobById(parent).getName())) {
				resolved.add(jobQueue.getJobById(id).getName());
			}
		}
		// Sorting makes the check independent of the order the resolver's child jobs ran in.
		Collections.sort(resolved);
		assertEquals("[Jhove-Html, XML validator]", resolved.toString());
	}

	@Test
	public void theNestedInputGivesFilesOfBothStreamFoldersTheirOwnFileRefs() throws Exception {
		File filestreams = work.newFolder();
		File bytestreams = work.newFolder();
		// One file in each folder, so refs "1" and "2" show the numbering carries on from the
		// first folder into the second.
		FileUtils.writeStringToFile(new File(filestreams, "a.txt"), "a", "UTF-8");
		FileUtils.writeStringToFile(new File(bytestreams, "b.txt"), "b", "UTF-8");
		File input = new File(work.getRoot(), "input.xml");
		XIPFileCreator creator = new XIPFileCreator(filestreams, bytestreams);
		creator.setOutputFileName(input.getPath());
		creator.create();

		List<String> fileRefs = new ArrayList<String>();
		for (TypeFile file : StaxXIPMarshaller.loadFromXML(input).getFiles().getFile()) {
			fileRefs.add(file.getFileRef());
		}
		assertEquals(Arrays.asList("1", "2"), fileRefs);
	}

	@Test
	public void aDamagedGzipGetsNoPartsAndTheOtherGzipStillDoes() throws Exception {
		File files = work.newFolder("files");
		// A seven-byte file that the test expects to be identified as x-fmt/266 but to yield no
		// parts.
		FileUtils.writeByteArrayToFile(new File(files, "broken.gz"), new byte[] { 0x1f, (byte) 0x8b, 8, 0, 1, 2, 3 });
		writeTarGz(new File(files, "images.tar.gz"));

		XIP xip = runChr3(files, "broken.gz", "images.tar.gz");

		TypeFile broken = file(xip, "broken.gz");
		assertEquals("x-fmt/266", broken.getFormatInfo().get(0).getFormatPUID());
		assertTrue(broken.getEmbeddedBitstream().isEmpty());
		// The tar.gz after the broken file is still unpacked down to its PNG.
		assertEquals("fmt/11", puids(bitstream(file(xip, "images.tar.gz"), "dot.png")));
	}

	private XIP runChr3(File files, String... names) throws Exception {
		// Same input layout as the property test: FileRefs from 1 in argument order and names
		// placed unescaped.
		StringBuilder xml = new StringBuilder("<XIP xmlns=\"http://www.valmera.com/XIP/v4\"><Files>");
		int ref = 0;
		for (String name : names) {
			xml.append("<File status=\"new\"><FileRef>").append(++ref).append("</FileRef><FileName>").append(name)
					.append("</FileName><Extant>true</Extant><Directory>false</Directory></File>");
		}
		xml.append("</Files></XIP>");
		File in = work.newFile("in.xml");
		FileUtils.writeStringToFile(in, xml.toString(), "UTF-8");
		File out = new File(work.getRoot(), "out.xml");
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("XMLInputFile", in.getPath());
		parameters.put("XMLOutputFile", out.getPath());
		parameters.put("FileLocationPath", files.getPath());
		run("CHR3", work.newFolder("area").getPath(), parameters, true);
		return StaxXIPMarshaller.loadFromXML(out);
	}

	private void writeZip(File file) throws Exception {
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
		try {
			zip.putNextEntry(new ZipEntry("report.pdf"));
			// The PDF is built in memory with one blank page and its bytes written as the entry's
			// content.
			PDDocument pdf = new PDDocument();
			pdf.addPage(new PDPage());
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			pdf.save(bytes);
			pdf.close();
			zip.write(bytes.toByteArray());
			// putNextEntry closes the PDF entry before the PNG entry starts.
			zip.putNextEntry(new ZipEntry("logo.png"));
			zip.write(png());
		} finally {
			zip.close();
		}
	}

	private void writeTarGz(File file) throws Exception {
		TarArchiveOutputStream tar = new TarArchiveOutputStream(new GzipCompressorOutputStream(
				new FileOutputStream(file)));
		try {
			byte[] png = png();
			TarArchiveEntry entry = new TarArchiveEntry("dot.png");
			// The tar entry's size must be set before writing, and the bytes written must match
			// it, or closing the entry fails.
			entry.setSize(png.length);
			tar.putArchiveEntry(entry);
			tar.write(png);
			tar.closeArchiveEntry();
		} finally {
			// Closing the tar finishes the archive and closes the gzip and file streams beneath
			// it.
			tar.close();
		}
	}

	/** A warcinfo record and a response record holding an XHTML page. */
	private void writeWarc(File file) throws Exception {
		// This HTTP response is the record's content; its body, PAGE, is what comes back as the
		// embedded bitstream.
		String http = "HTTP/1.1 200 OK\r\nContent-Type: text/html\r\n\r\n" + PAGE;
		OutputStream out = new FileOutputStream(file);
		try {
			// No URI is given, so the warcinfo record has no WARC-Target-URI line.
			out.write(record("warcinfo", "00000000-0000-0000-0000-000000000001", null, "application/warc-fields",
					"software: test\r\n").getBytes("UTF-8"));
			out.write(record("response", "00000000-0000-0000-0000-000000000002", "http://example.org/",
					"application/http; msgtype=response", http).getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	/** A version block and one record holding an HTTP response with a PNG. */
	private void writeArc(File file) throws Exception {
		// The block is 9 + 56 = 65 ASCII characters, and that length goes into the filedesc header
		// as its content length.
		String version = "1 0 test\nURL IP-address Archive-date Content-type Archive-length\n";
		ByteArrayOutputStream http = new ByteArrayOutputStream();
		http.write("HTTP/1.1 200 OK\r\nContent-Type: image/png\r\n\r\n".getBytes("US-ASCII"));
		http.write(png());
		OutputStream out = new FileOutputStream(file);
		try {
			// The extra newline after the version block separates it from the next record and is
			// not counted in the length.
			out.write(("filedesc://old.arc 0.0.0.0 20200101000000 text/plain " + version.length() + "\n" + version
					+ "\n").getBytes("US-ASCII"));
			// The length is that of the HTTP headers plus the PNG bytes, taken from the buffer
			// before it is copied out.
			out.write(("http://example.org/dot.png 192.0.2.1 20200101000000 image/png " + http.size() + "\n")
					.getBytes("US-ASCII"));
			http.writeTo(out);
			out.write('\n');
		} finally {
			out.close();
		}
	}

	private static String record(String type, String uuid, String uri, String contentType, String content)
			throws Exception {
		// Content-Length counts UTF-8 bytes, not characters; for the warcinfo content "software:
		// test\r\n" that is 16, and each record ends with two CRLFs after the content.
		return "WARC/1.0\r\nWARC-Type: " + type + "\r\nWARC-Date: 2020-01-01T00:00:00Z\r\n"
				+ "WARC-Record-ID: <urn:uuid:" + uuid + ">\r\n"
				+ (uri == null ? "" : "WARC-Target-URI: " + uri + "\r\n") + "Content-Type: " + contentType
				+ "\r\nContent-Length: " + content.getBytes("UTF-8").length + "\r\n\r\n" + content + "\r\n\r\n";
	}

	private static byte[] png() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// A 2 by 2 RGB image whose pixels are left at zero, encoded as PNG in memory.
		ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", bytes);
		return bytes.toByteArray();
	}

	private static TypeFile file(XIP xip, String name) {
		for (TypeFile file : xip.getFiles().getFile()) {
			if (name.equals(file.getFileName())) {
				return file;
			}
		}
		throw new AssertionError("no file " + name);
	}

	private static TypeEmbeddedBitstream bitstream(TypeFile file, String name) {
		// Names that do not match are gathered for the failure message; since the method returns
		// on the first match, a failure lists every name.
		StringBuilder names = new StringBuilder();
		for (TypeEmbeddedBitstream bitstream : file.getEmbeddedBitstream()) {
			if (bitstream.getFileName().endsWith(name)) {
				return bitstream;
			}
			names.append(' ').append(bitstream.getFileName());
		}
		throw new AssertionError("no bitstream " + name + " in" + names);
	}

	private static String puids(TypeEmbeddedBitstream bitstream) {
		assertNotNull(bitstream);
		StringBuilder puids = new StringBuilder();
		for (TypeFormatInfo format : bitstream.getFormatInfo()) {
			// PUIDs are joined with single spaces, and a bitstream with none gives an empty
			// string.
			puids.append(puids.length() > 0 ? " " : "").append(format.getFormatPUID());
		}
		return puids.toString();
	}
}
