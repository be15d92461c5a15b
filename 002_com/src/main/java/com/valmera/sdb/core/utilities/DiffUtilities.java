package com.valmera.sdb.core.utilities;

import com.valmera.sdb.core.metadatastore.api.domain.EntityType;

import difflib.DiffUtils;
import difflib.Patch;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * File compare static utility methods.
 */
public final class DiffUtilities {

	private static String NEW_LINE = "\n";

	/**
	 * Create an XML 'diff' between two objects..
	 * 
	 * @param beforeType
	 *            The {@link EntityType}.
	 * @param beforeObject
	 *            The 'before' object.
	 * @param afterType
	 *            The {@link EntityType}.
	 * @param afterObject
	 *            The 'after' object.
	 * @return The unified difference, empty string if objects don't serialize
	 *         or the identical object are passed in.
	 */
	public static String unifiedDiff(EntityType beforeType, Object beforeObject, EntityType afterType, Object afterObject) {
		String before;
		String after;
		try {
			before = serialise(beforeType, beforeObject);
			after = serialise(afterType, afterObject);
		} catch (Exception e) {
			//return empty string if objects don't serialize
			return "";
		}
		// A null type or object serialises to "", so that side is diffed as a single empty line.
		return unifiedDiff(before, after);
	}

	/**
	 * Create a 'unified diff' between two Strings.
	 * 
	 * @param before
	 *            The 'before' String.
	 * @param after
	 *            The 'after' String.
	 * @return The 'unified diff' between the two.
	 */
	public static String unifiedDiff(String before, String after) {
		// String.split drops trailing empty strings, so "a\nb\n" and "a\nb" give the same list and
		// no delta; a "\r" stays on each line.
		List<String> beforelist = Arrays.asList(before.split(NEW_LINE));
		List<String> afterlist = Arrays.asList(after.split(NEW_LINE));
		return unifiedDiff(beforelist, afterlist);
	}

	/**
	 * Create a 'unified diff' between two list of Strings.
	 * 
	 * @param before
	 *            The 'before' list of strings.
	 * @param after
	 *            The 'after' list of strings.
	 * @return The 'unified diff' between the two.
	 */
	public static String unifiedDiff(List<String> before, List<String> after) {
		// Any library failure also returns "", the same result as identical inputs. Context size 0
		// puts only changed lines in each hunk.
		try {
			// Compute diff. Get the Patch object. Patch is the container for computed deltas.
			Patch<String> patch = DiffUtils.diff(before, after);
			// Create the unified diff with the patch
			return StringUtils.join(DiffUtils.generateUnifiedDiff("Before", "After", after, patch, 0), NEW_LINE);
		} catch (Exception e) {
			//return empty string if there is problem creating the diff
			return "";
		}
	}

	/**
	 * Serialise using an entity type.
	 * 
	 * @param entityType
	 *            The {@link EntityType}.
	 * @param entityObject
	 *            The object.
	 * @return The entity as an XML string, empty if the type or object is null.
	 * @throws Exception
	 *             Thrown on any errors.
	 */
	public static String serialise(EntityType entityType, Object entityObject)  throws Exception{
		// Null input is not an error here: it yields "" instead of reaching the marshaller.
		if (entityType == null || entityObject == null) {
			return "";
		}
		
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			StaxXIPMarshaller.saveXIPFragment(entityObject, entityType.getClazz(), entityType.toString(), baos);
			// The marshalled bytes are decoded as UTF-8.
			return baos.toString("UTF-8");
		} finally {
			CloseUtils.close(baos);
		}
	}

}
