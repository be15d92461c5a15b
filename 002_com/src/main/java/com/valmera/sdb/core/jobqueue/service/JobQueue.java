package com.valmera.sdb.core.jobqueue.service;

import com.valmera.sdb.core.jobqueue.domain.Job;
import com.valmera.sdb.core.jobqueue.domain.PageableList;
import com.valmera.sdb.core.jobqueue.domain.Request;

import java.util.List;

/**
 * Storage operations for job-queue requests and jobs, with requests addressed by numeric id or by
 * string token. cancelRequest is overloaded for Integer and String, so a bare null argument does
 * not compile and needs a cast to pick one.
 */
public interface JobQueue {
	/**
	 * Saves a request to the job queue.
	 * 
	 * @param request
	 * @return saved request
	 */
	public Request saveRequest(Request request);

	/**
	 * Get a request by Id
	 * 
	 * @param id
	 */
	public Request getRequestById(int id);

	/**
	 * Get reqeust by token
	 * 
	 * @param token
	 */
	public Request getRequestByToken(String token);

	/**
	 * Get requests that match the given command string
	 * 
	 * @param command
	 */
	public List<Request> getRequestByCommand(String command);

	/**
	 * Get a job by ID
	 * 
	 * @param id
	 */
	public Job getJobById(int id);

	/**
	 * Persist a job to the database
	 * 
	 * @param job
	 */
	public Job saveJob(Job job);

	/**
	 * @param token
	 *            the token to get the Parent Job against.
	 */
	public Job getParentJobForRequestToken(String token);

	/**
	 * @return List<Request>
	 */
	public List<Request> getCompletedRequests();

	/**
	 * @return List<Request>
	 */
	public List<Request> getRunningRequests();

	/**
	 * @return List<Request>
	 */
	public List<Request> getNotifiedRequests();

	/**
	 * @param currentPage
	 * @param pageSize
	 * @return PageableList<Request>
	 */
	public PageableList<Request> getPagedCompletedRequests(int currentPage,
			int pageSize);

	/**
	 * @param currentPage
	 * @param pageSize
	 * @return PageableList<Request>
	 */
	public PageableList<Request> getPagedRunningRequests(int currentPage,
			int pageSize);

	/**
	 * @param currentPage
	 * @param pageSize
	 * @return PageableList<Request>
	 */
	public PageableList<Request> getPagedNotifiedRequests(int currentPage,
			int pageSize);

	/**
	 * Toggle the Status of the job between paused and not paused.
	 * 
	 * @param jobId
	 */
	public void toggleJobPauseStatus(Integer jobId);

	/**
	 * Cancel the Job
	 * 
	 * @param JobId
	 */
	public void cancelJob(Integer JobId);

	/**
	 * Cancel the Requests
	 * 
	 * @param requestId
	 */
	public void cancelRequest(Integer requestId);

	/**
	 * Set the priority level of a job.
	 * 
	 * @param jobId
	 * @param priority
	 */
	public void setJobPriority(Integer jobId, Integer priority);

	/**
	 * Pause the Request For Given Token ID
	 * 
	 * @param vtokenId
	 */
	public boolean pauseRequest(String vtokenId);

	/**
	 * Restart the Request For Given Token ID
	 * 
	 * @param vtokenId
	 */
	public boolean reStartRequest(String vtokenId);

	/**
	 * Cancel the Request For Given Token ID
	 * 
	 * @param vtokenId
	 */
	public boolean cancelRequest(String vtokenId);

	/**
	 * Store the error info.
	 * 
	 * @param request
	 */
	public Integer saveErrorInfo(Request request);

	/**
	 * Records a named integer value against the request with this token.
	 */
	public void saveResponseParameter(String token, String name, int value);

	/**
	 * The boolean force flag is the only difference from the three-argument overload; its effect
	 * is left to the implementation.
	 */
	public void saveResponseParameter(String token, String name, int value,
			boolean force);

	/**
	 * Fetch the exception info
	 * 
	 * @param jobId
	 */
	public byte[] getErrorInfo(Integer jobId);

	/**
	 * Check whether this job request has error info.
	 * 
	 * @param jobId
	 */
	public boolean hasErrorInfo(Integer jobId);

	public String getVersion();

	/**
	 * Queue ids are primitive ints here, unlike the Integer job ids used by the pause, cancel and
	 * priority methods, so null cannot be passed.
	 */
	public List<Job> getRunningJobs(int queueId);

	public List<Job> getJobs(int queueId);

	/**
	 * Returns a boxed Integer; unboxing it directly throws NullPointerException if an
	 * implementation returns null.
	 */
	public Integer getNumberOfJobs(int queueId);

	/**
	 * Maps a job id back to the token of the request that owns it.
	 */
	public String getRequestTokenByJobId(int jobId);

	public Job saveMessage(Job job);

}
