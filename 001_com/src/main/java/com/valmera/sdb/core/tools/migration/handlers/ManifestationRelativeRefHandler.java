/*
 * Records each ManifestationRelRef value under XIP/DeliverableUnits/Manifestation as a Long.
 * Values are kept in arrival order with duplicates, and getManifestationRelRefs returns the live
 * internal list.
 */
package com.valmera.sdb.core.tools.migration.handlers;

import com.valmera.sdb.core.utilities.StaxXIPHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the values of ManifestationRelRef elements.
 */
public class ManifestationRelativeRefHandler implements StaxXIPHandler<Long> {

	private List<Long> manifestationRelRefs = new ArrayList<Long>();

	public List<Long> getManifestationRelRefs() {
		return this.manifestationRelRefs;
	}

	@Override
	public String getNodePath() {
		return "XIP/DeliverableUnits/Manifestation/ManifestationRelRef";
	}

	@Override
	public Class<Long> getBaseClass() {
		return Long.class;
	}

	@Override
	public Long processNode(Long ref) throws Exception {
		// The value arrives already typed as Long because getBaseClass returns Long.class.
		this.manifestationRelRefs.add(ref);
		return ref;
	}

}
