/*
 * Runs SIPCreatorImpl.main in-process with different flags on a folder "in" holding a.txt and
 * sub/b.txt, and captures what it prints. Without -o the XIP is printed; with -o it is written as
 * metadata.xml. -e adds a protocol file and a package folder, -x leaves out the content, -b and -r
 * change how folders map to deliverable units and manifestations, and -c supplies a collection
 * reference. Each XIP produced is validated or loaded back with StaxXIPMarshaller.
 */
package com.valmera.sdb.core.xip.builder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valmera.sdb.core.utilities.StaxXIPMarshaller;
import com.valmera.sdb.core.utilities.XIPValidator;
import com.valmera.sdb.core.xip.TypeDeliverableUnit;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeManifestation;
import com.valmera.sdb.core.xip.XIP;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The SIP creator command line as its main method runs it, on a folder holding a file and a subfolder.
 */
public class SIPCreatorImplTest {

	@Rule
	public TemporaryFolder work = new TemporaryFolder();

	private File in;

	@Before
	public void makeInput() throws Exception {
		in = work.newFolder("in");
		FileUtils.writeStringToFile(new File(in, "a.txt"), "hello", "UTF-8");
		FileUtils.writeStringToFile(new File(in, "sub/b.txt"), "world", "UTF-8");
	}

	/** Runs main and returns what it printed on standard out. */
	private static String main(String... args) throws Exception {
		// Saves the real standard out and restores it in finally, so a throwing main does not
		// leave later tests writing into this buffer.
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Autoflush and UTF-8 match the decoding of the buffer below.
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			SIPCreatorImpl.main(args);
		}
		finally {
			System.setOut(out);
		}
		return buffer.toString("UTF-8");
	}

	private static List<String> fileNames(XIP xip) {
		List<String> names = new ArrayList<String>();
		for (TypeFile file : xip.getFiles().getFile()) {
			names.add(file.getFileName());
		}
		// Sorted so the tests compare names whatever order the files were added in.
		Collections.sort(names);
		return names;
	}

	@Test
	public void withoutOutputFolderTheXipGoesToStandardOut() throws Exception {
		// Trimmed so a trailing newline does not defeat the endsWith check.
		String xml = main("-i", in.getPath()).trim();
		// exactly one XIP, and nothing after it
		assertTrue(xml, xml.startsWith("<?xml") && xml.endsWith("</XIP>"));
		// The last XML declaration being at index 0 means no second document was printed after the
		// first.
		assertEquals(xml, 0, xml.lastIndexOf("<?xml"));
		assertTrue(XIPValidator.isValid(new ByteArrayInputStream(xml.getBytes("UTF-8"))));
		XIP xip = StaxXIPMarshaller.loadFromXML(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		assertEquals(1, xip.getDeliverableUnits().getDeliverableUnit().size());
		assertEquals("in", xip.getDeliverableUnits().getDeliverableUnit().get(0).getTitle());
		assertEquals(List.of("a.txt", "b.txt", "sub"), fileNames(xip));
	}

	@Test
	public void outputFolderGetsMetadataThatValidates() throws Exception {
		File out = work.newFolder("out");
		main("-i", in.getPath(), "-o", out.getPath());
		assertArrayEquals(new String[] {"metadata.xml"}, out.list());
		File metadata = new File(out, "metadata.xml");
		assertTrue(XIPValidator.isValid(metadata.getAbsolutePath()));
		XIP xip = StaxXIPMarshaller.loadFromXML(metadata);
		// Three manifestation files: a.txt, sub and b.txt, the folder counted like a file.
		assertEquals(3, xip.getDeliverableUnits().getManifestation().get(0).getManifestationFile().size());
	}

	@Test
	public void exportWritesProtocolAndContentUnlessExcluded() throws Exception {
		File full = work.newFolder("full");
		File bare = work.newFolder("bare");
		main("-i", in.getPath(), "-o", full.getPath(), "-e");
		// -x, given with -e, must leave out the content folder while still writing the protocol
		// and the metadata.
		main("-i", in.getPath(), "-o", bare.getPath(), "-e", "-x");
		for (File out : new File[] {full, bare}) {
			File[] protocols = out.listFiles((dir, name) -> name.endsWith(".protocol"));
			assertEquals(1, protocols.length);
			String protocol = FileUtils.readFileToString(protocols[0], "UTF-8");
			assertTrue(protocol, protocol.contains("<SubmissionName>in</SubmissionName>"));
			assertTrue(protocol, protocol.contains("<Files>3</Files>"));
			// The package folder has the protocol's name without its suffix, so X.protocol sits
			// beside folder X.
			File sip = new File(out, protocols[0].getName().replace(".protocol", ""));
			assertTrue(new File(sip, "metadata.xml").isFile());
			File content = new File(sip, "content");
			if (out == full) {
				assertEquals("hello", FileUtils.readFileToString(new File(content, "a.txt"), "UTF-8"));
				assertEquals("world", FileUtils.readFileToString(new File(content, "sub/b.txt"), "UTF-8"));
			}
			else {
				assertFalse(content.exists());
			}
		}
	}

	@Test
	public void foldersBecomeDeliverableUnitsOrManifestations() throws Exception {
		File units = work.newFolder("units");
		// With -b each folder becomes a unit: "in" first, then "sub" as its child, each with its
		// own manifestation.
		main("-i", in.getPath(), "-o", units.getPath(), "-b");
		XIP xip = StaxXIPMarshaller.loadFromXML(new File(units, "metadata.xml"));
		List<TypeDeliverableUnit> dus = xip.getDeliverableUnits().getDeliverableUnit();
		assertEquals(2, dus.size());
		assertEquals("in", dus.get(0).getTitle());
		assertEquals("sub", dus.get(1).getTitle());
		assertEquals(dus.get(0).getDeliverableUnitRef(), dus.get(1).getParentRef());
		assertEquals(2, xip.getDeliverableUnits().getManifestation().size());

		// -r: each folder directly under the input is one manifestation of the single unit
		File versions = work.newFolder("versions");
		FileUtils.writeStringToFile(new File(versions, "m1/f1.txt"), "1", "UTF-8");
		FileUtils.writeStringToFile(new File(versions, "m1/deep/f2.txt"), "2", "UTF-8");
		FileUtils.writeStringToFile(new File(versions, "m2/f3.txt"), "3", "UTF-8");
		File manifestations = work.newFolder("manifestations");
		// Under -r, m1 and m2 become manifestations 1 and 2 of a single unit, and only the first
		// is active.
		main("-i", versions.getPath(), "-o", manifestations.getPath(), "-r");
		xip = StaxXIPMarshaller.loadFromXML(new File(manifestations, "metadata.xml"));
		assertEquals(1, xip.getDeliverableUnits().getDeliverableUnit().size());
		List<TypeManifestation> list = xip.getDeliverableUnits().getManifestation();
		assertEquals(2, list.size());
		assertEquals(1, list.get(0).getManifestationRelRef());
		assertTrue(list.get(0).isActive());
		assertEquals(2, list.get(1).getManifestationRelRef());
		assertFalse(list.get(1).isActive());
		// m1 holds f1.txt, deep and f2.txt, and m2 holds f3.txt: four entries in all, with deep
		// counted as a folder entry.
		assertEquals(4, list.get(0).getManifestationFile().size() + list.get(1).getManifestationFile().size());
		assertEquals(List.of("deep", "f1.txt", "f2.txt", "f3.txt"), fileNames(xip));
	}

	@Test
	public void aGivenCollectionReferenceIsUsedAndNoCollectionIsDefined() throws Exception {
		String xml = main("-i", in.getPath(), "-c", "existing-collection").trim();
		XIP xip = StaxXIPMarshaller.loadFromXML(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		// Either no Collections element or an empty one counts as no collection defined.
		assertTrue(xip.getCollections() == null || xip.getCollections().getCollection().isEmpty());
		assertEquals("existing-collection", xip.getDeliverableUnits().getDeliverableUnit().get(0).getCollectionRef());
	}

	@Test
	public void helpAndMissingInputPrintTheirMessages() throws Exception {
		// A lone "help" argument prints the usage text instead of building a package.
		String usage = main("help");
		assertTrue(usage, usage.startsWith("Program for building Submission packages from raw content files."));
		assertTrue(usage, usage.contains("-i The path to the root directory containing content files"));

		File missing = new File(work.getRoot(), "missing");
		// A missing input folder yields only an error line and no XIP.
		String out = main("-i", missing.getPath());
		assertTrue(out, out.contains("File does not exist " + missing.getAbsolutePath()));
		assertFalse(out, out.contains("<XIP"));
	}
}
