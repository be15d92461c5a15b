package com.valmera.sdb.core.utilities.staxxiphandler;

import com.valmera.sdb.core.utilities.StaxXIPHandler;
import com.valmera.sdb.core.xip.TypeIngestedFileSet;

/**
 * Should be extended by your implementation that changes ingested File Sets
 */
public abstract class StaxXIPIngestedFileSetHandlerBase implements StaxXIPHandler<TypeIngestedFileSet> {

	/**
	 * Subclasses inherit the XIP/IngestedFileSets/IngestedFileSet path and TypeIngestedFileSet
	 * class; the remaining StaxXIPHandler methods are theirs.
	 */
	@Override
	public String getNodePath() {
		return StaxXIPConstants.INGESTED_FILE_SET_XPATH;
	}

	@Override
	public Class<TypeIngestedFileSet> getBaseClass() {
		return TypeIngestedFileSet.class;
	}

}
