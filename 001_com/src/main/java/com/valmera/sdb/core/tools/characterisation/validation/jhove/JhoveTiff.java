/*
 * Reports which TIFF PUIDs a file passes and fails, based on the result of JHOVE's TIFF-hul
 * module. A valid result maps its version string to one PUID. The invalid set is the four known
 * PUIDs minus that valid one.
 */
package com.valmera.sdb.core.tools.characterisation.validation.jhove;

import edu.harvard.hul.ois.jhove.Module;
import edu.harvard.hul.ois.jhove.RepInfo;

import java.util.ArrayList;
import java.util.Collection;

public class JhoveTiff extends JhoveBaseWrapper
{
    /**
     * A PUID added here must also be mapped in getValidPUIDs and listed in getInvalidPUIDs, or it
     * can never be reported as valid.
     */
    private static final String TIFF_3_PUID = "fmt/7"; 
    private static final String TIFF_4_PUID = "fmt/8"; 
    private static final String TIFF_5_PUID = "fmt/9"; 
    private static final String TIFF_6_PUID = "fmt/10";
    
    @Override
    public String getName()
    {
    	return "Jhove-Tiff";
    }
    
    public String getDescription()
    {
    	return "Validates TIFF (Tagged Image File Format) files";
    }

	@Override
	protected Module getModule() 
	{
		return initialisingJhove.getModule("TIFF-hul");
	}

	@Override
	public String getVersion() 
	{
		return "1.2";
	}

	// TIFF can have multiple PUIDs
	@Override
	protected Collection<String> getValidPUIDs(RepInfo repInfo) 
	{
		Collection<String> validPuids = new ArrayList<String>();
		
		// Only a result whose getValid() is 1 yields a PUID. Any other value, or a valid file
		// whose version string is not exactly "3.0" to "6.0", returns an empty list.
		if (repInfo.getValid() == 1)
		{
			String tiffVersion = repInfo.getVersion();
		
			if (tiffVersion.equals("3.0"))
				validPuids.add(TIFF_3_PUID);
			else if (tiffVersion.equals("4.0"))
				validPuids.add(TIFF_4_PUID);
			else if (tiffVersion.equals("5.0"))
				validPuids.add(TIFF_5_PUID);
			else if (tiffVersion.equals("6.0"))
				validPuids.add(TIFF_6_PUID);
		}
		
		return validPuids;
	}

	@Override
	protected Collection<String> getInvalidPUIDs(RepInfo repInfo) 
	{
		Collection<String> invalidPuids = new ArrayList<String>();
		
		// Example: a valid "5.0" file leaves TIFF_3, TIFF_4 and TIFF_6, while an invalid file
		// leaves all four.
		invalidPuids.add(TIFF_3_PUID);
		invalidPuids.add(TIFF_4_PUID);
		invalidPuids.add(TIFF_5_PUID);
		invalidPuids.add(TIFF_6_PUID);
		
		// Invalid PUIDs are simply all the ones that this tool understands minus the valid one, if any
		invalidPuids.removeAll(getValidPUIDs(repInfo));
				
		return invalidPuids;
	}


}
