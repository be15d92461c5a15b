package com.valmera.sdb.core.jobqueue.engine;

/**
 * This interface activates command line tools for use with
 * execution of jobs for operations in SDB.
 * 
 */
public interface JobQueueProcess {

	String getName();
	
	String getVersion();

	String getDescription();

	String getFullClass();

	/**
	 * Implementations return a success flag and may throw any checked exception to the caller.
	 */
	boolean start(final ProcessInputs runner) throws Exception;

	String getRequestToken(final int jobId);

	void updatePercentComplete(int jobId, long current, long total,
			String message);
}
