package com.valmera.sdb.core.tools.characterisation.ducomponent.file;

import com.valmera.sdb.core.tools.characterisation.ducomponent.DUCMeasurementHandler;
import com.valmera.sdb.core.tools.characterisation.ducomponent.common.DUComponentUtilities;
import com.valmera.sdb.core.xip.TypeComponentManifestation;
import com.valmera.sdb.core.xip.TypeComponentManifestationMeasurement;
import com.valmera.sdb.core.xip.TypeComponentProperty;
import com.valmera.sdb.core.xip.TypeDeliverableUnitComponent;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeFileProperty;
import com.valmera.sdb.core.xip.TypeFormatInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import uk.gov.bravezo.pronom.pp.ComponentType;
import uk.gov.bravezo.pronom.pp.Manifestation;

/**
 * A sample implementation of a Deliverable Unit Component measurement handler.
 * The components measured here are single file components
 */
public class MeasureFileComponentsHandler extends DUCMeasurementHandler {

	/**
	 * Keeps track of the possible formats associated to each single file
	 * component type
	 */
	private Map<String, Set<String>> manifestationPUIDs = new HashMap<String, Set<String>>();

	/**
	 * A single master file takes precedence. Otherwise a component made of exactly one file is
	 * used. Zero or several files give null.
	 */
	@Override
	public TypeComponentManifestation measureComponent(TypeDeliverableUnitComponent referenceComponent,
			TypeComponentManifestation componentManifestation, List<TypeFile> componentMasterFiles,
			List<TypeFile> componentFiles) {

		if (componentMasterFiles.size() == 1)
			return measureFile(componentMasterFiles.get(0), componentManifestation, referenceComponent);

		if (componentFiles.size() == 1)
			return measureFile(componentFiles.get(0), componentManifestation, referenceComponent);

		return null;
	}

	/**
	 * Measure the component <tt>file</tt>
	 * 
	 * @param file
	 *            The file
	 * @param componentManifestation
	 *            The component manifestation
	 * @param referenceComponent
	 *            The DU component associated
	 * @return The component manifestation or <b>null</b> if the file cannot be
	 *         measured (it's not of the appropriate format)
	 */
	private TypeComponentManifestation measureFile(TypeFile file, TypeComponentManifestation componentManifestation,
			TypeDeliverableUnitComponent referenceComponent) {

		// A null file or an unmeasurable format returns null and leaves componentManifestation
		// untouched.
		if (file != null && fileIsMeasureableFormat(file, componentManifestation.getComponentManifestationType())) {

			// Cleared first so that measuring the same manifestation again does not add duplicate
			// measurements.
			clearPreviousMeasurements(componentManifestation);

			// Each component property takes its value from the first file property with the same
			// PropertyRef. Properties with no match get no measurement.
			for (TypeComponentProperty property : referenceComponent.getComponentProperty()) {
				for (TypeFileProperty fileProperty : file.getFileProperty()) {
					if (fileProperty.getPropertyRef().equals(property.getPropertyRef())) {

						TypeComponentManifestationMeasurement measurement = new TypeComponentManifestationMeasurement();

						measurement.setPropertyName(fileProperty.getFilePropertyName());
						measurement.setPropertyRef(fileProperty.getPropertyRef());
						measurement.setValue(fileProperty.getValue());

						// Insert measurement event

						DUComponentUtilities.insertMeasurementEvent(measurement,
								parentProcess.getName(), parentProcess.getVersion());

						componentManifestation.getMeasurement().add(measurement);
						break;
					}
				}
			}

			return componentManifestation;
		}
		return null;
	}

	/**
	 * Check whether <tt>file</tt> has a PUID that can be measured or not
	 * 
	 * @param file
	 *            The file
	 * @param componentManifestationType
	 *            The manifestation type for a single file component
	 * @return true if the file has exactly one PUID and it belongs to the
	 *         manifestation type
	 */
	private boolean fileIsMeasureableFormat(TypeFile file, String componentManifestationType) {

		List<TypeFormatInfo> formatInfos = file.getFormatInfo();
		// A file with zero PUIDs, or with more than one, is never measurable.
		if (formatInfos.size() == 1) {

			String puid = formatInfos.get(0).getFormatPUID();
			// Keyed by manifestation name as filled in setup(). An unknown manifestation type is
			// not measurable.
			Set<String> manifestationPUIDs = this.manifestationPUIDs.get(componentManifestationType);
			if (manifestationPUIDs != null && manifestationPUIDs.contains(puid))
				return true;
		}
		return false;
	}

	@Override
	public void setup() {

		// setup() must run before any measurement, and componentTypesList must not be null here.
		for (ComponentType type : componentTypesList.getComponentType()) {
			for (Manifestation componentManifestationType : type.getManifestation()) {

				Set<String> puids = new HashSet<String>();

				puids.addAll(componentManifestationType.getFormatPUID());

				// If two manifestations share a name, the later one's PUID set replaces the
				// earlier one rather than merging with it.
				manifestationPUIDs.put(componentManifestationType.getManifestationName(), puids);
			}
		}

	}

	@Override
	public void teardown() {
	}

}
