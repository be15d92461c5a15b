package com.valmera.sdb.core.jobqueue.domain;

import com.valmera.sdb.core.domain.DomainObject;
import com.valmera.sdb.core.jobqueue.engine.ThreadPriority;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

/**
 * Represents a job in the job queue.
 * 
 */
@SuppressWarnings("serial")
@Entity
@Table(name = "JOBS")
public class Job extends DomainObject implements Comparable<Job> {

	/**
	 * Declares its own serialVersionUID, hiding the one inherited from DomainObject.
	 */
	@Transient
	static final long serialVersionUID = 4440812210239136759L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "ID")
	private Integer id = null;

	@OneToOne(fetch = FetchType.EAGER, targetEntity = com.valmera.sdb.core.jobqueue.domain.Status.class)
	private Status status;

	/**
	 * Stored as a plain id column that must not be null, yet a job built with a null parent leaves
	 * it null; set it before persisting.
	 */
	@Column(name="request",nullable=false)
	private Integer requestId;

	@Temporal(TemporalType.TIMESTAMP)
	private Date dateStarted;

	@Temporal(TemporalType.TIMESTAMP)
	private Date dateCompleted;

	@Column(nullable = false)
	private String toolId;

	@Column(nullable = false)
	private String name;

	private Integer priority;

	private Integer parentId;

	/**
	 * Kept as a Float, while the accessors use Double, so values lose precision: 0.1 reads back as
	 * 0.10000000149011612.
	 */
	@Basic
	private Float completed;

	/**
	 * Longer messages do not fit the 2048-character column.
	 */
	@Column(length = 2048)
	private String message;

	private String checkPointPath;
	
	/**
	 * Request.createNewJob reuses a job with this flag set and then clears the flag.
	 */
	private boolean autoRecovery;

	/**
	 * Generic constructor. Sets the status to pending and completion to 0.
	 */
	public Job() {
		// No-argument form used by the persistence provider; name and toolId stay null, although
		// both columns are non-null.
		this(null, null, null);
	}

	/**
	 * Creates a new job with the given name and parent and sets the status to
	 * pending and completion to 0.
	 */
	public Job(String name, Request parent, String toolId) {
		this.name = name;
		status = Status.PENDING;
		completed = 0f;
		// An unsaved parent still has a null id, so requestId ends up null as well.
		requestId = (parent != null) ? parent.getId() : null;
		// Every new job starts at priority 5, not running, with no parent job and auto-recovery
		// off.
		priority = 5;
		this.toolId = toolId;
		parentId = null;
		this.autoRecovery = false;
	}

	/**
	 * Creates a new job with the given name and parent and sets the status to
	 * the status passed in and completion to 0.
	 */
	public Job(String name, Request parent, String toolId, Status state) {
		this(name, parent, toolId);
		// Runs after the delegated constructor, replacing its PENDING default.
		status = state;
	}

	/**
	 * @return the id
	 */
	@Override
	public Integer getId() {
		return id;
	}

	/**
	 * Returns the id of the immediate parent.
	 * 
	 * @return the id of the immediate parent
	 */
	public Integer getRequestId() {
		return requestId;
	}


	/**
	 * @param requestId the request
	 */
	public void setRequestId(Integer requestId) {
		this.requestId = requestId;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * Set the message.
	 * 
	 * @param message
	 *            the message
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @return the CheckPointPath
	 */
	public String getCheckPointPath() {
		return checkPointPath;
	}

	/**
	 * Set the CheckPoint Path
	 * 
	 * @param checkPointPath
	 *            the full path
	 */
	public void setCheckPointPath(String checkPointPath) {
		this.checkPointPath = checkPointPath;
	}

	/**
	 * @return the priority
	 */
	public Integer getPriority() {
		return priority;
	}

	/**
	 * Set the priority.
	 * 
	 * @param priority
	 *            the priority
	 */
	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	/**
	 * @return the name of the priority
	 */
	public String getPriorityName() {
		return ThreadPriority.getThreadPriority(priority).getName();
	}

	/**
	 * Returns the parent id of this job.
	 * 
	 * @return the parent id
	 */
	public Integer getParentId() {
		return parentId;
	}

	/**
	 * @param parentId
	 *            the parentId to set
	 */
	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}

	/**
	 * @return the completed
	 */
	public Double getCompleted() {
		// Throws NullPointerException if completed was loaded as null.
		return completed.doubleValue();
	}

	/**
	 * @param completed
	 *            the completed to set
	 */
	public void setCompleted(Double completed) {
		// Passing null throws NullPointerException when unboxing.
		this.completed = completed.floatValue();
	}

	/**
	 * @return the tool id
	 */
	public String getToolId() {
		return toolId;
	}

	/**
	 * @return the dateCompleted
	 */
	public Date getDateCompleted() {
		return dateCompleted;
	}

	/**
	 * @param dateCompleted
	 *            the dateCompleted to set
	 */
	public void setDateCompleted(Date dateCompleted) {
		this.dateCompleted = dateCompleted;
	}

	public Date getDateStarted() {
		return dateStarted;
	}

	/**
	 * Accepts only a Timestamp although the getter returns Date; wrap a plain Date before calling.
	 */
	public void setDateStarted(Timestamp dateStarted) {
		this.dateStarted = dateStarted;
	}

	public String getFormattedDateStarted() {
		if (getDateStarted() == null)
			return "";
		// SimpleDateFormat is not thread-safe, so a new one is built per call; MMM prints the
		// abbreviated month name in the default locale.
		final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss");
		return formatter.format(getDateStarted());
	}

	public String getFormattedDateCompleted() {
		if (getDateCompleted() == null)
			return "";
		final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss");
		return formatter.format(getDateCompleted());
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	/**
	 * @return statusId
	 */
	public Integer getStatusId() {
		// Throws NullPointerException while status is null.
		return status.getId();
	}

	/**
	 * Gets the status description.
	 * 
	 * @return the status description
	 */
	public String getStatusDescription() {
		return getStatus().getName();
	}

	public long getDuration() {
		final Date current = new Date();
		final Date dateStarted = new Date(this.dateStarted.getTime());
		return current.getTime() - dateStarted.getTime();
	}
	
	

	/**
	 * @return the autoRecovery
	 */
	public boolean isAutoRecovery() {
		return autoRecovery;
	}

	/**
	 * @param autoRecovery the autoRecovery to set
	 */
	public void setAutoRecovery(boolean autoRecovery) {
		this.autoRecovery = autoRecovery;
	}

	/**
	 * Gets the show cancel text for the html
	 * 
	 * @return the html text
	 */
	public String getDisabledText() {
		// Only the two finished states disable the control; a null status throws
		// NullPointerException.
		if (getStatus().equals(Status.COMPLETED) || getStatus().equals(Status.NOTIFICATION_COMPLETE)) {
			return "disabled";
		} else {
			return "";
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Job) {
			final Job other = (Job) obj;
			return this == other || (this.getId() != null && this.getId().equals(other.getId()));
		}
		return false;
	}

	@Override
	public int hashCode() {
		int result;
		result = (id != null ? id.hashCode() : 0);
		return result;
	}

	/**
	 * Returns this jobs id minus the id of the job passed in
	 */
	@Override
	public int compareTo(Job o) {
		return this.getId() - o.getId();
	}

}
