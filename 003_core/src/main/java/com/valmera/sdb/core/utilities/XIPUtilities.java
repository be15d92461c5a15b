package com.valmera.sdb.core.utilities;

import com.valmera.sdb.core.xip.TypeDeliverableUnit;
import com.valmera.sdb.core.xip.XIP;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Utility methods associated with the XIP file.
 */
public class XIPUtilities {

	/**
	 * Not implemented; always returns null.
	 * 
	 * @param xip -
	 *            XIP
	 * @param parentRef -
	 *            Ref for the parent in the full XIP file
	 * @return null
	 */
	public static List<String> getDuRefsFromParent(XIP xip,
			String parentRef){
		return null;
	
	}

	/**
	 * This returns the top level DU (i.e. the one without a parent) for a given
	 * DU.
	 * 
	 * @param xip
	 *            The full XIP
	 * @param ref
	 *            The reference of a given DU
	 * @return The top level reference
	 */
	public static String getTopLevelDu(XIP xip, String ref) {
		List<TypeDeliverableUnit> dus = xip.getDeliverableUnits()
				.getDeliverableUnit();
		String lastParent = ref;
		String parent = ref;
		// Walks up parent refs, comparing without regard to case; ref itself comes back if it has
		// no parent or is not in the list.
		Set<String> visited = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		while (true) {
			lastParent = parent;
			visited.add(lastParent);
			parent = findParent(dus, parent);

			// Catch the endless loop created if an element is somehow a parent
			// of itself.
			if (lastParent.equalsIgnoreCase(parent)) {
				return lastParent;
			}

			// A null parent skips the check above because equalsIgnoreCase(null) is false.
			if (parent == null) {
				return lastParent;
			}

			// Stop when the walk comes back to a ref already seen in a longer cycle.
			if (visited.contains(parent)) {
				return lastParent;
			}
		}
	}

	/**
	 * This returns the parent of the passed ref id
	 * 
	 * @param dus
	 * @param ref
	 * @return
	 */
	private static String findParent(List<TypeDeliverableUnit> dus, String ref) {
		// iterate over the list of DUs
		for (TypeDeliverableUnit du : dus) {
			// If ref is the DU ref of this DU then return the parent ref
			if (du.getDeliverableUnitRef().equalsIgnoreCase(ref)) {
				// The first DU with a matching ref wins; null comes both from a DU without a
				// parent and from an unknown ref.
				return du.getParentRef();
			}
		}
		// Item not found presumably because is top level DU so return null
		return null;
	}
}
