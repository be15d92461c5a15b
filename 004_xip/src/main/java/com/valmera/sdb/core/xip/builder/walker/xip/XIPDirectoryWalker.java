/*
 * Builds a document in two passes over the same tree. The first is a depth-first pass with a
 * counting action and no progress resource, which gives the number of reported items. The second
 * pass sends that count as totalSteps while the chosen action fills the supplied builder. The
 * walker and action for the second pass are chosen from the arguments. Both passes apply the same
 * exclusion list before traversing, as DirectoryWalker requires.
 */
package com.valmera.sdb.core.xip.builder.walker.xip;

import com.valmera.sdb.core.xip.builder.SchemaCreatorArguments;
import com.valmera.sdb.core.xip.builder.XIPFileDocumentBuilder;
import com.valmera.sdb.core.xip.builder.walker.BreathDirectoryWalker;
import com.valmera.sdb.core.xip.builder.walker.CountDirectoryWalkerAction;
import com.valmera.sdb.core.xip.builder.walker.DepthDirectoryWalker;
import com.valmera.sdb.core.xip.builder.walker.DirectoryWalker;
import com.valmera.sdb.core.xip.builder.walker.DirectoryWalkerAction;
import com.valmera.sdb.core.xip.builder.walker.WalkerUpdateResource;

import java.io.File;

public class XIPDirectoryWalker {

	private DirectoryWalker walker;

	public static XIPFileDocumentBuilder traverseXIP(final File inputFile, final SchemaCreatorArguments arguments,
			final XIPFileDocumentBuilder schemaContext, final WalkerUpdateResource resource) {
		XIPDirectoryWalker creator = new XIPDirectoryWalker(arguments);
		CountDirectoryWalkerAction action = new CountDirectoryWalkerAction();
		// The counting constructor sets no action, so one must be attached here before traverse,
		// or the first foundDir call would fail.
		creator.walker.setAction(action);
		creator.traverse(inputFile);

		// If the argument combination is rejected, the counting pass has already walked the whole
		// tree.
		creator = new XIPDirectoryWalker(arguments, schemaContext, resource, action.getCount());
		creator.traverse(inputFile);

		return schemaContext;
	}

	private void traverse(final File directory) {
		walker.traverse(directory);
	}

	private XIPDirectoryWalker(final SchemaCreatorArguments arguments) {
		walker = new DepthDirectoryWalker(null, 0, arguments.getMetadataName());
		for (String fileName : arguments.excludedFileNames()) {
			walker.excludeFileByName(fileName);
		}
	}

	private XIPDirectoryWalker(final SchemaCreatorArguments arguments, final XIPFileDocumentBuilder schemaContext,
			final WalkerUpdateResource resource, final int count) {
		DirectoryWalkerAction action;
		if (arguments.isMultipleDeliverableUnit()) {
			// Multiple units are paired with the breadth walker, whose parent-before-child order
			// and completion callbacks the unit action needs; asking for multiple manifestations
			// as well throws.
			if (!arguments.isMultipleManifestation()) {
				action = new MultipleDeliverableUnitWalkerAction(schemaContext, arguments);
				walker = new BreathDirectoryWalker(resource, count, arguments.getMetadataName());
			} else {
				throw new IllegalArgumentException(
						"Combination of multiple deliverable units and multiple manifestation is now allowed");
			}
		} else {
			walker = new DepthDirectoryWalker(resource, count, arguments.getMetadataName());
			if (arguments.isMultipleManifestation()) {
				action = new MultipleManifestationDirectoryWalkerAction(schemaContext);
			} else {
				action = new SingleManifestationDeliverableUnitWalkerAction(schemaContext);
			}
		}
		for (String fileName : arguments.excludedFileNames()) {
			walker.excludeFileByName(fileName);
		}

		walker.setAction(action);
	}
}
