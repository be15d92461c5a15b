/*
 * Receives a walker's progress: the current name with a whole-number percent, and completion.
 */
package com.valmera.sdb.core.xip.builder.walker;

public interface WalkerUpdateResource {

	void updateMessageAndPercent(final String message, final Integer percent);

	void informComplete();

}
