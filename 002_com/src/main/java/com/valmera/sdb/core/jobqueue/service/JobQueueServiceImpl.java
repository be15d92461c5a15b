/*
 * Takes job queue web-service calls and carries them out on the engine. A submit turns the wire
 * request into a stored Request through jobQueue, opens an error writer on the request's error
 * file and starts the tool through processQueue. It then hands the running process to the closer
 * pool, which waits for it and closes the writer. Queries read the stored request and its jobs
 * back into wire types. Cancel, pause and restart pass the request ID to jobQueue and wrap its
 * boolean in a Response. The three setters must be called before any service call, and destroy
 * ends the closer pool.
 */
package com.valmera.sdb.core.jobqueue.service;

import com.valmera.jobqueue.RequestParam;
import com.valmera.jobqueue.Requests;
import com.valmera.jobqueue.Response;
import com.valmera.jobqueue.SubmitRequest;
import com.valmera.sdb.core.jobqueue.domain.Job;
import com.valmera.sdb.core.jobqueue.domain.Request;
import com.valmera.sdb.core.jobqueue.engine.ActiveProcess;
import com.valmera.sdb.core.jobqueue.engine.ProcessQueueImpl;
import com.valmera.sdb.core.utilities.ErrorWriter;
import com.valmera.sdb.core.utilities.ErrorWriterFactory;

import java.io.File;
import java.math.BigInteger;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.DisposableBean;

/**
 * The job queue service over the engine: a submitted request starts the tool whose bean name is
 * its command, in its work area, with its parameters as request and job parameters; the request
 * ID becomes the request's token. Requests are addressed by that token; the access token is not
 * checked, as the engine keeps no owner of a request.
 */
public class JobQueueServiceImpl implements JobQueueService, DisposableBean {

	private final Log log = LogFactory.getLog(getClass());

	/**
	 * Checks that a tool exists for a command and starts jobs for submitted requests.
	 */
	private ProcessQueueImpl processQueue;

	/**
	 * Stores requests, finds them by token, lists the jobs of queue 0 and carries out cancel,
	 * pause and restart.
	 */
	private JobQueue jobQueue;

	/**
	 * Supplies the error writer opened for each submitted job.
	 */
	private ErrorWriterFactory errorWriterFactory;

	/**
	 * Waits for each submitted job, then closes its error file.
	 */
	private final ExecutorService closer = Executors.newCachedThreadPool();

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
	 * Starts the job and returns at once; unsuccessful for an unknown command or a request ID
	 * already in use.
	 */
	@Override
	public Response submitJob(SubmitRequest submitRequest) {
		final String command = submitRequest.getCommand();
		// Checked before anything is saved, so an unknown command leaves no stored request behind.
		if (!processQueue.isToolAvailable(command)) {
			log.error("No tool named " + command);
			return response(false);
		}
		// A null request ID skips this check and is passed to Request as it stands.
		if (submitRequest.getRequestID() != null
				&& jobQueue.getRequestByToken(submitRequest.getRequestID()) != null) {
			log.error("Request " + submitRequest.getRequestID() + " already submitted");
			return response(false);
		}

		// Keeps the parameters in their wire order; a repeated key keeps its first position but
		// takes the last value.
		final Map<String, String> parameters = new LinkedHashMap<String, String>();
		for (RequestParam parameter : submitRequest.getParameter()) {
			parameters.put(parameter.getKey(), parameter.getValue());
		}
		final Request request = new Request(submitRequest.getRequestID(),
				submitRequest.getWorkArea(), command);
		request.setCallback(submitRequest.getCallbackURL());
		// Without a user, the username, tenant and roles stay unset on the request.
		if (submitRequest.getUser() != null) {
			request.setUsername(submitRequest.getUser().getName());
			request.setTenantId(submitRequest.getUser().getTenantId());
			request.setRoles(submitRequest.getUser().getRole());
		}
		request.setRequestParameters(parameters);
		// Saved before the job starts, so getRequest and the duplicate check of later submits find
		// it from here on.
		jobQueue.saveRequest(request);

		// Properties is a Hashtable, so a parameter with a null key or value throws
		// NullPointerException here, after the request was saved.
		final Properties jobParameters = new Properties();
		jobParameters.putAll(parameters);
		// Opened before the start so the job can report errors at once; only the closer task
		// closes it.
		final ErrorWriter errorWriter = errorWriterFactory.getInstance();
		errorWriter.open(new File(request.getFullPathErrorFile()));
		final ActiveProcess process = processQueue.startJob(request, null, command, errorWriter,
				jobParameters);
		// Waiting on a pool thread lets submitJob return straight away; the cached pool holds one
		// thread for each job still running.
		closer.execute(new Runnable() {
			@Override
			public void run() {
				try {
					process.get();
				} catch (ExecutionException e) {
					// The caller already got a success response, so a failure that surfaces
					// through get is seen only in this log entry.
					log.error(command + " failed", e.getCause());
				} catch (InterruptedException e) {
					// Restores the interrupt flag; the finally block still closes the writer.
					Thread.currentThread().interrupt();
				} finally {
					errorWriter.close();
				}
			}
		});
		log.info("Submitted " + command + " as request " + request.getToken());
		// Success means the job was started, not that it finished.
		return response(true);
	}

	/**
	 * The request with this ID and its jobs, each with its status; no request when the ID is
	 * unknown.
	 */
	@Override
	public Requests getRequest(String accessToken, String requestID) {
		// An unknown ID gives an empty Requests, never null.
		final Requests requests = new Requests();
		final Request request = jobQueue.getRequestByToken(requestID);
		if (request != null) {
			final com.valmera.jobqueue.Request current = new com.valmera.jobqueue.Request();
			current.setMachine(request.getMachine());
			current.setCommand(request.getCommand());
			current.setDateReceived(toCalendar(request.getDateReceived()));
			current.setDateCompleted(toCalendar(request.getDateCompleted()));
			current.setDateNotified(toCalendar(request.getDateNotified()));
			current.setRequestID(request.getToken());
			current.setWorkArea(request.getWorkArea());
			// There is one queue, so every job is in queue 0.
			for (Job job : jobQueue.getJobs(0)) {
				// Scans every job in the queue and keeps those whose request ID equals this
				// request's ID.
				if (request.getId().equals(job.getRequestId())) {
					current.getJobs().add(toWire(job));
				}
			}
			requests.getCurrent().add(current);
		}
		return requests;
	}

	@Override
	public Response cancelJob(String accessToken, String requestID) {
		// The boolean from jobQueue becomes the success flag; pause and restart below do the same.
		return response(jobQueue.cancelRequest(requestID));
	}

	@Override
	public Response pauseJob(String accessToken, String requestID) {
		return response(jobQueue.pauseRequest(requestID));
	}

	@Override
	public Response restartJob(String accessToken, String requestID) {
		return response(jobQueue.reStartRequest(requestID));
	}

	/**
	 * Copies one engine job into its wire form, with dates converted by toCalendar.
	 */
	private static com.valmera.jobqueue.Job toWire(Job job) {
		final com.valmera.jobqueue.Job wire = new com.valmera.jobqueue.Job();
		wire.setId(job.getId());
		wire.setParent(job.getParentId());
		wire.setName(job.getName());
		wire.setToolId(job.getToolId());
		wire.setStatus(job.getStatusDescription());
		wire.setDateStarted(toCalendar(job.getDateStarted()));
		wire.setDateCompleted(toCalendar(job.getDateCompleted()));
		// A null priority stays null; otherwise the number is widened unchanged, e.g. 5 becomes
		// BigInteger 5.
		wire.setPriority((job.getPriority() == null) ? null : BigInteger.valueOf(job.getPriority()));
		// The job's completion value must be set, as floatValue is called on it directly.
		wire.setCompletePercent(job.getCompleted().floatValue());
		wire.setMessage(job.getMessage());
		return wire;
	}

	/**
	 * Null dates stay null so unset dates stay absent; others are taken in the JVM's default time
	 * zone, whose offset the XML value carries.
	 */
	private static XMLGregorianCalendar toCalendar(Date date) {
		if (date == null) {
			return null;
		}
		final GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		try {
			// A new factory on each call; a configuration failure is rethrown unchecked.
			return DatatypeFactory.newInstance().newXMLGregorianCalendar(calendar);
		} catch (DatatypeConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Response response(boolean success) {
		final Response response = new Response();
		response.setSuccess(success);
		return response;
	}

	@Override
	public void destroy() {
		// Stops new closer tasks while tasks already waiting run until their jobs end; a submit
		// after this fails in execute, after its request was saved and its job started.
		closer.shutdown();
	}
}
