/*
 * Discards per-file progress updates and prints "Complete" to standard output when informed of
 * completion.
 */
package com.valmera.sdb.core.xip.builder.walker;

public class StandardOutWalkerUpdateResource implements WalkerUpdateResource {

	@Override
	public void updateMessageAndPercent(final String filename, final Integer percent) {
	}

	@Override
	public void informComplete() {
		System.out.println("Complete");
	}
}
