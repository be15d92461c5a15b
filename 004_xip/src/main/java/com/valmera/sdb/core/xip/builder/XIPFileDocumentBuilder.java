/*
 * Combines the document builder with schema contexts and entity-provider registries for
 * accessions, accumulations, ingested file sets, collections, deliverable units, manifestations
 * and files, all keyed by FileBuilderContext except collections, which use
 * CollectionBuilderContext. Creators register mapper locators through it and call its create
 * methods for collection, accumulation and accession before walking files.
 */
package com.valmera.sdb.core.xip.builder;

import com.valmera.sdb.core.xip.builder.components.FileBuilderContext;

public interface XIPFileDocumentBuilder
		extends
		XIPDocumentBuilder,
		AccessionSchemaContext<FileBuilderContext>,
		AccumulationSchemaContext<FileBuilderContext>,
		IngestedFileSetSchemaContext<FileBuilderContext>,
		CollectionSchemaContext<CollectionBuilderContext>,
		DeliverableUnitBuilder<FileBuilderContext>,
		ManifestationSchemaContext<FileBuilderContext>,
		FileSchemaContext<FileBuilderContext>,
		HasAccessionEntityProviders<FileBuilderContext>,
		HasAccumulationEntityProviders<FileBuilderContext>,
		HasFileEntityProviders<FileBuilderContext>,
		HasIngestFileSetEntityProviders<FileBuilderContext>,
		HasCollectionEntityProviders<CollectionBuilderContext>,
		HasDeliverableUnitEntityProviders<FileBuilderContext>,
		HasManifestationEntityProviders<FileBuilderContext> {

}
