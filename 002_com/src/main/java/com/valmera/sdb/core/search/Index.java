package com.valmera.sdb.core.search;

import com.valmera.sdb.core.jobqueue.engine.JobQueueProcess;
import com.valmera.sdb.core.metadatastore.api.domain.EntityType;
import com.valmera.sdb.core.search.exception.IndexWriteException;
import com.valmera.sdb.core.security.domain.SDBUserDetails;
import com.valmera.sdb.core.utilities.ErrorWriter;
import com.valmera.sdb.core.xip.TypeCollection;
import com.valmera.sdb.core.xip.TypeDeliverableUnit;
import com.valmera.sdb.core.xip.TypeFile;

import java.io.File;
import java.util.Map;

/**
 * Writes XIP entities into the search index. There is one implementation per entity kind, fetched
 * by bean name through IndexFactory. Nothing written becomes readable until commit is called.
 */
public interface Index {

    /**
     * Index the contents of the given file.
     *
     * @param file the file to index
     * @param xipDocumentSchema the XIP schema document
     * @param jobQueueProcess the job queue process running the indexing
     * @param retries number of retries
     * @param errorWriter writer for errors
     * @param globalTempFolder temporary folder to use
     * @throws IndexWriteException
     */
    void update(File file, File xipDocumentSchema,
                final JobQueueProcess jobQueueProcess,
                int retries, ErrorWriter errorWriter, String globalTempFolder ) throws IndexWriteException;

    /**
     * Index the collection object.
     *
     * @return map of the reindexed entities and their types
     * @throws IndexWriteException
     */
    public Map<String, EntityType> update(TypeCollection collection, SDBUserDetails userDetails, boolean reindex) throws IndexWriteException;

    /**
     * Index the deliverableUnit object.
     *
     * @param deliverableUnit the deliverableUnit to index. Can be any existing deliverableUnit (with fileIndex objects as children).
     * @return map of the reindexed entities and their types
     * @throws IndexWriteException
     */
    Map<String, EntityType> update(TypeDeliverableUnit deliverableUnit, SDBUserDetails userDetails, boolean reindex) throws IndexWriteException;

    /**
     * Indexes a single XIP file. Like the other overloads, the change stays unreadable until
     * commit.
     */
    void update(TypeFile typeFile, File xipDocumentSchema, SDBUserDetails userDetails, boolean reindex) throws IndexWriteException;

    /**
     * This takes the metadata-store File, not java.io.File. It is written fully qualified because
     * java.io.File is imported above.
     */
    void update( com.valmera.sdb.core.metadatastore.api.domain.File file, SDBUserDetails userDetails, String temporaryUniqueRef, boolean reindex ) throws IndexWriteException;

    /**
     * Tell the index to commit so that it becomes readable.
     *
     * @throws IndexWriteException
     */
    void commit() throws IndexWriteException;

    /**
     * Tell the index to optimise itself
     *
     * @throws IndexWriteException
     */
    void optimise() throws IndexWriteException;
}
