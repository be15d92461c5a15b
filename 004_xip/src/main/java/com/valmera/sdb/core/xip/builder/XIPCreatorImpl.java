package com.valmera.sdb.core.xip.builder;

import com.valmera.sdb.core.xip.builder.mapper.xip.accession.DefaultAccessionMapperLocator;
import com.valmera.sdb.core.xip.builder.mapper.xip.accumulation.DefaultAccumulationMapperLocator;
import com.valmera.sdb.core.xip.builder.mapper.xip.collection.CollectionMapperLocator;
import com.valmera.sdb.core.xip.builder.mapper.xip.deliverableunit.DefaultDeliverableUnitMapperLocator;
import com.valmera.sdb.core.xip.builder.mapper.xip.file.DefaultFileMapperLocator;
import com.valmera.sdb.core.xip.builder.mapper.xip.ingestfileset.DefaultIngestedFileSetMapperLocator;
import com.valmera.sdb.core.xip.builder.mapper.xip.manifestation.DefaultManifestationMapperLocator;
import com.valmera.sdb.core.xip.builder.walker.WalkerUpdateResource;
import com.valmera.sdb.core.xip.builder.walker.xip.XIPDirectoryWalker;

import java.io.File;
import java.io.OutputStream;

/**
 * Used to generate a Schema XIP from a file source
 * 
 *
 */
public class XIPCreatorImpl implements XIPCreator {

	/**
	 * The root location to walk
	 */
	private final File source;

	/**
	 * The schema builder for the XIP
	 */
	private final XIPFileDocumentBuilder schemaBuilder;

	/**
	 * Controls how the directory walk in build turns folders and files into entities.
	 */
	private final SchemaCreatorArguments arguments;

	/**
	 * Builds a XIP document using default settings
	 */
	public XIPCreatorImpl(final File source, final long fixityAlgorithmRef,
			final XIPFileDocumentBuilder schemaBuilder) {
		// Defaults leave every flag false, the metadata name null and no file names excluded.
		this(source, new SchemaCreatorArgumentsImpl(), fixityAlgorithmRef,
				schemaBuilder);
	}

	/**
	 * @param source
	 *            The root location to walk
	 * @param arguments
	 *            The arguments which control how the XIP is constructed
	 * @param fixityAlgorithmRef
	 *            The algorithm used for fixity, reference to Local entity
	 * @param schemaBuilder
	 *            The schema builder for the XIP
	 */
	public XIPCreatorImpl(final File source,
			final SchemaCreatorArguments arguments,
			final long fixityAlgorithmRef,
			final XIPFileDocumentBuilder schemaBuilder) {
		super();
		this.source = source;
		this.arguments = arguments;
		this.schemaBuilder = schemaBuilder;
		// Registers the default locators for every entity type. Subclasses add theirs only after
		// this constructor returns.
		schemaBuilder
				.addCollectionLocator(new CollectionMapperLocator());
		schemaBuilder
				.addDeliverableUnitLocator(new DefaultDeliverableUnitMapperLocator());
		// Uses the source, so the source field must be assigned above before this call or the
		// locator gets null.
		schemaBuilder
				.addFileLocator(new DefaultFileMapperLocator(
						this.getSource(), fixityAlgorithmRef));
		schemaBuilder
				.addManifestationLocator(new DefaultManifestationMapperLocator<>());
		schemaBuilder
				.addIngestedFileSetLocator(new DefaultIngestedFileSetMapperLocator<>());
		schemaBuilder
				.addAccessionLocator(new DefaultAccessionMapperLocator<>());
		schemaBuilder
				.addAccumulationLocator(new DefaultAccumulationMapperLocator<>());

	}

	@Override
	public void build(final WalkerUpdateResource resource) {

		// The walk reads the arguments and adds what it finds to the shared schema builder,
		// reporting progress to the resource.
		XIPDirectoryWalker.traverseXIP(source, arguments, schemaBuilder,
				resource);
	}

	@Override
	public void outputXIP(final OutputStream outputStream) throws Exception {
		schemaBuilder.outputToOutputStream(outputStream);
	}

	@Override
	public void outputXIP(File f) throws Exception {
		schemaBuilder.outputToFile(f);
	}

	@Override
	public XIPDocumentBuilder.XIPReference getXIPReference() {
		return schemaBuilder.getXIPReference();
	}

	@Override
	public File getSource() {
		return source;
	}

	/**
	 * Provide access to the schema builder
	 */
	protected XIPFileDocumentBuilder getSchemaBuilder() {
		return schemaBuilder;
	}

}
