/*
 * Puts the whole tree into one deliverable unit with one active manifestation. The first foundDir
 * call, which is the root under both walkers, creates both of them. Every later directory and
 * every file is then added to that manifestation as a file entry, and no nesting or completion
 * state is kept.
 */
package com.valmera.sdb.core.xip.builder.walker.xip;

import com.valmera.sdb.core.xip.builder.XIPDocumentBuilder.DeliverableUnitReference;
import com.valmera.sdb.core.xip.builder.XIPDocumentBuilder.ManifestationReference;
import com.valmera.sdb.core.xip.builder.XIPFileDocumentBuilder;
import com.valmera.sdb.core.xip.builder.components.FileBuilderContext;
import com.valmera.sdb.core.xip.builder.walker.DirectoryWalkerAction;

import java.io.File;

class SingleManifestationDeliverableUnitWalkerAction implements DirectoryWalkerAction {
	private final XIPFileDocumentBuilder schemaContext;
	private DeliverableUnitReference duReference;
	private ManifestationReference manifestationReference;
	/**
	 * Stays 1, since only one manifestation is ever created.
	 */
	private int manifestationRelRef = 1;

	public SingleManifestationDeliverableUnitWalkerAction(final XIPFileDocumentBuilder schemaContext) {
		this.schemaContext = schemaContext;
	}

	@Override
	public void processedAllChildren(final File theDirectory) {
	}

	@Override
	public void foundDir(final File theDirectory, final File metadataFile) {
		// A null reference marks the first directory; every later directory takes the foundFile
		// path.
		if (duReference == null) {
			FileBuilderContext context = new FileBuilderContext(theDirectory, metadataFile);
			duReference = schemaContext.addDU(context);
			manifestationReference = schemaContext.addManifestation(duReference, context, true, true,
					manifestationRelRef);
		} else {
			foundFile(theDirectory, metadataFile);
		}
	}

	@Override
	public void foundFile(final File theChild, final File metadataFile) {
		schemaContext.addFileToManifestation(manifestationReference, new FileBuilderContext(theChild, metadataFile));
	}
}
