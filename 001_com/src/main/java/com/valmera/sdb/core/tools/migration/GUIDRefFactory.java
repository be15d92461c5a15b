/*
 * Makes each reference a fresh random UUID string, so nothing is stored.
 */
package com.valmera.sdb.core.tools.migration;

import java.util.UUID;

public class GUIDRefFactory implements ReferenceGenerator {

	@Override
	public synchronized String getNextReference() {

		return UUID.randomUUID().toString();
	}

}
