package com.valmera.sdb.core.utilities;

import com.valmera.sdb.core.xip.TypeFile;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class can be used to process a XIP file and generate a set of files from
 * the XIP that are at risk based upon a set of provided formats and instance
 * properties that are at risk.
 * <p>
 * The files that are identified as being at risk are returned within a
 * <code>Set</code> data type.
 * 
 * 
 */
public class FilesAtRisk {
	protected final static Log log = LogFactory.getLog(FilesAtRisk.class);

	/**
	 * Retrieves all the files from a XIP that are deemed to be at risk. A file
	 * is deemed to be at risk if it has a file format that is at risk based
	 * upon the provided <emph>FormatAtRisk</emph> information.
	 * <p>
	 * <emph>Note:</emph> The name of the file is stored in the set in the
	 * FileRef field of the of the XIP Typefile.
	 * 
	 * @param theXipFile
	 *            The XIP that is to be processed.
	 * @param theFormatsAtRisk
	 *            The available formats/instance properties that are at risk.
	 * @return a Set that holds all those files deemed at risk, or null if the
	 *         XIP could not be processed. The string that is returned within
	 *         the Set is the actual filename that is at risk.
	 */
	public static Set<String> getFilesAtRisk(String theXipFile,
			FormatsAtRisk theFormatsAtRisk) {

		// A new handler per call, so results are never shared between XIPs.
		FilesAtRiskHandler aFilesAtRiskHandler = new FilesAtRiskHandler(
				theFormatsAtRisk);
		StaxXIPHelper aHelper;
		// register the call back
		try {
			// Failure returns null, not an empty set. Callers must tell null, meaning failure,
			// apart from empty, meaning nothing at risk.
			aHelper = new StaxXIPHelper(aFilesAtRiskHandler);
		} catch (Exception theException) {
			log.error("Unable to create StaxXIPHelper.  XIP file: "
					+ theXipFile + "\n" + theException.getMessage());
			return null;
		}

		FileInputStream aXipFileStream = null;

		// parse the file and return the set
		try {
			aXipFileStream = new FileInputStream(theXipFile);
			// The helper passes each XIP/Files/File node to processNode while it streams.
			aHelper.parse(aXipFileStream);
		} catch (FileNotFoundException theException) {
			log.error("File not found : " + theXipFile + "\n"
					+ theException.getMessage());
			return null;
		} catch (Exception theException) {
			log.error("Failed to parse file : " + theXipFile + "\n"
					+ theException.getMessage());
			// Any parse failure discards the files collected so far and returns null.
			return null;
		} finally {
			CloseUtils.close(aXipFileStream);
		}

		// The handler's own set is returned. It is sorted by file reference and holds each
		// reference once.
		return aFilesAtRiskHandler.getFilesAtRisk();
	}

	/**
	 * FilesAtRiskHandler is used to process the XIP and keep track of all the
	 * files that are at risk.
	 * 
	 */
	private static class FilesAtRiskHandler implements
			StaxXIPHandler<TypeFile> {

		/**
		 * The set of files that have been identified as being at risk.
		 */
		private final Set<String> filesAtRisk = new TreeSet<String>();

		/**
		 * The Formats/Instance Properties that make up whether a format is at
		 * risk or not.
		 */
		private final FormatsAtRisk formatsAtRisk;

		/**
		 * Constructs the FilesAtRiskHandler object setting up which formats are
		 * at risk.
		 * 
		 * @param theFormatsAtRisk
		 *            The list of formats that are at risk.
		 */
		public FilesAtRiskHandler(FormatsAtRisk theFormatsAtRisk) {
			this.formatsAtRisk = theFormatsAtRisk;
		}

		/**
		 * Visits a XIP file object - only interested in files which are at risk
		 * which adds them to the set of files at risk.
		 * 
		 * @param theFile
		 *            The file being processed.
		 */
		public TypeFile processNode(TypeFile theFile) throws Exception {

			// if the file is at risk then add it to the set
			if (formatsAtRisk.isFileAtRisk(theFile)) {
				// Keyed on FileRef, so File entries that share a FileRef appear once. TreeSet
				// needs a non-null FileRef.
				filesAtRisk.add(theFile.getFileRef());
			}

			// The node is returned unchanged. This handler only reads it.
			return theFile;
		}

		/**
		 * The files that have been identified to be at risk.
		 * 
		 * @return The files that have been identified to be at risk.
		 */
		public Set<String> getFilesAtRisk() {
			return filesAtRisk;
		}

		public Class<TypeFile> getBaseClass() {
			return TypeFile.class;
		}

		public String getNodePath() {
			// Only nodes at this path reach processNode. Files elsewhere in the XIP are never
			// checked.
			return "XIP/Files/File";
		}

	}
}
