/*
 * Runs the MigrateXIP job end to end on a plan with one transformation unit. Each test writes
 * source content under the work area's content/site folder, builds the plan XIP that names a
 * pathway and its tool, and runs the job through migrate. It then checks the converted files under
 * out/site and the XIP reloaded from migrated.xml. All helpers resolve paths against the same work
 * root, so content, plan and migrate go in that order within a test, and migrated reads whatever
 * the latest run wrote. Failing cases pass false as expected and look for error codes in the
 * returned text.
 */
package com.valmera.sdb.core.tools.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.valmera.sdb.core.jobqueue.engine.JobRunnerTestSupport;
import com.valmera.sdb.core.utilities.StaxXIPMarshaller;
import com.valmera.sdb.core.xip.TypeComponentManifestation;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeManifestation;
import com.valmera.sdb.core.xip.TypeTransformationUnit;
import com.valmera.sdb.core.xip.XIP;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.io.FileUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.preflight.PreflightDocument;
import org.apache.pdfbox.preflight.parser.PreflightParser;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * MigrateXIP through the job runner's bean registry: MIG1 (the pathway's tool, then CHR1 on the
 * result), MIG2 and MIG3 on a plan holding one transformation unit, as PP1 to PP3 leave it.
 */
public class MigrateXIPTest extends JobRunnerTestSupport {

	/**
	 * The same ref is the component manifestation's own ref and the unit's
	 * SourceComponentManifestationRef, which ties the transformation unit to the one component it
	 * migrates.
	 */
	private static final String COMPONENT_MANIFESTATION = "22222222-2222-2222-2222-222222222222";

	/**
	 * Runs MigrateXIP on the plan in a work area of its own, with the content under "content" and
	 * the migrated files going to "out"; returns what was printed and what the errors writer logged.
	 */
	private String migrate(File plan, String role, boolean expected) throws Exception {
		// The parameter values are fixed paths under the work root, so a second run in one test
		// writes over migrated.xml and adds to the same out folder.
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("XMLInputFile", plan.getPath());
		parameters.put("XMLOutputFile", new File(work.getRoot(), "migrated.xml").getPath());
		parameters.put("FileLocationPath", new File(work.getRoot(), "content").getPath());
		parameters.put("OutputLocationPath", new File(work.getRoot(), "out").getPath());
		// The role must equal the plan's PathwayType for the job to go ahead;
		// roleOtherThanThePlansPathwayType... shows a mismatch failing.
		parameters.put("MigrationPathwayRole", role);
		// newManifestation expects the manifestation the run makes to carry type 2, beside the
		// original m1 of type 1.
		parameters.put("sourceManifestationId", "1");
		parameters.put("targetManifestationId", "2");
		// pngBecomesTiff... checks that this value reaches the new file's IngestedFileSetRef.
		parameters.put("IngestedFileSetRef", "ifs-migration");
		// Every run gets a fresh working folder from work.newFolder(), while content and out stay
		// shared across runs in the same test.
		return run("MigrateXIP", work.newFolder().getPath(), parameters, expected);
	}

	/** A file of the folder content/site, as its path below FileLocationPath. */
	private File content(String name) {
		// The folder name matches the plan's WorkingPath "site", so a file written here is found
		// as FileLocationPath/site/name; mkdirs leaves an existing folder alone, so repeated calls
		// are fine.
		File site = new File(work.getRoot(), "content/site");
		site.mkdirs();
		return new File(site, name);
	}

	/**
	 * A plan: deliverable unit du1 whose original manifestation m1 (type 1) holds site/fileName as
	 * one component, and the transformation unit t1 migrating that component by the pathway.
	 */
	private File plan(String fileName, String componentType, String manifestationType,
			String pathwayRef, String pathwayType, String tool, String targetType) throws Exception {
		// The fixed component ref links the DeliverableUnitComponent to its ComponentManifestation
		// in the plan below.
		String componentRef = "11111111-1111-1111-1111-111111111111";
		File plan = work.newFile();
		// File f1 is the master file, the only file and the only file at risk; the pathway appears
		// twice, once referenced by the unit and once defined under MigrationPathways, with the
		// same ref and type, and its Tool/ClassName is the name the job looks up.
		FileUtils.writeStringToFile(plan, "<XIP xmlns=\"http://www.valmera.com/XIP/v4\"><DeliverableUnits>"
				+ "<DeliverableUnit status=\"same\"><DeliverableUnitRef>du1</DeliverableUnitRef>"
				+ "<DigitalSurrogate>false</DigitalSurrogate><TypeRef>1</TypeRef><DeliverableUnitComponent>"
				+ "<ComponentRef>" + componentRef + "</ComponentRef><ComponentType>" + componentType
				+ "</ComponentType></DeliverableUnitComponent></DeliverableUnit>"
				+ "<Manifestation status=\"same\"><DeliverableUnitRef>du1</DeliverableUnitRef>"
				+ "<ManifestationRef>m1</ManifestationRef><ManifestationRelRef>1</ManifestationRelRef>"
				+ "<Originality>true</Originality><Active>true</Active><TypeRef>1</TypeRef>"
				+ "<ComponentManifestation status=\"same\"><ComponentManifestationRef>" + COMPONENT_MANIFESTATION
				+ "</ComponentManifestationRef><ComponentRef>" + componentRef + "</ComponentRef><ComponentType>"
				+ componentType + "</ComponentType><ComponentManifestationType>" + manifestationType
				+ "</ComponentManifestationType><MasterFileRef>f1</MasterFileRef><FileRef>f1</FileRef>"
				+ "</ComponentManifestation><ManifestationFile><FileRef>f1</FileRef></ManifestationFile>"
				+ "</Manifestation></DeliverableUnits><Files><File status=\"same\"><FileRef>f1</FileRef>"
				+ "<FileName>" + fileName + "</FileName><Extant>true</Extant><Directory>false</Directory>"
				+ "<WorkingPath>site</WorkingPath></File></Files><Transformations><TransformationUnit "
				+ "status=\"new\"><TransformationUnitRef>t1</TransformationUnitRef><SourceManifestationRef>m1"
				+ "</SourceManifestationRef><SourceComponentManifestationRef>" + COMPONENT_MANIFESTATION
				+ "</SourceComponentManifestationRef><FilesAtRisk><FileRef>f1</FileRef></FilesAtRisk>"
				+ "<MigrationPathwayRefs><MigrationPathwayRef>" + pathwayRef + "</MigrationPathwayRef>"
				+ "<PathwayType>" + pathwayType + "</PathwayType></MigrationPathwayRefs></TransformationUnit>"
				+ "</Transformations><MigrationPathways><MigrationPathway><MigrationPathwayRef>" + pathwayRef
				+ "</MigrationPathwayRef><PathwayType>" + pathwayType + "</PathwayType><Current>true</Current>"
				+ "<OriginalFormat><FormatInfo><FormatPUID>fmt/0</FormatPUID></FormatInfo></OriginalFormat>"
				+ "<TargetComponentManifestationType>" + targetType + "</TargetComponentManifestationType>"
				+ "<Tool><ClassName>" + tool + "</ClassName></Tool></MigrationPathway></MigrationPathways></XIP>",
				"UTF-8");
		return plan;
	}

	/**
	 * The PNG goes to content/site/pic.png, matching the plan's FileName and WorkingPath.
	 */
	private File pngToTiffPlan(BufferedImage image) throws Exception {
		ImageIO.write(image, "png", content("pic.png"));
		return plan("pic.png", "Image", "PNG", "PRES-03", "Preservation", "javaImageIOPNGToTIFF", "TIFF");
	}

	/**
	 * Gives a 4 by 3 image in which only (1,1) is red and (2,2) green; every other pixel stays 0,
	 * which is opaque black for TYPE_INT_RGB and fully transparent for TYPE_INT_ARGB.
	 */
	private static BufferedImage twoColourImage(int type) {
		BufferedImage image = new BufferedImage(4, 3, type);
		image.setRGB(1, 1, 0xffff0000);
		image.setRGB(2, 2, 0xff00ff00);
		return image;
	}

	private XIP migrated() throws Exception {
		return StaxXIPMarshaller.loadFromXML(new File(work.getRoot(), "migrated.xml"));
	}

	/** The manifestation MIG1 made (type 2), beside the original m1 that MIG3 puts back. */
	private static TypeManifestation newManifestation(XIP xip) {
		// Collects every manifestation ref and keeps the last one of type 2, then requires exactly
		// two manifestations, one of them m1.
		TypeManifestation made = null;
		List<String> refs = new ArrayList<String>();
		for (TypeManifestation manifestation : xip.getDeliverableUnits().getManifestation()) {
			refs.add(manifestation.getManifestationRef());
			if (manifestation.getTypeRef() == 2) {
				made = manifestation;
			}
		}
		assertTrue(refs.toString(), refs.contains("m1"));
		assertEquals(refs.toString(), 2, refs.size());
		assertNotNull(made);
		return made;
	}

	/**
	 * Returns null when no file has that ref, so a caller's getFileName then throws instead of
	 * failing an assertion.
	 */
	private static TypeFile file(XIP xip, String ref) {
		for (TypeFile file : xip.getFiles().getFile()) {
			if (file.getFileRef().equals(ref)) {
				return file;
			}
		}
		return null;
	}

	@Test
	public void pngBecomesTiffInANewManifestationWithItsEventAndHistogramDistance() throws Exception {
		String printed = migrate(pngToTiffPlan(twoColourImage(BufferedImage.TYPE_INT_RGB)), "Preservation",
				true);

		// The output keeps the relative path site/ under OutputLocationPath and only swaps the
		// extension, png to tif.
		File tiff = new File(work.getRoot(), "out/site/pic.tif");
		BufferedImage read = ImageIO.read(tiff);
		// Reading the red pixel back at (1,1) and the width 4 shows both pixels and size survived
		// the conversion.
		assertEquals(0xffff0000, read.getRGB(1, 1));
		assertEquals(4, read.getWidth());
		// The job prints the path of the metadata file it wrote, in the form
		// MigratedMetadataFile=<path>.
		assertTrue(printed, printed.contains("MigratedMetadataFile=" + new File(work.getRoot(), "migrated.xml")));

		XIP xip = migrated();
		TypeManifestation manifestation = newManifestation(xip);
		TypeComponentManifestation component = manifestation.getComponentManifestation().get(0);
		assertEquals("TIFF", component.getComponentManifestationType());
		TypeFile file = file(xip, component.getMasterFileRef().get(0));
		assertEquals("pic.tif", file.getFileName());
		assertEquals("ifs-migration", file.getIngestedFileSetRef());
		assertEquals("fmt/8", file.getFormatInfo().get(0).getFormatPUID());
		// The opaque RGB image keeps every pixel, so the distance is 0.0; compare the ARGB image
		// in the last test, where the distance crosses the threshold.
		assertEquals("HistogramDistance", file.getMetadata().get(0).getAny().getLocalName());
		assertEquals("0.0", file.getMetadata().get(0).getAny().getTextContent());

		// The plan's single transformation unit now points at the new manifestation, and its event
		// records the tool's agent name.
		TypeTransformationUnit unit = xip.getTransformations().getTransformationUnit().get(0);
		assertEquals(manifestation.getManifestationRef(), unit.getTargetManifestationRef());
		Element agentName = (Element) unit.getTransformationEvent().getEventAgent().getContent().get(0);
		assertEquals("Java Image IO", agentName.getTextContent());
	}

	@Test
	public void pdfBecomesPdfA() throws Exception {
		// Builds a one-page PDF with a filled rectangle and checks that it is not PDF/A-1b
		// beforehand, so the later pass shows the tool made it so.
		PDDocument document = new PDDocument();
		PDPage page = new PDPage();
		page.setResources(new PDResources());
		document.addPage(page);
		PDPageContentStream drawing = new PDPageContentStream(document, page);
		drawing.addRect(10, 10, 100, 50);
		drawing.fill();
		drawing.close();
		document.save(content("doc.pdf"));
		document.close();
		assertFalse(isPdfA1b(content("doc.pdf")));

		// Source and target types are both PDF, so the file keeps its name doc.pdf under out/site.
		migrate(plan("doc.pdf", "Document", "PDF", "PRES-08", "Preservation", "bfoPdfToPdfA", "PDF"),
				"Preservation", true);

		assertTrue(isPdfA1b(new File(work.getRoot(), "out/site/doc.pdf")));
		TypeComponentManifestation component = newManifestation(migrated()).getComponentManifestation().get(0);
		assertEquals("doc.pdf", file(migrated(), component.getMasterFileRef().get(0)).getFileName());
	}

	/**
	 * Returns whether PDFBox preflight finds the file valid; the document is closed in finally
	 * even when validate throws.
	 */
	private static boolean isPdfA1b(File pdf) throws Exception {
		PreflightParser parser = new PreflightParser(pdf);
		parser.parse();
		PreflightDocument document = parser.getPreflightDocument();
		try {
			document.validate();
			return document.getResult().isValid();
		} finally {
			document.close();
		}
	}

	@Test
	public void zipIsExtractedIntoAManifestationOfItsFiles() throws Exception {
		// One entry sits in a subfolder, to show that nested entries are extracted too.
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(content("pack.zip")));
		zip.putNextEntry(new ZipEntry("a.txt"));
		zip.write("first".getBytes("UTF-8"));
		zip.putNextEntry(new ZipEntry("sub/b.txt"));
		zip.write("second".getBytes("UTF-8"));
		zip.close();

		migrate(plan("pack.zip", "Archive", "ZIP", "EXTR-01", "Extraction", "extractZip", "ExtractedFiles"),
				"Extraction", true);

		// Entries land in a folder named after the archive minus its extension, out/site/pack, and
		// keep their inner paths.
		assertEquals("first", FileUtils.readFileToString(new File(work.getRoot(), "out/site/pack/a.txt"), "UTF-8"));
		assertEquals("second",
				FileUtils.readFileToString(new File(work.getRoot(), "out/site/pack/sub/b.txt"), "UTF-8"));
		XIP xip = migrated();
		List<String> names = new ArrayList<String>();
		// The component lists only leaf names (b.txt, not sub/b.txt); the names are sorted because
		// the order of the refs is not fixed.
		for (String ref : newManifestation(xip).getComponentManifestation().get(0).getFileRef()) {
			names.add(file(xip, ref).getFileName());
		}
		names.sort(null);
		assertEquals(Arrays.asList("a.txt", "b.txt"), names);
	}

	@Test
	public void gzipIsGunzippedAndATarGzAlsoUntarred() throws Exception {
		// A plain gzip of one file ends up in a folder named after the file minus .gz: note.txt.gz
		// gives out/site/note.txt/note.txt.
		OutputStream gzip = new GZIPOutputStream(new FileOutputStream(content("note.txt.gz")));
		gzip.write("a short note".getBytes("UTF-8"));
		gzip.close();
		migrate(plan("note.txt.gz", "Archive", "GZIP", "EXTR-02", "Extraction", "extractTGZip", "ExtractedFiles"),
				"Extraction", true);
		assertEquals("a short note",
				FileUtils.readFileToString(new File(work.getRoot(), "out/site/note.txt/note.txt"), "UTF-8"));

		TarArchiveOutputStream tar = new TarArchiveOutputStream(new GZIPOutputStream(
				new FileOutputStream(content("pack.tar.gz"))));
		TarArchiveEntry entry = new TarArchiveEntry("sub/a.txt");
		// A tar entry needs its size before data is written; 5 is the byte length of "first".
		entry.setSize(5);
		tar.putArchiveEntry(entry);
		tar.write("first".getBytes("UTF-8"));
		tar.closeArchiveEntry();
		tar.close();
		migrate(plan("pack.tar.gz", "Archive", "GZIP", "EXTR-02", "Extraction", "extractTGZip", "ExtractedFiles"),
				"Extraction", true);
		// pack.tar.gz gives a folder pack.tar that holds only the untarred sub folder, with no
		// intermediate tar file left beside it.
		assertEquals(Arrays.asList("sub"), Arrays.asList(new File(work.getRoot(), "out/site/pack.tar").list()));
		assertEquals("first",
				FileUtils.readFileToString(new File(work.getRoot(), "out/site/pack.tar/sub/a.txt"), "UTF-8"));
	}

	@Test
	public void roleOtherThanThePlansPathwayTypeOrAPlanWithoutPathwaysFailsBeforeMigrating() throws Exception {
		File plan = pngToTiffPlan(twoColourImage(BufferedImage.TYPE_INT_RGB));
		// The plan's pathway type is Preservation, so the role Presentation makes the job stop
		// with SDB_MIGX_01.
		assertTrue(migrate(plan, "Presentation", false).contains("SDB_MIGX_01"));

		// Removes the unit's MigrationPathwayRefs; the greedy pattern is fine because the plan is
		// one line with one such element.
		FileUtils.writeStringToFile(plan, FileUtils.readFileToString(plan, "UTF-8")
				.replaceAll("<MigrationPathwayRefs>.*</MigrationPathwayRefs>", ""), "UTF-8");
		assertTrue(migrate(plan, "Preservation", false).contains("SDB_MIGX_02"));
		// Neither failed run created the out folder, which shows both stopped before migrating
		// anything.
		assertFalse(new File(work.getRoot(), "out").exists());
	}

	@Test
	public void pathwayWhoseToolIsNoBeanOrCannotConvertTheFileFailsTheMigration() throws Exception {
		// The PNG name holds plain text, so the real tool in the second run cannot read it.
		FileUtils.writeStringToFile(content("pic.png"), "not an image", "UTF-8");

		String printed = migrate(plan("pic.png", "Image", "PNG", "PRES-03", "Preservation", "noSuchTool", "TIFF"),
				"Preservation", false);
		// An unknown tool name gives SDB_FCMG_04, and the overall migration then reports
		// SDB_MIGX_04.
		assertTrue(printed, printed.contains("SDB_FCMG_04"));
		assertTrue(printed, printed.contains("SDB_MIGX_04"));

		printed = migrate(plan("pic.png", "Image", "PNG", "PRES-03", "Preservation", "javaImageIOPNGToTIFF", "TIFF"),
				"Preservation", false);
		// A tool that exists but fails on the file reports SDB_JIMIO_01 and still ends in
		// SDB_MIGX_04.
		assertTrue(printed, printed.contains("SDB_JIMIO_01"));
		assertTrue(printed, printed.contains("SDB_MIGX_04"));
	}

	@Test
	public void colourChangeAboveTheThresholdIsReported() throws Exception {
		// transparent white pixels are drawn over black in the RGB TIFF
		BufferedImage image = twoColourImage(BufferedImage.TYPE_INT_ARGB);
		// The corner pixels (0,0) and (3,0) become fully transparent white, which the conversion
		// cannot keep.
		image.setRGB(0, 0, 0x00ffffff);
		image.setRGB(3, 0, 0x00ffffff);
		// The run is still expected to succeed; the colour change is only reported, as SDB_IMHC_01
		// in the printed output.
		String printed = migrate(pngToTiffPlan(image), "Preservation", true);

		assertTrue(printed, printed.contains("SDB_IMHC_01"));
	}
}
