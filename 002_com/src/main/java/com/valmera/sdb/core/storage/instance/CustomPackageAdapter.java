/*
 * Bridges the volume-aware hooks of PackageAdapterBase to volume-free overloads: each override
 * drops the StorageVolume and forwards the other arguments unchanged, so a subclass finds content
 * from the file set ref, file ref and file set id alone. Properties are kept as the map given to
 * setProperties.
 */
package com.valmera.sdb.core.storage.instance;

import com.valmera.sdb.core.storage.domain.StorageVolume;
import com.valmera.sdb.core.utilities.ErrorWriter;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implementation of package adapter, delegates actions to the PackageBased
 * methods
 * 
 */
public abstract class CustomPackageAdapter extends PackageAdapterBase implements
		CustomAdapter, PackageBased {
	/**
	 * Same map instance as passed to setProperties; null until it is called.
	 */
	protected Map<String, String> properties;

	protected final Log log = LogFactory.getLog(getClass());

	@Override
	public boolean areParametersValid() {
		// Accepts any properties; a subclass that needs checks must override this.
		return true;
	}

	@Override
	public void setProperties(Map<String, String> properties) {
		this.properties = properties;
	}

	@Override
	public Map<String, String> getProperties() {
		return properties;
	}

	@Override
	protected boolean deleteFile(StorageVolume volume,
			String ingestedFileSetRef, String fileRef, String ingestedFileSetId,
			ErrorWriter errorWriter, String errorCode) {
		// The volume is not forwarded here, and each override below follows the same pattern.
		return deleteFile(ingestedFileSetRef, fileRef, ingestedFileSetId,
				errorWriter, errorCode);
	}

	@Override
	protected boolean readFile(StorageVolume volume,
			String ingestedFileSetRef, String fileRef, String ingestedFileSetId,
			File destinationFile, ErrorWriter errorWriter, String errorCode) {
		return readFile(ingestedFileSetRef, fileRef, ingestedFileSetId,
				destinationFile, errorWriter, errorCode);
	}

	@Override
	protected String calculateFixity(StorageVolume volume,
			String ingestedFileSetRef, String fileRef, String ingestedFileSetId,
			String algorithm) {
		return calculateFixity(ingestedFileSetRef, fileRef, ingestedFileSetId,
				algorithm);
	}

	@Override
	protected InputStream getInputStream(StorageVolume volume,
			String ingestedFileSetRef, String fileRef, String ingestedFileSetId) {
		return getInputStream(ingestedFileSetRef, fileRef, ingestedFileSetId);
	}
}
