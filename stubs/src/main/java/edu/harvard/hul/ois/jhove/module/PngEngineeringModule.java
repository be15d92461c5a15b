/* Stand-in for the JHOVE module "PNG-engineering" (no registry serves a module of that name): JHOVE's own PNG
 * module from jhove-modules (PNG-gdm) under the name JhoveValidatePng asks for. */
package edu.harvard.hul.ois.jhove.module;

import com.mcgath.jhove.module.PngModule;

/**
 * Registered in jhoveConfig.xml; JHOVE keys its modules by name, so getModule("PNG-engineering") finds it.
 */
public class PngEngineeringModule extends PngModule {

	public PngEngineeringModule() {
		_name = "PNG-engineering";
	}
}
