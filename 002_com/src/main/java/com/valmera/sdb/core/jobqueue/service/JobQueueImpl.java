package com.valmera.sdb.core.jobqueue.service;

import com.valmera.sdb.core.jobqueue.domain.Job;
import com.valmera.sdb.core.jobqueue.domain.PageableList;
import com.valmera.sdb.core.jobqueue.domain.Request;
import com.valmera.sdb.core.jobqueue.domain.Status;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.DirectFieldAccessor;

/**
 * Job queue held in memory for the life of the program: one queue, requests and jobs kept by id,
 * ids handed out in order on the first save. The stored objects are the ones returned, so a read
 * always gives the current state.
 */
public class JobQueueImpl implements JobQueue {

	private final Log log = LogFactory.getLog(getClass());

	private static final String VERSION = "1.0";

	private final Map<Integer, Request> requests = new TreeMap<Integer, Request>();

	private final Map<Integer, Job> jobs = new TreeMap<Integer, Job>();

	/**
	 * Contents of each request's error file, by request id, as saved by saveErrorInfo.
	 */
	private final Map<Integer, byte[]> errorInfo = new HashMap<Integer, byte[]>();

	private int lastRequestId = 0;

	private int lastJobId = 0;

	@Override
	public synchronized Request saveRequest(Request request) {
		if (request.getId() == null) {
			// The entities have no id setter; the id field is set as a persistence provider would.
			new DirectFieldAccessor(request).setPropertyValue("id", ++lastRequestId);
		}
		requests.put(request.getId(), request);
		return request;
	}

	@Override
	public synchronized Request getRequestById(int id) {
		return requests.get(id);
	}

	@Override
	public synchronized Request getRequestByToken(String token) {
		for (Request request : requests.values()) {
			if (request.getToken().equals(token)) {
				return request;
			}
		}
		return null;
	}

	@Override
	public synchronized List<Request> getRequestByCommand(String command) {
		final List<Request> result = new ArrayList<Request>();
		for (Request request : requests.values()) {
			if (request.getCommand().equals(command)) {
				result.add(request);
			}
		}
		return result;
	}

	@Override
	public synchronized Job getJobById(int id) {
		return jobs.get(id);
	}

	@Override
	public synchronized Job saveJob(Job job) {
		if (job.getId() == null) {
			new DirectFieldAccessor(job).setPropertyValue("id", ++lastJobId);
			final Request request = requests.get(job.getRequestId());
			if (request != null) {
				request.setNumberOfJobs(request.getNumberOfJobs() + 1);
			}
		}
		jobs.put(job.getId(), job);
		return job;
	}

	@Override
	public synchronized Job saveMessage(Job job) {
		return saveJob(job);
	}

	/**
	 * The jobs of one request, in id order.
	 */
	private List<Job> getJobsForRequest(Integer requestId) {
		final List<Job> result = new ArrayList<Job>();
		for (Job job : jobs.values()) {
			if (requestId.equals(job.getRequestId())) {
				result.add(job);
			}
		}
		return result;
	}

	@Override
	public synchronized Job getParentJobForRequestToken(String token) {
		final Request request = getRequestByToken(token);
		if (request != null) {
			for (Job job : getJobsForRequest(request.getId())) {
				if (job.getParentId() == null) {
					return job;
				}
			}
		}
		return null;
	}

	@Override
	public synchronized List<Request> getCompletedRequests() {
		final List<Request> result = new ArrayList<Request>();
		for (Request request : requests.values()) {
			if (request.isJobsCompleted() && !request.isFullyComplete()) {
				result.add(request);
			}
		}
		return result;
	}

	@Override
	public synchronized List<Request> getRunningRequests() {
		final List<Request> result = new ArrayList<Request>();
		for (Request request : requests.values()) {
			if (!request.isJobsCompleted()) {
				result.add(request);
			}
		}
		return result;
	}

	@Override
	public synchronized List<Request> getNotifiedRequests() {
		final List<Request> result = new ArrayList<Request>();
		for (Request request : requests.values()) {
			if (request.isFullyComplete()) {
				result.add(request);
			}
		}
		return result;
	}

	/**
	 * Pages are numbered from 0.
	 */
	private PageableList<Request> page(List<Request> all, int currentPage, int pageSize) {
		final int offset = Math.min(currentPage * pageSize, all.size());
		final int end = Math.min(offset + pageSize, all.size());
		return new PageableList<Request>(pageSize, offset, all.size(), all.subList(offset, end));
	}

	@Override
	public synchronized PageableList<Request> getPagedCompletedRequests(int currentPage, int pageSize) {
		return page(getCompletedRequests(), currentPage, pageSize);
	}

	@Override
	public synchronized PageableList<Request> getPagedRunningRequests(int currentPage, int pageSize) {
		return page(getRunningRequests(), currentPage, pageSize);
	}

	@Override
	public synchronized PageableList<Request> getPagedNotifiedRequests(int currentPage, int pageSize) {
		return page(getNotifiedRequests(), currentPage, pageSize);
	}

	@Override
	public synchronized void toggleJobPauseStatus(Integer jobId) {
		final Job job = jobs.get(jobId);
		if (job != null) {
			if (Status.PAUSED.equals(job.getStatus())) {
				job.setStatus(Status.RUNNING);
			} else if (Status.RUNNING.equals(job.getStatus())) {
				job.setStatus(Status.PAUSED);
			}
		}
	}

	@Override
	public synchronized void cancelJob(Integer jobId) {
		final Job job = jobs.get(jobId);
		if (job != null && !isFinished(job)) {
			job.setStatus(Status.CANCELLED);
		}
	}

	@Override
	public synchronized void cancelRequest(Integer requestId) {
		final Request request = requests.get(requestId);
		if (request != null) {
			request.setCancelled(true);
			for (Job job : getJobsForRequest(requestId)) {
				cancelJob(job.getId());
			}
		}
	}

	@Override
	public synchronized boolean cancelRequest(String vtokenId) {
		final Request request = getRequestByToken(vtokenId);
		if (request == null) {
			return false;
		}
		cancelRequest(request.getId());
		return true;
	}

	@Override
	public synchronized void setJobPriority(Integer jobId, Integer priority) {
		final Job job = jobs.get(jobId);
		if (job != null) {
			job.setPriority(priority);
		}
	}

	@Override
	public synchronized boolean pauseRequest(String vtokenId) {
		return changeStatus(vtokenId, Status.RUNNING, Status.PAUSED);
	}

	@Override
	public synchronized boolean reStartRequest(String vtokenId) {
		return changeStatus(vtokenId, Status.PAUSED, Status.RUNNING);
	}

	/**
	 * Moves every job of the request that is in one status to another.
	 */
	private boolean changeStatus(String token, Status from, Status to) {
		final Request request = getRequestByToken(token);
		if (request == null) {
			return false;
		}
		for (Job job : getJobsForRequest(request.getId())) {
			if (from.equals(job.getStatus())) {
				job.setStatus(to);
			}
		}
		return true;
	}

	private boolean isFinished(Job job) {
		return Status.COMPLETED.equals(job.getStatus())
				|| Status.NOTIFICATION_COMPLETE.equals(job.getStatus())
				|| Status.CANCELLED.equals(job.getStatus());
	}

	/**
	 * Keeps the content of the request's error file; returns the request id, or null when the file
	 * cannot be read.
	 */
	@Override
	public synchronized Integer saveErrorInfo(Request request) {
		try {
			errorInfo.put(request.getId(),
					FileUtils.readFileToByteArray(new File(request.getFullPathErrorFile())));
			return request.getId();
		} catch (IOException e) {
			log.error("Cannot read error file " + request.getFullPathErrorFile(), e);
			return null;
		}
	}

	@Override
	public synchronized byte[] getErrorInfo(Integer jobId) {
		final Job job = jobs.get(jobId);
		return (job == null) ? null : errorInfo.get(job.getRequestId());
	}

	@Override
	public synchronized boolean hasErrorInfo(Integer jobId) {
		return getErrorInfo(jobId) != null;
	}

	/**
	 * Tools call this as (name, value, jobId): the value is recorded under the name in the response
	 * parameters of the request that owns the job.
	 */
	@Override
	public synchronized void saveResponseParameter(String name, String value, int jobId) {
		getRequestOfJob(jobId).addResponseParameter(name, value);
	}

	/**
	 * As the three-argument form; the flag is kept as the parameter's permanent flag.
	 */
	@Override
	public synchronized void saveResponseParameter(String name, String value, int jobId,
			boolean force) {
		getRequestOfJob(jobId).addResponseParameter(name, value, force);
	}

	private Request getRequestOfJob(int jobId) {
		final Job job = jobs.get(jobId);
		if (job == null) {
			throw new IllegalArgumentException("No job with id " + jobId);
		}
		return requests.get(job.getRequestId());
	}

	@Override
	public String getVersion() {
		return VERSION;
	}

	/**
	 * There is one queue, so the queue id is not used.
	 */
	@Override
	public synchronized List<Job> getRunningJobs(int queueId) {
		final List<Job> result = new ArrayList<Job>();
		for (Job job : jobs.values()) {
			if (Status.RUNNING.equals(job.getStatus())) {
				result.add(job);
			}
		}
		return result;
	}

	/**
	 * There is one queue, so the queue id is not used.
	 */
	@Override
	public synchronized List<Job> getJobs(int queueId) {
		return new ArrayList<Job>(jobs.values());
	}

	@Override
	public synchronized Integer getNumberOfJobs(int queueId) {
		return jobs.size();
	}

	@Override
	public synchronized String getRequestTokenByJobId(int jobId) {
		final Job job = jobs.get(jobId);
		return (job == null) ? null : requests.get(job.getRequestId()).getToken();
	}
}
