package com.valmera.sdb.core.xip.builder.mapper.xip.file;

import com.valmera.sdb.core.xip.builder.components.BuilderContext;
import com.valmera.sdb.core.xip.builder.mapper.EntityMapperLocator;

/**
 * Locator for {@link IngestedFileSetMapper} objects. Creates the
 * IngestedFileSetMapper instance.
 * 
 * @param <C>
 *            Context class for callback access and holding context data
 */
public class IngestedFileSetMapperLocator <C extends BuilderContext> implements EntityMapperLocator<IngestedFileSetMapper, C> {
	private final IngestedFileSetMapper ingestedFileSetMapper;
	
	/**
	 * Creates the shared instance of the mapper
	 * 
	 * @param ingestedFileSetRef
	 *            - reference linking any files to an ingested file set
	 */
	public IngestedFileSetMapperLocator(String ingestedFileSetRef) {
		ingestedFileSetMapper = new IngestedFileSetMapper(ingestedFileSetRef);
	}

	/**
	 * Returns the shared ingested file set mapper, which links every file to
	 * the IFS reference given at construction.
	 */
	@Override
	public IngestedFileSetMapper getInstance(C context) {
		// The context is ignored and one mapper is shared by all calls. That mapper only holds a
		// final String, so sharing it is fine.
		return ingestedFileSetMapper;
	}
}
