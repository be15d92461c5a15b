/*
 * Plugs the PNG-engineering JHOVE module into JhoveBaseWrapper with its own name, version and
 * description; unlike the TIFF and WAVE wrappers it overrides neither PUID method.
 */
package com.valmera.sdb.core.tools.characterisation.validation.jhove;

import edu.harvard.hul.ois.jhove.Module;

public class JhoveValidatePng extends JhoveBaseWrapper
{
    @Override
	public String getName()
    {
        return "Jhove-Validate-Png";
    }
	
	@Override
	public String getVersion() 
	{
		return "1.2";
	} 
    public String getDescription()
    {
    	return "Validates PNG (Portable Network Graphics) files";
    }
	@Override
	protected Module getModule() 
	{		
		return initialisingJhove.getModule("PNG-engineering");
	}

}
