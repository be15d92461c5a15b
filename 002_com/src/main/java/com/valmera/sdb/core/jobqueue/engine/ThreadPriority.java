/*
 * Fixed set of three named thread priorities, low 2, normal 5 and high 8, held as constants and
 * indexed by value in a sorted map. getThreadPriority looks up exact values only, while
 * createPriority maps any integer onto one of the three.
 */
package com.valmera.sdb.core.jobqueue.engine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Named thread priority levels.
 * 
 */
public final class ThreadPriority {

	private Integer value;
	private String name;

	// Thread priorities
	public static final ThreadPriority THREAD_PRIORITY_LOW = new ThreadPriority(
			2, "Low Priority");
	public final static ThreadPriority THREAD_PRIORITY_NORMAL = new ThreadPriority(
			5, "Normal Priority");
	public static final ThreadPriority THREAD_PRIORITY_HIGH = new ThreadPriority(
			8, "High Priority");

	/**
	 * The TreeMap keeps getAllThreadPriorities in ascending order: low, normal, high.
	 */
	private static Map<Integer, ThreadPriority> enumMap = new TreeMap<Integer, ThreadPriority>();

	static {
		enumMap.put(THREAD_PRIORITY_LOW.value, THREAD_PRIORITY_LOW);
		enumMap.put(THREAD_PRIORITY_NORMAL.value, THREAD_PRIORITY_NORMAL);
		enumMap.put(THREAD_PRIORITY_HIGH.value, THREAD_PRIORITY_HIGH);
	}

	private ThreadPriority(Integer value, String name) {
		this.value = value;
		this.name = name;
	}

	/**
	 * Exact match only: 3 returns null, since 2, 5 and 8 are the only keys.
	 */
	public static ThreadPriority getThreadPriority(int priority) {
		return enumMap.get(priority);
	}

	/**
	 * Clamps into three bands: 2 or less gives low, 3 through 7 give normal, and 8 or more give
	 * high.
	 */
	public static ThreadPriority createPriority(int priority) {
		if (priority <= THREAD_PRIORITY_LOW.value) {
			return enumMap.get(THREAD_PRIORITY_LOW.getValue());
		}
		if (priority >= THREAD_PRIORITY_HIGH.value) {
			return enumMap.get(THREAD_PRIORITY_HIGH.getValue());
		}
		return enumMap.get(THREAD_PRIORITY_NORMAL.getValue());
	}

	public static List<ThreadPriority> getAllThreadPriorities() {
		return new ArrayList<ThreadPriority>(enumMap.values());
	}

	public String getName() {
		return name;
	}

	public Integer getValue() {
		return value;
	}

}
