/*
 * Keeps every DeliverableUnit object at XIP/DeliverableUnits/DeliverableUnit in arrival order.
 * processNode returns each object unchanged, and getDeliverableUnits exposes the internal list
 * itself.
 */
package com.valmera.sdb.core.tools.migration.handlers;

import com.valmera.sdb.core.utilities.StaxXIPHandler;
import com.valmera.sdb.core.xip.TypeDeliverableUnit;

import java.util.ArrayList;
import java.util.List;

public class DeliverableUnitHandler implements StaxXIPHandler<TypeDeliverableUnit> {

	private List<TypeDeliverableUnit> deliverableUnits = new ArrayList<TypeDeliverableUnit>();

	@Override
	public Class<TypeDeliverableUnit> getBaseClass() {
		return TypeDeliverableUnit.class;
	}

	@Override
	public String getNodePath() {
		return "XIP/DeliverableUnits/DeliverableUnit";
	}

	@Override
	public TypeDeliverableUnit processNode(TypeDeliverableUnit obj)
			throws Exception {
		// No check for repeats, so the same unit passed twice is stored twice.
		this.deliverableUnits.add(obj);
		return obj;
	}

	/**
	 * @return the deliverableUnits
	 */
	public List<TypeDeliverableUnit> getDeliverableUnits() {
		return this.deliverableUnits;
	}

}
