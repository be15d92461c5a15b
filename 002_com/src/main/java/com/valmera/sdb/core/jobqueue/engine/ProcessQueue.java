package com.valmera.sdb.core.jobqueue.engine;

import com.valmera.sdb.core.utilities.ErrorWriter;

import java.util.Map;
import java.util.Properties;

public interface ProcessQueue {

	/**
	 * Keyed by bean name. getBean in AbstractJobQueueProcess returns whatever this map holds for
	 * the name.
	 */
	Map<String, JobQueueProcess> getTools();

	boolean isToolAvailable(final String bean);

	Object createGenericToolWrapperObject(final String bean);

	/**
	 * Start a job for a request
	 * 
	 * @param requestToken
	 * @param jobId
	 * @param errorWriter
	 * @param jobParameters
	 * @return
	 */
	ActiveProcess startJobForRequest(
			final String requestToken, Integer jobId, ErrorWriter errorWriter,
			Properties jobParameters);

	/**
	 * Start job and wait for completion synchronously
	 * 
	 * @param requestToken
	 * @param jobId
	 * @param errorWriter
	 * @param jobParameters
	 * @return
	 */
	boolean startJobForRequestWaitForCompletion(
			final String requestToken, Integer jobId, ErrorWriter errorWriter,
			Properties jobParameters);
}
