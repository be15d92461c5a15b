/*
 * Marker interface with no members; implementing it only tags a type as a service command.
 */
package com.valmera.sdb.core.jobqueue.engine;

public interface JobQueueServiceCommand {
}
