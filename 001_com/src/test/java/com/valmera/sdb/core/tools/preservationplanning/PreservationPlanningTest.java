/*
 * Runs the preservation planning jobs PP0 to PP3 through the job runner as a chain, each job
 * reading the file the one before wrote. The helpers nest: pathways runs plan, and plan runs
 * formatsAtRisk first, so every plan reruns PP0. Inputs are XIPs built by xip with one file per
 * PUID. Outputs go to fixed names in the work root (pp0.xml, pp1.xml, pp2.xml, pp3.xml), so a
 * later call in the same test overwrites an earlier result. Tests load the output XIPs and check
 * the transformation units and migration pathway refs.
 */
package com.valmera.sdb.core.tools.preservationplanning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valmera.sdb.core.jobqueue.engine.JobRunnerTestSupport;
import com.valmera.sdb.core.utilities.StaxXIPMarshaller;
import com.valmera.sdb.core.xip.TypeMigrationPathway;
import com.valmera.sdb.core.xip.TypeTransformationUnit;
import com.valmera.sdb.core.xip.XIP;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/**
 * Preservation planning through the job runner, each job fed by the one before: PP0 (formats at
 * risk from the local registry), PP1 (plan), PP2 (pathways), PP3 (selection).
 */
public class PreservationPlanningTest extends JobRunnerTestSupport {

	/** A XIP with one active manifestation holding one file of each given PUID (f1, f2, ...). */
	private File xip(String name, String... puids) throws Exception {
		// For i from 1, component manifestation cmi links component ci to file fi, whose
		// FormatPUID is puids[i - 1]. For example, ("fmt/3", "fmt/40") gives cm1 with f1 and cm2
		// with f2.
		StringBuilder components = new StringBuilder();
		StringBuilder files = new StringBuilder();
		for (int i = 1; i <= puids.length; i++) {
			components.append("<ComponentManifestation><ComponentManifestationRef>cm" + i
					+ "</ComponentManifestationRef><ComponentRef>c" + i + "</ComponentRef>"
					+ "<FileRef>f" + i + "</FileRef></ComponentManifestation>");
			files.append("<File status=\"new\"><FileRef>f" + i + "</FileRef><FileName>file" + i
					+ "</FileName><Extant>true</Extant><Directory>false</Directory><FormatInfo>"
					+ "<FormatPUID>" + puids[i - 1] + "</FormatPUID></FormatInfo></File>");
		}
		// TemporaryFolder.newFile throws if the name already exists, so each xip call in a test
		// needs its own name. All components sit in one active, original manifestation m1 of
		// deliverable unit du1.
		File file = work.newFile(name);
		FileUtils.writeStringToFile(file, "<XIP xmlns=\"http://www.valmera.com/XIP/v4\">"
				+ "<DeliverableUnits><Manifestation status=\"new\"><DeliverableUnitRef>du1"
				+ "</DeliverableUnitRef><ManifestationRef>m1</ManifestationRef>"
				+ "<ManifestationRelRef>1</ManifestationRelRef><Originality>true</Originality>"
				+ "<Active>true</Active><TypeRef>1</TypeRef>" + components + "</Manifestation>"
				+ "</DeliverableUnits><Files>" + files + "</Files></XIP>", "UTF-8");
		return file;
	}

	private File formatsAtRisk() {
		File out = new File(work.getRoot(), "pp0.xml");
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("MigrationPathwayRole", "Preservation");
		// The threshold goes to the job as a string parameter like the others.
		parameters.put("FormatRiskThreshold", "5");
		parameters.put("XMLOutputFile", out.getPath());
		// The printed text is ignored; only the pp0.xml file is handed on.
		run("PP0", work.getRoot().getPath(), parameters, true);
		return out;
	}

	private String plan(File in, File out) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("XMLInputFile", in.getPath());
		parameters.put("XMLOutputFile", out.getPath());
		// PP0 runs again here, so pp0.xml is rewritten for every plan.
		parameters.put("FormatAtRiskXMLInputFile", formatsAtRisk().getPath());
		parameters.put("MigrationPathwayRole", "Preservation");
		// Returns what PP1 printed so that callers can check the AreFilesAtRisk flag.
		return run("PP1", work.getRoot().getPath(), parameters, true);
	}

	private File pathways(File in) {
		File planned = new File(work.getRoot(), "pp1.xml");
		plan(in, planned);
		File out = new File(work.getRoot(), "pp2.xml");
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("XMLInputFile", planned.getPath());
		parameters.put("XMLOutputFile", out.getPath());
		// PP2 must report the absolute path of its output as MetadataFile.
		assertTrue(run("PP2", work.getRoot().getPath(), parameters, true)
				.contains("MetadataFile=" + out.getAbsolutePath()));
		return out;
	}

	/**
	 * Pathway refs in document order, so a list prints as, for example, [PRES-01].
	 */
	private static List<String> refs(XIP xip) {
		List<String> refs = new ArrayList<String>();
		for (TypeMigrationPathway pathway : xip.getMigrationPathways().getMigrationPathway()) {
			refs.add(pathway.getMigrationPathwayRef());
		}
		return refs;
	}

	@Test
	public void formatsAtRiskComeFromTheRegistryForThePreservationRole() throws Exception {
		XIP formats = StaxXIPMarshaller.loadFromXML(formatsAtRisk());

		assertEquals("Preservation", formats.getFormatsAtRisk().getMigrationPathwayType());
		assertEquals("fmt/3", formats.getFormatsAtRisk().getFormat().get(0).getFormatPUID());
	}

	@Test
	public void planHasATransformationUnitOnlyForAnAtRiskFile() throws Exception {
		File atRisk = new File(work.getRoot(), "atRisk.xml");
		assertTrue(plan(xip("gif.xml", "fmt/3"), atRisk).contains("AreFilesAtRisk=true"));
		List<TypeTransformationUnit> units = StaxXIPMarshaller.loadFromXML(atRisk)
				.getTransformations().getTransformationUnit();
		assertEquals(1, units.size());
		assertEquals("cm1", units.get(0).getSourceComponentManifestationRef());
		assertEquals("f1", units.get(0).getFilesAtRisk().getFileRef().get(0));
		assertEquals("Preservation", units.get(0).getFormatsAtRisk().getMigrationPathwayType());

		// The second plan writes to its own file, so the first result is not overwritten.
		File safe = new File(work.getRoot(), "safe.xml");
		assertTrue(plan(xip("png.xml", "fmt/11"), safe).contains("AreFilesAtRisk=false"));
		assertTrue(StaxXIPMarshaller.loadFromXML(safe).getTransformations()
				.getTransformationUnit().isEmpty());
	}

	@Test
	public void pathwaysForTheAtRiskFormatAreAttached() throws Exception {
		XIP planned = StaxXIPMarshaller.loadFromXML(pathways(xip("gif.xml", "fmt/3")));

		TypeTransformationUnit unit = planned.getTransformations().getTransformationUnit().get(0);
		assertEquals("PRES-01", unit.getMigrationPathwayRefs().get(0).getMigrationPathwayRef());
		assertEquals(1, unit.getMigrationPathwayRefs().size());
		assertEquals("[PRES-01]", refs(planned).toString());
	}

	@Test
	public void selectionKeepsACurrentPathwayWithAToolBeanAndDropsOneWithAnUnknownTool()
			throws Exception {
		// GIF (PRES-01, imageMagickToPNG) and Word (current PRES-12 and two others)
		File planned = pathways(xip("mixed.xml", "fmt/3", "fmt/40"));
		XIP xip = StaxXIPMarshaller.loadFromXML(planned);
		// The PRES-12 tool class is renamed to one with no tool bean. The XIP is saved back over
		// pp2.xml so that PP3 reads the changed pathway.
		for (TypeMigrationPathway pathway : xip.getMigrationPathways().getMigrationPathway()) {
			if (pathway.getMigrationPathwayRef().equals("PRES-12")) {
				pathway.getTool().setClassName("noSuchTool");
			}
		}
		StaxXIPMarshaller.saveToXIP(xip, planned);
		File out = new File(work.getRoot(), "pp3.xml");
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("XMLInputFile", planned.getPath());
		parameters.put("XMLOutputFile", out.getPath());

		assertTrue(run("PP3", work.getRoot().getPath(), parameters, true).contains("PathwaysExist=true"));

		XIP selected = StaxXIPMarshaller.loadFromXML(out);
		// Only PRES-01 survives, and only the unit for cm1 remains, so the unit whose pathway lost
		// its tool is dropped with it.
		assertEquals("[PRES-01]", refs(selected).toString());
		List<TypeTransformationUnit> units = selected.getTransformations().getTransformationUnit();
		assertEquals(1, units.size());
		assertEquals("cm1", units.get(0).getSourceComponentManifestationRef());
	}
}
