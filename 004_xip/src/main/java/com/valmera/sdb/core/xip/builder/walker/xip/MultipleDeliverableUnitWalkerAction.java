/*
 * Builds one deliverable unit per directory, nested under the unit of its parent directory, each
 * with a single manifestation. Files are added to the manifestation of the directory that holds
 * them. When files are deliverable units, each file instead gets its own nested unit and a
 * manifestation holding just that file. This relies on a parent's foundDir coming before its
 * children's, which the breadth walker provides. A directory's entries are dropped once
 * processedAllChildren reports its last subdirectory.
 */
package com.valmera.sdb.core.xip.builder.walker.xip;

import com.valmera.sdb.core.xip.builder.SchemaCreatorArguments;
import com.valmera.sdb.core.xip.builder.XIPDocumentBuilder.DeliverableUnitReference;
import com.valmera.sdb.core.xip.builder.XIPDocumentBuilder.ManifestationReference;
import com.valmera.sdb.core.xip.builder.XIPFileDocumentBuilder;
import com.valmera.sdb.core.xip.builder.components.FileBuilderContext;
import com.valmera.sdb.core.xip.builder.walker.DirectoryWalkerAction;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

class MultipleDeliverableUnitWalkerAction implements DirectoryWalkerAction {
	private final XIPFileDocumentBuilder builder;
	private final SchemaCreatorArguments arguments;
	/**
	 * Maps a directory (or, with file units, a file) to its unit; together with currentManif this
	 * lets a file reach its manifestation.
	 */
	private Map<File, DeliverableUnitReference> currentDUS = new HashMap<File, DeliverableUnitReference>();
	private Map<DeliverableUnitReference, ManifestationReference> currentManif = new HashMap<DeliverableUnitReference, ManifestationReference>();
	private final int manifestationRelRef = 1;

	public MultipleDeliverableUnitWalkerAction(final XIPFileDocumentBuilder schemaContext,
			final SchemaCreatorArguments arguments) {
		this.builder = schemaContext;
		this.arguments = arguments;
	}

	@Override
	public void processedAllChildren(final File theDirectory) {
		DeliverableUnitReference parentReference = currentDUS.remove(theDirectory);
		if (parentReference != null) {
			currentManif.remove(parentReference);
		}
	}

	@Override
	public void foundDir(final File theDirectory, final File metadataFile) {
		DeliverableUnitReference parent = currentDUS.get(theDirectory.getParentFile());
		FileBuilderContext context = new FileBuilderContext(theDirectory, metadataFile);
		// A directory with no recorded parent gets a top-level unit; every other directory nests
		// under its parent's unit.
		if (parent == null) {
			parent = builder.addDU(context);
		} else {
			parent = builder.addDU(parent, context);
		}
		ManifestationReference manifestation = builder.addManifestation(parent, context, true, true,
				this.manifestationRelRef);

		currentDUS.put(theDirectory, parent);
		currentManif.put(parent, manifestation);
	}

	@Override
	public void foundFile(final File theChild, final File metadataFile) {
		if (arguments.isFileAreDeliverableUnits()) {
			// foundDir registers the file itself as a unit with its own manifestation, keyed by
			// the file, which the lookups below then retrieve.
			foundDir(theChild, metadataFile);
			FileBuilderContext context = new FileBuilderContext(theChild, metadataFile);
			DeliverableUnitReference parent = currentDUS.get(theChild);
			ManifestationReference manifestation = currentManif.get(parent);
			builder.addFileToManifestation(manifestation, context);
		} else {
			FileBuilderContext context = new FileBuilderContext(theChild, metadataFile);
			DeliverableUnitReference parent = currentDUS.get(theChild.getParentFile());
			ManifestationReference manifestation = currentManif.get(parent);
			builder.addFileToManifestation(manifestation, context);
		}
	}
}
