/*
 * Keeps the on-disk layout for one root job. Each tool job gets a numbered work area under the
 * root path, holding ByteStreams and FileStreams subdirectories and the paths for Input.xml and
 * Output.xml, all looked up by tool job id. Each work area's directory name is also tied to a
 * display label; writeExtractionFile saves these pairs as XML in the root and
 * LoadExtractionInformation reads them back as label-to-path pairs. createLocalWorkAreas must run
 * for a tool job before any getter or file-name method for that job, or those methods throw
 * ExtractionDirectoryException.
 */
package com.valmera.sdb.core.tools.characterisation.embeddedbitstreams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.IOUtils;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.springframework.util.StringUtils;

public class ExtractionDirectory {

	/** The name of the directory to store all byte streams */
	private static final String BYTE_STREAM_DIRECTORY_NAME = "ByteStreams";
	/** The name of the directory to store all file streams */
	private static final String FILE_STREAM_DIRECTORY_NAME = "FileStreams";
	public static final String EXTRACTION_MAP_NAME = "extraction.xml";

	private static final String INPUT_XML_BASENAME = "Input";
	private static final String OUTPUT_XML_BASENAME = "Output";
	private static final String EXTRACTION_MAP_ROOT_LABEL = "ExtractionMap";

	private int masterJobID;
	private String rootPath;
	/**
	 * Next number to try as a work area directory name; it starts at 0 and only grows, so one
	 * instance never reuses a name.
	 */
	private int workAreaCounter;
	/**
	 * Tool job id to its work area directory; a second createLocalWorkAreas call for the same id
	 * replaces the earlier mapping.
	 */
	private Map<Integer, File> localWorkAreas;
	/**
	 * Work area directory name (for example "2") to the label given when it was created; this is
	 * what the extraction map records.
	 */
	private Map<String, String> LocalWorkAreaXlabel;

	/**
	 * Constructor
	 * @param path the storage path in which to write files.
	 * @param rootJobId the master jobId for the job this storage area is created for.
	 */
	public ExtractionDirectory(String path, int rootJobId) {
		rootPath = path;
		masterJobID = rootJobId;
		LocalWorkAreaXlabel = new HashMap<String, String>();
		localWorkAreas = new ConcurrentHashMap<Integer, File>();

	}

	public String getRootPath() {
		return rootPath;
	}

	public int getMasterJobID() {
		return masterJobID;
	}

	/**
	 * Skips any number whose directory already exists: with "0" and "1" present and the counter at
	 * 0, it tries 0, 1 and 2, creates "2" and leaves the counter at 3.
	 */
	public void createLocalWorkAreas(String label, int toolJobID) {

		File root = new File(rootPath);
		File localWorkArea;
		do {
			localWorkArea = new File(root, Integer.toString(workAreaCounter));
			workAreaCounter++;
		} while (localWorkArea.exists());

		localWorkArea.mkdirs();
		LocalWorkAreaXlabel.put(localWorkArea.getName(), label);

		File byteStreams = new File(localWorkArea, BYTE_STREAM_DIRECTORY_NAME);
		byteStreams.mkdirs();
		File fileStreams = new File(localWorkArea, FILE_STREAM_DIRECTORY_NAME);
		fileStreams.mkdirs();

		localWorkAreas.put(toolJobID, localWorkArea);
	}

	public File getCurrentFilestreamDirectory(int toolJobID)
			throws ExtractionDirectoryException {
		if (!localWorkAreas.containsKey(toolJobID)) {
			throw new ExtractionDirectoryException(
					"Could not find local work area for tooljobId" + toolJobID);
		}
		return new File(localWorkAreas.get(toolJobID),
				FILE_STREAM_DIRECTORY_NAME);
	}

	public File getCurrentBytestreamDirectory(int toolJobID)
			throws ExtractionDirectoryException {
		if (!localWorkAreas.containsKey(toolJobID)) {
			throw new ExtractionDirectoryException(
					"Could not find local work area for tooljobId" + toolJobID);
		}
		return new File(localWorkAreas.get(toolJobID),
				BYTE_STREAM_DIRECTORY_NAME);

	}

	public boolean isMasterJob(int jobID) {
		return jobID == masterJobID;
	}

	public String createInputXMLFileName(int toolJobID)
			throws ExtractionDirectoryException {
		return createXMLFileName(INPUT_XML_BASENAME, toolJobID);
	}

	public String createOutputXMLFileName(int toolJobID)
			throws ExtractionDirectoryException {
		return createXMLFileName(OUTPUT_XML_BASENAME, toolJobID);
	}

	private String createXMLFileName(String baseName, int toolJobID)
			throws ExtractionDirectoryException {
		String name = baseName + ".xml";
		if (!localWorkAreas.containsKey(toolJobID)) {
			throw new ExtractionDirectoryException(
					"Could not find local work area for tooljobId" + toolJobID);
		}

		File xmlFile = new File(localWorkAreas.get(toolJobID), name);
		return xmlFile.getAbsolutePath();
	}

	/**
	 * If the file exists, its entries are kept and every entry in the label map is appended after
	 * them before the whole document is rewritten; otherwise a fresh ExtractionMap root is used.
	 * Returns true whenever it returns; failures surface as exceptions.
	 */
	public boolean writeExtractionFile(String filename) throws Exception {

		File extractionFile = new File(rootPath, filename);
		Document xmlDoc;
		FileOutputStream fstream = null;
		if (extractionFile.exists())
		{
			//Update document
			SAXBuilder sb = new SAXBuilder();
			xmlDoc = sb.build(extractionFile);
		}
		else
		{

			Element root = new Element(EXTRACTION_MAP_ROOT_LABEL);
			xmlDoc = new Document(root);
		}

		for (Map.Entry<String, String> entry : LocalWorkAreaXlabel.entrySet()) {

			Element entryElement = new Element("entry");
			entryElement.setAttribute("label", entry.getValue());
			entryElement.setAttribute("path", entry.getKey());
			xmlDoc.getRootElement().addContent(entryElement);
		}

		XMLOutputter outputter = new XMLOutputter();
		try {
			fstream = new FileOutputStream(extractionFile);

			outputter.output(xmlDoc, fstream);
		}
		finally
		{
			IOUtils.closeQuietly(fstream);
		}
		return true;
	}

	/**
	 * Removes this directory from the manager's registry before writing extraction.xml, so the
	 * registry entry is gone even if the write then throws.
	 */
	public void close() throws Exception {
		ExtractionDirectoryManager.tryRemoveDirectory(getMasterJobID());
		writeExtractionFile(EXTRACTION_MAP_NAME);
	}

	/**
	 * Get the label to appear in the tree structure for display to user
	 * 
	 * @param fileName
	 *            : name of file
	 * @param workingPath
	 *            : working path
	 * @return label
	 */
	public String getLabelFromFilename(String fileName, String workingPath) 
	{
		// With root "/data/root" and fileName "/data/root/2/FileStreams/a/b.txt", the relative
		// part is trimmed to "2/FileStreams/a/b.txt". The loop then gathers "/FileStreams/a/b.txt"
		// and leaves file as "2", the cut after the second separator gives "a/b.txt", and the
		// result is the label of "2" plus "#a/b.txt".
		if(fileName.length() > getRootPath().length() && fileName.startsWith(getRootPath()))
		{
			String relativeWorkingPath = fileName.substring(getRootPath().length());
			File file = trimFile(new File(relativeWorkingPath));
			relativeWorkingPath = "";
			while (file.getParentFile() != null)
			{
				relativeWorkingPath = File.separator + file.getName() + relativeWorkingPath;
				file = file.getParentFile();
			}
			//Get rid of the first 2 
			relativeWorkingPath = relativeWorkingPath.substring(nthOccurrence(relativeWorkingPath, File.separatorChar,2) + 1);
			return getLabel(file.getName()) + "#" + relativeWorkingPath;
		}
		// Paths outside the root fall back to the working path with its root component dropped, so
		// "/x/y" becomes "x/y".
		return trimFile(new File(workingPath)).getPath();
	}
	/**
	 * Trim the stored directory up to this point
	 * @param toTrim folder to trim
	 * @return first part of path required
	 */
	protected File trimFile(File toTrim)
	{
		// Rebuilds the path from its names alone; components with no text, such as the filesystem
		// root, are skipped, so an absolute path comes back relative.
		File temp  = new File(toTrim.getName());
		while ((toTrim = toTrim.getParentFile()) != null)
		{
			if (StringUtils.hasText(toTrim.getName()))
			{
				temp =new File(toTrim.getName(), temp.getPath());
			}
		}
		return temp;
	}

	private String getLabel(String extractedDirectory) {
		if (LocalWorkAreaXlabel.containsKey(extractedDirectory)) {
			return LocalWorkAreaXlabel.get(extractedDirectory);

		} else {
			// An unknown directory gets an empty label, giving a result that starts with "#".
			return "";
		}

	}
	/*
		Find the nth occurrence of a character in a string
	*/
	public static int nthOccurrence(final String str, final char c, final int n) {
		// An n of 1 or less gives the first occurrence; for "a/b/c", '/' and 2 the result is 3,
		// and it is -1 when there are too few occurrences.
		int pos = str.indexOf(c, 0);
		int nn = n;
		while (nn-- > 1 && pos != -1){
			pos = str.indexOf(c, pos+1);
		}
		return pos;
	}
	public static Map<String, String> LoadExtractionInformation(File extractionXML) throws JDOMException, IOException
	{
		SAXBuilder sb = new SAXBuilder();
		Document doc = sb.build(extractionXML);
		Map<String,String> map = new HashMap<String, String>();
		List<Element> list = doc.getRootElement().getChildren("entry");
		for (int i = 0; i < list.size(); i++) {
			Element e = (Element)list.get(i);
			// Keyed by label, so if two entries share a label the later one wins.
			map.put(e.getAttributeValue("label"), e.getAttributeValue("path"));

		} 
		return map;
	}
}
