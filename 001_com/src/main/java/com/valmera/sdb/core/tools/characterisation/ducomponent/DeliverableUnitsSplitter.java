package com.valmera.sdb.core.tools.characterisation.ducomponent;

import com.valmera.sdb.core.utilities.CloseUtils;
import com.valmera.sdb.core.utilities.StaxXIPHandler;
import com.valmera.sdb.core.utilities.StaxXIPHelper;
import com.valmera.sdb.core.utilities.StaxXIPMarshaller;
import com.valmera.sdb.core.utilities.XIPFileCache;
import com.valmera.sdb.core.xip.TypeDeliverableUnit;
import com.valmera.sdb.core.xip.TypeDeliverableUnits;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeFiles;
import com.valmera.sdb.core.xip.TypeManifestation;
import com.valmera.sdb.core.xip.TypeManifestationFile;
import com.valmera.sdb.core.xip.TypeRelatedDeliverableUnit;
import com.valmera.sdb.core.xip.XIP;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Splits an XIP file into separate XIP fragment files, one per deliverable
 * unit, each holding its related deliverable units, manifestations and the
 * files those manifestations use.
 * 
 * The source XIP is re-streamed once for each kind of node processed.
 * 
 * @see StaxXIPHelper
 */
public class DeliverableUnitsSplitter {

    /**
     * Standard Logger.
     */
    protected Log log = LogFactory.getLog(this.getClass());

    /**
     * The names of the files that will be output, indexed by the 'unique'
     * reference of the file's DU.
     */
    private Map<String, String> outputFileNames;

    private final File workArea;

    /**
     * @param workArea directory in which the fragment files are created
     * @throws IOException
     */
    public DeliverableUnitsSplitter(File workArea) throws IOException {
        this.workArea = workArea;
        outputFileNames = new HashMap<String, String>();
    }

    /**
     * XIP handler that processes the related deliverable units and writes
     * them to the appropriate output document.
     */
    static class RelatedDeliverableUnitHandler implements
            StaxXIPHandler<TypeRelatedDeliverableUnit> {

        private Map<String, String> outputFileNames;

        public RelatedDeliverableUnitHandler(Map<String, String> outputFileNames) {
            this.outputFileNames = outputFileNames;
        }

        @Override
        public String getNodePath() {
            return "XIP/DeliverableUnits/RelatedDeliverableUnit";
        }

        @Override
        public TypeRelatedDeliverableUnit processNode(
                TypeRelatedDeliverableUnit typeRelatedDeliverableUnit)
                throws Exception {
            // Related units go to the fragment of their From DU. The map is filled by the DU pass,
            // so that pass must run first. A ref with no DU gives null here, and new File(null)
            // throws NullPointerException.
            String file = outputFileNames.get(typeRelatedDeliverableUnit
                    .getFromDeliverableUnitRef());
            // We can do this because the DU document will be fragment of the
            // XIP/DeliverableUnits node
            XIP xip = (XIP) StaxXIPMarshaller.loadXIPFragment(XIP.class,
                    new File(file));
            // Each node costs a full load and save of its fragment file.
            xip.getDeliverableUnits().getRelatedDeliverableUnit()
                    .add(typeRelatedDeliverableUnit);
            StaxXIPMarshaller.saveToXIP(xip, new File(file));

            return typeRelatedDeliverableUnit;
        }

        @Override
        public Class<TypeRelatedDeliverableUnit> getBaseClass() {
            return TypeRelatedDeliverableUnit.class;
        }

    }

    /**
     * XIP handler that processes the manifestations and writes them, with
     * the files they reference, to the appropriate output document.
     */
    static class ManifestationHandler implements
            StaxXIPHandler<TypeManifestation> {

        private Map<String, String> outputFileNames;

        private File splitFilesLocation;

        public ManifestationHandler(Map<String, String> outputFileNames,
                File splitFilesLocation) {
            this.outputFileNames = outputFileNames;
            this.splitFilesLocation = splitFilesLocation;
        }

        @Override
        public String getNodePath() {
            return "XIP/DeliverableUnits/Manifestation";
        }

        @Override
        public Class<TypeManifestation> getBaseClass() {
            return TypeManifestation.class;
        }

        @Override
        public TypeManifestation processNode(TypeManifestation manifestation)
                throws Exception {
            String file = outputFileNames
                    .get(manifestation.getDeliverableUnitRef());
            // We can do this because the DU document will be fragment of the
            // XIP/DeliverableUnits node
            XIP xip = (XIP) StaxXIPMarshaller.loadXIPFragment(XIP.class,
                    new File(file));
            xip.getDeliverableUnits().getManifestation().add(manifestation);

            // Refs are gathered from the fragment as loaded, so a file already written by an
            // earlier manifestation of the same DU is not added again.
            List<String> fileRefsAlreadyInDU = new ArrayList<String>();
            for (TypeFile typeFile : xip.getFiles().getFile()) {
                fileRefsAlreadyInDU.add(typeFile.getFileRef());
            }

            for (TypeManifestationFile manFile : manifestation
                    .getManifestationFile()) {
                if (!fileRefsAlreadyInDU.contains(manFile.getFileRef())) {
                    // File entries come from the cache in splitFilesLocation, not from the source
                    // XIP.
                    TypeFile correspondingFile = XIPFileCache.getFile(
                            splitFilesLocation, manFile.getFileRef());
                    xip.getFiles().getFile().add(correspondingFile);
                }
            }

            StaxXIPMarshaller.saveToXIP(xip, new File(file));
            return manifestation;
        }

    }

    /**
     * This handler splits the XIP into separate documents by DU
     */
    class SplitterHandler implements StaxXIPHandler<TypeDeliverableUnit> {

        private Map<String, String> outputFileNames;

        public SplitterHandler(Map<String, String> outputFileNames) {
            this.outputFileNames = outputFileNames;
        }

        @Override
        public Class<TypeDeliverableUnit> getBaseClass() {
            return TypeDeliverableUnit.class;
        }

        @Override
        public String getNodePath() {
            return "XIP/DeliverableUnits/DeliverableUnit";
        }

        @Override
        public TypeDeliverableUnit processNode(
                TypeDeliverableUnit deliverableUnit) throws Exception {
            // Create structure for new DU
            XIP outputXIP = new XIP();
            outputXIP.setDeliverableUnits(new TypeDeliverableUnits());
            outputXIP.setFiles(new TypeFiles());

            outputXIP.getDeliverableUnits().getDeliverableUnit()
                    .add(deliverableUnit);

            // Create fragment file
            File outputFile;
            try {
                // createTempFile adds a unique number to the name, so no two DUs share a fragment
                // file.
                outputFile = File.createTempFile("xip-du", ".xml", workArea);
            } catch (IOException exc) {
                log.error("Error creating DU temporary file of format: xip-du<n> in "
                        + workArea.getAbsolutePath() + ": " + exc.getMessage());
                throw exc;
            }
            StaxXIPMarshaller.saveToXIP(outputXIP, outputFile);
            // Save file name for each DU
            outputFileNames.put(deliverableUnit.getDeliverableUnitRef(),
                    outputFile.getAbsolutePath());
            return deliverableUnit;
        }
    }

    /**
     * Split the XIP {@link File} into separate deliverable unit fragments.
     * 
     * @throws Exception if any of the splitting passes fails
     */
    public void split(File inputXIPFile, File splitFilesLocation)
            throws Exception {
        // 1. De assembly the FXP and create a file fragment for each DU
        SplitterHandler duHandler = new SplitterHandler(outputFileNames);
        // The passes must run in this order, because the related and manifestation handlers look
        // up fragments created by the DU pass. Each pass reopens the input file.
        StaxXIPHelper<TypeDeliverableUnit> duParser = new StaxXIPHelper<TypeDeliverableUnit>(
                duHandler);
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(inputXIPFile);
            duParser.parse(inputStream);
        } finally {
            CloseUtils.close(inputStream);
        }

        // A failed pass stops the later ones, and fragments written so far stay in the work area.
        if (duParser.isFailed()) {
            throw new Exception("Splitting of XIP into deliverable units failed");
        }
        // 2. Related deliverable units
        RelatedDeliverableUnitHandler relatedDeliverableUnitHandler = new RelatedDeliverableUnitHandler(
                outputFileNames);
        StaxXIPHelper<TypeRelatedDeliverableUnit> relatedParser = new StaxXIPHelper<TypeRelatedDeliverableUnit>(
                relatedDeliverableUnitHandler);
        inputStream = null;
        try {
            inputStream = new FileInputStream(inputXIPFile);
            relatedParser.parse(inputStream);
        } finally {
            CloseUtils.close(inputStream);
        }
        if (relatedParser.isFailed()) {
            throw new Exception(
                    "Splitting of XIP related deliverable units failed");
        }
        // 3. Split manifestations
        ManifestationHandler manifHandler = new ManifestationHandler(
                outputFileNames, splitFilesLocation);
        StaxXIPHelper<TypeManifestation> manifParser = new StaxXIPHelper<TypeManifestation>(
                manifHandler);
        inputStream = null;
        try {
            inputStream = new FileInputStream(inputXIPFile);
            manifParser.parse(inputStream);
        } finally {
            CloseUtils.close(inputStream);
        }
        if (manifParser.isFailed()) {
            throw new Exception("Splitting of XIP manifestations failed");
        }

    }

    /**
     * @return the outputFileNames
     */
    public Set<String> getOutputFileNames() {
        // Returns a copy of the paths. outputFileNames keeps every mapping across repeated calls
        // to split on the same instance.
        Set<String> fileNames = new HashSet<String>();
        for (String fileName : outputFileNames.values()) {
            fileNames.add(fileName);
        }
        return fileNames;
    }

}
