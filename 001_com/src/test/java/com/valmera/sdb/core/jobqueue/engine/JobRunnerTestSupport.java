package com.valmera.sdb.core.jobqueue.engine;

import static org.junit.Assert.assertEquals;

import com.valmera.sdb.core.utilities.ErrorWriterImpl;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The job runner's bean registry, loaded once per test class, and a temporary folder per test.
 */
public abstract class JobRunnerTestSupport {

	protected static ClassPathXmlApplicationContext context;

	@Rule
	public TemporaryFolder work = new TemporaryFolder();

	/** What the errors writer logged in the last run. */
	protected String loggedErrors;

	@BeforeClass
	public static void loadContext() {
		context = new ClassPathXmlApplicationContext(JobRunner.CONTEXT);
	}

	@AfterClass
	public static void closeContext() {
		context.close();
	}

	/**
	 * Runs the command in the work area; returns what was printed and what the errors writer logged.
	 */
	protected String run(String command, String workArea, Map<String, String> parameters, boolean expected) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		StringWriter errors = new StringWriter();
		WriterAppender appender = new WriterAppender(new SimpleLayout(), errors);
		Logger.getLogger(ErrorWriterImpl.class).addAppender(appender);
		try {
			boolean success = context.getBean("jobRunner", JobRunner.class).run(command, workArea, parameters,
					new PrintStream(out, true));
			assertEquals(out.toString() + errors, expected, success);
		} finally {
			Logger.getLogger(ErrorWriterImpl.class).removeAppender(appender);
		}
		loggedErrors = errors.toString();
		return out.toString() + errors;
	}
}
