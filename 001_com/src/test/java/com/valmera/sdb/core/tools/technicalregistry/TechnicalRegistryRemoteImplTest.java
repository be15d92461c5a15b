/*
 * Starts a RegistryServer once for the class on a port it picks itself, serving a temporary folder
 * that holds one schema, note.xsd. It then builds the job runner's context with the remote
 * registry configuration pointed at that server's URL. Each remote answer is compared with that of
 * a new TechnicalRegistryLocalImpl by marshalling both to XML strings. System properties are set
 * only around the calls that need them and cleared in finally blocks, so they cannot leak into
 * later tests. Jobs run through this context as well, and the server is stopped after the class.
 */
package com.valmera.sdb.core.tools.technicalregistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.valmera.sdb.core.jobqueue.engine.JobRunner;
import com.valmera.sdb.core.jobqueue.engine.JobRunnerTestSupport;
import com.valmera.sdb.core.tools.characterisation.validation.xml.RegistryResourceNotFoundException;
import com.valmera.sdb.core.tools.technicalregistry.local.TechnicalRegistryLocalImpl;
import com.valmera.sdb.core.tools.technicalregistry.server.RegistryServer;
import com.valmera.sdb.core.utilities.StaxXIPMarshaller;
import com.valmera.sdb.core.xip.TypeFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.bind.JAXBContext;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.io.ClassPathResource;

import uk.gov.bravezo.pronom.pp.PUIDPair;

/**
 * The job runner switched to the remote registry (jobrunner-context.xml with
 * technicalregistry-remote-context.xml), against the registry server stand-in on a free localhost
 * port, holding one schema: every kind of registry call the jobs make answers as the local registry does.
 */
public class TechnicalRegistryRemoteImplTest extends JobRunnerTestSupport {

	/**
	 * The classpath folder of the local registry's XML property maps, read by keys.
	 */
	private static final String DATA = "com/valmera/sdb/core/tools/technicalregistry/local/";

	private static RegistryServer server;

	private static TechnicalRegistry remote;

	private static TechnicalRegistry local;

	/**
	 * Built over three packages so that any answer type the registry returns can be marshalled.
	 */
	private static JAXBContext jc;

	@ClassRule
	public static TemporaryFolder schemas = new TemporaryFolder();

	/** In place of the local job runner's. */
	@BeforeClass
	public static void loadContext() throws Exception {
		// note is declared as a plain string, so it may hold text but no child elements.
		FileUtils.writeStringToFile(schemas.newFile("note.xsd"), "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">"
				+ "<xs:element name=\"note\" type=\"xs:string\"/></xs:schema>", "UTF-8");
		// The property is set only while the server is constructed, and the finally block clears
		// it even if construction fails.
		System.setProperty(RegistryServer.SCHEMAS_PROPERTY, schemas.getRoot().getPath());
		try {
			// Port 0 asks for any free port; getUrl then gives the address actually in use.
			server = new RegistryServer(0);
		} finally {
			System.clearProperty(RegistryServer.SCHEMAS_PROPERTY);
		}
		System.setProperty("technicalregistry.url", server.getUrl());
		try {
			context = new ClassPathXmlApplicationContext(JobRunner.CONTEXT,
					"technicalregistry-remote-context.xml");
		} finally {
			System.clearProperty("technicalregistry.url");
		}
		// The remote configuration is loaded after JobRunner.CONTEXT, so its technicalRegistry
		// bean is the one returned here.
		remote = context.getBean("technicalRegistry", TechnicalRegistry.class);
		local = new TechnicalRegistryLocalImpl();
		jc = JAXBContext.newInstance("com.valmera.sdb.core.xip:uk.gov.bravezo.pronom.chr:"
				+ "uk.gov.bravezo.pronom.pp");
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	/** An answer as XML, so that two answers compare field by field. */
	private static String xml(Object answer) throws Exception {
		StringWriter out = new StringWriter();
		// Uses a new marshaller each call, but always the same JAXB context, so the local and
		// remote answers serialise the same way.
		jc.createMarshaller().marshal(answer, out);
		return out.toString();
	}

	/** The keys of one of the local registry's maps, and one it does not hold. */
	private static List<String> keys(String map) throws Exception {
		Properties properties = new Properties();
		properties.loadFromXML(new ClassPathResource(DATA + map).getInputStream());
		// The order of the keys does not matter, because each key is compared on its own. The
		// extra x-fmt/0 checks that a miss also answers alike.
		List<String> keys = new ArrayList<String>(properties.stringPropertyNames());
		keys.add("x-fmt/0");
		return keys;
	}

	/** CHR3, PUIDSplitter, DroidSigFile, ToolProperties and ValidateXML. */
	@Test
	public void characterisationCallsAnswerAsLocal() throws Exception {
		assertTrue(remote instanceof TechnicalRegistryRemoteImpl);
		assertEquals(xml(local.getIdentificationTools()), xml(remote.getIdentificationTools()));
		for (String puid : keys("validationTools.xml")) {
			assertEquals(puid, xml(local.getValidationTools(puid)), xml(remote.getValidationTools(puid)));
		}
		for (String puid : keys("propertyExtractionTools.xml")) {
			assertEquals(puid, xml(local.getPropertyExtractionTools(puid)),
					xml(remote.getPropertyExtractionTools(puid)));
		}
		for (String puid : keys("objectExtractionTools.xml")) {
			assertEquals(puid, xml(local.getObjectExtractionTools(puid)),
					xml(remote.getObjectExtractionTools(puid)));
		}
		assertEquals(xml(local.getToolProperties()), xml(remote.getToolProperties()));

		// The exception messages for a missing schema and a missing DTD must match between the two
		// registries.
		assertEquals(notHeld(local, true), notHeld(remote, true));
		assertEquals(notHeld(local, false), notHeld(remote, false));
	}

	/** ValidateXML's resolver: a schema or DTD the registry does not hold. */
	private static String notHeld(TechnicalRegistry registry, boolean schema) {
		try {
			if (schema) {
				registry.getSchema("http://example.org/ns", "ns.xsd");
			} else {
				registry.getDTD("-//Example//DTD//EN", "example.dtd");
			}
			// fail throws AssertionError, which the catch clause does not catch, so a registry
			// that holds the resource fails the test.
			fail(registry + " holds it");
		} catch (RegistryResourceNotFoundException e) {
			return e.getMessage();
		}
		return null;
	}

	/**
	 * CHR3: identification with the signature file the server serves, and XML validation against the
	 * schemas it holds, named by the last path segment of the schema location.
	 */
	@Test
	public void chr3IdentifiesAsLocalAndValidatesXmlAgainstTheServersSchemas() throws Exception {
		File content = work.newFolder("content");
		writePdfAndPng(content);
		// The schema location's host never resolves, so good.xml validates only if the schema is
		// fetched through the registry.
		String note = "<?xml version=\"1.0\"?>\n<note xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
				+ " xsi:noNamespaceSchemaLocation=\"http://registry.invalid/schemas/note.xsd\">";
		FileUtils.writeStringToFile(new File(content, "good.xml"), note + "text</note>", "UTF-8");
		// bad.xml nests an element inside note, so it stays well-formed but is invalid against the
		// string type.
		FileUtils.writeStringToFile(new File(content, "bad.xml"), note + "<text/></note>", "UTF-8");

		List<TypeFile> files = characterise("a.pdf", "b.png", "good.xml", "bad.xml");

		assertEquals("[fmt/18]", puids(byName(files, "a.pdf")).toString());
		assertEquals("[fmt/11]", puids(byName(files, "b.png")).toString());
		assertTrue(byName(files, "good.xml").isValid());
		assertFalse(byName(files, "bad.xml").isValid());
		assertTrue(byName(files, "bad.xml").isWellFormed());
	}

	/** PP0, PP2, DUC1, DUC2 and analyseDUC. */
	@Test
	public void planningCallsAnswerAsLocal() throws Exception {
		// A threshold of 0, as the local test and the PP0 job test also use.
		assertEquals(xml(local.getFormatsAtRisk(0)), xml(remote.getFormatsAtRisk(0)));
		for (String role : new String[] { "Preservation", "Presentation", "Extraction" }) {
			// Preservation is left out here because getFormatsAtRisk above already covers it.
			if (!role.equals("Preservation")) {
				assertEquals(role, xml(local.getFormatsByMigrationType(role)),
						xml(remote.getFormatsByMigrationType(role)));
			}
			PUIDPair pair = new PUIDPair();
			// Empty start and end PUIDs, so only the role name selects the pathways.
			pair.setStartPUID("");
			pair.setEndPUID("");
			pair.setMigrationPathwayRoleName(role);
			assertEquals(role, xml(local.getMigrationPathways(pair)), xml(remote.getMigrationPathways(pair)));
		}
		assertEquals(xml(local.getComponentProperties()), xml(remote.getComponentProperties()));
		for (String type : keys("componentIdentificationTools.xml")) {
			assertEquals(type, xml(local.getComponentIdentificationTools(type)),
					xml(remote.getComponentIdentificationTools(type)));
		}
		for (String type : keys("componentMeasurementTools.xml")) {
			assertEquals(type, xml(local.getComponentMeasurementTools(type)),
					xml(remote.getComponentMeasurementTools(type)));
		}
	}

	/** PP0 through the switched job runner writes the local registry's formats at risk. */
	@Test
	public void formatsAtRiskJobUsesRemoteRegistry() throws Exception {
		File out = new File(work.getRoot(), "atRisk.xml");
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("MigrationPathwayRole", "Preservation");
		// Threshold 0, so the job's output can be compared with getFormatsAtRisk(0).
		parameters.put("FormatRiskThreshold", "0");
		parameters.put("XMLOutputFile", out.getPath());
		// Captures what the job prints so that a failure message shows it.
		ByteArrayOutputStream printed = new ByteArrayOutputStream();

		assertTrue(printed.toString(), context.getBean("jobRunner", JobRunner.class).run("PP0",
				work.getRoot().getPath(), parameters, new PrintStream(printed, true)));
		// The file PP0 wrote, read back, must equal the local registry's answer.
		assertEquals(xml(local.getFormatsAtRisk(0)), xml(StaxXIPMarshaller.loadFromXML(out)));
	}
}
