/*
 * Command-line entry point and creator that walks a content directory into a submission document,
 * then writes it as a package, as metadata only, or as XIP text on standard out. The constructor
 * first lets the superclass register default mappers on the shared SIPFileDocumentBuilder. It then
 * resolves or creates the collection, accumulation and accession, and registers mapper locators
 * that put their references, the security tag, the digital-surrogate flag and default DU values
 * onto deliverable units and files. build must run before createSubmission or outputXIP so the
 * builder holds the walked content. main wires these steps from parsed flags and logs any failure
 * instead of rethrowing it.
 */
package com.valmera.sdb.core.xip.builder;

import com.valmera.sdb.core.xip.builder.components.FileBuilderContext;
import com.valmera.sdb.core.xip.builder.mapper.xip.collection.CollectionSecurityTagMapperLocator;
import com.valmera.sdb.core.xip.builder.mapper.xip.deliverableunit.AccessionReferenceMapperLocator;
import com.valmera.sdb.core.xip.builder.mapper.xip.deliverableunit.AccumulationReferenceMapperLocator;
import com.valmera.sdb.core.xip.builder.mapper.xip.deliverableunit.CollectionReferenceMapperLocator;
import com.valmera.sdb.core.xip.builder.mapper.xip.deliverableunit.DUDigitalSurrogateMapperLocator;
import com.valmera.sdb.core.xip.builder.mapper.xip.deliverableunit.DUSecurityTagMapperLocator;
import com.valmera.sdb.core.xip.builder.mapper.xip.deliverableunit.DefaultValueDUMapperLocator;
import com.valmera.sdb.core.xip.builder.mapper.xip.deliverableunit.DeliverableUnitMetadataMapperLocator;
import com.valmera.sdb.core.xip.builder.mapper.xip.file.IngestedFileSetMapperLocator;
import com.valmera.sdb.core.xip.builder.protocol.SubmissionPackage;
import com.valmera.sdb.core.xip.builder.walker.StandardOutWalkerUpdateResource;

import java.io.File;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.BasicConfigurator;
import org.jargp.ArgumentProcessor;
import org.jargp.BoolDef;
import org.jargp.ParameterDef;
import org.jargp.StringDef;
import org.springframework.util.StringUtils;

/**
 * Builds a Submission package from an arbitrary source
 *
 */
public class SIPCreatorImpl extends XIPCreatorImpl implements SIPCreator {

    /**
     * Same object the superclass stores as SchemaCreatorArguments, kept here with its SIP type so
     * the SIP-only getters (security tag, references, user name) can be read.
     */
    private final SIPCreatorArguments arguments;

    /**
     * Flag table for jargp: each entry pairs a one-letter switch with the name of the property it
     * sets on the argument object passed to processArgs.
     */
    static final ParameterDef[] IN_PARAM_DEFS = {new StringDef('i', "inputDirectory"),//1
            new StringDef('o', "outputDirectory"),//2
            new BoolDef('b', "multipleDeliverableUnit"),//3
            new BoolDef('r', "multipleManifestation"),//4
            new StringDef('a', "accumulationRef"),//5
            new StringDef('c', "collectionRef"),//6
            new StringDef('t', "collectionTitle"),//7
            new BoolDef('d', "digitalSurrogate"),//8
            new StringDef('s', "securityTag"),//9
            new BoolDef('e', "exportSIP"),//10
            new StringDef('f', "algorithms"),//11
            new BoolDef('x', "excludeContent"),//12
            new StringDef('u', "userName"),//13
            new StringDef('m', "metadataName"),//14
            new StringDef('g', "duTitle"),//15
            new StringDef('h', "catalogueRef"),//16
            new StringDef('j', "description"),//17
            new StringDef('k', "excludedFileNamesStr") //18
    };

    protected static final Log log = LogFactory.getLog(SIPCreatorImpl.class);

    public static void main(String[] args) {
        BasicConfigurator.configure();
        // With no arguments the program returns at once and prints nothing.
        if (args.length == 0) {
            return;
        }
        final String arg1 = args[0];
        // Only the first argument is checked for help, so '-h' in any other position is parsed as
        // the catalogueRef switch from IN_PARAM_DEFS.
        if ("help".equalsIgnoreCase(arg1) || "-h".equalsIgnoreCase(arg1)) {
            showUsage();
        }
        else {
            try {
                final SIPCommandLineArgumentsImpl ioArguments = new SIPCommandLineArgumentsImpl();
                // Parses the switches into ioArguments using IN_PARAM_DEFS; options not given keep
                // whatever defaults SIPCommandLineArgumentsImpl sets.
                ArgumentProcessor.processArgs(args, IN_PARAM_DEFS, ioArguments);
                
                final File inputFile = new File(ioArguments
                        .getInputPath());
                // A missing or non-directory -i path only prints a message, and nothing is built.
                if (inputFile.exists() && inputFile.isDirectory()) {

                    final SIPFileDocumentBuilder schemaBuilder = new SIPFileDocumentBuilderImpl();
                    // Constructing the creator already resolves or creates the collection,
                    // accumulation and accession in the builder, before any directory walk.
                    final SIPCreator commandLine = new SIPCreatorImpl(inputFile,
                            ioArguments, schemaBuilder);
                    // Walks the input directory into the builder and reports progress to standard
                    // out; this must come before createSubmission and outputXIP.
                    commandLine.build(new StandardOutWalkerUpdateResource());
                   
                    // A missing -o becomes new File(""), which does not exist, so the run falls
                    // through to writing the XIP to standard out. For example, '-i data' alone
                    // prints the XIP, while '-i data -o out' with an existing out directory
                    // produces a package or metadata instead.
                    final File outputFile = new File(ioArguments.getOutputPath() == null ? "" : ioArguments.getOutputPath());
                    
                    if (outputFile.exists() && outputFile.isDirectory()) {
                        final SubmissionPackage submissionPackage = commandLine
                                .createSubmission();
                        // With an output directory there are three outcomes: -e with -x writes the
                        // package without content files, -e alone also copies content from the
                        // source directory, and without -e only the metadata is written.
                        if (ioArguments.exportSIP()) {
                            if (ioArguments.excludeContent()) {
                                submissionPackage.create(outputFile);
                            }
                            else {
                                
                                submissionPackage.create(outputFile,
                                        commandLine.getSource(),
                                        new StandardOutWalkerUpdateResource());
                            }
                        }
                        else {
                        	
                                submissionPackage.writeMetadata(outputFile);
                                
                         
                        }
                    }
                    else {
                        // Also reached when -o names a plain file or a path that does not exist.
                        commandLine.outputXIP(System.out);
                    }
                }
                else {
                    System.out.println("File does not exist "
                            + inputFile.getAbsolutePath());
                }
            }
            catch (final Throwable e) {
                // Because Throwable is caught, parse errors, I/O failures and runtime exceptions
                // all end the run with only this log entry, and main returns normally.
                log.error("Unexpected error", e);
            }
        }
    }

    private static void showUsage() {
        // A fresh SIPCreatorArgumentsImpl supplies the default values printed for each option, so
        // changing those defaults changes this text too.
        final SIPCreatorArguments arguments = new SIPCreatorArgumentsImpl();
        System.out
                .println("Program for building Submission packages from raw content files.");
        System.out.println("Parameters:");
        System.out
                .println("-i The path to the root directory containing content files");
        System.out.println("-o Path to the directory for output");
        System.out
                .println(String
                        .format("-b Whether to treat the SIP as a single Deliverable Unit, or create DUs for each folder (default is '%1$s')",
                                arguments.isMultipleDeliverableUnit()));
        System.out
                .println(String
                        .format("-r Whether to treat the create manifestation for each folder under the location (default is '%1$s')",
                                arguments.isMultipleManifestation()));
        System.out
                .println("-m The name used for metadata files, which will be read but not exported");
        System.out
                .println(String
                        .format("-e If true, exports the SIP to the output path (default is '%1$s')",
                                arguments.exportSIP()));
        System.out
                .println("-c The collection reference for all deliverable units, if set no collection is defined");
        System.out
                .println("-a The accumulation reference for all deliverable units, if set no accumulation is defined");
        System.out
                .println("-t The title of the collection the SIP will be added to");
        System.out
				.println("-g Catalogue reference of the catalogue");
        System.out
				.println("-h Description of the SIP contents. Enclose with \"\" ");
        System.out
				.println("-j Title to give the root Deliverable Unit");        
        System.out
                .println(String
                        .format("-s The security tag (default is '%1$s')",
                                arguments.getSecurityTag()));
        System.out
                .println(String
                        .format("-d Whether to mark as a digital surrogate (default is '%1$s')",
                                arguments.isDigitalSurrogate()));
        System.out
        		.println("-e Export the XIP to file, otherwise writes to standard out");
        System.out.println(String.format(
                "-f The fixity algorithm (default is '%1$s')",
                arguments.getFixity()));
        System.out.println("-x Won't export the content");
        System.out
                .println(String
                        .format("-u The user who created the submission (default is '%1$s')",
                                arguments.getUserName()));
    }

    /**
     * Wraps a caller-supplied collection reference so it can stand in for one returned by
     * createCollection; the string is returned as given, null included.
     */
    static XIPDocumentBuilder.CollectionReference getCollectionReference(
            final String collectionRef) {
        final XIPDocumentBuilder.CollectionReference collectionReference = new XIPDocumentBuilder.CollectionReference() {
            @Override
            public String getCollectionRef() {
                return collectionRef;
            }
        };
        return collectionReference;
    }

    /**
     * Wraps a supplied accumulation reference; defineAccumulation uses it when -a has a value, so
     * no accumulation is created in the builder.
     */
    static XIPDocumentBuilder.AccumulationReference getAccumulationReference(
            final String accumulationRef) {
        final XIPDocumentBuilder.AccumulationReference accumulationReference = new XIPDocumentBuilder.AccumulationReference() {
            @Override
            public String getAccumulationRef() {
                return accumulationRef;
            }
        };
        return accumulationReference;
    }

    /**
     * Gathers settings for createCollection. Title and code are copied only when they contain
     * non-whitespace text, leaving the context's own values otherwise, while the security tag,
     * type ref and type status are always copied.
     */
    static CollectionBuilderContext getCollectionContext(
            final SIPCreatorArguments arguments) {
        final CollectionBuilderContext collectionBuilderContext = new CollectionBuilderContext();

        final String securityTag = arguments.getSecurityTag();
        collectionBuilderContext.setSecurityTag(securityTag);
        collectionBuilderContext.setCollectionTypeRef(arguments
                .getCollectionTypeRef());

        final String collectionTitle = arguments.getCollectionTitle();
        if (StringUtils.hasText(collectionTitle)) {
            collectionBuilderContext.setTitle(collectionTitle);
        }

        final String collectionCode = arguments.getCollectionCode();

        if (StringUtils.hasText(collectionCode)) {
            collectionBuilderContext.setCode(collectionCode);
        }

        collectionBuilderContext.setTypeStatus(arguments
                .getCollectionTypeStatus());

        // From the private getCollectionReference this method is reached only when collectionRef
        // has no text, so on that path the else branch runs and the new collection gets a random
        // UUID string.
        final String collectionRef = arguments.getCollectionRef();
        if (StringUtils.hasText(collectionRef)) {
            collectionBuilderContext.setCollectionRef(collectionRef);
        }
        else {
            final UUID uuid = UUID.randomUUID();
            collectionBuilderContext.setCollectionRef(uuid.toString());
        }

        return collectionBuilderContext;
    }

    /**
     * Uses default arguments to create the document builder
     * 
     * @param source
     * @param schemaBuilder
     */
    public SIPCreatorImpl(final File source,
            final SIPFileDocumentBuilder schemaBuilder) {
        // Defaults come from SIPCreatorArgumentsImpl, so the metadata name, security tag and other
        // values are whatever that class initialises.
        this(source, new SIPCreatorArgumentsImpl(), schemaBuilder);
    }

    /**
     * This uses the arguments directly to create the document builder
     * 
     * @param source
     * @param arguments
     * @param schemaBuilder
     */
    public SIPCreatorImpl(final File source,
            final SIPCreatorArguments arguments,
            final SIPFileDocumentBuilder schemaBuilder) {
        // The superclass registers the default mapper locators and stores schemaBuilder, so
        // getSchemaBuilder() works from here and the locators below are added after the defaults.
        super(source, arguments, arguments.getFixity(), schemaBuilder);
        this.arguments = arguments;

        // The collection must exist first, since createAccumulation takes its reference, and the
        // accession in turn takes the accumulation reference.
        final XIPDocumentBuilder.CollectionReference collectionReference = getCollectionReference();
        schemaBuilder
                .addCollectionLocator(new CollectionSecurityTagMapperLocator<>(
                        this.arguments.getSecurityTag()));
        schemaBuilder.addDeliverableUnitLocator(new DeliverableUnitMetadataMapperLocator());
        // Each deliverable unit mapped during build gets this collection reference, whether
        // supplied with -c or generated.
        schemaBuilder
                .addDeliverableUnitLocator(new CollectionReferenceMapperLocator<>(
                        collectionReference.getCollectionRef()));
        schemaBuilder
                .addDeliverableUnitLocator(new DUSecurityTagMapperLocator<>(
                        this.arguments.getSecurityTag()));
        schemaBuilder
                .addDeliverableUnitLocator(new DUDigitalSurrogateMapperLocator<>(
                        this.arguments.isDigitalSurrogate()));
        // Carries the duTitle, catalogueRef and description arguments as default values for
        // deliverable units.
        DefaultValueDUMapperLocator defaultValueDUMapperLocator = new DefaultValueDUMapperLocator<>(this.arguments.getDUTitle(), this.arguments.getCatalogueRef(),this.arguments.getDescription());
        schemaBuilder.addDeliverableUnitLocator(defaultValueDUMapperLocator);

        // The metadata file sits directly in the source root; getMetadataName must not return
        // null, since the File constructor throws NullPointerException for a null child.
        final File metadataFile = new File(source, this.arguments.getMetadataName());
        final FileBuilderContext metadataContext = new FileBuilderContext(
                source, metadataFile);

        // A supplied -a value is reused; otherwise a new accumulation is created under the
        // collection, using the root metadata context.
        final XIPDocumentBuilder.AccumulationReference accumulationReference = defineAccumulation(
                collectionReference, metadataContext);

        schemaBuilder
                .addDeliverableUnitLocator(new AccumulationReferenceMapperLocator<>(
                        accumulationReference.getAccumulationRef()));

        // One accession is created per creator; its reference goes onto deliverable units and its
        // ingested file set reference onto files.
        final XIPDocumentBuilder.AccessionReference accessionReference = getSchemaBuilder()
                .createAccession(accumulationReference, metadataContext);

        schemaBuilder
                .addDeliverableUnitLocator(new AccessionReferenceMapperLocator<>(
                        accessionReference.getAccessionRef()));

        schemaBuilder
                .addFileLocator(new IngestedFileSetMapperLocator<>(
                        accessionReference.getIngestedFileSetRef()));
    }

    /**
     * Define the accumulation on the arguments, or create a new one
     * 
     * @param collectionReference
     * @param metadataContext
     */
    private XIPDocumentBuilder.AccumulationReference defineAccumulation(
            final XIPDocumentBuilder.CollectionReference collectionReference,
            final FileBuilderContext metadataContext) {
        final XIPDocumentBuilder.AccumulationReference accumulationReference;
        final String accumulationRef = arguments.getAccumulationRef();
        // Unlike the collection check, this tests only for null or empty, so an -a value of spaces
        // is kept as the accumulation reference and no accumulation is created.
        if (null == accumulationRef || accumulationRef.isEmpty()) {
            accumulationReference = getSchemaBuilder().createAccumulation(
                    collectionReference, metadataContext);
        }
        else {
            accumulationReference = getAccumulationReference(accumulationRef);
        }
        return accumulationReference;
    }

    /**
     * Extracts the collection id from the arguments, or creates a new one
     * 
     * @return
     */
    private XIPDocumentBuilder.CollectionReference getCollectionReference() {

        // A supplied reference is reused and no collection is created. Otherwise a new collection
        // is created in the builder.
        final String collectionRef = arguments.getCollectionRef();
        if (StringUtils.hasText(collectionRef)) {
            return getCollectionReference(collectionRef);
        }
        return getSchemaBuilder().createCollection(
                getCollectionContext(arguments));
    }

    /**
     * Creates the submission package from the built document
     */
    @Override
    public SubmissionPackage createSubmission() {
        // The cast requires the builder passed to the constructor to be a
        // SIPFileDocumentBuilderImpl; any other SIPFileDocumentBuilder makes this throw
        // ClassCastException.
        final SIPFileDocumentBuilder builder = (SIPFileDocumentBuilderImpl) getSchemaBuilder();
        // The package takes the source directory's last path element as its name, so a source of
        // '/data/batch7' gives 'batch7', and it receives the -u user name.
        return new SubmissionPackage(builder.getBuilder(), getSource()
                .getName(), arguments.getUserName());
    }

    @Override
    public SIPCreatorArguments getArguments() {
        return arguments;
    }
}
