/*
 * Tool contract: build a component manifestation template from a file, expose components
 * identified so far, with setup and teardown hooks around use.
 */
package com.valmera.sdb.core.tools.characterisation.ducomponent;

import com.valmera.sdb.core.xip.TypeDeliverableUnitComponent;
import com.valmera.sdb.core.xip.TypeFile;

import java.util.List;

public interface DUCIdentificationTool {

	ComponentManifestationTemplate identifyComponent(TypeFile file);
	
	List<TypeDeliverableUnitComponent> getIdentifiedComponents();	

    void setup() throws Exception;
    
    void teardown();
	
}
