/*
 * Lists the entity kinds that Delete accepts when removing events by unique reference.
 */
package com.valmera.sdb.core.search.entities;

public enum EventParent {
     Accession, Accumulation, Collection, Manifestation, DeliverableUnit, File, IngestedFileSet, RecordSeries, TransformationUnit, FileEmbeddedBitStream
}
