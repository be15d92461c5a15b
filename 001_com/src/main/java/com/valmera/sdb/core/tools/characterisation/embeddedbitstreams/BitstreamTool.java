package com.valmera.sdb.core.tools.characterisation.embeddedbitstreams;

import com.valmera.sdb.core.xip.TypeFile;

import java.io.File;

/***********************************************************************************************************************
 * Interface used for launching the extraction of embedded bitstreams from a file. The implementing class must override
 * this and supply their tool implementation to perform the extraction.
 **********************************************************************************************************************/
public interface BitstreamTool {

	// Extract the bitstreams from a file.
	public boolean extractEmbeddedBitstreams(TypeFile file,
			String inputFileName, File filestreamDirectory,
			File byteStreamDirectory) throws Exception;
}
