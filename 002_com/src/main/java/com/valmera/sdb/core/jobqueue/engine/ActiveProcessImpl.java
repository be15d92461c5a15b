package com.valmera.sdb.core.jobqueue.engine;

import com.valmera.sdb.core.jobqueue.service.JobQueue;

import java.util.concurrent.Callable;

/**
 * A running job: get() gives the tool's result, or throws ExecutionException with what the tool
 * threw.
 */
public class ActiveProcessImpl extends ActiveProcess {

	private JobQueue jobQueue;

	private boolean validateErrorFile;

	private Long groupId;

	public ActiveProcessImpl(Callable<Boolean> callable) {
		super(callable);
	}

	@Override
	public void setJobQueue(JobQueue jobQueue) {
		this.jobQueue = jobQueue;
	}

	@Override
	public void setValidateErrorFile(boolean value) {
		this.validateErrorFile = value;
	}

	@Override
	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}

	@Override
	public Long getGroupId() {
		return groupId;
	}
}
