/*
 * Defines four error statuses as static constants, each one an entity mapped to the
 * WORKFLOW_ERROR_STATUS table by id, and indexes them by id in a map. Severity rises with the id,
 * so getHighestSeverity simply takes the larger id, and getErrors keeps every status above
 * SUCCESS. Equality and hashing use only the id, so any instance with a matching id equals the
 * constant.
 */
package com.valmera.sdb.core.workflow.domain;

import com.valmera.sdb.core.domain.DomainObject;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.persistence.Basic;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

/**
 * Manual enumeration of the workflow error statuses.
 */

@Entity
@Table(name = "WORKFLOW_ERROR_STATUS")
public class WorkflowErrorStatus extends DomainObject {

  @Id
  private Integer id;
  /**
   * Because this field is transient it is not stored, so an instance built through the protected
   * constructor has a null code.
   */
  @Transient
  private String code;
  @Basic
  private String name;

  public static final WorkflowErrorStatus SUCCESS =
      new WorkflowErrorStatus(0, "Success", "workflow.error.status.success");

  public static final WorkflowErrorStatus WARNING =
      new WorkflowErrorStatus(1, "Warning", "workflow.error.status.warning");

  public static final WorkflowErrorStatus ERROR =
      new WorkflowErrorStatus(2, "Error", "workflow.error.status.error");

  public static final WorkflowErrorStatus FATAL =
      new WorkflowErrorStatus(3, "Fatal", "workflow.error.status.fatal");

  /**
   * A LinkedHashMap keeps insertion order, so getAll returns SUCCESS, WARNING, ERROR and FATAL in
   * that order.
   */
  @Transient
  private static Map<Integer, WorkflowErrorStatus> instances =
      new LinkedHashMap<Integer, WorkflowErrorStatus>();

  static {
    // Static initialisers run in source order, so the constants and the map already exist at this
    // point; moving this block above them would fail.
    instances.put(SUCCESS.id, SUCCESS);
    instances.put(WARNING.id, WARNING);
    instances.put(ERROR.id, ERROR);
    instances.put(FATAL.id, FATAL);
  }

  /**
   * Example: WARNING (1) and ERROR (2) give max 2, so ERROR is returned. A null argument, or a
   * null id, throws NullPointerException.
   */
  public static WorkflowErrorStatus getHighestSeverity(
      WorkflowErrorStatus one, WorkflowErrorStatus another) {
    return getById(Math.max(one.getId(), another.getId()));
  }

  public static Collection<WorkflowErrorStatus> getAll() {
    return instances.values();
  }

  public static Collection<WorkflowErrorStatus> getErrors() {
    // CollectionUtils.select builds a new collection holding WARNING, ERROR and FATAL, the
    // statuses whose id is above 0.
    return CollectionUtils.select(instances.values(), new Predicate() {
      @Override
      public boolean evaluate(Object o) {
        return ((WorkflowErrorStatus) o).getId() > 0;
      }
    });
  }

  /**
   * JPA needs this no-argument constructor to create the entities it loads.
   */
  protected WorkflowErrorStatus() {

  }

  private WorkflowErrorStatus(
      final Integer id, final String code, final String name) {
    this.id = id;
    this.code = code;
    this.name = name;
  }

  /**
   * Returns null for null or for any id other than 0 to 3.
   */
  public static WorkflowErrorStatus getById(final Integer id) {
    WorkflowErrorStatus status = instances.get(id);
    return status;
  }

  @Override
  public Integer getId() throws UnsupportedOperationException {
    return id;
  }

  public String getCode() {
    return code;
  }

  public String getName() {
    return name;
  }

  @Override
  public String toString() {
    return getName();
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof WorkflowErrorStatus)) {
      return false;
    }
    final WorkflowErrorStatus cp = (WorkflowErrorStatus) obj;
    // Two null ids count as equal, while a null id never equals a set one.
    if (id != null ? !id.equals(cp.id) : cp.id != null) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result;
    result = (id != null) ? id.hashCode() : 0;
    return result;
  }

}
