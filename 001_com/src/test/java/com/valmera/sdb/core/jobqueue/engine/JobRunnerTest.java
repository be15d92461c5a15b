/*
 * Runs commands through the job runner bean using run from JobRunnerTestSupport, which asserts the
 * success flag and returns the printed output followed by what the errors writer logged. Each test
 * writes its XIP input into the per-test temporary folder, which is also the work area.
 */
package com.valmera.sdb.core.jobqueue.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valmera.sdb.core.utilities.StaxXIPMarshaller;
import com.valmera.sdb.core.xip.TypeStatus;
import com.valmera.sdb.core.xip.XIP;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/**
 * The job runner as its main class runs it: the bean registry, one command in a work area.
 */
public class JobRunnerTest extends JobRunnerTestSupport {

	@Test
	public void updateEntityStatusMarksEntitiesSameAndTransformationUnitsNew() throws Exception {
		File in = work.newFile("in.xml");
		File outFile = new File(work.getRoot(), "out.xml");
		// The file starts as new and the transformation unit as same, the reverse of what the
		// assertions expect, so passing shows that the command changed both statuses.
		FileUtils.writeStringToFile(in, "<XIP xmlns=\"http://www.valmera.com/XIP/v4\"><Collections/>"
				+ "<Aggregations/><DeliverableUnits/><Files><File status=\"new\"><FileRef>f1</FileRef>"
				+ "<FileName>a.txt</FileName><Extant>true</Extant><Directory>false</Directory></File>"
				+ "</Files><IngestedFileSets/><Transformations><TransformationUnit status=\"same\">"
				+ "<TransformationUnitRef>t1</TransformationUnitRef></TransformationUnit>"
				+ "</Transformations></XIP>", "UTF-8");
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("XMLInputFile", in.getPath());
		parameters.put("XMLOutputFile", outFile.getPath());

		// With expected true, run fails the test unless the command reports success.
		String printed = run("UpdateEntityStatus", work.getRoot().getPath(), parameters, true);

		// The printed output has to name the output file as MetadataFile=<path>.
		assertTrue(printed, printed.contains("MetadataFile=" + outFile.getPath()));
		XIP xip = StaxXIPMarshaller.loadFromXML(outFile);
		assertEquals(TypeStatus.SAME, xip.getFiles().getFile().get(0).getStatus());
		assertEquals(TypeStatus.NEW, xip.getTransformations().getTransformationUnit().get(0)
				.getStatus());
	}

	@Test
	public void missingInputFileIsReportedAsFailure() {
		// Only the output file is given and XMLInputFile is left out, so the command has no input
		// to read.
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("XMLOutputFile", new File(work.getRoot(), "out.xml").getPath());

		String printed = run("UpdateEntityStatus", work.getRoot().getPath(), parameters, false);

		assertTrue(printed, printed.startsWith("FAILURE"));
		// The error count can come from either the printed output or the logged errors, because
		// run returns both joined together.
		assertTrue(printed, printed.contains("1 error(s)"));
	}

	@Test
	public void unknownCommandFails() {
		// An unknown command name must return failure, because run is called with expected false.
		assertTrue(run("NoSuchTool", work.getRoot().getPath(), new HashMap<String, String>(), false)
				.contains("unknown command"));
	}
}
