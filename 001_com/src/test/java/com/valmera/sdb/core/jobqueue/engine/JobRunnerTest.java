package com.valmera.sdb.core.jobqueue.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valmera.sdb.core.utilities.StaxXIPMarshaller;
import com.valmera.sdb.core.xip.TypeStatus;
import com.valmera.sdb.core.xip.XIP;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The job runner as its main class runs it: the bean registry, one command in a work area.
 */
public class JobRunnerTest {

	private static ClassPathXmlApplicationContext context;

	@Rule
	public TemporaryFolder work = new TemporaryFolder();

	@BeforeClass
	public static void loadContext() {
		context = new ClassPathXmlApplicationContext(JobRunner.CONTEXT);
	}

	@AfterClass
	public static void closeContext() {
		context.close();
	}

	private String run(String command, Map<String, String> parameters, boolean expected) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		boolean success = context.getBean("jobRunner", JobRunner.class).run(command,
				work.getRoot().getPath(), parameters, new PrintStream(out, true));
		assertEquals(out.toString(), expected, success);
		return out.toString();
	}

	@Test
	public void updateEntityStatusMarksEntitiesSameAndTransformationUnitsNew() throws Exception {
		File in = work.newFile("in.xml");
		File outFile = new File(work.getRoot(), "out.xml");
		FileUtils.writeStringToFile(in, "<XIP xmlns=\"http://www.valmera.com/XIP/v4\"><Collections/>"
				+ "<Aggregations/><DeliverableUnits/><Files><File status=\"new\"><FileRef>f1</FileRef>"
				+ "<FileName>a.txt</FileName><Extant>true</Extant><Directory>false</Directory></File>"
				+ "</Files><IngestedFileSets/><Transformations><TransformationUnit status=\"same\">"
				+ "<TransformationUnitRef>t1</TransformationUnitRef></TransformationUnit>"
				+ "</Transformations></XIP>", "UTF-8");
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("XMLInputFile", in.getPath());
		parameters.put("XMLOutputFile", outFile.getPath());

		String printed = run("UpdateEntityStatus", parameters, true);

		assertTrue(printed, printed.contains("MetadataFile=" + outFile.getPath()));
		XIP xip = StaxXIPMarshaller.loadFromXML(outFile);
		assertEquals(TypeStatus.SAME, xip.getFiles().getFile().get(0).getStatus());
		assertEquals(TypeStatus.NEW, xip.getTransformations().getTransformationUnit().get(0)
				.getStatus());
	}

	@Test
	public void missingInputFileIsReportedAsFailure() {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("XMLOutputFile", new File(work.getRoot(), "out.xml").getPath());

		String printed = run("UpdateEntityStatus", parameters, false);

		assertTrue(printed, printed.startsWith("FAILURE"));
		assertTrue(printed, printed.contains("1 error(s)"));
	}

	@Test
	public void unknownCommandFails() {
		assertTrue(run("NoSuchTool", new HashMap<String, String>(), false).contains("unknown command"));
	}
}
