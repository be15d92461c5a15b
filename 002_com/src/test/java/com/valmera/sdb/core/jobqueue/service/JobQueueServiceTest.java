/*
 * These tests start the job queue service once per class from two Spring contexts on a free local
 * port, then drive it through SOAP and local-transport clients. Each test submits an
 * UpdateEntityStatus request whose work area, input and output live in a fresh temporary folder.
 * It then reads the request back with getRequest, polling until a completion date appears. The
 * static context and url are set by startService before any test runs, and every call uses the
 * access token "group" as the request group.
 */
package com.valmera.sdb.core.jobqueue.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.valmera.jobqueue.Job;
import com.valmera.jobqueue.Request;
import com.valmera.jobqueue.RequestParam;
import com.valmera.jobqueue.Requests;
import com.valmera.jobqueue.SubmitRequest;
import com.valmera.jobqueue.UserDetails;
import com.valmera.sdb.core.jobqueue.engine.JobRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The job queue service as its callers reach it: through JobQueueServiceClient, over HTTP on a
 * free local port and over XFire's local transport, running the UpdateEntityStatus tool.
 */
public class JobQueueServiceTest {

	/**
	 * The input has one collection marked status "new"; a completed run is expected to write
	 * status="same" into the output file.
	 */
	private static final String XIP = "<XIP xmlns=\"http://www.valmera.com/XIP/v4\">"
			+ "<Collections><Collection status=\"new\"><CollectionRef>c1</CollectionRef>"
			+ "<CollectionTypeRef>1</CollectionTypeRef></Collection></Collections>"
			+ "<Aggregations/><DeliverableUnits/><Files/><IngestedFileSets/><Transformations/></XIP>";

	private static ClassPathXmlApplicationContext context;

	private static String url;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void startService() throws Exception {
		// Port 0 asks the operating system for a free port, and the socket is closed at once so
		// the service can bind that port itself.
		final ServerSocket socket = new ServerSocket(0);
		final int port = socket.getLocalPort();
		socket.close();
		url = "http://localhost:" + port + "/jobqueue/services/JobQueueService";
		// The property is set only while the contexts are created, and the finally block clears it
		// whether startup succeeds or throws.
		System.setProperty(JobQueueServer.URL_PROPERTY, url);
		try {
			context = new ClassPathXmlApplicationContext(JobRunner.CONTEXT, JobQueueServer.CONTEXT);
		} finally {
			System.clearProperty(JobQueueServer.URL_PROPERTY);
		}
	}

	@AfterClass
	public static void stopService() {
		context.close();
	}

	@Test
	public void submitOverHttpRunsTheJobToCompletion() throws Exception {
		submitAndWait(new JobQueueServiceClient().getJobQueueServiceSoap(url));
	}

	@Test
	public void submitOverLocalTransportRunsTheJobToCompletion() throws Exception {
		submitAndWait(new JobQueueServiceClient().getJobQueueServiceLocalEndpoint());
	}

	/**
	 * The job waits to read its input from a named pipe, so it is still running while its status
	 * is changed; a cancelled job stays cancelled when it ends. The time limit ends the test should
	 * the job never open the pipe.
	 */
	@Test(timeout = 60000)
	public void pauseRestartAndCancelChangeTheJobStatus() throws Exception {
		final JobQueueService service = new JobQueueServiceClient().getJobQueueServiceSoap(url);
		final File pipe = new File(folder.getRoot(), "pipe.xml");
		// mkfifo must exist and exit with 0, so this test needs a Unix-like host.
		assertEquals(0, new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor());
		final String requestID = UUID.randomUUID().toString();
		assertTrue(service.submitJob(submitRequest(requestID, pipe, new File(folder.getRoot(),
				"out.xml"))).isSuccess());
		assertEquals("Running", topJob(service, requestID).getStatus());

		assertTrue(service.pauseJob("group", requestID).isSuccess());
		assertEquals("Paused", topJob(service, requestID).getStatus());
		assertTrue(service.restartJob("group", requestID).isSuccess());
		assertEquals("Running", topJob(service, requestID).getStatus());
		assertTrue(service.cancelJob("group", requestID).isSuccess());
		assertEquals("Cancelled", topJob(service, requestID).getStatus());

		// Opening the pipe for writing lets the blocked job open it, and closing after the write
		// gives it end of input so it can finish.
		final OutputStream out = new FileOutputStream(pipe);
		out.write(XIP.getBytes(StandardCharsets.UTF_8));
		out.close();
		final Request request = waitForCompletion(service, requestID);
		assertEquals("Cancelled", request.getJobs().get(0).getStatus());
	}

	@Test
	public void unknownCommandsAndRequestsAreRefused() throws Exception {
		final JobQueueService service = new JobQueueServiceClient().getJobQueueServiceSoap(url);
		// The files are never created here, because the unknown command is expected to be refused
		// before any input is read.
		final SubmitRequest submit = submitRequest(null, new File(folder.getRoot(), "in.xml"),
				new File(folder.getRoot(), "out.xml"));
		submit.setCommand("NoSuchTool");
		assertFalse(service.submitJob(submit).isSuccess());

		final String unknown = UUID.randomUUID().toString();
		// An unknown request ID yields an empty current list rather than a failure, while the job
		// commands for it report failure.
		assertTrue(service.getRequest("group", unknown).getCurrent().isEmpty());
		assertFalse(service.cancelJob("group", unknown).isSuccess());
		assertFalse(service.pauseJob("group", unknown).isSuccess());
		assertFalse(service.restartJob("group", unknown).isSuccess());
	}

	private void submitAndWait(JobQueueService service) throws Exception {
		// newFile throws if the file already exists, which cannot happen because the rule makes a
		// new folder for each test.
		final File in = folder.newFile("in.xml");
		Files.write(in.toPath(), XIP.getBytes(StandardCharsets.UTF_8));
		final File out = new File(folder.getRoot(), "out.xml");
		final String requestID = UUID.randomUUID().toString();

		assertTrue(service.submitJob(submitRequest(requestID, in, out)).isSuccess());
		final Request request = waitForCompletion(service, requestID);

		assertEquals("UpdateEntityStatus", request.getCommand());
		assertEquals(folder.getRoot().getPath(), request.getWorkArea());
		assertEquals(1, request.getJobs().size());
		final Job job = request.getJobs().get(0);
		assertEquals("Completed", job.getStatus());
		assertEquals("Update Entity Status completed", job.getMessage());
		assertTrue(new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8)
				.contains("status=\"same\""));
	}

	private SubmitRequest submitRequest(String requestID, File in, File out) {
		final SubmitRequest submit = new SubmitRequest();
		submit.setCommand("UpdateEntityStatus");
		submit.setRequestID(requestID);
		submit.setWorkArea(folder.getRoot().getPath());
		// "group" here must match the first argument of the later getRequest, pause, restart and
		// cancel calls, or the request would not be found.
		submit.setAccessToken("group");
		final UserDetails user = new UserDetails();
		user.setName("tester");
		user.setTenantId("tenant");
		user.getRole().add("role");
		submit.setUser(user);
		submit.getParameter().add(parameter("XMLInputFile", in.getPath()));
		submit.getParameter().add(parameter("XMLOutputFile", out.getPath()));
		return submit;
	}

	private static RequestParam parameter(String key, String value) {
		final RequestParam parameter = new RequestParam();
		parameter.setKey(key);
		parameter.setValue(value);
		return parameter;
	}

	/**
	 * Fails unless exactly one current request matches the ID, then returns its first job.
	 */
	private static Job topJob(JobQueueService service, String requestID) {
		final Requests requests = service.getRequest("group", requestID);
		assertEquals(1, requests.getCurrent().size());
		return requests.getCurrent().get(0).getJobs().get(0);
	}

	private static Request waitForCompletion(JobQueueService service, String requestID)
			throws InterruptedException {
		// 300 polls with a 100 ms sleep bound the wait at about 30 seconds, which fits inside the
		// 60 second limit of the pipe test.
		for (int i = 0; i < 300; i++) {
			final Requests requests = service.getRequest("group", requestID);
			assertEquals(1, requests.getCurrent().size());
			final Request request = requests.getCurrent().get(0);
			// A non-null completion date marks the end of the request, and a completed request
			// must also carry its received date.
			if (request.getDateCompleted() != null) {
				assertNotNull(request.getDateReceived());
				return request;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("request " + requestID + " did not complete");
	}
}
