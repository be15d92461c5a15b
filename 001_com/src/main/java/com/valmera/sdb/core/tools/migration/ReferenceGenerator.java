/*
 * Supplies successive reference strings through getNextReference.
 */
package com.valmera.sdb.core.tools.migration;

public interface ReferenceGenerator {
    String getNextReference();
}
