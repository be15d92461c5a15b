/*
 * Contract a measurement tool meets: setup before use, measureComponent per component
 * manifestation, teardown afterwards.
 */
package com.valmera.sdb.core.tools.characterisation.ducomponent;

import com.valmera.sdb.core.xip.TypeComponentManifestation;
import com.valmera.sdb.core.xip.TypeDeliverableUnitComponent;
import com.valmera.sdb.core.xip.TypeFile;

import java.util.List;

public interface DUCMeasurementTool {
	
	public void setup();
	
	public void teardown();
	
	/**
	 * Returns the measured manifestation, or null when the tool does not measure this component,
	 * in which case callers keep the input node.
	 */
	public TypeComponentManifestation measureComponent(
			TypeDeliverableUnitComponent deliverableUnitComponent,
			TypeComponentManifestation componentManifestation,
			List<TypeFile> componentMasterFiles,
			List<TypeFile> componentFiles);
	
}
