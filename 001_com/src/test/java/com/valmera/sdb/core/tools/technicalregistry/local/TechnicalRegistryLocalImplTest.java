/*
 * Checks the local registry bean in the job runner's context against the shipped data, through the
 * beans that use its answers. PUIDSplitter picks the best tool from each tool list. ToolProperties
 * and JhoveProperty read property tool data. ProcessQueue builds migration tools from their class
 * names. DUComponentUtilities reads component types, properties and tools. The registry is looked
 * up once per class from the shared context.
 */
package com.valmera.sdb.core.tools.technicalregistry.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valmera.sdb.core.jobqueue.engine.JobRunnerTestSupport;
import com.valmera.sdb.core.jobqueue.engine.ProcessQueue;
import com.valmera.sdb.core.tools.characterisation.PUIDSplitter;
import com.valmera.sdb.core.tools.characterisation.ducomponent.common.DUComponentUtilities;
import com.valmera.sdb.core.tools.characterisation.propertyextraction.InstanceProperty;
import com.valmera.sdb.core.tools.characterisation.propertyextraction.ToolProperties;
import com.valmera.sdb.core.tools.characterisation.validation.jhove.JhoveProperty;
import com.valmera.sdb.core.tools.migration.Migrate;
import com.valmera.sdb.core.tools.technicalregistry.TechnicalRegistry;
import com.valmera.sdb.core.xip.TypeFormat;
import com.valmera.sdb.core.xip.TypeMigrationPathway;
import com.valmera.sdb.core.xip.XIP;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import uk.gov.bravezo.pronom.pp.ComponentType;
import uk.gov.bravezo.pronom.pp.PUIDPair;
import uk.gov.bravezo.pronom.pp.Property;

/**
 * The registry calls the jobs make, answered from the shipped data through the job runner's context.
 */
public class TechnicalRegistryLocalImplTest extends JobRunnerTestSupport {

	/**
	 * Package prefix of the expected tool class names.
	 */
	private static final String TOOLS = "com.valmera.sdb.core.tools.characterisation.";

	private static TechnicalRegistry registry;

	@BeforeClass
	public static void lookUpRegistry() {
		registry = context.getBean("technicalRegistry", TechnicalRegistry.class);
	}

	/** CHR3: the tool chosen for each step is a registered tool bean. */
	@Test
	public void toolsForAPuid() {
		PUIDSplitter splitter = context.getBean("puidSplitter", PUIDSplitter.class);
		// Confirms the context wired the local implementation, not the remote one.
		assertTrue(registry instanceof TechnicalRegistryLocalImpl);
		assertEquals(TOOLS + "identification.droid.DroidWrapper",
				splitter.getBestTool(registry.getIdentificationTools()).getClassName());
		assertEquals(TOOLS + "validation.bfopdf.BfoValidatePdf",
				splitter.getBestTool(registry.getValidationTools("fmt/18")).getClassName());
		assertEquals(TOOLS + "validation.nexus.ValidateNeXus",
				splitter.getBestTool(registry.getValidationTools("fmt/807")).getClassName());
		assertEquals(TOOLS + "propertyextraction.entaggedAudio.ProcessEntaggedAudioFormats",
				splitter.getBestTool(registry.getPropertyExtractionTools("fmt/6")).getClassName());
		assertEquals(TOOLS + "embeddedbitstreams.zip.Unzip",
				splitter.getBestTool(registry.getObjectExtractionTools("x-fmt/263")).getClassName());
		// A PUID with extraction tools can have no validation tools; the answer is an empty list,
		// not null.
		assertTrue(registry.getValidationTools("x-fmt/263").getTool().isEmpty());
	}

	/** The tool handlers read each property's tool data: JhovePdf counts pages. */
	@Test
	public void toolProperties() throws Exception {
		List<String> names = new ArrayList<String>();
		JhoveProperty pageCount = null;
		// Collects every property name and wraps the one with ref "10" in a JhoveProperty. If no
		// property has that ref, pageCount stays null and the later assertion throws
		// NullPointerException.
		for (InstanceProperty property : context.getBean("toolProperties", ToolProperties.class).getToolProperties(2)) {
			names.add(property.getPropertyName());
			if ("10".equals(property.getPropertyRef())) {
				pageCount = new JhoveProperty(property);
			}
		}
		// The names must be exactly this one, so a second property fails the test.
		assertEquals("[Page count]", names.toString());
		assertEquals("Page", pageCount.getJhoveName());
		assertEquals(JhoveProperty.COUNT_TYPE, pageCount.getType());
	}

	/** PP0: formats at risk for the Preservation role (any threshold) and by migration type. */
	@Test
	public void formatsAtRisk() {
		XIP preservation = registry.getFormatsAtRisk(0);
		assertEquals("Preservation", preservation.getFormatsAtRisk().getMigrationPathwayType());
		assertEquals("fmt/3", preservation.getFormatsAtRisk().getFormat().get(0).getFormatPUID());
		// A lower-case role name still answers with Extraction.
		assertEquals("Extraction", registry.getFormatsByMigrationType("extraction").getFormatsAtRisk()
				.getMigrationPathwayType());
	}

	/**
	 * PP2 and PP3: every format at risk for a role has a current pathway of that role whose tool MIG1 can
	 * create.
	 */
	@Test
	public void pathwaysForARole() {
		ProcessQueue processQueue = context.getBean("processQueue", ProcessQueue.class);
		for (String role : new String[] { "Preservation", "Presentation", "Extraction" }) {
			// Same split as PP0: Preservation comes from getFormatsAtRisk, the other roles from
			// getFormatsByMigrationType.
			XIP atRisk = role.equals("Preservation") ? registry.getFormatsAtRisk(0) : registry
					.getFormatsByMigrationType(role);
			// Only the role is set; the start and end PUIDs are left unset.
			PUIDPair pair = new PUIDPair();
			pair.setMigrationPathwayRoleName(role);
			List<TypeMigrationPathway> pathways = registry.getMigrationPathways(pair).getMigrationPathways()
					.getMigrationPathway();
			for (TypeFormat format : atRisk.getFormatsAtRisk().getFormat()) {
				boolean found = false;
				// found is overwritten by each matching pathway, so the last match decides. A
				// format with no current pathway of its role stays false.
				for (TypeMigrationPathway pathway : pathways) {
					if (pathway.isCurrent() && role.equals(pathway.getPathwayType())
							&& format.getFormatPUID().equals(pathway.getOriginalFormat().getFormatInfo().getFormatPUID())) {
						// The tool class must yield an object that ProcessQueue can use as a
						// Migrate.
						found = processQueue.createGenericToolWrapperObject(pathway.getTool().getClassName()) instanceof Migrate;
					}
				}
				assertTrue(role + " " + format.getFormatPUID(), found);
			}
		}
	}

	/** DUC1, DUC2 and analyseDUC: component types, their properties and the tools that handle them. */
	@Test
	public void componentToolsAndProperties() throws Exception {
		DUComponentUtilities utilities = context.getBean("ducUtilities", DUComponentUtilities.class);
		List<String> refs = new ArrayList<String>();
		for (Property property : utilities.getComponentProperties("Image")) {
			refs.add(property.getID());
		}
		// Property IDs for Image, in the order they are returned.
		assertEquals("[1, 2]", refs.toString());
		ComponentType webpage = utilities.getComponentTypesForIdentificationTool(
				TOOLS + "ducomponent.webpage.IdentifyWebpages").getComponentType().get(0);
		assertEquals("HTML", webpage.getManifestation().get(0).getManifestationName());
		// Exactly two component measurement tools.
		assertEquals(2, utilities.getComponentMeasurementTools().size());
		assertFalse(utilities.getComponentManifestationTypes().isEmpty());
	}
}
