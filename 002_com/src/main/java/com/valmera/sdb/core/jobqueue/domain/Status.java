/*
 * Persisted status rows plus six fixed constants built through the private constructor; the
 * persistence provider uses the protected no-argument one for loaded rows, and equals and hashCode
 * both rest on the id alone, so a loaded row with id 5 equals COMPLETED.
 */
package com.valmera.sdb.core.jobqueue.domain;

import com.valmera.sdb.core.domain.DomainObject;

import javax.persistence.Basic;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Manual enumeration of the job and request statuses. Loaded entities are separate objects from
 * the constants, so compare them with equals, which rests on the id alone.
 */
@SuppressWarnings("serial")
@Entity
@Table(name = "STATUS")
public class Status extends DomainObject {

	@Id
	private Integer id;

	@Basic
	private String name;

	public static final Status PENDING = new Status(1, "Pending");

	public static final Status RUNNING = new Status(2, "Running");

	public static final Status PAUSED = new Status(3, "Paused");

	public static final Status CANCELLED = new Status(4, "Cancelled");

	public static final Status COMPLETED = new Status(5, "Completed");

	public static final Status NOTIFICATION_COMPLETE = new Status(6, "Notification Complete");

	protected Status() {
	}

	private Status(final Integer id, final String name) {
		this.id = id;
		this.name = name;
	}

	@Override
	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		// Prints the display name, so NOTIFICATION_COMPLETE shows as "Notification Complete".
		return getName();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Status)) {
			return false;
		}
		final Status other = (Status) obj;
		// Two statuses whose ids are both null count as equal.
		return (id != null) ? id.equals(other.id) : other.id == null;
	}

	@Override
	public int hashCode() {
		// A null id hashes to 0, which keeps hashCode consistent with equals.
		return (id != null) ? id.hashCode() : 0;
	}
}
