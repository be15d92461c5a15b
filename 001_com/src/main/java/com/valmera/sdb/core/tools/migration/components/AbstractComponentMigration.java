package com.valmera.sdb.core.tools.migration.components;

import com.valmera.sdb.core.jobqueue.engine.ProcessQueue;
import com.valmera.sdb.core.tools.migration.Migrate;
import com.valmera.sdb.core.tools.migration.ReferenceGenerator;
import com.valmera.sdb.core.utilities.StaxXIPMarshaller;
import com.valmera.sdb.core.utilities.XIPFileCache;
import com.valmera.sdb.core.utilities.XMLUtilities;
import com.valmera.sdb.core.xip.ArbitraryContents;
import com.valmera.sdb.core.xip.TypeComponentManifestation;
import com.valmera.sdb.core.xip.TypeEvent;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeFiles;
import com.valmera.sdb.core.xip.TypeMigrationPathway;
import com.valmera.sdb.core.xip.TypeStatus;
import com.valmera.sdb.core.xip.TypeTransformationUnit;

import java.io.File;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Base class for managing component migration
 * 
 */
public abstract class AbstractComponentMigration implements ComponentMigration {
    /**
     * Uses the runtime class, so subclasses log under their own name rather than this base class.
     */
    protected Log log = LogFactory.getLog(this.getClass());
    protected ReferenceGenerator referenceGenerator;
    protected ProcessQueue processQueue;

    /**
     * see
     * {@link ComponentMigration#setReferenceGenerator(ReferenceGenerator)}
     */
    @Override
    public void setReferenceGenerator(ReferenceGenerator referenceGenerator) {
        this.referenceGenerator = referenceGenerator;
    }

    /**
     * see {@link ComponentMigration#setProcessQueue(ProcessQueue)}
     */
    @Override
    public void setProcessQueue(ProcessQueue processQueue) {
        this.processQueue = processQueue;
    }

    /**
     * Retrieve a set of files based on component
     * 
     * @param cacheDirectoryPath
     *        location of cache directory
     * @return a set of pre transform files
     * @throws Exception
     *         if issues found
     */
    protected TypeFiles getPreTransFileSet(String cacheDirectoryPath,
                                           TypeComponentManifestation component)
                                                                                throws Exception {
        TypeFiles preTransFileSet = new TypeFiles();
        // Refs with no entry in the file cache are skipped, so the result can be smaller than the
        // ref list, or empty; callers check for empty.
        for (String fileRef : component.getFileRef()) {
            TypeFile file = XIPFileCache.getFile(new File(cacheDirectoryPath),
                                                 fileRef);
            if (file != null) {
                preTransFileSet.getFile().add(file);
            }
        }
        return preTransFileSet;
    }

    /**
     * Lookup the executable migration tool version
     * 
     * @return the migration tool to be used
     */
    protected Migrate getTool(TypeMigrationPathway migrationPathway) {
        // The wrapper is built from the pathway tool's class name; any object that is not a
        // Migrate gives null, so callers must handle null.
        Object migrationTool = this.processQueue.createGenericToolWrapperObject(migrationPathway.getTool()
                                                                                                .getClassName());
        if (migrationTool != null && migrationTool instanceof Migrate) {
            return (Migrate) migrationTool;
        }
        return null;
    }

    /**
     * Update the migration status and add a migration transformation event
     * 
     * @param unit
     *        the migration associated with the transformation event
     * @param migrationPathway
     *        details of the pathway used for the transformation
     * @throws Exception
     *         for any transformation issues
     */
    protected TypeTransformationUnit populateTransformationEvent(
                                                                 TypeTransformationUnit unit,
                                                                 TypeMigrationPathway migrationPathway,
                                                                 String agentName,
                                                                 String agentVersion)
                                                                                     throws Exception {
        // Only SAME is promoted to CHANGED; any other status is kept as it is.
        if (unit.getStatus() == TypeStatus.SAME) {
            unit.setStatus(TypeStatus.CHANGED);
        }
        // Create a new transformation
        TypeEvent event = new TypeEvent();

        // Populate the transformation event
        event.setEventDate(XMLUtilities.toDate());

        // Tool information
        ArbitraryContents contents = new ArbitraryContents();

        // Name and version of the agent performing the migration
        Document w3cDoc = DocumentBuilderFactory.newInstance()
                                                .newDocumentBuilder()
                                                .newDocument();
        // Name then Version are added in the XIP v4 namespace, ahead of the serialised pathway.
        Element eName = w3cDoc.createElementNS("http://www.valmera.com/XIP/v4",
                                               "Name");
        eName.setTextContent(agentName);
        contents.getContent().add(eName);
        Element eVersion = w3cDoc.createElementNS("http://www.valmera.com/XIP/v4",
                                                  "Version");
        eVersion.setTextContent(agentVersion);
        contents.getContent().add(eVersion);

        // Serialise the pathway information
        QName qName = new QName("", "MigrationPathways", "");
        // The pathway is wrapped in an element named MigrationPathways with no namespace or
        // prefix.
        Element ePathway = StaxXIPMarshaller.getDOMDocument(migrationPathway,
                                                            qName,
                                                            TypeMigrationPathway.class);
        contents.getContent().add(ePathway);

        event.setEventAgent(contents);
        // Replaces any event already on the unit; the same unit instance is returned, changed in
        // place.
        unit.setTransformationEvent(event);
        return unit;
    }

    // ------------------------ ERROR CODES -----------------------------

    /**
     * Error codes for this class
     * 
     */
    protected enum ErrorCodes {
        /**
         * Codes are reported by name(), so renaming a constant changes the code seen in error
         * output.
         */
        SDB_FCMG_01, SDB_FCMG_02, SDB_FCMG_03, SDB_FCMG_04, SDB_FCMG_05, SDB_FCMG_06;
    }
}
