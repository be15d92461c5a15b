package com.valmera.sdb.core.xip.builder.mapper.xip.file;

import com.valmera.sdb.core.utilities.XMLUtilities;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeStatus;
import com.valmera.sdb.core.xip.builder.mapper.EntityMapper;

import java.io.File;
import java.util.UUID;

/**
 * Helper class to provide a mapper for {@link TypeFile} instances. It will
 * generate a default fileRef, set the file path and calculate the fixity value.
 */
public class FileMapper implements EntityMapper<TypeFile> {

	private final File file;
	private final File workingPath;
	private final long fixityAlgorithmRef;

	/**
	 * Constructor.
	 * 
	 * @param file
	 *            {@link File} object for the file (or directory) being
	 *            described
	 * @param workingPath
	 *            This should be the absolute path to the top level of the files
	 *            file system and will be used to generate the relative paths
	 *            that are required for the XIP Files type.
	 * @param fixityAlgorithmRef
	 *            Algorithm used to calculate fixity value.
	 */
	public FileMapper(File file, File workingPath, long fixityAlgorithmRef) {
		this.file = file;
		this.workingPath = workingPath;
		this.fixityAlgorithmRef = fixityAlgorithmRef;
	}

	@Override
	public TypeFile map(TypeFile entity) {
		// Generate a fileref and add file properties
		String newFileRef = UUID.randomUUID().toString();
		// Every call assigns a fresh random UUID, so mapping the same entity twice replaces its
		// earlier fileRef.
		entity.setFileRef(newFileRef);
		entity.setExtant(true);
		entity.setStatus(TypeStatus.NEW);

		// Determine the file name for the file
		entity.setFileName(file.getName());

		// Calculate the fixity information
		entity = XMLUtilities.populateFileEntity(entity, file, (int) fixityAlgorithmRef);

		// Calculate the working path
		String absWorkingPath = workingPath.getAbsolutePath();
		File parentFile = file.getParentFile();
		if (parentFile == null) {
			// Take absolute path because file was in root of file system
			entity.setWorkingPath(file.getAbsolutePath());
		} else {
			// Determine the absolute path then strip off the working path
			// to leave the relative path
			String filePath = parentFile.getAbsolutePath();
			String relativePath;
			// The working path prefix is removed by length alone, so the parent must lie under the
			// working path. For example, working path /data with parent /data/a/b gives a/b. A
			// working path of / already counts its separator, so parent /x gives x.
			if (filePath.length() > absWorkingPath.length()) {
				if (absWorkingPath.endsWith(File.separator)) {
					relativePath = filePath.substring(absWorkingPath.length());
				} else {
					relativePath = filePath
							.substring(absWorkingPath.length() + 1);
				}
			} else {
				// Working path is the same as the file path
				relativePath = File.separator;
			}

			// XIP expects forward slash
			relativePath = relativePath.replace("\\", "/");

			entity.setWorkingPath(relativePath);
		}

		return entity;
	}
}
