/*
 * Fixes the manifestation path and the bound class for a StaxXIPHandler, so a subclass only
 * supplies the interface's remaining methods.
 */
package com.valmera.sdb.core.utilities.staxxiphandler;

import com.valmera.sdb.core.utilities.StaxXIPHandler;
import com.valmera.sdb.core.xip.TypeManifestation;

/**
 * Should be extended by your implementation that changes manifestations
 */
public abstract class StaxXIPManifestationHandlerBase implements StaxXIPHandler<TypeManifestation> {

	@Override
	public String getNodePath() {
		return StaxXIPConstants.MANIFESTATION_XPATH;
	}

	@Override
	public Class<TypeManifestation> getBaseClass() {
		// The class that matched manifestation nodes are bound to.
		return TypeManifestation.class;
	}

}
