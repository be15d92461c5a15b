/*
 * Runs the CHR1 job on one deliverable unit whose manifestation holds an HTML page and the PNG
 * that page shows. It runs once as configured and once with compact DUC switched on the CHR1 bean,
 * and checks that both give the same components, links and page measurements. Other tests call
 * XIPFileCache, SingleParseMerge and DUComponentUtilities directly on a missing file to see that
 * each throws. MIG2 is run on one migrated width inside the pathway variance and one outside it,
 * and error codes are checked for MIG2 without an output file and for DUC1 on an XIP without
 * deliverable units. deliverableUnit and file build XML fragments that characterise and
 * validateMigration write out before running the jobs.
 */
package com.valmera.sdb.core.tools.characterisation.ducomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.valmera.sdb.core.jobqueue.engine.JobRunnerTestSupport;
import com.valmera.sdb.core.tools.characterisation.CharacteriseXIP;
import com.valmera.sdb.core.tools.characterisation.ducomponent.common.DUComponentUtilities;
import com.valmera.sdb.core.tools.characterisation.ducomponent.common.SingleParseMerge;
import com.valmera.sdb.core.utilities.StaxXIPMarshaller;
import com.valmera.sdb.core.utilities.XIPFileCache;
import com.valmera.sdb.core.xip.TypeComponentManifestation;
import com.valmera.sdb.core.xip.TypeComponentManifestationMeasurement;
import com.valmera.sdb.core.xip.TypeDeliverableUnitComponent;
import com.valmera.sdb.core.xip.XIP;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/**
 * Deliverable-unit components through the job runner's bean registry: CHR1 (CHR3, then DUC1 and
 * DUC2, or analyseDUC) on a deliverable unit holding an HTML page with its image, and MIG2.
 */
public class DUComponentsTest extends JobRunnerTestSupport {

	/**
	 * Only the opening tag; every caller appends its own closing </XIP>.
	 */
	private static final String XIP_NS = "<XIP xmlns=\"http://www.valmera.com/XIP/v4\">";

	/**
	 * Wraps the given content verbatim in manifestation m1 of unit du1, so callers supply
	 * ManifestationFile or ComponentManifestation elements already formed.
	 */
	private static String deliverableUnit(String manifestationContent) {
		return "<DeliverableUnits><DeliverableUnit status=\"new\"><DeliverableUnitRef>du1</DeliverableUnitRef>"
				+ "<DigitalSurrogate>false</DigitalSurrogate><TypeRef>1</TypeRef></DeliverableUnit>"
				+ "<Manifestation status=\"new\"><DeliverableUnitRef>du1</DeliverableUnitRef>"
				+ "<ManifestationRef>m1</ManifestationRef><ManifestationRelRef>1</ManifestationRelRef>"
				+ "<Originality>true</Originality><Active>true</Active><TypeRef>1</TypeRef>"
				+ manifestationContent + "</Manifestation></DeliverableUnits>";
	}

	/**
	 * Each file gets the WorkingPath "site", which matches the site subfolder that characterise
	 * creates under the content folder.
	 */
	private static String file(String ref, String name) {
		return "<File status=\"new\"><FileRef>" + ref + "</FileRef><FileName>" + name + "</FileName>"
				+ "<Extant>true</Extant><Directory>false</Directory><WorkingPath>site</WorkingPath></File>";
	}

	/**
	 * CHR1 on a deliverable unit whose manifestation holds site/page.html and the image it shows.
	 */
	private XIP characterise() throws Exception {
		File content = work.newFolder("content");
		File site = new File(content, "site");
		site.mkdir();
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", new File(site, "pic.png"));
		// The img src is relative, so pic.png resolves next to page.html; this reference is what
		// the image's link to the page is checked against.
		FileUtils.writeStringToFile(new File(site, "page.html"),
				"<html><head><title>page</title></head><body><img src=\"pic.png\"></body></html>", "UTF-8");
		File in = work.newFile("in.xml");
		FileUtils.writeStringToFile(in, XIP_NS
				+ deliverableUnit("<ManifestationFile><FileRef>f-html</FileRef></ManifestationFile>"
						+ "<ManifestationFile><FileRef>f-png</FileRef></ManifestationFile>")
				+ "<Files>" + file("f-html", "page.html") + file("f-png", "pic.png") + "</Files></XIP>", "UTF-8");
		File out = new File(work.getRoot(), "out.xml");
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("XMLInputFile", in.getPath());
		parameters.put("XMLOutputFile", out.getPath());
		parameters.put("FileLocationPath", content.getPath());

		// An unnamed new folder, so a test can run this more than once without a name clash.
		run("CHR1", work.newFolder().getPath(), parameters, true);

		return StaxXIPMarshaller.loadFromXML(out);
	}

	/**
	 * A webpage and an image component; the image links to the page, whose file refs lose the image
	 * and whose measurements count it.
	 */
	private static void assertPageAndImageIdentifiedLinkedAndMeasured(XIP xip) {
		// A set collapses repeated types, and comparing it with exactly Webpage and Image fails if
		// any other type appears.
		Set<String> componentTypes = new HashSet<String>();
		for (TypeDeliverableUnitComponent component : xip.getDeliverableUnits().getDeliverableUnit().get(0)
				.getDeliverableUnitComponent()) {
			componentTypes.add(component.getComponentType());
		}
		assertEquals(new HashSet<String>(Arrays.asList("Webpage", "Image")), componentTypes);

		TypeComponentManifestation page = null;
		TypeComponentManifestation image = null;
		for (TypeComponentManifestation componentManifestation : xip.getDeliverableUnits().getManifestation().get(0)
				.getComponentManifestation()) {
			// Manifestations are chosen by type; a later one of the same type replaces an earlier
			// one.
			if ("HTML".equals(componentManifestation.getComponentManifestationType())) {
				page = componentManifestation;
			} else if ("PNG".equals(componentManifestation.getComponentManifestationType())) {
				image = componentManifestation;
			}
		}
		assertNotNull(page);
		assertNotNull(image);
		assertEquals(Arrays.asList("f-html"), page.getMasterFileRef());
		// The page's FileRefs may not include the PNG once the image has its own component.
		assertFalse(page.getFileRef().contains("f-png"));
		assertEquals(Arrays.asList("f-png"), image.getMasterFileRef());
		// The image links to the page's manifestation and to nothing else.
		assertEquals(Arrays.asList(page.getComponentManifestationRef()), image.getLinkedComponentManifestationRef());

		Map<String, String> measured = new HashMap<String, String>();
		// Measurements are keyed by property name, and a repeated name keeps the last value.
		for (TypeComponentManifestationMeasurement measurement : page.getMeasurement()) {
			measured.put(measurement.getPropertyName(), measurement.getValue());
		}
		// One img element gives one image, and the single HTML file gives one page.
		assertEquals("1", measured.get("Number of Images"));
		assertEquals("1", measured.get("Number of Pages"));
	}

	@Test
	public void chr1IdentifiesLinksAndMeasuresComponentsThroughDuc1AndDuc2() throws Exception {
		assertPageAndImageIdentifiedLinkedAndMeasured(characterise());
	}

	@Test
	public void chr1WithCompactDucDoesTheSameThroughAnalyseDuc() throws Exception {
		// The bean is taken from the shared context and changed in place; the finally block puts
		// it back so later runs using the same bean take the default DUC1 and DUC2 path.
		CharacteriseXIP chr1 = context.getBean("CHR1", CharacteriseXIP.class);
		chr1.setUseCompactDUC(true);
		try {
			assertPageAndImageIdentifiedLinkedAndMeasured(characterise());
		} finally {
			chr1.setUseCompactDUC(false);
		}
	}

	/**
	 * The parts the DUC jobs run on pass a failure on: the file cache of a missing XIP, the merge of
	 * a unit whose fragment is missing, and the insertion of components into a missing XIP.
	 */
	@Test
	public void aMissingXipOrFragmentFailsTheCacheTheMergeAndTheInsertion() throws Exception {
		File missing = new File(work.getRoot(), "missing.xml");
		File out = new File(work.getRoot(), "out.xml");
		// missing.xml is never created, so the cache has nothing to read.
		assertThrows(RuntimeException.class, () -> XIPFileCache.cacheFileEntities(work.getRoot(), missing.getPath()));

		File in = work.newFile("in.xml");
		// The input declares du1 but has no Files and no closing Manifestation content.
		FileUtils.writeStringToFile(in, XIP_NS + deliverableUnit("") + "</XIP>", "UTF-8");
		// du1 is mapped to a fragment file that does not exist, so the merge has nothing to merge
		// in for that unit.
		SingleParseMerge merge = new SingleParseMerge(Collections.singletonMap("du1", missing));
		assertThrows(Exception.class, () -> merge.parse(new FileInputStream(in), new FileOutputStream(out)));

		// An empty component list is enough, because the missing XIP fails before any component is
		// used.
		assertThrows(IOException.class, () -> DUComponentUtilities.insertDUComponents(
				new ArrayList<TypeDeliverableUnitComponent>(), missing.getPath(), out.getPath()));
	}

	/**
	 * MIGInputFile: an image component manifestation 100 wide, the transformation unit migrating
	 * it and the pathway allowing a width variance of 2; MIGOutputFile: the migrated component.
	 */
	private String validateMigration(String migratedWidth) throws Exception {
		// The same ComponentRef and type appear in the input and the output, which ties the
		// migrated manifestation to the original component.
		String component = "<ComponentRef>11111111-1111-1111-1111-111111111111</ComponentRef>"
				+ "<ComponentType>Image</ComponentType>";
		// Unnamed files, because this method runs twice in one test.
		File in = work.newFile();
		FileUtils.writeStringToFile(in, XIP_NS
				+ deliverableUnit("<ComponentManifestation><ComponentManifestationRef>"
						+ "22222222-2222-2222-2222-222222222222</ComponentManifestationRef>" + component
						+ "<Measurement><PropertyRef>1</PropertyRef><Value>100</Value></Measurement>"
						+ "</ComponentManifestation>")
				+ "<Transformations><TransformationUnit><TransformationUnitRef>t1</TransformationUnitRef>"
				+ "<SourceManifestationRef>m1</SourceManifestationRef><SourceComponentManifestationRef>"
				+ "22222222-2222-2222-2222-222222222222</SourceComponentManifestationRef><MigrationPathwayRefs>"
				+ "<MigrationPathwayRef>p1</MigrationPathwayRef><PathwayType>Preservation</PathwayType>"
				+ "</MigrationPathwayRefs></TransformationUnit></Transformations>"
				+ "<MigrationPathways><MigrationPathway><MigrationPathwayRef>p1</MigrationPathwayRef>"
				+ "<PathwayType>Preservation</PathwayType><Current>true</Current><OriginalFormat><FormatInfo>"
				+ "<FormatPUID>fmt/11</FormatPUID></FormatInfo></OriginalFormat><Tool><ClassName>"
				+ "javaImageIOPNGToTIFF</ClassName></Tool><PathwayProperties><PathwayProperty>"
				+ "<OriginalProperty><Id>1</Id><Name>Image width</Name></OriginalProperty>"
				+ "<TargetProperty><Id>1</Id><Name>Image width</Name></TargetProperty><Variance>2</Variance>"
				+ "</PathwayProperty></PathwayProperties></MigrationPathway></MigrationPathways></XIP>", "UTF-8");
		File out = work.newFile();
		// The output manifestation measures the same property 1 with the width under test.
		FileUtils.writeStringToFile(out, XIP_NS
				+ deliverableUnit("<ComponentManifestation><ComponentManifestationRef>"
						+ "33333333-3333-3333-3333-333333333333</ComponentManifestationRef>" + component
						+ "<Measurement><PropertyRef>1</PropertyRef><Value>" + migratedWidth + "</Value>"
						+ "</Measurement></ComponentManifestation>") + "</XIP>", "UTF-8");
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("MIGInputFile", in.getPath());
		parameters.put("MIGOutputFile", out.getPath());
		run("MIG2", work.newFolder().getPath(), parameters, true);
		// Returns the errors the support class recorded for this run.
		return loggedErrors;
	}

	@Test
	public void mig2ReportsAMeasurementOutsideThePathwayVarianceAndPassesOneInside() throws Exception {
		// 103 is 3 away from 100, more than the variance of 2, so SDB_DUCV_08 is reported.
		String outside = validateMigration("103");
		assertTrue(outside, outside.contains("SDB_DUCV_08"));

		// 101.5 is 1.5 away, within 2, so nothing is logged.
		String inside = validateMigration("101.5");
		assertEquals("", inside);
	}

	@Test
	public void missingParameterAndNoDeliverableUnitFail() throws Exception {
		Map<String, String> parameters = new HashMap<String, String>();
		// MIGOutputFile is left out on purpose; the run is expected to fail, and its returned text
		// must carry the combined code.
		parameters.put("MIGInputFile", work.newFile().getPath());
		assertTrue(run("MIG2", work.newFolder().getPath(), parameters, false).contains("SDB_DUCV_21-SDB_VM2P_01"));

		File in = work.newFile();
		FileUtils.writeStringToFile(in, XIP_NS + "<DeliverableUnits/><Files/></XIP>", "UTF-8");
		// Cleared so the MIG parameter does not reach the DUC1 run.
		parameters.clear();
		parameters.put("XMLInputFile", in.getPath());
		parameters.put("XMLOutputFile", new File(work.getRoot(), "out.xml").getPath());
		parameters.put("FileLocationPath", work.getRoot().getPath());
		// The XIP has an empty DeliverableUnits element, which DUC1 reports as SDB_CDUC_02.
		assertTrue(run("DUC1", work.newFolder().getPath(), parameters, false).contains("SDB_CDUC_02"));
	}
}
