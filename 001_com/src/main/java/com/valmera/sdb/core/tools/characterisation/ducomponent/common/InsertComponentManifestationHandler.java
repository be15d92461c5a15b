/*
 * Supplies XIPInsertionHandler with ComponentManifestation elements to write into
 * XIP/DeliverableUnits/Manifestation. Their position is set with respect to the ManifestationFile
 * elements named by getElementsAfter. writeXML prints each held component manifestation, in list
 * order, through the given XIPPrinter.
 */
package com.valmera.sdb.core.tools.characterisation.ducomponent.common;

import com.valmera.sdb.core.utilities.XIPInsertionHandler;
import com.valmera.sdb.core.utilities.XIPParseException;
import com.valmera.sdb.core.utilities.XIPPrinter;
import com.valmera.sdb.core.xip.TypeComponentManifestation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InsertComponentManifestationHandler implements
		XIPInsertionHandler<TypeComponentManifestation> {

	private static final String[] PARENT = { "XIP", "DeliverableUnits",
			"Manifestation" };

	private List<TypeComponentManifestation> componentManifestations;

	/**
	 * The list is kept by reference, so entries the caller adds before writeXML runs are printed
	 * too.
	 */
	public InsertComponentManifestationHandler(List<TypeComponentManifestation> componentManifestations) {
		this.componentManifestations = componentManifestations;
	}
	
	public InsertComponentManifestationHandler(
			TypeComponentManifestation componentManifestation) {

		// Wraps the single manifestation in a new one-element list, so writeXML has one path for
		// both constructors.
		componentManifestations = new ArrayList<TypeComponentManifestation>();
		componentManifestations.add(componentManifestation);
	}

	/*
	 * @see com.valmera.sdb.core.utilities.XIPInsertionHandler#getElementsAfter()
	 */
	public Set<String> getElementsAfter() {
		Set<String> elements = new HashSet<String>();
		elements.add("ManifestationFile");
		return elements;
	}

	/*
	 * @see com.valmera.sdb.core.utilities.XIPInsertionHandler#getParentElement()
	 */
	public String[] getParentElement() {
		return PARENT;
	}

	/*
	 * @see com.valmera.sdb.core.utilities.XIPInsertionHandler#writeXML(com.valmera
	 * .sdb.core.utilities.XIPPrinter)
	 */
	public void writeXML(XIPPrinter<TypeComponentManifestation> xipPrinter)
			throws XIPParseException {
		try {
			for (TypeComponentManifestation componentManifestation : componentManifestations) 
				xipPrinter.print(componentManifestation, "ComponentManifestation");
		} catch (Exception e) {
			// The first printing failure ends the loop and is rethrown wrapped in
			// XIPParseException, so later entries are not printed.
			throw new XIPParseException("Unable to insert component manifestations", e);
		}

	}
}
