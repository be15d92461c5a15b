package com.valmera.sdb.core.jobqueue.domain;

import com.valmera.sdb.core.domain.DomainObject;
import com.valmera.sdb.core.utilities.OperatingSystemUtils;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.annotations.Index;
import org.hibernate.annotations.MapKey;

/**
 * One submitted request; the token must be unique, and machine and cancelled are indexed for
 * lookups.
 */
@SuppressWarnings("serial")
@Entity()
@Table(name = "Request")
public class Request extends DomainObject implements Comparable<Request> {

	@Transient
	private static Log log = LogFactory.getLog(Request.class);

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "ID")
	private Integer id;

	@Temporal(TemporalType.TIMESTAMP)
	private Date dateReceived;

	@Temporal(TemporalType.TIMESTAMP)
	private Date dateCompleted;

	@Temporal(TemporalType.TIMESTAMP)
	private Date dateNotified;

	@Column(unique=true,nullable=false)
	private String token;

	@Column(nullable=false)
	private String workArea;

	@Column(nullable=false)
	private String command;

	@Column(nullable=false, name="notified")
	private Integer notificationStatus;

	private String errorFile;

	@Column(nullable=false, name="machine")
	@Index(name="machineIdx")
	private String machine;

	private String callback;

	private String username;	
	
	private String tenantId;
	
	@ElementCollection(fetch = FetchType.EAGER)
	@JoinTable(name = "REQUEST_ROLES", joinColumns = @JoinColumn(name = "REQUEST_ID"))
	@Column(name="ROLE",nullable=false)
	private Set<String> roles = new HashSet<String>();
	
	@Column(name="SUCCESS")
	private boolean success;
	
	@Column(nullable=false, name="cancelled")
	@Index(name="cancelledIdx")
	private boolean cancelled;

	@ElementCollection(fetch = FetchType.EAGER, targetClass = ParameterValue.class)
	@JoinTable(name = "REQUEST_REQUEST", joinColumns = @JoinColumn(name = "REQUEST_ID"))
	@MapKey(columns = @Column(name = "PARAMETER_KEY",nullable=false))
	private Map<String, ParameterValue> request;

	@ElementCollection(fetch = FetchType.EAGER, targetClass = ParameterValue.class)
	@JoinTable(name = "REQUEST_RESPONSE", joinColumns = @JoinColumn(name = "REQUEST_ID"))
	@MapKey(columns = @Column(name = "PARAMETER_KEY",nullable=false))
	private Map<String, ParameterValue> response;

	/**
	 * Resolved once when the class loads; each constructor stamps it into machine.
	 */
	@Transient
	public static String host = OperatingSystemUtils.getHostname();
	
	/**
	 * Transient, so it is 0 after loading from the database until a caller sets it, and
	 * getRequestStatus depends on it.
	 */
	@Transient
	private int numberOfJobs;
	
	@Transient
	private List<Job> jobs;



	/**
	 * The request map is left null here and is created on first use by getRequest.
	 */
	public Request() {
		notificationStatus = 0;
		cancelled = false;
		response = new HashMap<String, ParameterValue>();
		// Relative to workArea; see getFullPathErrorFile.
		errorFile = "Errors.xml";

		// Received
		dateReceived = new Timestamp(new Date().getTime());

		machine = host;
	}

	public Request(String token, String workArea, String command) {
		this();
		// A null or empty client token is replaced by a random UUID string; a client token is used
		// as given, and only the unique column rejects duplicates when saved.
		if (token != null && token.length() > 0) {
			this.token = token;
			log.debug("Using Client Token: " + this.token);
		} else {
			this.token = generateToken();
			log.debug("Creating New Token: " + this.token);
		}
		this.workArea = workArea;
		this.command = command;

		// Existing directories are left alone, and a failure to create one does not stop
		// construction.
		if (this.workArea != null) {
			// Create the work area if it doesn't exist.
			new File(workArea).mkdirs();
		}
	}

	/**
	 * @return the id
	 */
	public Integer getId() {
		return id;
	}

	/**
	 * @return the cancelled
	 */
	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * @param cancelled the cancelled to set
	 */
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	/**
	 * @return the success
	 */
	public boolean isSuccess() {
		return success;
	}

	/**
	 * @param success the success to set
	 */
	public void setSuccess(boolean success) {
		this.success = success;
	}

	/**
	 * @return the username
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * @param username the username to set
	 */
	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * @return the tenantId
	 */
	public String getTenantId() {
		return tenantId;
	}

	/**
	 * @param tenantId the tenantId to set
	 */
	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	/**
	 * @return the roles
	 */
	public List<String> getRoles() {
		// Returns a copy, so changes to the list do not reach the stored roles.
		return new ArrayList<String>(roles);
	}

	/**
	 * @param newRoles the roles to add
	 */
	public void setRoles(List<String> newRoles) {
		// Adds to the existing roles and does not replace them; duplicates collapse in the set,
		// and a null list throws NullPointerException.
		this.roles.addAll(newRoles);
	}

	/**
	 * Generate a Token.
	 */
	private static String generateToken() {
		return UUID.randomUUID().toString();
	}

	/**
	 * Create a new job based on this request.
	 * 
	 * @param name
	 * @param toolId
	 * @param priority
	 * @param existingJobs
	 * @return the job
	 */
	public Job createNewJob(String name, String toolId, Integer priority, List<Job> existingJobs) {
		// The request must already be saved, or RuntimeException is thrown.
		if (id != null) {
			
			Job job = null;
			// Takes the first auto-recovery job with the same name and toolId and clears its flag;
			// it keeps its own status, priority and start date, so the priority argument only
			// affects new jobs.
			for(Job existingJob : existingJobs) {
				if ((existingJob.isAutoRecovery()) && (existingJob.getName().equals(name)) && (existingJob.getToolId().equals(toolId))) {
					log.debug("Auto-Recovery Using existing job");
					job = existingJob;
					job.setAutoRecovery(false);
					break;					
				}
			}
			if (job == null) {
				// New jobs start RUNNING, stamped with the current time and the message "<name>
				// started...".
				job = new Job(name, this, toolId);				
				job.setMessage(name + " started...");
				job.setDateStarted(new Timestamp(new Date().getTime()));
				job.setPriority(priority);
				job.setStatus(Status.RUNNING);
			}
			return job;
		} else {
			throw new RuntimeException("No Request Id Set");
		}
	}

	public Map<String, ParameterValue> getRequestParameters() {
		// Read-only view over the live map, so later setRequestParameters calls show through it.
		return Collections.unmodifiableMap(getRequest());
	}
	
	/**
	 * Merges into the existing map; matching keys are overwritten, others kept, and every new
	 * value is non-permanent.
	 */
	public void setRequestParameters(Map<String,String> map) {
		for (Map.Entry<String, String> entry : map.entrySet()) {
			getRequest().put(entry.getKey(), new ParameterValue(entry.getValue()));
		}
	}

	/**
	 * @return the request
	 */
	private Map<String, ParameterValue> getRequest() {
		if (this.request == null) {
			this.request = new HashMap<String, ParameterValue>();
		}
		return this.request;
	}

	/**
	 * @return the response parameters
	 */
	public Map<String, ParameterValue> getResponseParameters() {
		return Collections.unmodifiableMap(getResponse());
	}

	/**
	 * @return the response
	 */
	private Map<String, ParameterValue> getResponse() {		
		if (this.response == null) {
			this.response = new HashMap<String, ParameterValue>();
		}
		return this.response;
	}

	public void addResponseParameter(String key, String value) {
		getResponse().put(key, new ParameterValue(value));
	}
	
	public void addResponseParameter(String key, String value, boolean permanent) {
		getResponse().put(key, new ParameterValue(value, permanent));
	}
	

	/**
	 * @param workArea
	 *            the workArea to set
	 */
	public void setWorkArea(String workArea) {
		this.workArea = workArea;
	}

	/**
	 * @return the dateReceived
	 */
	public Date getDateReceived() {
		return dateReceived;
	}

	/**
	 * @return the dateNotified
	 */
	public Date getDateNotified() {
		return dateNotified;
	}

	/**
	 * @return the dateCompleted
	 */
	public Date getDateCompleted() {
		return dateCompleted;
	}

	/**
	 * @return True if the jobs have completed.
	 */
	public boolean isJobsCompleted() {
		// Based only on dateCompleted, not on the state of the individual jobs.
		return (dateCompleted != null);
	}

	/**
	 * 
	 * @return True if the jobs have completed and the completion was notified.
	 */
	public boolean isFullyComplete() {
		return (dateNotified != null && dateCompleted != null);
	}

	/**
	 * @return the token
	 */
	public String getToken() {
		return token;
	}

	/**
	 * @return the workArea
	 */
	public String getWorkArea() {
		return workArea;
	}

	/**
	 * @return the command
	 */
	public String getCommand() {
		return command;
	}

	/**
	 * @param errorFile
	 *            File relative to the workArea
	 */
	public void setErrorFile(String errorFile) {
		this.errorFile = errorFile;
	}

	/**
	 * @return Absolute path for the error file combining the workArea and the
	 *         errorFile
	 */
	public String getFullPathErrorFile() {
		return new File(getWorkArea(), getErrorFile()).getAbsolutePath();
	}

	/**
	 * @return the errorFile
	 */
	public String getErrorFile() {
		return errorFile;
	}

	/**
	 * @return the machine
	 */
	public String getMachine() {
		return machine;
	}

	/**
	 * @param machine
	 *            the machine to set
	 */
	public void setMachine(String machine) {
		this.machine = machine;
	}

	/**
	 * @param dateReceived
	 *            the dateReceived to set
	 */
	public void setDateReceived(Date dateReceived) {
		this.dateReceived = dateReceived;
	}

	/**
	 * @param dateNotified
	 *            the dateNotified to set
	 */
	public void setDateNotified(Date dateNotified) {
		// Notified sets status 2 and completed sets 1; the last setter called wins, so call
		// setDateCompleted before setDateNotified to end at 2.
		this.notificationStatus = 2;
		this.dateNotified = dateNotified;
	}

	/**
	 * @param dateCompleted
	 *            the dateCompleted to set
	 */
	public void setDateCompleted(Date dateCompleted) {
		this.notificationStatus = 1;
		this.dateCompleted = dateCompleted;
	}

	/**
	 * @return the callback
	 */
	public String getCallback() {
		return callback;
	}

	/**
	 * Has a Callback URL been specified?
	 * 
	 * 'null' and blank means not specified.
	 * @return Was the URL specified?
	 */
	public boolean isCallbackURLSpecified() {
		// Whitespace-only text still counts as specified.
		return ((callback != null) && (callback.length() != 0));
	}

	/**
	 * @param callback
	 *            the callback to set
	 */
	public void setCallback(String callback) {
		this.callback = callback;
	}

	/**
	 * The number of Jobs created by this request. 
	 * Note - not a database field, it simply holds the total.
	 * @param numberOfJobs
	 */
	public void setNumberOfJobs(int numberOfJobs) {
		this.numberOfJobs = numberOfJobs;
	}

	/**
	 * The number of Jobs created by this request. 
	 * Note - not a database field, it simply holds the total.
	 * @return the number of jobs
	 */
	public int getNumberOfJobs() {
		return numberOfJobs;
	}
	
	/**
	 * @return the jobs
	 */
	public List<Job> getJobs() {
		return jobs;
	}
	
	/**
	 * @param jobs the jobs to set
	 */
	public void setJobs(List<Job> jobs) {
		this.jobs = jobs;
	}
	
	

	/**
	 * @return The status of the request in terms of the underling jobs.
	 */
	public Status getRequestStatus() {
		// Checked in this order, so notification outranks completion, and a job count of 0 (the
		// default after loading) reads as PENDING.
		if (isFullyComplete()) {
			return Status.NOTIFICATION_COMPLETE;
		} else if (isJobsCompleted()) {
			return Status.COMPLETED;
		} else if (getNumberOfJobs() == 0) {
			return Status.PENDING;
		} else {
			return Status.RUNNING;
		}
	}

	@Override
	public boolean equals(Object object) {
		boolean result = false;
		if (object != null && object instanceof Request) {
			result = (getId() == null) ? this == object : getId().equals(((Request) object).getId());
		}
		return result;
	}

	@Override
	public int hashCode() {
		return (getId() == null) ? System.identityHashCode(this) : getId().hashCode();
	}

	@Override
	public int compareTo(Request request) {
		int result = 0;
		// A null argument compares as equal, returning 0.
		if (request != null) {
			result = getId().compareTo(request.getId());
		}
		return result;
	}
}
