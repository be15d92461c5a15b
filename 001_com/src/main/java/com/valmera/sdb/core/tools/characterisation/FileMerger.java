package com.valmera.sdb.core.tools.characterisation;

import com.valmera.sdb.core.utilities.CloseUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * FileMerger takes the output file of the tool and the original XML file and
 * merges the two.
 */
public class FileMerger {

	/** Logger instance */
	private static final Log log = LogFactory.getLog(FileMerger.class);

	/**
	 * Merges the original XML file with the XML output file of the tool.
	 * 
	 * @param toolInfo The characterisation parameters collected so far.
	 * @throws Exception If any problem occurs during the merging.
	 */
	public void merge(CharacterisationInfo toolInfo) throws Exception {
		// The helper is given the XMLOutputFile of every tool entry. These are the per-tool
		// results to fold into the job's XML.
		FileMergeHelper mergeHelper = new FileMergeHelper(toolInfo);
		Map<String, Properties> parameters = toolInfo.getParameters();
		List<String> filesToMerge = new ArrayList<>();
		for (Map.Entry<String, Properties> keyPropertyPair : parameters.entrySet()) {
			filesToMerge.add(keyPropertyPair.getValue().getProperty("XMLOutputFile"));
		}
		mergeHelper.setFilesToMerge(filesToMerge);

		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(toolInfo.getProcessInputs().getParameter("XMLInputFile"));
			out = new FileOutputStream(toolInfo.getProcessInputs().getParameter("XMLOutputFile"));

			// Temporary files are removed only after parse returns. If merging throws, every
			// per-tool input and output file stays in the work area.
			mergeHelper.parse(in, out);
			for (Map.Entry<String, Properties> keyPropertyPair : parameters.entrySet()) {
				Properties props = keyPropertyPair.getValue();
				// Each entry must hold both XMLInputFile and XMLOutputFile. A missing one makes
				// new File throw NullPointerException, which stops the clean-up part way.
				File file = new File(props.getProperty("XMLInputFile"));
				if (file.exists()) {
					log.debug("Deleting temporary file " + file.getAbsolutePath());
					// A failed delete is only logged, and the merge still counts as successful.
					if (!file.delete()) {
						log.error("Temporary file " + file.getAbsolutePath() + " could not be deleted");
					}
				}
				file = new File(props.getProperty("XMLOutputFile"));
				if (file.exists()) {
					log.debug("Deleting temporary file " + file.getAbsolutePath());
					if (!file.delete()) {
						log.error("Temporary file " + file.getAbsolutePath() + " could not be deleted");
					}
				}
			}

		} finally {
			CloseUtils.close(in);
			CloseUtils.close(out);
		}

	}

}
