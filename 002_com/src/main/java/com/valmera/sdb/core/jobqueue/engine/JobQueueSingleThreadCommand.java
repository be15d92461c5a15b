/*
 * Marker sub-interface of JobQueueServiceCommand that declares no members of its own.
 */
package com.valmera.sdb.core.jobqueue.engine;

public interface JobQueueSingleThreadCommand extends JobQueueServiceCommand {
}
