/*
 * Supplies XIPInsertionHandler with DeliverableUnitComponent elements to write inside
 * XIP/DeliverableUnits/DeliverableUnit, one per held component in list order. Their position is
 * set with respect to the BaseVersion, CurrentVersion and Identifier elements that
 * getElementsAfter names.
 */
package com.valmera.sdb.core.tools.characterisation.ducomponent.common;

import com.valmera.sdb.core.utilities.XIPInsertionHandler;
import com.valmera.sdb.core.utilities.XIPParseException;
import com.valmera.sdb.core.utilities.XIPPrinter;
import com.valmera.sdb.core.xip.TypeDeliverableUnitComponent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Adds the DUComponents to the Deliverable unit
 */
public class InsertDUComponentHandler implements
		XIPInsertionHandler<TypeDeliverableUnitComponent> {

	/**
	 * The path to the node that will contain the DU components
	 */
	private static final String[] PARENT = { "XIP", "DeliverableUnits",
			"DeliverableUnit" };

	/**
	 * Held by reference when a list is passed; the single-item constructor builds its own list.
	 */
	private List<TypeDeliverableUnitComponent> duComponents;

	public InsertDUComponentHandler(List<TypeDeliverableUnitComponent> duComponents) {
		this.duComponents = duComponents;
	}

	public InsertDUComponentHandler(TypeDeliverableUnitComponent duComponent) {
		this.duComponents = new ArrayList<TypeDeliverableUnitComponent>();
		duComponents.add(duComponent);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.valmera.sdb.core.utilities.XIPInsertionHandler#getElementsAfter()
	 */
	public Set<String> getElementsAfter() {
		// A new set is built on every call, so a caller may modify the result without affecting
		// later calls.
		final Set<String> e = new HashSet<String>();
		e.add("BaseVersion");
		e.add("CurrentVersion");
		e.add("Identifier");
		return e;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.valmera.sdb.core.utilities.XIPInsertionHandler#getParentElement()
	 */
	public String[] getParentElement() {
		return PARENT;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.valmera.sdb.core.utilities.XIPInsertionHandler#writeXML(com.valmera
	 * .sdb.core.utilities.XIPPrinter)
	 */
	public void writeXML(XIPPrinter<TypeDeliverableUnitComponent> xipPrinter)
			throws XIPParseException {

		try {
			for (TypeDeliverableUnitComponent duComponent : duComponents) 
				xipPrinter.print(duComponent, "DeliverableUnitComponent");
			
		} catch (Exception e) {
			// The first print failure stops the loop and is rethrown wrapped, so components after
			// it are not written.
			throw new XIPParseException("Error inserting deliverable unit components", e);
		}
	}
}
