/*
 * Fixes the deliverable unit path and the bound class for a StaxXIPHandler, so a subclass only
 * supplies the interface's remaining methods.
 */
package com.valmera.sdb.core.utilities.staxxiphandler;

import com.valmera.sdb.core.utilities.StaxXIPHandler;
import com.valmera.sdb.core.xip.TypeDeliverableUnit;

/**
 * Should be extended by your implementation
 */
public abstract class StaxXIPDeliverableUnitHandlerBase implements StaxXIPHandler<TypeDeliverableUnit> {

	@Override
	public String getNodePath() {
		// The slash-separated string form, not the split array.
		return StaxXIPConstants.DELIVERABLE_UNIT_XPATH;
	}

	@Override
	public Class<TypeDeliverableUnit> getBaseClass() {
		return TypeDeliverableUnit.class;
	}

}
