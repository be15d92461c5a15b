/*
 * A FutureTask that yields a Boolean and also carries job data: subclasses must accept a JobQueue
 * and an error-file validation flag, and must hold a group id, so one queued object is both the
 * execution and its state.
 */
package com.valmera.sdb.core.jobqueue.engine;

import com.valmera.sdb.core.jobqueue.service.JobQueue;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * An ActiveProcess represents execution AND data!
 * 
 */
public abstract class ActiveProcess extends FutureTask<Boolean> {

	public ActiveProcess(Callable<Boolean> callable) {
		super(callable);
	}

	public ActiveProcess(Runnable runnable, Boolean result) {
		super(runnable, result);
	}

	public abstract void setJobQueue(JobQueue jobQueue);

	public abstract void setValidateErrorFile(boolean value);

	public abstract void setGroupId(Long groupId);

	public abstract Long getGroupId();
}
