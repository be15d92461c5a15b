/*
 * Assembles an XIP document from file-based contexts by pairing one entity builder per entity type
 * with a shared XIPBuilder that collects the results and writes them out. Each add or create
 * method follows the same path: the entity builder creates an entity from the context, the method
 * copies in the parent's ref, the entity builder maps it with its registered locators, and the
 * result is handed to the XIPBuilder and wrapped in a reference. Parents must be created before
 * children, because a child only receives the ref its parent already holds. Locators must be
 * registered before the entities they should affect are created.
 */
package com.valmera.sdb.core.xip.builder;

import com.valmera.sdb.core.xip.TypeAccession;
import com.valmera.sdb.core.xip.TypeAccumulation;
import com.valmera.sdb.core.xip.TypeCollection;
import com.valmera.sdb.core.xip.TypeDeliverableUnit;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeIngestedFileSet;
import com.valmera.sdb.core.xip.TypeManifestation;
import com.valmera.sdb.core.xip.TypeManifestationFile;
import com.valmera.sdb.core.xip.TypeStatus;
import com.valmera.sdb.core.xip.builder.components.FileBuilderContext;
import com.valmera.sdb.core.xip.builder.mapper.EntityMapper;
import com.valmera.sdb.core.xip.builder.mapper.EntityMapperLocator;

import java.io.File;
import java.io.OutputStream;

/**
 * Implementation of a {@link XIPFileDocumentBuilder} that builds XIP entities
 * from file based contexts.
 */
public class XIPFileDocumentBuilderImpl implements XIPFileDocumentBuilder {

    /**
     * There is one builder per entity type. Every type except collections is built from a
     * FileBuilderContext, while collections take a CollectionBuilderContext, so collection mapper
     * locators are looked up against that context type instead.
     */
    private final FileEntityBuilder<FileBuilderContext> fileBuilder = new FileEntityBuilder<>();
    private final DeliverableUnitEntityBuilder<FileBuilderContext> duEntityBuilder = new DeliverableUnitEntityBuilder<>();
    private final IngestedFileSetEntityBuilder<FileBuilderContext> ingestedFileSetBuilder = new IngestedFileSetEntityBuilder<>();
    private final AccessionEntityBuilder<FileBuilderContext> accessionBuilder = new AccessionEntityBuilder<>();
    private final AccumulationEntityBuilder<FileBuilderContext> accumulationBuilder = new AccumulationEntityBuilder<>();
    private final CollectionEntityBuilder<CollectionBuilderContext> collectionBuilder = new CollectionEntityBuilder<>();
    private final ManifestationEntityBuilder<FileBuilderContext> manifestationBuilder = new ManifestationEntityBuilder<>();

    /**
     * XIPBuilder where to output data.
     */
    protected final XIPBuilder builder;

    /**
     * Defaults to collecting entities in a MemoryXIPBuilder.
     */
    public XIPFileDocumentBuilderImpl() {
        this(new MemoryXIPBuilder());
    }

    /**
     * Lets a subclass supply the XIPBuilder that receives every created entity and performs the
     * output.
     */
    protected XIPFileDocumentBuilderImpl(XIPBuilder builder) {
        this.builder = builder;
    }

    /**
     * Adds a deliverable unit whose parent is a new, empty deliverable unit.
     */
    @Override
    public XIPDocumentBuilder.DeliverableUnitReference addDU(FileBuilderContext context) {
        // The placeholder parent is only read for its ref and is never passed to the builder. Only
        // the new child unit is added.
        return addDU(new DeliverableUnitReferenceImpl(new TypeDeliverableUnit()), context);
    }

    /**
     * Adds a deliverable unit below the provided parent.
     */
    @Override
    public XIPDocumentBuilder.DeliverableUnitReference addDU(XIPDocumentBuilder.DeliverableUnitReference parent, FileBuilderContext context) {
        TypeDeliverableUnit du = duEntityBuilder.create(context);
        // The parent ref is set before mapping, so a registered mapper can see it and may still
        // overwrite it.
        du.setParentRef(parent.getDeliverableUnitRef());

        // The mapped result is reassigned because map may return a different instance than the one
        // it was given, and that instance is the one stored and referenced.
        du = duEntityBuilder.map(du, context);

        builder.addDU(du);
        return new DeliverableUnitReferenceImpl(du);
    }

    /**
     * Adds a manifestation to the provided deliverable unit.
     */
    @Override
    public XIPDocumentBuilder.ManifestationReference addManifestation(
      XIPDocumentBuilder.DeliverableUnitReference du, FileBuilderContext context, boolean active, boolean original, int manifestationRelRef) {
        // Activity, originality and the relation ref come from the caller and are set before
        // mapping, so mappers can override them.
        TypeManifestation manifestation = manifestationBuilder.create(context);
        manifestation.setDeliverableUnitRef(du.getDeliverableUnitRef());
        manifestation.setManifestationRelRef(manifestationRelRef);
        manifestation.setOriginality(original);
        manifestation.setActive(active);

        manifestation = manifestationBuilder.map(manifestation, context);

        builder.addManifestation(manifestation);
        return new ManifestationReferenceImpl(manifestation);
    }

    /**
     * Adds a file and links it to the provided manifestation.
     */
    @Override
    public XIPDocumentBuilder.ManifestationFileReference addFileToManifestation(
      XIPDocumentBuilder.ManifestationReference manifestation, FileBuilderContext context) {

        // Add file details
        TypeFile typeFile = fileBuilder.create(context);
        typeFile = fileBuilder.map(typeFile, context);

        builder.addFile(typeFile);

        // The manifestation file is built directly rather than through an entity builder, so no
        // locator applies to it. It takes the file's ref and working path, which is why the file
        // must be created and mapped first. It is attached through the manifestation reference
        // instead of being passed to the XIPBuilder.
        TypeManifestationFile manifestationFile = new TypeManifestationFile();
        manifestationFile.setFileRef(typeFile.getFileRef());
        manifestationFile.setStatus(TypeStatus.NEW);
        manifestationFile.setPath(typeFile.getWorkingPath());

        // Append manifestation file to the manifestation
        manifestation.addManifestationFile(manifestationFile);

        return new ManifestationFileReferenceImpl(manifestationFile);
    }

    @Override
    public XIPDocumentBuilder.CollectionReference createCollection(CollectionBuilderContext context) {
        // Uses the same placeholder-parent approach as addDU: the new collection only copies the
        // placeholder's ref.
        return createCollection(new CollectionReferenceImpl(new TypeCollection()), context);
    }

    @Override
    public XIPDocumentBuilder.CollectionReference createCollection(XIPDocumentBuilder.CollectionReference parent, CollectionBuilderContext context) {
        TypeCollection collection = collectionBuilder.create(context);
        collection.setParentRef(parent.getCollectionRef());

        collection = collectionBuilder.map(collection, context);

        builder.addCollection(collection);
        return new CollectionReferenceImpl(collection);
    }

    @Override
    public XIPDocumentBuilder.AccumulationReference createAccumulation(
      XIPDocumentBuilder.CollectionReference collection, FileBuilderContext context) {

        // The accumulation is tied to an existing collection by copying that collection's ref
        // before mapping.
        TypeAccumulation accumulation = accumulationBuilder.create(context);
        accumulation.setCollectionRef(collection.getCollectionRef());

        accumulation = accumulationBuilder.map(accumulation, context);

        builder.addAccumulation(accumulation);
        return new AccumulationReferenceImpl(accumulation);
    }

    /**
     * Creates an accession together with its ingested file set.
     */
    @Override
    public XIPDocumentBuilder.AccessionReference createAccession(
      XIPDocumentBuilder.AccumulationReference accumulationReference, FileBuilderContext context) {

        TypeAccession accession = accessionBuilder.create(context);
        accession.setAccumulationRef(accumulationReference.getAccumulationRef());

        // The accession is mapped before its reference is wrapped and its ingested file set is
        // created. Any ref assigned during mapping, such as the random UUID set by
        // AccessionMapper, is therefore what the ingested file set records as its accession ref.
        accession = accessionBuilder.map(accession, context);
        XIPDocumentBuilder.AccessionReference accessionReference = new AccessionReferenceImpl(accession);

        // The ingested file set is added to the builder inside this call, so it reaches the
        // builder before its accession does. The accession then stores the set's ref, which makes
        // the two point at each other before the accession is added.
        XIPDocumentBuilder.IngestedFileSetReference ingestedFileSet = createIngestedFileSet(accessionReference, context);
        accession.setIngestedFileSetRef(ingestedFileSet.getIngestedFileSetRef());

        builder.addAccession(accession);
        return accessionReference;
    }

    @Override
    public XIPDocumentBuilder.IngestedFileSetReference createIngestedFileSet(
      XIPDocumentBuilder.AccessionReference accessionReference, FileBuilderContext context) {

        TypeIngestedFileSet ingestedFileSet = ingestedFileSetBuilder.create(context);
        ingestedFileSet.setAccessionRef(accessionReference.getAccessionRef());

        ingestedFileSet = ingestedFileSetBuilder.map(ingestedFileSet, context);

        builder.addIngestedFileSet(ingestedFileSet);
        return new IngestedFileSetReferenceImpl(ingestedFileSet);
    }

    /**
     * All output delegates to the XIPBuilder that received the entities; this class adds nothing
     * at write time.
     */
    @Override
    public void outputToFile(File outputFile) throws Exception {
        builder.outputToFile(outputFile);
    }

    @Override
    public void outputToOutputStream(OutputStream outputStream) throws Exception {
        builder.outputToOutputStream(outputStream);
    }

    @Override
    public void outputToOutputStreamNoFormatting(OutputStream outputStream) throws Exception {
        builder.outputToOutputStreamNoFormatting(outputStream);
    }

    @Override
    public XIPDocumentBuilder.XIPReference getXIPReference() {
        return builder.getXIPReference();
    }

    /**
     * Each locator method registers only with the matching entity builder. Mapping happens when an
     * entity is created, so a locator added later has no effect on entities already handed to the
     * builder.
     */
    @Override
    public <E extends EntityMapperLocator<? extends EntityMapper<TypeAccession>, FileBuilderContext>> void addAccessionLocator(
      E locator) {

        accessionBuilder.addLocator(locator);
    }

    @Override
    public <E extends EntityMapperLocator<? extends EntityMapper<TypeAccumulation>, FileBuilderContext>> void addAccumulationLocator(
      E locator) {

        accumulationBuilder.addLocator(locator);
    }

    @Override
    public <E extends EntityMapperLocator<? extends EntityMapper<TypeCollection>, CollectionBuilderContext>> void addCollectionLocator(
      E locator) {

        collectionBuilder.addLocator(locator);
    }

    @Override
    public <E extends EntityMapperLocator<? extends EntityMapper<TypeDeliverableUnit>, FileBuilderContext>> void addDeliverableUnitLocator(
      E locator) {

        duEntityBuilder.addLocator(locator);
    }

    @Override
    public <E extends EntityMapperLocator<? extends EntityMapper<TypeFile>, FileBuilderContext>> void addFileLocator(
      E locator) {

        fileBuilder.addLocator(locator);
    }

    @Override
    public <E extends EntityMapperLocator<? extends EntityMapper<TypeIngestedFileSet>, FileBuilderContext>> void addIngestedFileSetLocator(
      E locator) {

        ingestedFileSetBuilder.addLocator(locator);
    }

    @Override
    public <E extends EntityMapperLocator<? extends EntityMapper<TypeManifestation>, FileBuilderContext>> void addManifestationLocator(
      E locator) {

        manifestationBuilder.addLocator(locator);
    }
}
