/*
 * Splits an XIP stream into one small XIP document per non-directory File node, saved in a fixed
 * output directory under a name taken from the node's file ref. processNode wraps the node in a
 * fresh XIP holding a one-element Files list and saves it through StaxXIPMarshaller. Before
 * saving, isWithinDirectory checks that the ref stays inside the directory.
 */
package com.valmera.sdb.core.tools.characterisation.ducomponent.common;

import com.valmera.sdb.core.utilities.StaxXIPHandler;
import com.valmera.sdb.core.utilities.StaxXIPMarshaller;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeFiles;
import com.valmera.sdb.core.xip.XIP;

import java.io.File;
import java.io.IOException;

import javax.xml.bind.JAXBException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A handler to split the XIP into multiple XIPs containing one File entity
 */
public class FileEntityWriteHandler implements StaxXIPHandler<TypeFile> {

	protected Log log = LogFactory.getLog(getClass());

	private File fileEntityDirectory;
	
	public FileEntityWriteHandler(File fileEntityDirectory) throws JAXBException {
		this.fileEntityDirectory = fileEntityDirectory;
	}
	
	public Class<TypeFile> getBaseClass() {
		return TypeFile.class;
	}

	/*
	 * @see com.valmera.sdb.core.utilities.StaxXIPHandler#getNodePath()
	 */
	public String getNodePath() {
		return "XIP/Files/File";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.valmera.sdb.core.utilities.StaxXIPHandler#processNode(java.lang.Object)
	 */
	@Override
	public TypeFile processNode(TypeFile fileNode) throws Exception {
		
		// Ignore directories
		if (!fileNode.isDirectory()) {
			
			try {
				File fileEntityFile = new File(fileEntityDirectory, fileNode.getFileRef());
				
				// Example: directory /work/out and ref ../a resolve to /work/a, which lacks the
				// prefix /work/out/. The node then fails with an IOException, which leaves
				// processNode because only JAXB errors are caught and logged below.
				if (!isWithinDirectory(fileEntityDirectory, fileEntityFile)) {
					throw new IOException("File ref " + fileNode.getFileRef()
							+ " does not resolve to a location within the file entity directory");
				}
				
				XIP xip = new XIP();
				
				TypeFiles files = new TypeFiles();
				
				files.getFile().add(fileNode);
				
				xip.setFiles(files);

				StaxXIPMarshaller.saveToXIP(xip, fileEntityFile);
			}
			catch (JAXBException jaxbException) {
				log.error("Failed to write JAXB object to disk", jaxbException);
			}
		}
		
		// We aren't interested in the nodes themselves, the objects on disk are all we need
		return null;
	}

	private static boolean isWithinDirectory(File directory, File file) throws IOException {
		String directoryPath = directory.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// Appending the separator stops a sibling such as /work/out2/a from passing as inside
		// /work/out, and a root path that already ends in it is left alone. A ref that resolves to
		// the directory itself also fails, since /work/out lacks the trailing separator.
		String prefix = directoryPath.endsWith(File.separator) ? directoryPath : directoryPath + File.separator;
		return filePath.startsWith(prefix);
	}


}
