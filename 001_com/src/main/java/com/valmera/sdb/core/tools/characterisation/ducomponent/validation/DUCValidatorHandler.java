package com.valmera.sdb.core.tools.characterisation.ducomponent.validation;

import com.valmera.sdb.core.tools.characterisation.ErrorCodes;
import com.valmera.sdb.core.utilities.ErrorWriter;
import com.valmera.sdb.core.utilities.ParseEndException;
import com.valmera.sdb.core.utilities.StaxXIPHandler;
import com.valmera.sdb.core.utilities.XIPComponentManifestationCache;
import com.valmera.sdb.core.utilities.XIPMigrationPathwayCache;
import com.valmera.sdb.core.xip.TypeComponentManifestation;
import com.valmera.sdb.core.xip.TypeComponentManifestationMeasurement;
import com.valmera.sdb.core.xip.TypeMigrationPathway;
import com.valmera.sdb.core.xip.TypeMigrationPathwayRef;
import com.valmera.sdb.core.xip.TypePathwayProperties;
import com.valmera.sdb.core.xip.TypePathwayProperty;
import com.valmera.sdb.core.xip.TypeProperty;
import com.valmera.sdb.core.xip.TypeTransformationUnit;

import java.io.File;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Called once per XIP/Transformations/TransformationUnit. It compares each unit's pre- and
 * post-migration component manifestations and writes every problem found to the error writer.
 */
public class DUCValidatorHandler implements StaxXIPHandler<TypeTransformationUnit> {

	private File preMigComponentCacheDir;
	private File postMigComponentCacheDir;
	private File migrationPathwayCache;
	private ErrorWriter errorWriter;
	protected Log log = LogFactory.getLog(getClass());

	/**
	 * Create the validator with the given component cache directories
	 * 
	 * @param preMigComponentCacheDir directory containing pre migration component manifestations cache
	 * @param postMigComponentCacheDir directory containing post migration component manifestations cache
	 * @param migrationPathwaysCache migration pathways cache
	 * @param errorWriter the error writer
	 */
	public DUCValidatorHandler(File preMigComponentCacheDir, File postMigComponentCacheDir, File migrationPathwaysCache, ErrorWriter errorWriter) {
		this.preMigComponentCacheDir = preMigComponentCacheDir;
		this.postMigComponentCacheDir = postMigComponentCacheDir;
		this.migrationPathwayCache = migrationPathwaysCache;
		this.errorWriter = errorWriter;
	}

	public Class<TypeTransformationUnit> getBaseClass() {
		return TypeTransformationUnit.class;
	}

	public String getNodePath() {
		return "XIP/Transformations/TransformationUnit";
	}

	@Override
	public TypeTransformationUnit processNode(TypeTransformationUnit transformationUnit) throws ParseEndException, Exception {
		// get the pre migration component from the cache
		UUID componentRef = UUID.fromString(transformationUnit.getSourceComponentManifestationRef());
		TypeComponentManifestation preMigrationComponent = XIPComponentManifestationCache.getComponentManifestation(preMigComponentCacheDir, componentRef);
		if (preMigrationComponent == null) {
			errorWriter.error(ErrorCodes.SDB_DUCV_01.name(), ErrorCodes.SDB_DUCV_01.toString(), "Component ref = " + componentRef.toString());
			log.error("Pre migration component not found");
			return null;
		}
		// get the post migration component from the cache
		TypeComponentManifestation postMigrationComponent = XIPComponentManifestationCache.getComponentManifestation(postMigComponentCacheDir, UUID.fromString(preMigrationComponent.getComponentRef()));
		if (postMigrationComponent == null) {
			// The detail names the source manifestation ref, not the component ref used for the
			// lookup.
			errorWriter.error(ErrorCodes.SDB_DUCV_02.name(), ErrorCodes.SDB_DUCV_02.toString(), "Component ref = " + componentRef.toString());
			log.error("Post migration component not found");
			return null;
		}
		// The type comparison is case-sensitive, and a mismatch skips all property checks for this
		// unit.
		if (preMigrationComponent.getComponentType().equals(postMigrationComponent.getComponentType()) == false) {
			errorWriter.error(ErrorCodes.SDB_DUCV_03.name(), ErrorCodes.SDB_DUCV_03.toString() + ": \"" + preMigrationComponent.getComponentType() + "\" vs. \"" + postMigrationComponent.getComponentType() + "\"", null, new Object[] {
				preMigrationComponent.getComponentType(), postMigrationComponent.getComponentType() });
			return null;
		}
		compareProperties(transformationUnit, preMigrationComponent, postMigrationComponent);

		// Always returns null, so results leave this handler only through the error writer.
		return null;
	}

	/**
	 * Compare the properties
	 * 
	 * @param transformationUnit the transformation unit
	 * @param preMigrationComponent the pre migration component manifestation
	 * @param postMigrationComponent the post migration component manifestation
	 */
	private void compareProperties(TypeTransformationUnit transformationUnit, TypeComponentManifestation preMigrationComponent, TypeComponentManifestation postMigrationComponent) {
		// loop through the migration pathways
		for (TypeMigrationPathwayRef migrationPathwayRef : transformationUnit.getMigrationPathwayRefs()) {
			// get the migration pathway
			TypeMigrationPathway migrationPathway = null;
			// Any exception from the lookup is treated as a missing pathway and reported as
			// SDB_DUCV_04. The loop then goes on to the next pathway.
			try {
				migrationPathway = XIPMigrationPathwayCache.getMigrationPathway(migrationPathwayCache, migrationPathwayRef.getMigrationPathwayRef(), migrationPathwayRef.getPathwayType());
			} catch (Exception e) {
				// ignore, a missing pathway is reported below
			}
			if (migrationPathway == null) {
				errorWriter.error(ErrorCodes.SDB_DUCV_04.name(), ErrorCodes.SDB_DUCV_04.toString(), "Migration pathway: " + migrationPathwayRef.getMigrationPathwayRef());
			} else {
				compareMigrationPathwayProperty(migrationPathway, preMigrationComponent, postMigrationComponent);
			}
		}
	}

	/**
	 * Compare the values of the migration pathway properties
	 * 
	 * @param migrationPathway the migration pathway containing details of properties to check
	 * @param preMigrationComponent the pre migration component
	 * @param postMigrationComponent the post migration component
	 */
	private void compareMigrationPathwayProperty(TypeMigrationPathway migrationPathway, TypeComponentManifestation preMigrationComponent, TypeComponentManifestation postMigrationComponent) {
		TypePathwayProperties properties = migrationPathway.getPathwayProperties();
		if (properties != null) {
			for (TypePathwayProperty property : properties.getPathwayProperty()) {
				TypeProperty originalProperty = property.getOriginalProperty();
				TypeProperty targetProperty = property.getTargetProperty();
				// The original property id is looked up on the pre-migration component and the
				// target property id on the post-migration one. The two ids can differ.
				TypeComponentManifestationMeasurement originalMeasurement = getMeasurementByPuid(preMigrationComponent, originalProperty.getId());
				TypeComponentManifestationMeasurement targetMeasurement = getMeasurementByPuid(postMigrationComponent, targetProperty.getId());
				// The target is checked first, so if both measurements are missing only
				// SDB_DUCV_05 is reported.
				if (targetMeasurement == null) {
					errorWriter.error(ErrorCodes.SDB_DUCV_05.name(), ErrorCodes.SDB_DUCV_05.toString() + " " + targetProperty.getName(), targetProperty.getName());
				} else if (originalMeasurement == null) {
					errorWriter.error(ErrorCodes.SDB_DUCV_06.name(), ErrorCodes.SDB_DUCV_06.toString() + " " + originalProperty.getName(), originalProperty.getName());
				} else {
					// A variance under 0.0001 in magnitude counts as zero, and the values are
					// compared as case-insensitive text. For example, "1.0" against "1" is
					// reported as SDB_DUCV_07.
					if (Math.abs(property.getVariance()) < 0.0001) {
						if (originalMeasurement.getValue().equalsIgnoreCase(targetMeasurement.getValue()) == false) {
							errorWriter.error(ErrorCodes.SDB_DUCV_07.name(), ErrorCodes.SDB_DUCV_07.toString() + ": " + originalMeasurement.getValue() + " vs. " + targetMeasurement.getValue(),
								targetProperty.getName(), new Object[] { originalMeasurement.getValue(), targetMeasurement.getValue() });
						}
					} else {
						// The original value is parsed first, so if both values are unparsable
						// only SDB_DUCV_09 is reported.
						try {
							double originalValue = Double.parseDouble(originalMeasurement.getValue());
							try {
								double targetValue = Double.parseDouble(targetMeasurement.getValue());
								double variance = property.getVariance();
								// The tolerance is the absolute variance, and a difference equal
								// to it passes. With original 10.0 and variance -0.5, a target of
								// 10.4 passes and a target of 10.6 gives SDB_DUCV_08.
								if (Math.abs(targetValue - originalValue) > Math.abs(variance)) {
									errorWriter.error(ErrorCodes.SDB_DUCV_08.name(), ErrorCodes.SDB_DUCV_08.toString() + ": " + originalMeasurement.getValue() + " vs. " + targetMeasurement.getValue(),
										targetProperty.getName(), new Object[] { originalMeasurement.getValue(), targetMeasurement.getValue() });
								}else{
									log.info("Property: "+originalProperty.getName()+" migrated successfully to "+targetProperty.getName()+". Was "+originalValue+" and is now "+targetValue);
								}
							} catch (NumberFormatException e) {
								errorWriter.error(ErrorCodes.SDB_DUCV_10.name(), ErrorCodes.SDB_DUCV_10.toString() + ": " + targetMeasurement.getValue(), targetProperty.getName(),
									new Object[] { targetMeasurement.getValue() });
								// The remaining properties of this pathway are still compared,
								// and other pathways are compared by the caller.
								continue;
							}
						} catch (NumberFormatException e) {
							errorWriter.error(ErrorCodes.SDB_DUCV_09.name(), ErrorCodes.SDB_DUCV_09.toString() + ": " + originalMeasurement.getValue(), originalProperty.getName(), new Object[] {originalMeasurement.getValue()});
							continue;
						}
					}
				}
			}
		}
	}

	/**
	 * Search the component manifestation for a particular measurement by property ref
	 * 
	 * @param component the component manifestation
	 * @param puid the property universal identifier
	 * @return the measurement if found, otherwise null
	 */
	private TypeComponentManifestationMeasurement getMeasurementByPuid(TypeComponentManifestation component, String puid) {
		// The first measurement whose propertyRef matches exactly, case included, is returned.
		for (TypeComponentManifestationMeasurement measurement : component.getMeasurement()) {
			if (measurement.getPropertyRef().equals(puid)) {
				return measurement;
			}
		}
		return null;
	}
}
