/* Stand-in for org.nexusformat (NeXus Java API, not served by any registry): only the members this project
 * calls. Reading is handed on to jHDF, a pure-Java HDF5 reader, so only HDF5 NeXus files open (not HDF4 or
 * XML ones). */
package org.nexusformat;

import io.jhdf.HdfFile;
import io.jhdf.Superblock;
import io.jhdf.api.Attribute;
import io.jhdf.api.Dataset;
import io.jhdf.api.Group;
import io.jhdf.api.Link;
import io.jhdf.api.Node;

import java.io.File;
import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Hashtable;

/**
 * A NeXus file open for reading, with a current position: a path of open groups below the root and at
 * most one open dataset.
 */
public class NexusFile {

	public static final int NXACC_READ = 1;

	public static final int NX_CHAR = 4;

	private final String fileName;
	private HdfFile file;

	/** Open groups, innermost first; empty at the root. */
	private Deque<Group> groups = new ArrayDeque<Group>();
	private Dataset dataset;

	/**
	 * @throws NexusException when the access is not NXACC_READ or the file is not a readable HDF5 file
	 */
	public NexusFile(String fileName, int access) throws NexusException {
		if (access != NXACC_READ) {
			throw new NexusException("Only read access (NXACC_READ) is supported");
		}
		this.fileName = fileName;
		try {
			file = new HdfFile(Paths.get(fileName));
		} catch (RuntimeException e) {
			throw new NexusException("Cannot open " + fileName + ": " + e.getMessage());
		}
		// jHDF reads lazily, so a truncated file is refused here, as the NeXus library does.
		Superblock superblock = file.getHdfBackingStorage().getSuperblock();
		if (new File(fileName).length() < superblock.getBaseAddressByte() + superblock.getEndOfFileAddress()) {
			file.close();
			throw new NexusException("Cannot open " + fileName + ": shorter than the end of file its superblock records");
		}
	}

	/**
	 * Opens the groups along a path separated by "/": from the root when it starts with "/", otherwise
	 * from the current group. On failure the position is unchanged.
	 */
	public void opengrouppath(String path) throws NexusException {
		Deque<Group> opened = path.startsWith("/") ? new ArrayDeque<Group>() : new ArrayDeque<Group>(groups);
		for (String name : path.split("/")) {
			if (name.length() > 0) {
				Node child = getChild(opened.isEmpty() ? file : opened.peek(), name);
				if (!(child instanceof Group)) {
					throw new NexusException("No group " + name + " in path " + path);
				}
				opened.push((Group) child);
			}
		}
		groups = opened;
	}

	/**
	 * Closes the innermost open group; at the root this does nothing.
	 */
	public void closegroup() throws NexusException {
		if (!groups.isEmpty()) {
			groups.pop();
		}
	}

	/**
	 * The entries of the current group: each name maps to its NX_class for a group ("" when it has none)
	 * or "SDS" for a dataset.
	 */
	@SuppressWarnings("rawtypes")
	public Hashtable groupdir() throws NexusException {
		Hashtable<String, String> entries = new Hashtable<String, String>();
		try {
			for (Node child : current().getChildren().values()) {
				Node node = resolve(child);
				if (node instanceof Group) {
					Attribute nxClass = node.getAttribute("NX_class");
					entries.put(child.getName(), nxClass == null ? "" : toText(nxClass.getData()));
				} else if (node instanceof Dataset) {
					entries.put(child.getName(), "SDS");
				}
			}
		} catch (RuntimeException e) {
			throw new NexusException("Cannot list group: " + e.getMessage());
		}
		return entries;
	}

	/**
	 * Opens a dataset of the current group.
	 */
	public void opendata(String name) throws NexusException {
		Node child = getChild(current(), name);
		if (!(child instanceof Dataset)) {
			throw new NexusException("No dataset " + name);
		}
		dataset = (Dataset) child;
	}

	public void closedata() throws NexusException {
		if (dataset == null) {
			throw new NexusException("No dataset open");
		}
		dataset = null;
	}

	/**
	 * Reads the open dataset into an array: text as bytes into a byte array, numbers into a numeric array.
	 * Values beyond the array's length are left out.
	 */
	public void getdata(Object array) throws NexusException {
		if (dataset == null) {
			throw new NexusException("No dataset open");
		}
		try {
			copy(dataset.isScalar() ? dataset.getData() : dataset.getDataFlat(), array);
		} catch (RuntimeException e) {
			throw new NexusException("Cannot read dataset " + dataset.getName() + ": " + e.getMessage());
		}
	}

	/**
	 * Reads an attribute of the open dataset or, when none is open, of the current group (file attributes
	 * at the root). Sets args[0] to the number of values read and, for text, args[1] to NX_CHAR.
	 */
	public void getattr(String name, Object data, int[] args) throws NexusException {
		Node node = dataset != null ? dataset : current();
		Attribute attribute;
		try {
			attribute = node.getAttribute(name);
		} catch (RuntimeException e) {
			throw new NexusException("Cannot read attribute " + name + ": " + e.getMessage());
		}
		if (attribute == null) {
			throw new NexusException("No attribute " + name);
		}
		try {
			Object value = attribute.getData();
			args[0] = copy(value, data);
			if (value instanceof String || value instanceof String[]) {
				args[1] = NX_CHAR;
			}
		} catch (RuntimeException e) {
			throw new NexusException("Cannot read attribute " + name + ": " + e.getMessage());
		}
	}

	public String inquirefile() throws NexusException {
		return fileName;
	}

	public void close() throws NexusException {
		if (file != null) {
			try {
				file.close();
			} catch (RuntimeException e) {
				throw new NexusException("Cannot close " + fileName + ": " + e.getMessage());
			} finally {
				file = null;
				groups.clear();
				dataset = null;
			}
		}
	}

	private Group current() {
		return groups.isEmpty() ? file : groups.peek();
	}

	private static Node getChild(final Group group, final String name) throws NexusException {
		try {
			Node child = group.getChildren().get(name);
			return child == null ? null : resolve(child);
		} catch (RuntimeException e) {
			throw new NexusException("Cannot read " + name + ": " + e.getMessage());
		}
	}

	private static Node resolve(final Node node) {
		return node instanceof Link ? ((Link) node).getTarget() : node;
	}

	private static String toText(final Object value) {
		if (value instanceof String[]) {
			String[] values = (String[]) value;
			return values.length > 0 ? values[0] : "";
		}
		return String.valueOf(value);
	}

	/**
	 * Copies text (as UTF-8 bytes) or numbers, scalar or in arrays of any rank, into the target array.
	 * Returns how many values were copied.
	 */
	private static int copy(final Object value, final Object target) throws NexusException {
		if (value instanceof String || value instanceof String[]) {
			if (!(target instanceof byte[])) {
				throw new NexusException("Text can only be read into a byte array");
			}
			StringBuilder text = new StringBuilder();
			for (String part : value instanceof String ? new String[] { (String) value } : (String[]) value) {
				text.append(part);
			}
			byte[] bytes = text.toString().getBytes(StandardCharsets.UTF_8);
			int length = Math.min(bytes.length, ((byte[]) target).length);
			System.arraycopy(bytes, 0, target, 0, length);
			return length;
		}
		if (target == null || !target.getClass().isArray()) {
			throw new NexusException("Data can only be read into an array");
		}
		int[] count = { 0 };
		fill(value, target, count);
		return count[0];
	}

	private static void fill(final Object value, final Object target, final int[] count) throws NexusException {
		if (value != null && value.getClass().isArray()) {
			int length = Array.getLength(value);
			for (int i = 0; i < length && count[0] < Array.getLength(target); i++) {
				fill(Array.get(value, i), target, count);
			}
			return;
		}
		if (!(value instanceof Number)) {
			throw new NexusException("Cannot read value " + value + " into a numeric array");
		}
		Number number = (Number) value;
		Class<?> type = target.getClass().getComponentType();
		int index = count[0]++;
		if (type == int.class) {
			Array.setInt(target, index, number.intValue());
		} else if (type == long.class) {
			Array.setLong(target, index, number.longValue());
		} else if (type == short.class) {
			Array.setShort(target, index, number.shortValue());
		} else if (type == byte.class) {
			Array.setByte(target, index, number.byteValue());
		} else if (type == float.class) {
			Array.setFloat(target, index, number.floatValue());
		} else if (type == double.class) {
			Array.setDouble(target, index, number.doubleValue());
		} else {
			throw new NexusException("Cannot read numbers into a " + type + " array");
		}
	}
}
