/*
 * Writes an XIP XML file listing every regular file found, recursively, under a bytestream
 * directory and a filestream directory. Callers construct it with the two directories, call
 * setOutputFileName to open the writer, then call create, and may check wasFileCreated afterwards;
 * calling create before setOutputFileName fails because the writer is still unset. create writes
 * the XIP and Files wrappers and calls writeFilestreamFiles and then writeBytestreamFiles, each of
 * which walks one directory through DirectoryList and prints one File element per entry. The
 * writer is closed in create's finally block.
 */
package com.valmera.sdb.core.tools.characterisation.embeddedbitstreams;

import com.valmera.sdb.core.tools.xip.XIPFileUtilities;
import com.valmera.sdb.core.tools.xip.XIP_EMBEDDED_BITSTREAM;
import com.valmera.sdb.core.tools.xip.XIP_FILE;
import com.valmera.sdb.core.utilities.XMLPrinter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.JAXBException;
import javax.xml.stream.XMLStreamException;

import org.jdom.Element;

public class XIPFileCreator
{

	private File filestreamDirectory;
	private File bytestreamDirectory;
	private XMLPrinter writer;
	/**
	 * Set as soon as any File element is begun.
	 */
	private boolean fileCreated;
	/**
	 * Running FileRef counter, reset in create.
	 */
	private long fileRef;

	public XIPFileCreator(File filestreamDirectory, File bytestreamDirectory)
	{
		super();
		fileCreated = false;
		this.filestreamDirectory = filestreamDirectory;
		this.bytestreamDirectory = bytestreamDirectory;

	}

	public void setOutputFileName(String testFileName)
			throws FileNotFoundException, XMLStreamException, JAXBException
	{
		writer = new XMLPrinter(new FileOutputStream(testFileName));

	}

	public void create() throws Exception
	{

		try
		{
		writer.writeStartDocument();

		// Setup XML
		writer.writeStartElement("XIP", "");
		writer.writeNamespace("xmlns", "http://www.valmera.com/XIP/v4");
		writer.writeAttribute("xmlns", "xsi",
				"http://www.w3.org/2001/XMLSchema-instance");
		writer.writeAttribute("xsi", "schemaLocation",
				"http://www.valmera.com/XIP/v4 XIP.xsd");
		writer.writeStartElement("Files", "");

		// FileRef counts on from the first listing into the second, so every File has its own.
		fileRef = 0;
		writeFilestreamFiles();
		writeBytestreamFiles();
		writer.writeEndElement(); // files
		writer.writeEndElement(); // xip
		}
		finally
		{
			writer.close();
		}

	}

	/**
	 * Lists the filestream directory and tags its entries with the filestream type; create calls
	 * it second, so these entries get the higher FileRefs.
	 */
	private void writeBytestreamFiles() throws Exception
	{
		writeFiles(filestreamDirectory,
				XIP_EMBEDDED_BITSTREAM.getFilestreamTypeName());
	}

	/**
	 * Lists the bytestream directory with the bytestream type; create calls it first, so its files
	 * are numbered from 1.
	 */
	private void writeFilestreamFiles() throws Exception
	{
		writeFiles(bytestreamDirectory,
				XIP_EMBEDDED_BITSTREAM.getBytestreamTypeName());
	}

	private void writeFiles(File searchDir, String type) throws Exception
	{
		DirectoryList d = new DirectoryList();
		List<String> files = d.getFilesListing(searchDir, "");

		Iterator<String> filesIter = files.iterator();
		String fileName = "";

		while (filesIter.hasNext())
		{
			// Incremented before use, so the first file gets ref 1.
			fileRef++;
			fileName = filesIter.next();
			writeFile(writer, searchDir, fileName, Long.toString(fileRef), type);
		}
	}

	private void writeFile(XMLPrinter writer, File searchDir, String fileName,
			String fileRef, String type) throws XMLStreamException, IOException
	{
		fileCreated = true;

		Element fileElement = new Element(XIP_FILE.getNodeName());

		fileElement.setAttribute("status", "new");

		XIPFileUtilities.addContent(fileRef, XIP_FILE.FILE_REF.toString(),
				fileElement);

		XIPFileUtilities.addContent(fileName, XIP_FILE.FILE_NAME.toString(),
				fileElement);
		XIPFileUtilities.addContent("true", XIP_FILE.EXTANT.toString(),
				fileElement);
		// FileName holds the path relative to searchDir with a leading separator, such as
		// "/sub/a.bin", and WorkingPath holds the absolute searchDir; together they give the
		// file's location.
		XIPFileUtilities.addContent(searchDir.getAbsolutePath(),
				XIP_FILE.WORKING_PATH.toString(), fileElement);

		// The Type
		Element typeElement = new Element(
				XIP_EMBEDDED_BITSTREAM.TYPE.toString());
		typeElement.addContent(type);

		Element metadata = new Element(XIP_FILE.METADATA.toString());
		metadata.addContent(typeElement);
		// Metadata, with its Type child, is inserted at index 0 of the File element.
		XIPFileUtilities.addContent(metadata, fileElement, 0);

		writer.print(fileElement);

	}

	private static final class DirectoryList
	{

		/**
		 * Returns paths relative to searchDir, each beginning with a separator because the
		 * top-level start name is "". Anything that is not a regular file is recursed into. A
		 * directory with no entries, or one whose list() returns null, yields an empty list.
		 */
		public List<String> getFilesListing(File searchDir,
				String startDirName) throws FileNotFoundException
		{
			File currentParentDir = new File(searchDir, startDirName);
			validateDirectory(currentParentDir);
			List<String> result = new ArrayList<String>();

			String[] filesAndDirs = currentParentDir.list();
			if (filesAndDirs == null)
			{
				return new ArrayList<String>();
			}
			if (filesAndDirs.length == 0)
			{
				return new ArrayList<String>();

			}
			for (String fileName : filesAndDirs)
			{
				String relFilePath = startDirName + File.separator + fileName;
				result.add(relFilePath);
				File f = new File(searchDir, relFilePath);
				if (!f.isFile())
				{
					List<String> deeperList = getFilesListing(searchDir,
							relFilePath);
					result.addAll(deeperList);
					// The directory's own path was added above; removing it after the recursion
					// leaves only the files beneath it.
					result.remove(relFilePath);
				}
			}
			// Sorting at each level keeps the merged list in full string order, so "/a/x" comes
			// before "/b".
			Collections.sort(result);
			return result;
		}

		/**
		 * A missing directory raises FileNotFoundException; a null, non-directory or unreadable
		 * one raises IllegalArgumentException.
		 */
		public void validateDirectory(File directory)
				throws FileNotFoundException
		{
			if (directory == null)
			{
				throw new IllegalArgumentException(
						"Directory should not be null.");
			}
			if (!directory.exists())
			{
				throw new FileNotFoundException("Directory does not exist: "
						+ directory);
			}
			if (!directory.isDirectory())
			{
				throw new IllegalArgumentException("Is not a directory: "
						+ directory);
			}
			if (!directory.canRead())
			{
				throw new IllegalArgumentException(
						"Directory cannot be read: " + directory);
			}
		}
	}

	/**
	 * True after create if either directory held at least one file.
	 */
	public boolean wasFileCreated()
	{
		return fileCreated;
	}

}
