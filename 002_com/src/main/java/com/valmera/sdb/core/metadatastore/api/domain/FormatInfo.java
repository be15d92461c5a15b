/*
 * Attaches a file reference to a generated format record so that format results can be stored per
 * file. The two-argument constructor copies the source record's fields into the new object.
 */
package com.valmera.sdb.core.metadatastore.api.domain;

import com.valmera.sdb.core.xip.TypeFormatInfo;

import java.io.Serializable;

/**
 * Used to store format information for Files
 */
public class FormatInfo extends TypeFormatInfo implements Serializable {

	private String fileRef;

	public FormatInfo() {

	}

	public FormatInfo(String fileRef, TypeFormatInfo formatInfo) {
		setFileRef(fileRef);
		setFormatName(formatInfo.getFormatName());
		setFormatPUID(formatInfo.getFormatPUID());
		setFormatVersion(formatInfo.getFormatVersion());
		setValid(formatInfo.isValid());
		// Warnings are copied by adding the source's entries to this object's warning list, and a
		// null source list would throw here.
		getWarning().addAll(formatInfo.getWarning());
	}

	public String getFileRef() {
		return fileRef;
	}

	public void setFileRef(String fileRef) {
		this.fileRef = fileRef;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o)
			return true;
		if (!(o instanceof FormatInfo))
			return false;

		FormatInfo that = (FormatInfo) o;

		// Two records are equal when both fileRef and formatPUID match, with null equal only to
		// null. Name, version and validity are ignored, and hashCode combines the same two fields
		// using the factor 31.
		if (fileRef != null ? !fileRef.equals(that.fileRef) : that.fileRef != null)
			return false;
		return formatPUID != null ? formatPUID.equals(that.formatPUID)
				: that.formatPUID == null;
	}

	@Override
	public int hashCode() {
		int result;
		result = fileRef != null ? fileRef.hashCode() : 0;
		result = 31 * result + (formatPUID != null ? formatPUID.hashCode() : 0);
		return result;
	}
}
