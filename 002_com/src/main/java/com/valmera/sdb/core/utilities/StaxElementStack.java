package com.valmera.sdb.core.utilities;

import java.util.Stack;

/**
 * A simple stack of strings used to keep track of the XML nodes during the StAX parse
 */
public class StaxElementStack extends Stack<String> {
	
	/**
	 * Determine if the node stack has a matching location with the given <code>xmlPath</code>
	 * 
	 * @param xmlPath
	 *            The location in the node tree to check
	 * @return true if the stack is at the location otherwise false
	 * @throws ParseEndException
	 */
	public boolean isAtPosition(String xmlPath[]) throws ParseEndException {
		// The path is compared with the top of the stack, so it matches as a suffix. For example,
		// ["a","b"] matches the stack [root,a,b] but not [a,b,c].
		int stackSize = this.size();
		// An empty path always matches.
		int requestedNodes = xmlPath.length;
		
		// A path longer than the stack cannot match
		if (requestedNodes > stackSize) {
			return false;
		}
		
		// Check that each node is as expected
		for (int i = 1; i <= requestedNodes; i++) {
			if (!this.elementAt(stackSize - i).equals(xmlPath[requestedNodes - i])) {
				return false;
			}
		}
		
		return true;
	}
}
