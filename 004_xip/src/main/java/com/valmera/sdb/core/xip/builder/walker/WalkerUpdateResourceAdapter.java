/*
 * Implements both progress callbacks with empty bodies, so every report is discarded.
 */
package com.valmera.sdb.core.xip.builder.walker;

public class WalkerUpdateResourceAdapter implements WalkerUpdateResource {

	@Override
	public void updateMessageAndPercent(final String message, final Integer percent) {

	}

	@Override
	public void informComplete() {

	}

}
