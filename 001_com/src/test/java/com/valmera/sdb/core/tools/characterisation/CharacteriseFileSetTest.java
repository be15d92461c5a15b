/*
 * Builds sample files of many formats in the folder "content" and runs CHR3 on them with
 * characterise from JobRunnerTestSupport. It then looks up each output file entry by name. The
 * first test checks the PUIDs that identification gives, including a file that no signature
 * matches, and the file size recorded for it. The second test checks validity, well-formedness,
 * the PUIDs that are kept and the properties extracted for intact and damaged copies of several
 * formats, with the shared checks in assertValidity.
 */
package com.valmera.sdb.core.tools.characterisation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valmera.sdb.core.jobqueue.engine.JobRunnerTestSupport;
import com.valmera.sdb.core.tools.migration.MinimalPst;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeFileProperty;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import io.jhdf.HdfFile;
import io.jhdf.WritableHdfFile;
import io.jhdf.api.WritableGroup;

import org.apache.commons.io.FileUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDMetadata;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.xmpbox.XMPMetadata;
import org.apache.xmpbox.schema.PDFAIdentificationSchema;
import org.apache.xmpbox.xml.XmpSerializer;
import org.junit.Test;

/**
 * CHR3 (characterise a file set) as the job runner starts it: identification by the registry's
 * identification tool, then validation and property extraction by the tools it names per PUID.
 */
public class CharacteriseFileSetTest extends JobRunnerTestSupport {

	@Test
	public void identificationSetsThePUIDsASignatureMatches() throws Exception {
		// The folder has to be named content, because characterise lists each file with
		// WorkingPath content below the work root.
		File content = work.newFolder("content");
		writePdfAndPng(content);
		FileUtils.writeStringToFile(new File(content, "c.dat"), "no signature matches this", "UTF-8");
		// 800 zero bytes at 16 bits mono make 400 frames of 2 bytes, so at 8000 Hz this is 0.05
		// seconds of silence written as AIFF.
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[800]), new AudioFormat(8000, 16, 1, true,
				true), 400), AudioFileFormat.Type.AIFF, new File(content, "d.aif"));
		FileUtils.writeByteArrayToFile(new File(content, "e.jp2"), new byte[] { 0, 0, 0, 12, 'j', 'P', ' ', ' ', 13, 10,
				(byte) 0x87, 10, 0, 0, 0, 20, 'f', 't', 'y', 'p', 'j', 'p', '2', ' ', 0, 0, 0, 0, 'j', 'p', '2', ' ' });
		// This is a plain one-page PDF like a.pdf, except that its XMP metadata declares PDF/A
		// part 1, conformance B. The test expects a different PUID for it than for a.pdf.
		PDDocument pdfa = new PDDocument();
		pdfa.addPage(new PDPage());
		XMPMetadata xmp = XMPMetadata.createXMPMetadata();
		PDFAIdentificationSchema pdfaId = xmp.createAndAddPFAIdentificationSchema();
		pdfaId.setPart(1);
		pdfaId.setConformance("B");
		ByteArrayOutputStream xmpBytes = new ByteArrayOutputStream();
		new XmpSerializer().serialize(xmp, xmpBytes, true);
		pdfa.getDocumentCatalog().setMetadata(new PDMetadata(pdfa, new ByteArrayInputStream(xmpBytes.toByteArray())));
		pdfa.save(new File(content, "f.pdf"));
		pdfa.close();
		MinimalPst.write(new File(content, "g.pst"), "Inbox", "Subject", "Body");

		List<TypeFile> files = characterise("a.pdf", "b.png", "c.dat", "d.aif", "e.jp2", "f.pdf", "g.pst");

		// All seven files stay in the output, including c.dat, which is not identified.
		assertEquals(7, files.size());
		assertEquals("[fmt/18]", puids(byName(files, "a.pdf")).toString());
		assertEquals("[fmt/11]", puids(byName(files, "b.png")).toString());
		assertEquals("[]", puids(byName(files, "c.dat")).toString());
		assertEquals("Not identified", byName(files, "c.dat").getIdentificationStatus());
		// 25 is the byte length of the ASCII text written to c.dat: "no signature matches this".
		assertEquals(Long.valueOf(25), byName(files, "c.dat").getFileSize());
		assertEquals("[x-fmt/135]", puids(byName(files, "d.aif")).toString());
		assertEquals("[x-fmt/392]", puids(byName(files, "e.jp2")).toString());
		assertEquals("[fmt/354]", puids(byName(files, "f.pdf")).toString());
		assertEquals("[x-fmt/249]", puids(byName(files, "g.pst")).toString());
		// Only d.aif and f.pdf have their validation events counted here; each must have exactly
		// one.
		assertEquals(1, byName(files, "d.aif").getValidationEvent().size());
		assertEquals(1, byName(files, "f.pdf").getValidationEvent().size());
	}

	@Test
	public void validationSetsValidityAndTheToolsPropertiesOnEachFile() throws Exception {
		File content = work.newFolder("content");
		PDDocument pdf = new PDDocument();
		pdf.addPage(new PDPage());
		pdf.addPage(new PDPage());
		pdf.getDocumentInformation().setTitle("Two pages");
		pdf.save(new File(content, "valid.pdf"));
		pdf.close();
		// The object is left open and there is no cross-reference table. The file is still
		// expected to be identified as fmt/18, but to be neither valid nor well-formed, with no
		// properties.
		FileUtils.writeStringToFile(new File(content, "damaged.pdf"), "%PDF-1.4\n1 0 obj << /Type /Cat\n%%EOF\n", "US-ASCII");
		// Its 5 by 7 size is what the width and height properties must report.
		ImageIO.write(new BufferedImage(5, 7, BufferedImage.TYPE_BYTE_GRAY), "tiff", new File(content, "image.tif"));
		XWPFDocument docx = new XWPFDocument();
		docx.createParagraph().createRun().setText("Text");
		docx.getProperties().getCoreProperties().setTitle("A document");
		FileOutputStream docxOut = new FileOutputStream(new File(content, "text.docx"));
		docx.write(docxOut);
		docxOut.close();
		FileUtils.writeStringToFile(new File(content, "note.xsd"), "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">"
				+ "<xs:element name=\"note\" type=\"xs:string\"/></xs:schema>", "UTF-8");
		FileUtils.writeStringToFile(new File(content, "note.xml"), "<?xml version=\"1.0\"?>\n<note xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
				+ " xsi:noNamespaceSchemaLocation=\"note.xsd\">text</note>", "UTF-8");
		// The file-level version attribute and the entry group's title and run_number datasets are
		// the values expected back as NeXus version, Title and Run number.
		WritableHdfFile nexus = HdfFile.write(new File(content, "scan.nxs").toPath());
		nexus.putAttribute("NeXus_version", "4.3.0");
		WritableGroup entry = nexus.putGroup("entry");
		entry.putAttribute("NX_class", "NXentry");
		entry.putDataset("title", "A scan");
		entry.putDataset("run_number", 42);
		nexus.close();
		byte[] nxs = FileUtils.readFileToByteArray(new File(content, "scan.nxs"));
		// Integer division keeps the first third of the bytes of scan.nxs. The expected PUID stays
		// fmt/807, while validity and well-formedness must both fail.
		FileUtils.writeByteArrayToFile(new File(content, "cut.nxs"), Arrays.copyOf(nxs, nxs.length / 3));
		ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB), "png", new File(content, "image.png"));
		byte[] png = FileUtils.readFileToByteArray(new File(content, "image.png"));
		png[29]++; // the IHDR chunk's CRC
		FileUtils.writeByteArrayToFile(new File(content, "damaged.png"), png);

		List<TypeFile> files = characterise("valid.pdf", "damaged.pdf", "image.tif", "text.docx", "note.xml", "scan.nxs",
				"cut.nxs", "image.png", "damaged.png");

		// The listed properties must be present, but others may be extracted as well.
		assertValidity(files, "valid.pdf", true, true, "[fmt/18]", "Page count=2", "Title=Two pages", "Encrypted=false");
		assertValidity(files, "damaged.pdf", false, false, "[fmt/18]");
		// JHOVE reports TIFF 4.0: fmt/8 stays, the other TIFF PUIDs are dropped as not valid
		assertValidity(files, "image.tif", true, true, "[fmt/8]", "Image width=5", "Image height=7");
		// Both PUIDs must be kept, in this order, because the check compares the list's string
		// form.
		assertValidity(files, "text.docx", true, true, "[fmt/189, fmt/412]", "Title=A document");
		// the local registry holds no schemas, so an XML file naming its schema is well-formed but not valid
		assertValidity(files, "note.xml", false, true, "[fmt/101]");
		assertValidity(files, "scan.nxs", true, true, "[fmt/807]", "NeXus version=4.3.0", "Title=A scan", "Run number=42");
		assertValidity(files, "cut.nxs", false, false, "[fmt/807]");
		assertValidity(files, "image.png", true, true, "[fmt/11]", "Image width=6", "Image height=4");
		// The damaged copy keeps fmt/11 and fails both checks, yet one property is still expected
		// from it.
		assertValidity(files, "damaged.png", false, false, "[fmt/11]", "Colour space=RGB");
	}

	/**
	 * Every named file must have exactly one validation event and exactly the given PUID list.
	 * Each listed property must appear among its properties as name=value; when no properties are
	 * listed, the file must have none at all.
	 */
	private static void assertValidity(List<TypeFile> files, String fileName, boolean valid, boolean wellFormed,
			String puids, String... properties) {
		TypeFile file = byName(files, fileName);
		assertEquals(fileName, valid, file.isValid());
		assertEquals(fileName, wellFormed, file.isWellFormed());
		assertEquals(fileName, puids, puids(file).toString());
		assertEquals(fileName, 1, file.getValidationEvent().size());
		List<String> extracted = new ArrayList<String>();
		for (TypeFileProperty property : file.getFileProperty()) {
			// A property is matched as name=value, so a value that differs only in text form, such
			// as 2.0 for 2, does not count as a match.
			extracted.add(property.getFilePropertyName() + "=" + property.getValue());
		}
		for (String property : properties) {
			assertTrue(fileName + ": " + extracted, extracted.contains(property));
		}
		// An empty list of expected properties means the file must have no properties at all,
		// which is how damaged.pdf and cut.nxs are checked.
		if (properties.length == 0) {
			assertEquals(fileName, "[]", extracted.toString());
		}
	}
}
