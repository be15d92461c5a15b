package com.valmera.sdb.core.tools.characterisation.ducomponent.file;

import com.valmera.sdb.core.tools.characterisation.ducomponent.ComponentManifestationTemplate;
import com.valmera.sdb.core.tools.characterisation.ducomponent.DUCIdentificationHandler;
import com.valmera.sdb.core.tools.characterisation.ducomponent.common.DUComponentUtilities;
import com.valmera.sdb.core.xip.TypeDeliverableUnitComponent;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeFormatInfo;

import java.util.List;

import uk.gov.bravezo.pronom.pp.ComponentType;
import uk.gov.bravezo.pronom.pp.Manifestation;

public class IdentifyFileComponentsHandler extends DUCIdentificationHandler {

	private enum ErrorCodes {
		/**
		 * No component types assigned to the tool
		 */
		SDB_IFCH_01
	}

	/**
	 * Format infos are tried in list order, and the first one that matches any component type
	 * wins. The result is null when the file has no format info or nothing matches.
	 */
	@Override
	public ComponentManifestationTemplate identifyComponent(TypeFile referenceFile) {

		// Get the format information of the file

		ComponentManifestationTemplate componentManifestation = null;
		List<TypeFormatInfo> formatInfos = referenceFile.getFormatInfo();
		for (TypeFormatInfo formatInfo : formatInfos) {
			// call getManifestation for each puid
			// if we get a comp manif back from the getManifestation call, we've
			// found a match and can return it, otherwise we need to keep looking
			String puid = formatInfo.getFormatPUID();
			componentManifestation = getManifestation(puid, referenceFile.getFileRef());
			if (componentManifestation != null)
				return componentManifestation;
		}
		// Always null here, because any non-null result has already been returned inside the loop.
		return componentManifestation;
	}

	/***
	 * In this tool and version we check all component types against PUID.
	 */
	private ComponentManifestationTemplate getManifestation(String puid, String fileRef) {

		// With no component types configured, every file goes unidentified. setup() has already
		// reported this.
		if (componentTypesList == null) {
			return null;
		}

		if (log.isDebugEnabled())
			log.debug("PUID " + puid + " found");

		// Component types and their manifestations are scanned in list order. A PUID listed under
		// several of them resolves to the first.
		for (ComponentType componentType : componentTypesList.getComponentType()) {
			for (Manifestation manifestation : componentType.getManifestation()) {
				// One manifestation may accept several PUIDs, so the check is membership in its
				// PUID list.
				if (manifestation.getFormatPUID().contains(puid)) {
					TypeDeliverableUnitComponent duComponent = DUComponentUtilities.createDUComponent(null,
							componentType, parentProcess.getName(), parentProcess.getVersion());

					if (log.isDebugEnabled())
						log.debug("DU component identified with master PUID " + puid);
					return new ComponentManifestationTemplate(duComponent,
							manifestation.getManifestationName(), fileRef);
				}
			}
		}

		return null;
	}

	@Override
	public void setup() {

		// Only reports the problem and does not throw, so the tool keeps running and identifies
		// nothing.
		if (componentTypesList == null) {

			/* Log the error in the CSV log file */
			errorWriter.error(ErrorCodes.SDB_IFCH_01.name(), "No Deliverable Unit component types associated to tool " + parentProcess.getName(), null, parentProcess.getName());

			/* Log the error in the normal log file */
			log.error("No Deliverable Unit component types associated to running tool " + parentProcess.getName() + " v." + parentProcess.getVersion());
		}
	}

	@Override
	public void teardown() {
	}

}
