/*
 * Wraps one page of results together with the total count and paging window, so the page can
 * report its position and whether there are neighbouring pages.
 */
package com.valmera.sdb.core.jobqueue.domain;

import java.util.ArrayList;
import java.util.List;

public class PageableList<T> extends ArrayList<T> {

	private long maxSize = 0;
	private int limit;
	private int offset;

	public PageableList(int limit, int offset, long maxSize, List<T> list) {
		super(list);
		this.maxSize = maxSize;
		this.limit = limit;
		this.offset = offset;
	}

	/**
	 * Rounds up, so a maxSize of 25 with a limit of 10 gives 2.5, which becomes 3 pages.
	 */
	public int getNumberPages() {
		return (int) Math.ceil((double) getMaxSize() / getLimit());
	}

	public long getMaxSize() {
		return maxSize;
	}

	public int getLimit() {
		return limit;
	}

	public int getOffset() {
		return offset;
	}

	/**
	 * With maxSize 25, offset 10 and 10 items, 25 > 20, so this returns true.
	 */
	public boolean hasMorePages() {
		return (this.maxSize > (this.offset + this.size()));
	}

	/**
	 * With a limit of 10, offset 0 gives 1 > 10, which is false; offset 10 gives true.
	 */
	public boolean hasFewerPages() {
		return (this.getOffset() + 1 > this.limit);
	}

	public String toString() {
		if (this.size() == 0) {
			return "";
		}
		final int start = this.getOffset() + 1;
		final int end = this.offset + this.size();
		return "Showing results " + Integer.toString(start) + " to " + Integer.toString(end) + " of "
		+ Long.toString(this.maxSize);
	}

}
