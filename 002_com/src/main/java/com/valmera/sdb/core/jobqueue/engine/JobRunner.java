package com.valmera.sdb.core.jobqueue.engine;

import com.valmera.sdb.core.jobqueue.domain.ParameterValue;
import com.valmera.sdb.core.jobqueue.domain.Request;
import com.valmera.sdb.core.jobqueue.service.JobQueue;
import com.valmera.sdb.core.utilities.ErrorWriter;
import com.valmera.sdb.core.utilities.ErrorWriterFactory;

import java.io.File;
import java.io.PrintStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ExecutionException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The program's start: runs one command (a tool's bean name) in a work area with key=value
 * parameters, waits for it, prints SUCCESS or FAILURE and the response parameters, and exits 0 on
 * success, 1 on failure and 2 on a wrong command line.
 * 
 * <pre>
 * JobRunner &lt;command&gt; &lt;workArea&gt; [key=value ...]
 * </pre>
 */
public class JobRunner {

	private static final Log log = LogFactory.getLog(JobRunner.class);

	/**
	 * The bean registry on the classpath.
	 */
	public static final String CONTEXT = "jobrunner-context.xml";

	private ProcessQueueImpl processQueue;

	private JobQueue jobQueue;

	private ErrorWriterFactory errorWriterFactory;

	public void setProcessQueue(ProcessQueueImpl processQueue) {
		this.processQueue = processQueue;
	}

	public void setJobQueue(JobQueue jobQueue) {
		this.jobQueue = jobQueue;
	}

	public void setErrorWriterFactory(ErrorWriterFactory errorWriterFactory) {
		this.errorWriterFactory = errorWriterFactory;
	}

	/**
	 * Runs the command as a new request and prints the outcome to out; returns whether it
	 * succeeded. Errors go to the request's error file in the work area.
	 */
	public boolean run(String command, String workArea, Map<String, String> parameters,
			PrintStream out) {
		final Request request = new Request(null, workArea, command);
		request.setRequestParameters(parameters);
		jobQueue.saveRequest(request);

		final Properties jobParameters = new Properties();
		jobParameters.putAll(parameters);

		final ErrorWriter errorWriter = errorWriterFactory.getInstance();
		errorWriter.open(new File(request.getFullPathErrorFile()));
		boolean success = false;
		String failure = null;
		try {
			final ActiveProcess process = processQueue.startJob(request, null, command,
					errorWriter, jobParameters);
			if (process == null) {
				failure = "unknown command " + command;
			} else {
				success = process.get();
			}
		} catch (ExecutionException e) {
			log.debug(command + " failed", e.getCause());
			failure = String.valueOf(e.getCause());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			failure = "interrupted";
		} finally {
			errorWriter.close();
		}

		if (success) {
			out.println("SUCCESS");
		} else {
			out.println("FAILURE" + ((failure != null) ? ": " + failure : ""));
			if (errorWriter.getErrorCount() > 0) {
				out.println(errorWriter.getErrorCount() + " error(s) written to "
						+ request.getFullPathErrorFile());
			}
		}
		for (Map.Entry<String, ParameterValue> entry : new TreeMap<String, ParameterValue>(
				request.getResponseParameters()).entrySet()) {
			out.println(entry.getKey() + "=" + entry.getValue().getValue());
		}
		return success;
	}

	public static void main(String[] args) {
		if (args.length < 2) {
			System.err.println("usage: JobRunner <command> <workArea> [key=value ...]");
			System.exit(2);
		}
		final Map<String, String> parameters = new LinkedHashMap<String, String>();
		for (int i = 2; i < args.length; i++) {
			final int equals = args[i].indexOf('=');
			if (equals < 1) {
				System.err.println("not a key=value parameter: " + args[i]);
				System.exit(2);
			}
			parameters.put(args[i].substring(0, equals), args[i].substring(equals + 1));
		}

		final ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext(CONTEXT);
		boolean success;
		try {
			success = context.getBean("jobRunner", JobRunner.class).run(args[0], args[1],
					parameters, System.out);
		} finally {
			context.close();
		}
		System.exit(success ? 0 : 1);
	}
}
