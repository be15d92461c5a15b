/*
 * Inputs handed to a process run: job id, work area, command, parameter lookup, job and request
 * properties, error writer and priority, plus the identity (username, tenant and roles) that
 * AbstractJobQueueProcess turns into user details.
 */
package com.valmera.sdb.core.jobqueue.engine;

import com.valmera.sdb.core.utilities.ErrorWriter;

import java.util.List;
import java.util.Properties;
import java.util.Set;

public interface ProcessInputs {

	ErrorWriter getErrorWriter();

	void setErrorWriter(final ErrorWriter errorWriter);

	Integer getPriority();

	void setPriority(Integer priority);

	Integer getJobId();

	String getWorkArea();

	String getCommand();

	String getParameter(final String argument);

	Set<String> getParameterKeyset();

	/**
	 * Set the parameters stored against the job
	 * 
	 * @param properties
	 */
	void setJobParameters(final Properties properties);

	/**
	 * Get the parameters stored against the job
	 * 
	 * @return
	 */
	Properties getJobParameters();

	Properties getRequestParameters();

	String getUsername();

	void setUsername(String username);

	String getTenantId();

	void setTenantId(String tenantId);

	/**
	 * createSDBUserDetails turns each role string into one granted authority, so list order and
	 * duplicates carry over.
	 */
	List<String> getRoles();

	void setRoles(List<String> roles);
}
