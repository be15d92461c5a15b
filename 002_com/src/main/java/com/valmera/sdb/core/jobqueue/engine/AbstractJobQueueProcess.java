/*
 * Base class for tools that the job queue runs: it reads and writes job state through the JobQueue
 * to report progress, block while a job is paused, detect cancellation and store response
 * parameters. Every status query goes through getJob, which logs and swallows lookup failures and
 * returns null, so callers treat a job that cannot be loaded as not paused, not cancelled and not
 * complete. It also saves and restores a Java-serialized checkpoint in a working directory, and
 * builds a Spring Security user from ProcessInputs. Both setJobQueue and setProcessQueue must be
 * called before any method that uses those fields.
 */
package com.valmera.sdb.core.jobqueue.engine;

import com.valmera.sdb.core.jobqueue.domain.Job;
import com.valmera.sdb.core.jobqueue.domain.Status;
import com.valmera.sdb.core.jobqueue.service.JobQueue;
import com.valmera.sdb.core.security.domain.SDBUserDetails;
import com.valmera.sdb.core.security.domain.SDBUserDetailsImpl;
import com.valmera.sdb.core.utilities.XMLUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.security.GrantedAuthority;
import org.springframework.security.GrantedAuthorityImpl;
import org.springframework.security.userdetails.User;

/**
 * The abstract implementation of a JobQueueProcess
 * 
 */
public abstract class AbstractJobQueueProcess implements JobQueueProcess {
	/**
	 * Registry of available tools, used by getBean and isToolAvailable; subclasses may also reach
	 * it directly.
	 */
	protected ProcessQueue processQueue;
	private JobQueue jobQueue;
	protected final Log log = LogFactory.getLog(getClass());
	/**
	 * Fixed file name, so each working directory holds at most one checkpoint and a later save
	 * replaces it.
	 */
	private static final String CHECKPOINT_FILE = "checkpoint.domain";
	/**
	 * Milliseconds to wait between status polls in checkForPause.
	 */
	private static final int PAUSE_SLEEP = 2000;

	public void setProcessQueue(ProcessQueue processQueue) {
		this.processQueue = processQueue;
	}

	public JobQueueProcess getBean(String name) {
		return processQueue.getTools().get(name);
	}

	@Override
	public String getFullClass() {
		return this.getClass().getName();
	}

	public void setJobQueue(JobQueue jobQueue) {
		this.jobQueue = jobQueue;
	}

	public boolean isToolAvailable(final String bean) {
		return processQueue.isToolAvailable(bean);
	}

	public void updatePercentComplete(int jobId, int current, int total,
			String message) {
		// Widens to long so both overloads share one implementation.
		updatePercentComplete(jobId, (long) current, (long) total, message);
	}

	@Override
	public void updatePercentComplete(int jobId, long current, long total,
			String message) {
		// Example: current 4 of total 10 gives 40.0. A total of zero yields NaN or Infinity, and
		// both fail the range check below.
		final double percent = (current * 100D) / total;
		try {
			final Job jobById = jobQueue.getJobById(jobId);
			// Out-of-range values leave completed and message untouched, but the job is still
			// saved below.
			if (percent >= 0 && percent <= 100) {
				// Format message
				jobById.setCompleted(percent);
				StringBuffer stringBuffer = new StringBuffer(message);
				stringBuffer.append(" (");
				// current is treated as zero-based, so the text shows the position of the item
				// being worked on: current 4 of total 10 appends " (5/10)".
				stringBuffer.append(Long.toString(current + 1));
				stringBuffer.append("/");
				stringBuffer.append(Long.toString(total));
				stringBuffer.append(")");
				if (message + " (" + Long.toString(current + 1) + "/"
						+ Long.toString(total) + ")" != null) {
					jobById.setMessage(stringBuffer.toString());
				}

			}
			// Any failure here, including in the lookup, is logged and not rethrown, so progress
			// reporting never stops the calling tool.
			jobQueue.saveMessage(jobById);
		} catch (Exception e) {
			// Log Message
			log.error("Failed to update percent complete for job: " + jobId, e);
		}
	}

	public boolean isComplete(int jobId) {
		final Job job = getJob(jobId);
		if (job != null) {
			return job.getStatus() != null
					&& job.getStatus().equals(Status.COMPLETED);
		} else {
			return false;
		}
	}

	/**
	 * Blocks for as long as the job is paused
	 * 
	 * @throws InterruptedException
	 */
	public void checkForPause(int jobId) throws InterruptedException {
		// Each iteration re-reads the job, so a change of status away from PAUSED, or a failed
		// lookup, ends the wait.
		while (isPaused(jobId)) {
			// Sleep for a short period of time so that we don't process
			// the job.
			Thread.sleep(PAUSE_SLEEP);
		}
	}

	/**
	 * Blocks for as long as the job is paused and returns true if the job has
	 * been cancelled
	 * 
	 * @throws InterruptedException
	 */
	protected boolean isJobCancelled(int jobId) throws InterruptedException {
		// The pause wait runs first, so a job cancelled while paused is reported as cancelled once
		// its status leaves PAUSED.
		checkForPause(jobId);

		if (isCancelled(jobId)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String getRequestToken(int jobId){
		return jobQueue.getRequestTokenByJobId(jobId);
	}

	/**
	 * Save a job response parameter
	 * 
	 * @param name
	 * @param value
	 * @param jobId
	 */
	protected void saveResponseParameter(String name, String value, int jobId) {

		try {
			jobQueue.saveResponseParameter(name, value, jobId);
		} catch (Exception e) {
			log.error("Cannot save job response parameters", e);
		}
	}

	/**
	 * Save a job response parameter
	 * 
	 * @param name
	 * @param value
	 * @param jobId
	 * @param placeholder
	 */
	protected void saveResponseParameter(String name, String value, int jobId,
			boolean placeholder) {

		try {
			jobQueue.saveResponseParameter(name, value, jobId, placeholder);
		} catch (Exception e) {
			log.error("Cannot save job response parameters", e);
		}
	}

	public boolean isCancelled(int jobId) {
		final Job job = getJob(jobId);
		if (job != null) {
			return job.getStatus() != null
					&& job.getStatus().equals(Status.CANCELLED);
		} else {
			return false;
		}
	}

	public boolean isParentJob(int jobId) {
		final Job job = getJob(jobId);
		// A job with no parent id is a top-level job; a job that cannot be loaded is not counted
		// as a parent.
		return (job != null) && (job.getParentId() == null);
	}

	public Integer getParentJobID(int jobId) {
		final Job job = getJob(jobId);
		return job == null ? null : job.getParentId();
	}

	public Date getJobStartDate(int jobId) {
		final Job job = getJob(jobId);
		return job == null ? null : job.getDateStarted();
	}

	/**
	 * Central lookup for the status helpers; both catch blocks log the same message and fall
	 * through to return null.
	 */
	private Job getJob(int jobId) {
		Job job = null;
		try {
			job = jobQueue.getJobById(jobId);
		} catch (IncorrectResultSizeDataAccessException e) {
			log.error("Error fetching job for AbstractJobQueueProcess: "
					+ e.getMessage(), e);
		} catch (Exception e) {
			log.error("Error fetching job for AbstractJobQueueProcess: "
					+ e.getMessage(), e);
		}
		return job;
	}

	private void setPriority(ThreadPriority threadPriority) {
		Thread.currentThread().setPriority(threadPriority.getValue());
	}

	public boolean isPaused(int jobId) {
		final Job job = getJob(jobId);
		if (job != null) {
			return job.getStatus() != null
					&& job.getStatus().equals(Status.PAUSED);
		} else {
			return false;
		}
	}

	/**
	 * Save restart information to the working directory. If the domain is not
	 * serializable, it WILL NOT be saved
	 * 
	 * @param workingDirectory
	 * @param checkpointDomain
	 * @return
	 * 
	 */
	public boolean saveCheckPoint(String workingDirectory, Object checkpointDomain) {
		boolean success = false;
		// Domains that are not Serializable are skipped, and the method returns false without
		// touching the file.
		if (checkpointDomain instanceof Serializable) {

			String fileName = workingDirectory + File.separator
					+ CHECKPOINT_FILE;
			try {
				File f = new File(fileName);

				// The append flag is false, so an existing checkpoint is overwritten rather than
				// extended.
				FileOutputStream fs = new FileOutputStream(f, false);
				try {
					ObjectOutputStream o = new ObjectOutputStream(fs);

					// If an object reachable from the domain is not serializable, this throws an
					// IOException that is caught below, and false is returned.
					o.writeObject(checkpointDomain);
					o.close();
				} finally {
					fs.close();
				}

				// Only reached when the write and both closes succeed.
				success = true;
			} catch (IOException e) {
				log.error("Could not save checkpoint domain to disk at "
						+ fileName);
			}
		}
		return success;
	}

	/**
	 * Read the checkpoint domain from the working directory.
	 * 
	 * @param workingDirectory
	 * @return
	 * 
	 */
	public Object readCheckPoint(String workingDirectory) {
		Object ret = null;
		String fileName = workingDirectory + File.separator + CHECKPOINT_FILE;
		try {
			File f = new File(fileName);

			FileInputStream fs = new FileInputStream(f);
			try {
				ObjectInputStream o = new ObjectInputStream(fs);

				// The result is returned uncast; the caller must cast it to the type that was
				// saved.
				ret = o.readObject();

				o.close();
			} finally {
				fs.close();
			}

		} catch (Exception e) {
			// A missing file, an unreadable stream or an unknown class all end here, so null means
			// there is no usable checkpoint.
			log.error("Could not read checkpoint domain from disk at "
					+ fileName);
		}
		return ret;
	}

	/**
	 * Each role becomes one granted authority, and the user gets an empty password with the
	 * enabled, non-expired, credentials-non-expired and non-locked flags all set to true.
	 */
	protected SDBUserDetails createSDBUserDetails(ProcessInputs processInputs) {
		final List<GrantedAuthority> authorities = new ArrayList<GrantedAuthority>();

		for (String role : processInputs.getRoles()) {
			authorities.add(new GrantedAuthorityImpl(role));
		}

		final GrantedAuthority[] grantedAuthoritys = new GrantedAuthority[authorities
				.size()];

		final User springUser = new User(processInputs.getUsername(), "", true,
				true, true, true, authorities.toArray(grantedAuthoritys));

		final SDBUserDetailsImpl userDetails = new SDBUserDetailsImpl(springUser);
		// The tenant id is set after construction, on the wrapper and not on the Spring user.
		userDetails.setTenantId(processInputs.getTenantId());
		return userDetails;
	}

	/**
	 * Deserialise xml to object
	 * 
	 * @param xml
	 * @param key
	 * @param desiredClass
	 * @return
	 */
	public static <T> T deserializeValue(String xml, String key,
			Class<T> desiredClass) {
		// Static delegate to XMLUtilities, usable without an instance.
		return XMLUtilities.deserializeObject(xml, key, desiredClass);

	}
}
