package com.valmera.sdb.core.utilities;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Full-tree file/directory finder. All files/directories beneath root
 * directory passed in traverse() are scanned.
 * <p>
 * Files and directories can be filtered in or out through the use of lists
 * parameters which take sets of compiled regular expressions.
 * 
 */
public class DirectoryTreeTraverser {

	/**
	 * Order of reaching children from parent.
	 */
	private DirectoryTreeTraverserOrder childOrder = DirectoryTreeTraverserOrder.ALPHABETIC;

	/**
	 * Set of filename patterns identifying files to be included.
	 */
	private List<Pattern> fileIncludes = new LinkedList<Pattern>();

	/**
	 * Set of filename patterns identifying files to be excluded.
	 */
	private List<Pattern> fileExcludes = new LinkedList<Pattern>();

	/**
	 * Set of name patterns identifying directories to be included.
	 */
	private List<Pattern> dirIncludes = new LinkedList<Pattern>();

	/**
	 * Set of name patterns identifying directories to be excluded.
	 */
	private List<Pattern> dirExcludes = new LinkedList<Pattern>();

	/**
	 * Action performed on found file or directory.
	 */
	private DirectoryTreeAction action = null;

	/**
	 * The logging facility.
	 */
	private static Logger logger = Logger.getLogger(DirectoryTreeTraverser.class);

	/**
	 * Set list from array of arguments.
	 * 
	 * @param patterns
	 * @param args
	 */
	private void setPattern(List<Pattern> patterns, String[] args) {
		// Each call replaces earlier patterns; an empty array leaves no filter, which accepts
		// every name.
		patterns.clear();
		for (String arg : args) {
			// Compiled case-insensitive, so ".*\\.xml" also accepts "A.XML".
			patterns.add(Pattern.compile(arg, Pattern.CASE_INSENSITIVE));
		}
	}

	/**
	 * Set the inclusion list of regular expressions - only files with names
	 * matching one of these expressions will be included in the part of filter
	 * concerning files. Patterns are compiled as case-insensitive regular
	 * expressions and must match the whole name.
	 * 
	 * @param args
	 *            the list of inclusion patterns
	 */
	public void setFileInclude(String[] args) {
		setPattern(fileIncludes, args);
	}

	/**
	 * Set the exclusion list of regular expressions - files with names matching
	 * one of these expressions will be excluded regardless of whether includes
	 * were specified. Patterns are compiled as case-insensitive regular
	 * expressions and must match the whole name.
	 * 
	 * @param args
	 *            the list of exclusion patterns.
	 */
	public void setFileExclude(String[] args) {
		setPattern(fileExcludes, args);
	}

	/**
	 * Set the inclusion list of regular expressions - only directories with
	 * names matching one of these expressions will be included in the part of
	 * filter concerning directories. If the inclusion filter is not satisfied
	 * then the directory is not traversed, even if the exclusion filter is
	 * satisfied.
	 * See setFileInclude() for explanation of regex strings.
	 * 
	 * @param args
	 *            the list of inclusion patterns.
	 */
	public void setDirInclude(String[] args) {
		setPattern(dirIncludes, args);
	}

	/**
	 * Set the exclusion list of regular expressions for directories. A
	 * directory matching one of these expressions is not traversed.
	 * See setFileExclude() for explanation of regex strings.
	 * 
	 * @param args
	 *            the list of exclusion patterns.
	 */
	public void setDirExclude(String[] args) {
		setPattern(dirExcludes, args);
	}

	/**
	 * Set child order.
	 * 
	 * @param childOrder
	 *            The DirectoryTreeTraverserOrder.
	 */
	public void setChildProcessingOrder(DirectoryTreeTraverserOrder childOrder) {
		this.childOrder = childOrder;
	}

	/**
	 * private check for file/directory name matching filters.
	 * 
	 * @param inclusions
	 * @param exclusions
	 * @param file
	 * @return boolean true if the file or directory matches filters
	 */
	private boolean checkFileOrDir(List<Pattern> inclusions, List<Pattern> exclusions, File file) {
		// Includes are tested first, then excludes, so an exclusion wins. Example: includes
		// ".*\\.xml", excludes "temp.*": "a.xml" passes, "temp1.xml" and "a.txt" fail.
		boolean result = false;

		// if there is a non-empty list of regex includes
		if (inclusions.size() != 0) {
			for (Pattern p : inclusions) {
				// matches() needs the whole name to fit, so "xml" alone does not accept "a.xml".
				if (p.matcher(file.getName()).matches()) {
					result = true;
					break;
				}
			}
		} else {
			result = true;
		}

		// if there is a non-empty list of regex excludes
		if (result) {
			if (exclusions.size() != 0) {
				for (Pattern p : exclusions) {
					if (p.matcher(file.getName()).matches()) {
						result = false;
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * private check for matching filters. Performs a check on whether this file
	 * matches the filters specified by the calling program. It returns true
	 * only if:
	 * <ul>
	 * <li>The filename-include pattern is empty OR the filename matches one of
	 * the patterns in the inclusion list;
	 * <li>The filename-exclude pattern is empty OR the filename does not match
	 * any of the patterns in the exclusion list.
	 * </ul>
	 * 
	 * @param file
	 *            the file to be checked
	 * @return boolean true if the file/directory passes the filters.
	 */
	private boolean check(File file) {
		boolean result = false;
		// A directory that fails its filter is never entered, so its whole subtree is skipped
		// regardless of file patterns.
		if (file.isDirectory()) {
			result = checkFileOrDir(dirIncludes, dirExcludes, file);
		} else {
			result = checkFileOrDir(fileIncludes, fileExcludes, file);
		}
		return result;
	}

	/**
	 * Process a single child: traverse it if a directory, otherwise pass it
	 * to the action.
	 * 
	 * @param file
	 * @param preorder
	 * 
	 * @throws Exception
	 */
	private void processChild(File file, boolean preorder) throws Exception {
		// Termination is checked before every child. The private exception unwinds all recursion,
		// so pending processedAllChildren and post-order foundDir calls for ancestors are skipped.
		if (action.isTerminated()) {
			throw new DirectoryTreeException();
		} else {
			if (check(file)) {
				if (file.isDirectory()) {
					executeTraversal(file, preorder);
				} else {
					if (logger.isDebugEnabled()) {
						logger.debug("DTTR02 processing file \"" + file.getAbsolutePath() + "\"");
					}
					action.foundFile(file);
				}
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("DTTR03 excluding \"" + file.getAbsolutePath() + "\"");
				}
			}
		}
	}

	/**
	 * Normally children are processed in alphabetical order. This method
	 * orders children first as directory or file, or vice versa, as specified.
	 * 
	 * @param dir
	 * @param children
	 * @param preorder
	 * 
	 * @throws Exception
	 */
	private void processChildren(File dir, String[] children, boolean preorder) throws Exception {
		// Children arrive sorted, so ALPHABETIC keeps name order with files and directories mixed.
		// Otherwise two passes run, each in name order: for "a.txt", "b", "c.txt" with b a
		// directory, DIRECTORY_FIRST gives b, a.txt, c.txt.
		if (childOrder == DirectoryTreeTraverserOrder.ALPHABETIC) {
			for (String child : children) {
				processChild(new File(dir, child), preorder);
			}
		} else {
			File[] files = new File[children.length];
			boolean[] directories = new boolean[children.length];

			for (int i = 0; i < children.length; i++) {
				files[i] = new File(dir, children[i]);
				if (files[i].isDirectory()) {
					// Here the flag means "handle in the first pass", not "is a directory".
					directories[i] = childOrder == DirectoryTreeTraverserOrder.DIRECTORY_FIRST;
				} else {
					directories[i] = childOrder == DirectoryTreeTraverserOrder.FILE_FIRST;
				}
				if (directories[i]) {
					processChild(files[i], preorder);
				}
			}

			// The second pass takes everything the first pass left, so each child is processed
			// exactly once.
			for (int i = 0; i < children.length; i++) {
				if (!directories[i]) {
					processChild(files[i], preorder);
				}
			}
		}
	}

	/**
	 * Traverse a directory, handing it to the action before or after its
	 * children depending on the preorder flag.
	 * 
	 * @param dir
	 * @param preorder
	 * 
	 * @throws Exception
	 */
	private void executeTraversal(File dir, boolean preorder) throws Exception {
		assert dir.isDirectory();

		if (preorder) {
			if (logger.isDebugEnabled()) {
				logger.debug("DTTR01 pre-order traversal, processing directory \"" + dir.getAbsolutePath() + "\"");
			}
			action.foundDir(dir);
		}

		String[] files = dir.list();
		if (files != null && files.length > 0) {
			// String sort is by UTF-16 code unit, so upper case sorts before lower case: "B" comes
			// before "a".
			Arrays.sort(files);
			processChildren(dir, files, preorder);
		}

		// Called in both orders, always after the children and before a post-order foundDir.
		action.processedAllChildren(dir);
		if (!preorder) {
			if (logger.isDebugEnabled()) {
				logger.debug("DTTR04 post-order traversal, processing directory \"" + dir.getAbsolutePath() + "\"");
			}
			// Post-order hands over the directory only after its children, which lets the delete
			// action remove it once emptied.
			action.foundDir(dir);
		}
	}

	/**
	 * Traverse all files and directories in the directory specified and execute
	 * the action passed in. Each directory is handled before its children.
	 * 
	 * @param action The DirectoryTreeAction to perform on current children.
	 * @param root The root object - must be a valid directory.
	 * 
	 * @throws Exception Thrown on any traversal issues.
	 */
	public void preorderTraverse(DirectoryTreeAction action, File root) throws Exception {
		// The root skips the directory filters: it goes straight to executeTraversal, not through
		// processChild.
		if (root != null && root.isDirectory()) {
			// The action is held in a field, so one traverser must not run two traversals at once.
			this.action = action;
			try {
				// Stopping via isTerminated ends the traversal quietly, with no exception to the
				// caller.
				executeTraversal(root, true);
			} catch (DirectoryTreeException dte) {
				// finito!
			}
		} else {
			throw new Exception("argument passed to traverse() (" + ((root == null) ? "null" : root.getPath())
					+ ") is not a valid root directory");
		}
	}

	/**
	 * Traverse all files and directories in the directory specified and execute
	 * the action passed in.
	 * 
	 * Root will traverse after children.
	 * 
	 * @param action
	 * @param root
	 * @throws Exception 
	 */

	public void postorderTraverse(DirectoryTreeAction action, File root) throws Exception {
		if (root != null && root.isDirectory()) {
			this.action = action;
			try {
				// Stopping via isTerminated ends the traversal quietly, with no exception to the
				// caller.
				executeTraversal(root, false);
			} catch (DirectoryTreeException dte) {
				// finito!
			}
		} else {
			throw new Exception("argument passed to traverse() ("
					+ ((root == null) ? "null" : root.getPath())
					+ ") is not a valid root directory");
		}
	}

	/**
	 * Traverse all files and directories in the directory specified and execute
	 * the action passed in. Alias of postorderTraverse.
	 * 
	 * @param action
	 * @param root
	 * @throws Exception 
	 */
	public void traverse(DirectoryTreeAction action, File root) throws Exception {
		// traverse is post-order, so children are handled before their directory.
		postorderTraverse(action, root);
	}

	/**
	 * Thrown to terminate recursive scanning.
	 */
	private static class DirectoryTreeException extends Exception {

		public static final long serialVersionUID = 1L;

		public DirectoryTreeException() {}
	}
}
