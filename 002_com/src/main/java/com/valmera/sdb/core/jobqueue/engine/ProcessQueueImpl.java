package com.valmera.sdb.core.jobqueue.engine;

import com.valmera.sdb.core.jobqueue.domain.Job;
import com.valmera.sdb.core.jobqueue.domain.ParameterValue;
import com.valmera.sdb.core.jobqueue.domain.Request;
import com.valmera.sdb.core.jobqueue.domain.Status;
import com.valmera.sdb.core.jobqueue.service.JobQueue;
import com.valmera.sdb.core.utilities.ErrorWriter;

import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.ListableBeanFactory;

/**
 * Starts tools by bean name. Each job runs on its own thread, so a job that waits for the jobs it
 * starts never starves them.
 */
public class ProcessQueueImpl implements ProcessQueue, BeanFactoryAware, DisposableBean {

	private final Log log = LogFactory.getLog(getClass());

	private ListableBeanFactory beanFactory;

	private JobQueue jobQueue;

	private final ExecutorService executor = Executors.newCachedThreadPool();

	@Override
	public void setBeanFactory(BeanFactory beanFactory) {
		this.beanFactory = (ListableBeanFactory) beanFactory;
	}

	public void setJobQueue(JobQueue jobQueue) {
		this.jobQueue = jobQueue;
	}

	@Override
	public Map<String, JobQueueProcess> getTools() {
		return beanFactory.getBeansOfType(JobQueueProcess.class);
	}

	@Override
	public boolean isToolAvailable(final String bean) {
		return beanFactory.containsBean(bean) && beanFactory.isTypeMatch(bean, JobQueueProcess.class);
	}

	/**
	 * What the bean factory gives for the name (a new object for a prototype bean), or null for an
	 * unknown name.
	 */
	@Override
	public Object createGenericToolWrapperObject(final String bean) {
		return beanFactory.containsBean(bean) ? beanFactory.getBean(bean) : null;
	}

	/**
	 * Starts the tool with this bean name as a child of the calling job, under the caller's request.
	 * Returns null when the calling job or the tool is unknown.
	 */
	@Override
	public ActiveProcess startJobForRequest(final String requestToken, Integer jobId,
			ErrorWriter errorWriter, Properties jobParameters) {
		final Job caller = (jobId == null) ? null : jobQueue.getJobById(jobId);
		if (caller == null) {
			log.error("No calling job " + jobId + " to start " + requestToken + " for");
			return null;
		}
		return startJob(jobQueue.getRequestById(caller.getRequestId()), jobId, requestToken,
				errorWriter, jobParameters);
	}

	/**
	 * As startJobForRequest, then waits; false when the tool could not be started, returned false
	 * or threw.
	 */
	@Override
	public boolean startJobForRequestWaitForCompletion(final String requestToken, Integer jobId,
			ErrorWriter errorWriter, Properties jobParameters) {
		final ActiveProcess process = startJobForRequest(requestToken, jobId, errorWriter,
				jobParameters);
		if (process == null) {
			return false;
		}
		try {
			return process.get();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			log.error("Interrupted while waiting for " + requestToken);
		} catch (ExecutionException e) {
			log.error(requestToken + " failed: " + e.getCause().getMessage(), e.getCause());
		}
		return false;
	}

	/**
	 * Creates a job for the tool with this bean name under the request, with the given parent job
	 * (null for the request's top job), and runs the tool on it. Returns null for an unknown tool.
	 */
	public ActiveProcess startJob(Request request, Integer parentJobId, String name,
			ErrorWriter errorWriter, Properties jobParameters) {
		if (!isToolAvailable(name)) {
			log.error("No tool named " + name);
			return null;
		}
		final JobQueueProcess tool = beanFactory.getBean(name, JobQueueProcess.class);
		// A queue held in memory has no job left over for auto-recovery, so none is passed to reuse.
		final Job job = request.createNewJob(tool.getName(), name,
				ThreadPriority.THREAD_PRIORITY_NORMAL.getValue(), Collections.<Job>emptyList());
		job.setParentId(parentJobId);
		jobQueue.saveJob(job);

		final ProcessInputsImpl inputs = new ProcessInputsImpl(job.getId(), request.getWorkArea(),
				name, (jobParameters != null) ? jobParameters : new Properties(),
				toProperties(request.getRequestParameters()));
		inputs.setErrorWriter(errorWriter);
		inputs.setPriority(job.getPriority());
		inputs.setUsername(request.getUsername());
		inputs.setTenantId(request.getTenantId());
		inputs.setRoles(request.getRoles());

		final Integer jobId = job.getId();
		final ActiveProcessImpl process = new ActiveProcessImpl(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				boolean result = false;
				try {
					result = tool.start(inputs);
				} finally {
					finishJob(jobId, result);
				}
				return result;
			}
		});
		process.setJobQueue(jobQueue);
		executor.execute(process);
		return process;
	}

	/**
	 * Marks the job completed (a cancelled job stays cancelled); the request's top job also
	 * completes the request.
	 */
	private void finishJob(Integer jobId, boolean result) {
		final Job job = jobQueue.getJobById(jobId);
		if (!Status.CANCELLED.equals(job.getStatus())) {
			job.setStatus(Status.COMPLETED);
		}
		job.setDateCompleted(new Date());
		job.setMessage(job.getName() + (result ? " completed" : " failed"));
		jobQueue.saveJob(job);
		if (job.getParentId() == null) {
			final Request request = jobQueue.getRequestById(job.getRequestId());
			request.setSuccess(result);
			request.setDateCompleted(new Date());
			jobQueue.saveRequest(request);
		}
	}

	private static Properties toProperties(Map<String, ParameterValue> parameters) {
		final Properties properties = new Properties();
		for (Map.Entry<String, ParameterValue> entry : parameters.entrySet()) {
			if (entry.getValue().getValue() != null) {
				properties.setProperty(entry.getKey(), entry.getValue().getValue());
			}
		}
		return properties;
	}

	@Override
	public void destroy() {
		executor.shutdown();
	}
}
