/*
 * Holds one ExtractionDirectory per root job id in a static registry shared across the JVM. Every
 * method takes the same lock, waits at most ten seconds and throws ExtractionDirectoryException if
 * it can't get it, so a lookup-and-create can't interleave with another call. A null job id is
 * rejected before the lock is tried.
 */
package com.valmera.sdb.core.tools.characterisation.embeddedbitstreams;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ExtractionDirectoryManager {

	private static final Map<Integer, ExtractionDirectory> extractionDirectoryLookup = new ConcurrentHashMap<Integer, ExtractionDirectory>();
	private static final Lock lock = new ReentrantLock();

	/**
	 * The path is used only when the entry is new; an existing entry is returned unchanged even if
	 * the path differs.
	 */
	public static ExtractionDirectory getOrCreateDirectory(String path, Integer rootJobId) throws Exception {
		if (rootJobId == null)
			throw new ExtractionDirectoryException("null rootJobId");

		boolean lockAcquired = false;
		try {
			lockAcquired = lock.tryLock(10, TimeUnit.SECONDS);
			if (lockAcquired == false)
				throw new ExtractionDirectoryException("Could not acquire lock");

			if (extractionDirectoryLookup.containsKey(rootJobId))
				return extractionDirectoryLookup.get(rootJobId);

			ExtractionDirectory dir = new ExtractionDirectory(path, rootJobId);
			extractionDirectoryLookup.put(rootJobId, dir);
			return dir;
		} finally {
			if (lockAcquired)
				lock.unlock();
		}
	}
	
	/**
	 * Returns null when no directory is registered, rather than throwing.
	 */
	public static ExtractionDirectory getDirectory(Integer rootJobID) throws Exception {
		
		if (rootJobID == null)
			throw new ExtractionDirectoryException("null rootJobID");
		
		boolean lockAcquired = false;
		try {
			lockAcquired = lock.tryLock(10, TimeUnit.SECONDS);
			if (lockAcquired == false)
				throw new ExtractionDirectoryException("Could not acquire lock");
			
			if (extractionDirectoryLookup.containsKey(rootJobID))
				return extractionDirectoryLookup.get(rootJobID);
			
		} finally {
			if (lockAcquired)
				lock.unlock();
		}
		return null;
	}
	
	/**
	 * Only drops the registry entry and touches nothing on disk; returns false if no entry
	 * existed. ExtractionDirectory.close calls this.
	 */
	public static boolean tryRemoveDirectory(Integer rootJobId) throws Exception {
		if (rootJobId == null)
			throw new ExtractionDirectoryException("null rootJobId");

		boolean lockAcquired = false;
		try {
			lockAcquired = lock.tryLock(10, TimeUnit.SECONDS);
			if (lockAcquired == false)
				throw new ExtractionDirectoryException("Could not acquire lock");

			if (extractionDirectoryLookup.containsKey(rootJobId)) {
				extractionDirectoryLookup.remove(rootJobId);
				return true;
			}

			return false;
		} finally {
			if (lockAcquired)
				lock.unlock();
		}
	}
}
