/*
 * Turns the root directory into the one deliverable unit and each immediate subdirectory of the
 * root into a manifestation of it. The manifestations are numbered 1, 2, 3 in visit order, and
 * only the first is active. Deeper directories and all files are added as file entries to the most
 * recently created manifestation. This relies on the depth walker finishing one top-level
 * subdirectory before it starts the next.
 */
package com.valmera.sdb.core.xip.builder.walker.xip;

import com.valmera.sdb.core.xip.builder.XIPDocumentBuilder.DeliverableUnitReference;
import com.valmera.sdb.core.xip.builder.XIPDocumentBuilder.ManifestationReference;
import com.valmera.sdb.core.xip.builder.XIPFileDocumentBuilder;
import com.valmera.sdb.core.xip.builder.components.FileBuilderContext;
import com.valmera.sdb.core.xip.builder.walker.DirectoryWalkerAction;

import java.io.File;

class MultipleManifestationDirectoryWalkerAction implements DirectoryWalkerAction {
	private final XIPFileDocumentBuilder schemaContext;
	private DeliverableUnitReference duReference;
	private File firstDirectory;
	private ManifestationReference manifestationReference;
	private boolean active = true;
	/**
	 * Incremented after each manifestation is created, so the first one gets 1.
	 */
	private int manifestationRelRef = 1;

	public MultipleManifestationDirectoryWalkerAction(final XIPFileDocumentBuilder schemaContext) {
		this.schemaContext = schemaContext;
	}

	@Override
	public void processedAllChildren(final File theDirectory) {
	}

	@Override
	public void foundDir(final File theDirectory, final File metadataFile) {
		FileBuilderContext context = new FileBuilderContext(theDirectory, metadataFile);
		if (duReference == null) {
			this.duReference = schemaContext.addDU(context);
			firstDirectory = theDirectory;
		} else {
			if (theDirectory.getParentFile().equals(firstDirectory)) {
				this.manifestationReference = schemaContext.addManifestation(duReference, context, active, true,
						manifestationRelRef);
				manifestationRelRef++;
				active = false; // Second manifestation is inactive during creation
			} else {
				// A nested directory becomes a file entry of the current manifestation, like the
				// files beside it.
				foundFile(theDirectory, metadataFile);
			}
		}
	}

	@Override
	public void foundFile(final File theChild, final File metadataFile) {
		schemaContext.addFileToManifestation(manifestationReference, new FileBuilderContext(theChild, metadataFile));
	}
}
