/*
 * Reports which WAVE PUIDs a file passes and fails, based on the result of JHOVE's WAVE-hul
 * module. A valid result picks one PUID from its profile. The invalid set is the three known PUIDs
 * minus that one.
 */
package com.valmera.sdb.core.tools.characterisation.validation.jhove;

import edu.harvard.hul.ois.jhove.Module;
import edu.harvard.hul.ois.jhove.RepInfo;

import java.util.ArrayList;
import java.util.Collection;

public class JhoveWave extends JhoveBaseWrapper
{
    private static final String WAVE_BROADCAST_0_PUID = "fmt/1"; 
    private static final String WAVE_BROADCAST_1_PUID = "fmt/2"; 
    private static final String WAVE_PUID = "fmt/6"; 
    
    @Override
    public String getName()
    {
    	return "Jhove-Wave";
    }
    
    public String getDescription()
    {
    	return "Validates WAVE (Audio for Windows) files";
    }

	@Override
	protected Module getModule() 
	{
		return initialisingJhove.getModule("WAVE-hul");
	}

	@Override
	public String getVersion()
	{
		return "1.2";
	}

	// WAVE can have multiple PUIDs
	@Override
	protected Collection<String> getValidPUIDs(RepInfo repInfo) 
	{
		Collection<String> validPuids = new ArrayList<String>();
		
		if (repInfo.getValid() == 1)
		{
			// Version 1 is tested first, so a profile that matches both tests is reported as
			// version 1 rather than as plain broadcast. A valid file that matches neither falls
			// back to WAVE_PUID, so a valid result always yields exactly one PUID.
			if (repInfo.getProfile().contains("Broadcast Wave Version 1"))
				validPuids.add(WAVE_BROADCAST_1_PUID);
			else if (repInfo.getProfile().contains("Broadcast Wave"))
				validPuids.add(WAVE_BROADCAST_0_PUID);
			else
				validPuids.add(WAVE_PUID);
		}
		
		return validPuids;
	}

	@Override
	protected Collection<String> getInvalidPUIDs(RepInfo repInfo) 
	{
		Collection<String> invalidPuids = new ArrayList<String>();
		
		invalidPuids.add(WAVE_PUID);
		invalidPuids.add(WAVE_BROADCAST_0_PUID);
		invalidPuids.add(WAVE_BROADCAST_1_PUID);
		
		// Invalid PUIDs are simply all the ones that this tool understands minus the valid one, if any
		invalidPuids.removeAll(getValidPUIDs(repInfo));
				
		return invalidPuids;
	}

}
