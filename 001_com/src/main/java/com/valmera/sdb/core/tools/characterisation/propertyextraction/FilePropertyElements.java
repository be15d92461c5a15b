package com.valmera.sdb.core.tools.characterisation.propertyextraction;

import com.valmera.sdb.core.xip.TypeFileProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Holds the outcome of property extraction for one file: the flags, the extracted properties and
 * the PUID lists.
 */
public class FilePropertyElements {
	/**
	 * Both flags stay false until set explicitly.
	 */
	private boolean valid = false;
	private boolean wellFormed = false;

	private List<TypeFileProperty> fileProperties;
	/**
	 * Both PUID collections are null until set. Callers must handle null as well as empty.
	 */
	private Collection<String> validPUIDs;
	private Collection<String> invalidPUIDs;

	/**
	 * Flag governing if the file was determined to be valid.
	 */
	public boolean isValid() {
		return valid;
	}

	public void setValid(final boolean valid) {
		this.valid = valid;
	}

	/**
	 * Flag governing if the file was determined to be well formed.
	 */
	public boolean isWellFormed() {
		return wellFormed;
	}

	public void setWellFormed(final boolean wellFormed) {
		this.wellFormed = wellFormed;
	}

	public FilePropertyElements() {
		this.fileProperties = new ArrayList<TypeFileProperty>();
	}

	public List<TypeFileProperty> getFileProperties() {
		return this.fileProperties;
	}

	public void setFileProperties(final List<TypeFileProperty> fileProperties) {
		// Stores the given list itself, which may be null and replaces the empty default.
		this.fileProperties = fileProperties;
	}

	/**
	 * List of invalid PUIDs.
	 */
	public Collection<String> getInvalidPUIDs() {
		return invalidPUIDs;
	}

	public void setInvalidPUIDs(final Collection<String> invalidPUIDs) {
		this.invalidPUIDs = invalidPUIDs;
	}

	/**
	 * List of valid PUIDs.
	 */
	public Collection<String> getValidPUIDs() {
		return validPUIDs;
	}

	public void setValidPUIDs(final Collection<String> validPUIDs) {
		this.validPUIDs = validPUIDs;
	}
}
