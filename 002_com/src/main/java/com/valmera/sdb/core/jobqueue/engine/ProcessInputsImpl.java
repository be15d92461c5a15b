/*
 * Holds what one job's tool reads when it runs. ProcessQueueImpl builds it with the job id, work
 * area, bean name, job parameters and the request's parameters, then sets the error writer,
 * priority, user, tenant and roles before handing it to the tool's start method. Of the parameter
 * sets, only the job parameters can be replaced after construction.
 */
package com.valmera.sdb.core.jobqueue.engine;

import com.valmera.sdb.core.utilities.ErrorWriter;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * The inputs of one job. getParameter and getParameterKeyset read the Properties that
 * getJobParameters returns, so what a tool writes there is seen by both.
 */
public class ProcessInputsImpl implements ProcessInputs {

	private ErrorWriter errorWriter;

	private Integer priority;

	private final Integer jobId;

	private final String workArea;

	private final String command;

	/**
	 * Not final, because setJobParameters swaps the whole set; from then on getParameter and
	 * getParameterKeyset read the new object, and writes to the old one are no longer seen.
	 */
	private Properties jobParameters;

	private final Properties requestParameters;

	private String username;

	private String tenantId;

	/**
	 * Starts as an empty list, so getRoles gives a list before setRoles runs; setRoles stores
	 * whatever it is given, null included.
	 */
	private List<String> roles = new ArrayList<String>();

	public ProcessInputsImpl(Integer jobId, String workArea, String command,
			Properties jobParameters, Properties requestParameters) {
		this.jobId = jobId;
		this.workArea = workArea;
		this.command = command;
		this.jobParameters = jobParameters;
		this.requestParameters = requestParameters;
	}

	@Override
	public ErrorWriter getErrorWriter() {
		return errorWriter;
	}

	@Override
	public void setErrorWriter(final ErrorWriter errorWriter) {
		this.errorWriter = errorWriter;
	}

	@Override
	public Integer getPriority() {
		return priority;
	}

	@Override
	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	@Override
	public Integer getJobId() {
		return jobId;
	}

	@Override
	public String getWorkArea() {
		return workArea;
	}

	@Override
	public String getCommand() {
		return command;
	}

	@Override
	public String getParameter(final String argument) {
		// Null for a missing key, and also for a key whose value was put in as a non-String
		// object.
		return jobParameters.getProperty(argument);
	}

	/**
	 * The keys held at the time of the call.
	 */
	@Override
	public Set<String> getParameterKeyset() {
		// Only keys whose key and value are both Strings are listed.
		return jobParameters.stringPropertyNames();
	}

	@Override
	public void setJobParameters(final Properties properties) {
		this.jobParameters = properties;
	}

	@Override
	public Properties getJobParameters() {
		return jobParameters;
	}

	@Override
	public Properties getRequestParameters() {
		return requestParameters;
	}

	@Override
	public String getUsername() {
		return username;
	}

	@Override
	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	public String getTenantId() {
		return tenantId;
	}

	@Override
	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	@Override
	public List<String> getRoles() {
		return roles;
	}

	@Override
	public void setRoles(List<String> roles) {
		this.roles = roles;
	}
}
