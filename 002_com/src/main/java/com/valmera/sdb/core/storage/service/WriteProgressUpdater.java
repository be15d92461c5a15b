package com.valmera.sdb.core.storage.service;

import com.valmera.sdb.core.jobqueue.engine.JobQueueProcess;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Limits how often progress is reported. The process is updated only when done reaches
 * nextThreshold, which advances in steps of resolutionPercent of total.
 */
public class WriteProgressUpdater {
	
	private Log log = LogFactory.getLog(super.getClass());
	
	private Integer jobId;
	private JobQueueProcess process;
	private long total;
	private int resolutionPercent;
	private long done;
	private long nextThreshold;
	
	public WriteProgressUpdater(Integer jobId, JobQueueProcess process, long total) {
		// A resolution of 1 gives at most one update per whole percent.
		this.init(jobId, process, total, 1);
	}

	public WriteProgressUpdater(Integer jobId, JobQueueProcess process, long total, int resolutionPercent) {
		this.init(jobId, process, total, resolutionPercent);
	}

	private void init(Integer jobId, JobQueueProcess process, long total, int resolutionPercent) {
		this.jobId = jobId;
		this.process = process;
		this.total = total;
		this.resolutionPercent = resolutionPercent;
		
		this.done = 0;
		
		this.calculateNextThreshold();
	}
	
	/**
	 * Add to amount of work done, updating process if there has been a big enough increase
	 * @param increment
	 * @param fileName 
	 */
	public void addWorkDone(long increment, String fileName) {
		done = done + increment;
		log.debug(String.format("Progress: increment: %d; done: %d; total %d", increment, done, total));
		
		// One large increment that crosses several steps sends a single update. The threshold is
		// then recomputed from the new done, so skipped steps are never reported.
		if (done >= nextThreshold) {
			if(process != null) {
				process.updatePercentComplete(jobId, done, total, "copying file: " + fileName);
				log.debug(String.format("Updated process: job ID: %d; done: %d; total: %d", jobId, done, total));
			} //end if
			this.calculateNextThreshold();
		} //end if
	} //end addWorkDone
	
	/**
	 * Set the next threshold according to work done and progress update resolution 
	 */
	private void calculateNextThreshold() {
		long percent;
		long thresholdPercent;
		
		// Cope with case where total is zero
		if (total == 0) {
			// With total 0 the threshold stays 0, so every call sends an update as long as done is
			// not negative.
			nextThreshold = 0;
			return;
		} //end if
		
		// Work out the next update threshold as percentage value
		percent = (done * 100) / total;		
		// Rounds percent down to a multiple of resolutionPercent, then adds one step. For example,
		// resolution 5 and percent 7 give 10. A resolutionPercent of 0 makes % throw
		// ArithmeticException.
		thresholdPercent = percent - (percent % resolutionPercent) + resolutionPercent;
		
		// Work out the next update threshold as absolute value
		nextThreshold = (thresholdPercent * total) / 100;
		
		// round up as percentages are rounded down
		if ((thresholdPercent * total) % 100 != 0) {
			// For example, total 250 at 1%: 250 / 100 gives 2, but 1% is 2.5 units, so the
			// threshold becomes 3.
			nextThreshold ++;
		} //end if
	} //end calculateNextThreshold

}
