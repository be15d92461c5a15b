/*
 * Holds the fields of a DOM Level 3 LS input, returned to a schema loader as a mutable bean. Each
 * getter returns whatever its setter last stored; nothing is validated or derived. Unset fields
 * stay null, and certifiedText stays false.
 */
package com.valmera.sdb.core.utilities;

import java.io.InputStream;
import java.io.Reader;

import org.w3c.dom.ls.LSInput;

/**
 * Plain {@link LSInput} holding a schema resource found by {@link XIPSchemaResolver}.
 */
public class XIPSchemaResource implements LSInput {

	/**
	 * Under the LS specification a parser reads the first non-null of characterStream, byteStream,
	 * stringData, systemId and publicId, in that order, so setting more than one gives priority to
	 * the earlier.
	 */
	private String baseURI;
	private String publicId;
	private String systemId;
	private InputStream byteStream;
	/**
	 * Defaults to false until setCertifiedText is called.
	 */
	private boolean certifiedText;
	private Reader characterStream;
	private String encoding;
	private String stringData;

	@Override
	public String getBaseURI() {
		return baseURI;
	}

	@Override
	public void setBaseURI(String baseURI) {
		this.baseURI = baseURI;
	}

	@Override
	public String getPublicId() {
		return publicId;
	}

	@Override
	public void setPublicId(String publicId) {
		this.publicId = publicId;
	}

	@Override
	public String getSystemId() {
		return systemId;
	}

	@Override
	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	@Override
	public InputStream getByteStream() {
		return byteStream;
	}

	@Override
	public void setByteStream(InputStream byteStream) {
		this.byteStream = byteStream;
	}

	@Override
	public boolean getCertifiedText() {
		return certifiedText;
	}

	@Override
	public void setCertifiedText(boolean certifiedText) {
		this.certifiedText = certifiedText;
	}

	@Override
	public Reader getCharacterStream() {
		return characterStream;
	}

	@Override
	public void setCharacterStream(Reader characterStream) {
		this.characterStream = characterStream;
	}

	@Override
	public String getEncoding() {
		return encoding;
	}

	@Override
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	@Override
	public String getStringData() {
		return stringData;
	}

	@Override
	public void setStringData(String stringData) {
		this.stringData = stringData;
	}
}
