package com.valmera.sdb.core.tools.migration;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Writes the smallest Personal Folder File that pffexport exports, after the open MS-PST specification (Unicode
 * PST, no encryption): a root folder holding one folder whose contents table lists one message with a subject
 * and a plain-text body. There are the header, the first allocation map, a node and a block B-tree of one leaf
 * page each, and a data block for each node: the folders and the message are property contexts, the contents
 * table a table context.
 */
public final class MinimalPst {

	private static final int FIRST_AMAP = 0x4400;

	private static final int NBT_PAGE = 0x4800;

	private static final int BBT_PAGE = 0x4A00;

	private static final int FIRST_BLOCK = 0x4C00;

	private MinimalPst() {
	}

	public static void write(File file, String folder, String subject, String body) throws IOException {
		int message = 0x200004;
		// node id and its parent, in node id order; the root folder is its own parent
		int[][] nodes = { { 0x122, 0x122 }, { 0x8022, 0x122 }, { 0x802E, 0 }, { message, 0x8022 } };
		byte[][] data = { propertyContext(0x3001, "Top of Personal Folders"), propertyContext(0x3001, folder),
				contentsTable(message), propertyContext(0x001A, "IPM.Note", 0x0037, subject, 0x1000, body) };
		int end = FIRST_BLOCK;
		for (byte[] block : data) {
			end += blockSize(block);
		}
		ByteBuffer pst = buffer(end);
		ByteBuffer nbt = buffer(488);
		ByteBuffer bbt = buffer(488);
		int ib = FIRST_BLOCK;
		for (int i = 0; i < nodes.length; i++) {
			long bid = 4 * (i + 1);
			pst.position(ib);
			pst.put(data[i]);
			pst.position(ib + blockSize(data[i]) - 16);
			pst.putShort((short) data[i].length).putShort(signature(ib, bid)).putInt(crc(data[i], 0, data[i].length))
					.putLong(bid);
			nbt.putLong(nodes[i][0]).putLong(bid).putLong(0).putInt(nodes[i][1]).putInt(0);
			bbt.putLong(bid).putLong(ib).putShort((short) data[i].length).putShort((short) 2).putInt(0);
			ib += blockSize(data[i]);
		}
		page(pst, NBT_PAGE, 1, 0x81, leaf(nbt, nodes.length, 32), true);
		page(pst, BBT_PAGE, 2, 0x80, leaf(bbt, nodes.length, 24), true);
		// one bit (high bit first) for each 64 bytes from the map on, set up to the end of the file
		int allocated = (end - FIRST_AMAP) / 64;
		byte[] map = new byte[496];
		for (int i = 0; i < allocated; i++) {
			map[i / 8] |= 0x80 >>> (i % 8);
		}
		page(pst, FIRST_AMAP, FIRST_AMAP, 0x84, map, false);

		pst.position(0);
		pst.put("!BDN".getBytes(StandardCharsets.US_ASCII)).putInt(0).putShort((short) 0x4D53).putShort((short) 23)
				.putShort((short) 19).put((byte) 1).put((byte) 1);
		pst.putLong(32, 3).putInt(40, 1);
		pst.position(184);
		pst.putLong(end).putLong(FIRST_AMAP).putLong(253952 - allocated * 64).putLong(0).putLong(1).putLong(NBT_PAGE)
				.putLong(2).putLong(BBT_PAGE).put((byte) 2);
		Arrays.fill(pst.array(), 256, 512, (byte) 0xFF);
		pst.put(512, (byte) 0x80).putLong(516, 4 * (nodes.length + 1));
		pst.putInt(4, crc(pst.array(), 8, 471)).putInt(524, crc(pst.array(), 8, 516));
		Files.write(file.toPath(), pst.array());
	}

	private static ByteBuffer buffer(int size) {
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}

	/**
	 * A block's data and 16-byte trailer, in a multiple of 64 bytes.
	 */
	private static int blockSize(byte[] data) {
		return (data.length + 16 + 63) / 64 * 64;
	}

	private static short signature(long ib, long bid) {
		long value = ib ^ bid;
		return (short) ((value >>> 16) ^ value);
	}

	/**
	 * The CRC of MS-PST: CRC-32 (polynomial 0xEDB88320) started at 0, not inverted.
	 */
	private static int crc(byte[] bytes, int offset, int length) {
		int crc = 0;
		for (int i = offset; i < offset + length; i++) {
			crc ^= bytes[i] & 0xFF;
			for (int bit = 0; bit < 8; bit++) {
				crc = (crc >>> 1) ^ (0xEDB88320 & -(crc & 1));
			}
		}
		return crc;
	}

	/**
	 * A 512-byte page: 496 bytes of data and the trailer (type, signature, CRC, block id).
	 */
	private static void page(ByteBuffer pst, int ib, long bid, int type, byte[] data, boolean signed) {
		pst.position(ib);
		pst.put(data).put((byte) type).put((byte) type).putShort(signed ? signature(ib, bid) : 0)
				.putInt(crc(data, 0, data.length)).putLong(bid);
	}

	/**
	 * The data of a B-tree leaf page: its entries, their count, the most it holds, their size and level 0.
	 */
	private static byte[] leaf(ByteBuffer entries, int count, int size) {
		return buffer(496).put(entries.array()).put((byte) count).put((byte) (488 / size)).put((byte) size).array();
	}

	/**
	 * The id of the heap allocation of that index (from 0).
	 */
	private static int hid(int index) {
		return (index + 1) << 5;
	}

	/**
	 * A heap on a node: header, the allocations, and the map of where they start.
	 */
	private static byte[] heap(int clientSignature, byte[]... allocations) {
		int size = 12;
		for (byte[] allocation : allocations) {
			size += allocation.length;
		}
		int mapOffset = size + (size & 1);
		ByteBuffer heap = buffer(mapOffset + 4 + 2 * (allocations.length + 1));
		heap.putShort((short) mapOffset).put((byte) 0xEC).put((byte) clientSignature).putInt(hid(0)).putInt(0);
		ByteBuffer map = buffer(4 + 2 * (allocations.length + 1)).putShort((short) allocations.length).putShort((short) 0);
		for (byte[] allocation : allocations) {
			map.putShort((short) heap.position());
			heap.put(allocation);
		}
		map.putShort((short) heap.position());
		heap.position(mapOffset);
		heap.put(map.array());
		return heap.array();
	}

	private static byte[] bTreeHeader(int keySize, int entrySize, int root) {
		return buffer(8).put((byte) 0xB5).put((byte) keySize).put((byte) entrySize).put((byte) 0).putInt(root).array();
	}

	/**
	 * A property context of string properties, given as property id and value in id order.
	 */
	private static byte[] propertyContext(Object... idsAndValues) {
		int count = idsAndValues.length / 2;
		byte[][] allocations = new byte[2 + count][];
		ByteBuffer records = buffer(8 * count);
		for (int i = 0; i < count; i++) {
			records.putShort(((Integer) idsAndValues[2 * i]).shortValue()).putShort((short) 0x001F).putInt(hid(2 + i));
			allocations[2 + i] = ((String) idsAndValues[2 * i + 1]).getBytes(StandardCharsets.UTF_16LE);
		}
		allocations[0] = bTreeHeader(2, 6, hid(1));
		allocations[1] = records.array();
		return heap(0xBC, allocations);
	}

	/**
	 * A table context with the row id and row version columns and one row.
	 */
	private static byte[] contentsTable(int rowId) {
		ByteBuffer info = buffer(38).put((byte) 0x7C).put((byte) 2).putShort((short) 8).putShort((short) 8)
				.putShort((short) 8).putShort((short) 9).putInt(hid(1)).putInt(hid(2)).putInt(0);
		info.putInt(0x67F20003).putShort((short) 0).put((byte) 4).put((byte) 0);
		info.putInt(0x67F30003).putShort((short) 4).put((byte) 4).put((byte) 1);
		byte[] row = buffer(9).putInt(rowId).putInt(0).put((byte) 0xC0).array();
		byte[] rowIndex = buffer(8).putInt(rowId).putInt(0).array();
		return heap(0x7C, info.array(), bTreeHeader(4, 4, hid(3)), row, rowIndex);
	}
}
