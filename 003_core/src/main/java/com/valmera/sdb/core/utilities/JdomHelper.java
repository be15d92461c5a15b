package com.valmera.sdb.core.utilities;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Class JdomHelper is a small library of methods to make using JDOM easier <br>
 * <br>
 * Use read() then write() to read/write an XML file: <br>
 * <br>
 * 
 * Element e = read(myFile); <br>
 * write(myRealFile, myBackupFile); <br>
 * <br>
 * 
 * If the read fails an exception will be thrown. If the write fails an
 * IOException is thrown, or a JdomHelperException if the existing file could
 * not be moved to the backup.
 * 
 */
public class JdomHelper {
	private File myFile = null;
	private Document myDocument = null;
	private Element myRoot = null;
	private SAXBuilder myBuilder = null;
	private XMLOutputter myXmlOutputter = null;

	public Element read(File f) throws IOException, JDOMException {
		if (myBuilder == null) {
			myBuilder = new SAXBuilder();
			// do not resolve external entities
			myBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			myBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		myFile = f;
		myDocument = myBuilder.build(myFile);
		myRoot = myDocument.getRootElement();

		return myRoot;
	}

	public void write(Document doc, File target) throws IOException {
		if (myXmlOutputter == null) {
			Format f = Format.getPrettyFormat();
			myXmlOutputter = new XMLOutputter(f);
		}

		BufferedOutputStream bos = null;

		try {
			bos = new BufferedOutputStream(new FileOutputStream(target));
			myXmlOutputter.output(doc, bos);
		}
		finally {
			CloseUtils.close(bos);
		}
	}

	public void write(Document doc, File target, File temp) throws IOException, JdomHelperException {
		// delete the current backup
		temp.delete();

		// move the current file to the backup
		if (target.exists())
		{
			if (!target.renameTo(temp))
			{
				throw new JdomHelperException("JDMH01 unable to rename file " +
											  target.getAbsolutePath() +
											  " to backup " +
											  temp.getAbsolutePath());
			}
		}

		// write the new file and delete the backup
		write(doc, target);
		temp.delete();
	}

	public void write(File f) throws IOException { write(myDocument,f); }
	public void write(File f, File g) throws IOException, JdomHelperException { write(myDocument,f,g); }
	
	public Element getElement(Element root, String child) throws JdomHelperException {
		Element tempElement = root.getChild(child, root.getNamespace());

		if (tempElement == null)
			throw new JdomHelperException("JDMH02 Unable to locate '"
					+ child + "' in the file");
		else
			return tempElement;
	}

	public Element getChildOfRoot(String child) {
		return myRoot.getChild(child, myRoot.getNamespace());
	}

	public String getElementString(Element root, String child)
			throws JdomHelperException {
		Element tempElement = getElement(root, child);
		return tempElement.getTextTrim();
	}

	public boolean getElementBoolean(Element root, String child)
			throws JdomHelperException {
		String temp = getElementString(root, child);
		return Boolean.valueOf(temp);
	}

	public long getElementLong(Element root, String child)
			throws JdomHelperException {
		String temp = getElementString(root, child);
		long rc = 0;

		try {
			rc = Long.parseLong(temp);
		} catch (NumberFormatException e) {
			throw new JdomHelperException("JDMH03 element '" + child
					+ "' has value '" + temp + "' which is not numeric");
		}

		return rc;
	}

	public int getElementInteger(Element root, String child)
			throws JdomHelperException {
		return Long.valueOf(getElementLong(root, child)).intValue();
	}

	public Document getDocument() {
		return myDocument;
	}

	public File getFile() {
		return myFile;
	}

	public Element getRoot() {
		return myRoot;
	}
}
