/*
 * Wraps a generated fixity record together with the reference of the file it belongs to, and
 * copies the algorithm and value from an existing record.
 */
package com.valmera.sdb.core.metadatastore.api.domain;

import com.valmera.sdb.core.xip.TypeFixityInfo;

import java.io.Serializable;

public class FixityInfo extends TypeFixityInfo implements Serializable {

	private String fileRef;

	private static final long serialVersionUID = 0;

	public FixityInfo() {

	}

	public FixityInfo(String fileRef, TypeFixityInfo fi) {
		// This check runs only when assertions are enabled; otherwise a null fileRef is stored as
		// given.
		assert (fileRef != null);
		setFileRef(fileRef);
		setFixityAlgorithmRef(fi.getFixityAlgorithmRef());
		setFixityValue(fi.getFixityValue());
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
		if (!(o instanceof FixityInfo))
			return false;

		FixityInfo that = (FixityInfo) o;

		// Equality uses only fileRef and fixityValue, so two records with the same value but
		// different algorithms are equal. hashCode combines the same two fields to stay consistent
		// with it.
		return (fileRef != null ? fileRef.equals(that.fileRef) : that.fileRef == null)
				&& (fixityValue != null ? fixityValue.equals(that.fixityValue)
						: that.fixityValue == null);
	}

	@Override
	public int hashCode() {
		int result;
		result = (fileRef != null ? fileRef.hashCode() : 0);
		result = 31 * result + (fixityValue != null ? fixityValue.hashCode() : 0);
		return result;
	}
}
