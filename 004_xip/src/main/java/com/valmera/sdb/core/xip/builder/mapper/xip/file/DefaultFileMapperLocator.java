package com.valmera.sdb.core.xip.builder.mapper.xip.file;

import com.valmera.sdb.core.xip.builder.components.FileBuilderContext;
import com.valmera.sdb.core.xip.builder.mapper.EntityMapperLocator;

import java.io.File;

/**
 * Helper class to provide a default mapper for TypeFile instances.
 */
public class DefaultFileMapperLocator implements
		EntityMapperLocator<FileMapper, FileBuilderContext> {

	private final File workingPath;
	private final long fixityAlgorithmRef;

	/**
	 * Constructor.
	 * 
	 * @param workingPath
	 *            This should be the absolute path to the top level of the files
	 *            file system and will be used to generate the relative paths
	 *            that are required for the XIP Files type.
	 * 
	 * @param fixityAlgorithmRef
	 *            Algorithm used to calculate fixity value.
	 */
	public DefaultFileMapperLocator(File workingPath, long fixityAlgorithmRef) {
		this.workingPath = workingPath;
		this.fixityAlgorithmRef = fixityAlgorithmRef;
	}

	@Override
	public FileMapper getInstance(FileBuilderContext context) {
		// A new FileMapper is created per call because each one is bound to the file in the given
		// context. Only the working path and fixity algorithm ref are shared between mappers.
		return new FileMapper(context.getFile(), workingPath, fixityAlgorithmRef);
	}

}
