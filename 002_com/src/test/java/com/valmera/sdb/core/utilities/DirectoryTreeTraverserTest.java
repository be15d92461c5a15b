package com.valmera.sdb.core.utilities;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * DirectoryTreeTraverser walks in name order, hands over only the files and folders the
 * include/exclude patterns let through (a skipped folder's subtree included), and hands each folder
 * over before (pre-order) or after (post-order) its children.
 */
public class DirectoryTreeTraverserTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File makeTree() throws Exception {
		File root = tmp.newFolder("root");
		for (String name : new String[] { "a.xml", "temp1.xml", "b.txt", "sub/c.XML", "skip/d.xml" }) {
			File f = new File(root, name);
			f.getParentFile().mkdirs();
			f.createNewFile();
		}
		return root;
	}

	/** Records "dir name" / "file name" in the order they are handed over. */
	private static DirectoryTreeAction recorder(final List<String> found) {
		return new DirectoryTreeAction() {
			public void foundDir(File dir) {
				found.add("dir " + dir.getName());
			}

			public void processedAllChildren(File dir) {
			}

			public void foundFile(File file) {
				found.add("file " + file.getName());
			}

			public boolean isTerminated() {
				return false;
			}
		};
	}

	@Test
	public void filtersAndOrdersTheWalk() throws Exception {
		File root = makeTree();
		DirectoryTreeTraverser traverser = new DirectoryTreeTraverser();
		traverser.setFileInclude(new String[] { ".*\\.xml" });
		traverser.setFileExclude(new String[] { "temp.*" });
		traverser.setDirExclude(new String[] { "skip" });

		List<String> found = new ArrayList<String>();
		traverser.preorderTraverse(recorder(found), root);
		assertEquals(Arrays.asList("dir root", "file a.xml", "dir sub", "file c.XML"), found);

		found.clear();
		traverser.postorderTraverse(recorder(found), root);
		assertEquals(Arrays.asList("file a.xml", "file c.XML", "dir sub", "dir root"), found);
	}
}
