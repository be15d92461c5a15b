package uk.gov.bravezo.pronom.pp;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the uk.gov.bravezo.pronom.pp package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _ComponentManifestationType_QNAME = new QName("http://pp.pronom.bravezo.gov.uk", "ComponentManifestationType");
    private final static QName _ComponentName_QNAME = new QName("http://pp.pronom.bravezo.gov.uk", "ComponentName");
    private final static QName _MigrationPathwayRole_QNAME = new QName("http://pp.pronom.bravezo.gov.uk", "MigrationPathwayRole");
    private final static QName _FormatPUID_QNAME = new QName("http://pp.pronom.bravezo.gov.uk", "FormatPUID");
    private final static QName _ManifestationName_QNAME = new QName("http://pp.pronom.bravezo.gov.uk", "ManifestationName");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: uk.gov.bravezo.pronom.pp
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link FormatPropertyPair }
     * 
     */
    public FormatPropertyPair createFormatPropertyPair() {
        // JAXB finds the bound classes of this package through this @XmlRegistry class. A context
        // built from the package name only knows classes reachable from here, so a new bound class
        // needs a factory method in this class.
        return new FormatPropertyPair();
    }

    /**
     * Create an instance of {@link MigratablePuids }
     * 
     */
    public MigratablePuids createMigratablePuids() {
        return new MigratablePuids();
    }

    /**
     * Create an instance of {@link NewOperation }
     * 
     */
    public NewOperation createNewOperation() {
        return new NewOperation();
    }

    /**
     * Create an instance of {@link PathwayCurrent }
     * 
     */
    public PathwayCurrent createPathwayCurrent() {
        return new PathwayCurrent();
    }

    /**
     * Create an instance of {@link Property }
     * 
     */
    public Property createProperty() {
        return new Property();
    }

    /**
     * Create an instance of {@link UpdateComplete }
     * 
     */
    public UpdateComplete createUpdateComplete() {
        return new UpdateComplete();
    }

    /**
     * Create an instance of {@link PathwayApproval }
     * 
     */
    public PathwayApproval createPathwayApproval() {
        return new PathwayApproval();
    }

    /**
     * Create an instance of {@link PRONOMEmpty }
     * 
     */
    public PRONOMEmpty createPRONOMEmpty() {
        // PRONOMEmpty has no content, so an instance marshals as an empty PRONOMEmpty element.
        return new PRONOMEmpty();
    }

    /**
     * Create an instance of {@link Manifestation }
     * 
     */
    public Manifestation createManifestation() {
        return new Manifestation();
    }

    /**
     * Create an instance of {@link ComponentTool }
     * 
     */
    public ComponentTool createComponentTool() {
        return new ComponentTool();
    }

    /**
     * Create an instance of {@link ComponentTypesList }
     * 
     */
    public ComponentTypesList createComponentTypesList() {
        return new ComponentTypesList();
    }

    /**
     * Create an instance of {@link FormatRisk }
     * 
     */
    public FormatRisk createFormatRisk() {
        return new FormatRisk();
    }

    /**
     * Create an instance of {@link PUIDPair }
     * 
     */
    public PUIDPair createPUIDPair() {
        return new PUIDPair();
    }

    /**
     * Create an instance of {@link FormatPropertyRisk }
     * 
     */
    public FormatPropertyRisk createFormatPropertyRisk() {
        return new FormatPropertyRisk();
    }

    /**
     * Create an instance of {@link NewOperationResponse }
     * 
     */
    public NewOperationResponse createNewOperationResponse() {
        return new NewOperationResponse();
    }

    /**
     * Create an instance of {@link PUID }
     * 
     */
    public PUID createPUID() {
        return new PUID();
    }

    /**
     * Create an instance of {@link FormatThreshold }
     * 
     */
    public FormatThreshold createFormatThreshold() {
        return new FormatThreshold();
    }

    /**
     * Create an instance of {@link ComponentType }
     * 
     */
    public ComponentType createComponentType() {
        return new ComponentType();
    }

    /**
     * Create an instance of {@link ComponentToolList }
     * 
     */
    public ComponentToolList createComponentToolList() {
        return new ComponentToolList();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     * @param value
     *     Java instance representing xml element's value.
     * @return
     *     the new instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     */
    @XmlElementDecl(namespace = "http://pp.pronom.bravezo.gov.uk", name = "ComponentManifestationType")
    public JAXBElement<String> createComponentManifestationType(String value) {
        // String carries no @XmlRootElement, so a bare string can only be marshalled as a named
        // element when wrapped in a JAXBElement. Scope null makes this a global element that can
        // stand at the top of a document or be referenced from other types.
        return new JAXBElement<String>(_ComponentManifestationType_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     * @param value
     *     Java instance representing xml element's value.
     * @return
     *     the new instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     */
    @XmlElementDecl(namespace = "http://pp.pronom.bravezo.gov.uk", name = "ComponentName")
    public JAXBElement<String> createComponentName(String value) {
        // ComponentType's componentName field binds the same element name directly as a String
        // field, without this wrapper.
        return new JAXBElement<String>(_ComponentName_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     * @param value
     *     Java instance representing xml element's value.
     * @return
     *     the new instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     */
    @XmlElementDecl(namespace = "http://pp.pronom.bravezo.gov.uk", name = "MigrationPathwayRole")
    public JAXBElement<String> createMigrationPathwayRole(String value) {
        return new JAXBElement<String>(_MigrationPathwayRole_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     * @param value
     *     Java instance representing xml element's value.
     * @return
     *     the new instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     */
    @XmlElementDecl(namespace = "http://pp.pronom.bravezo.gov.uk", name = "FormatPUID")
    public JAXBElement<String> createFormatPUID(String value) {
        // Manifestation binds FormatPUID and ManifestationName as plain fields. These methods
        // produce the same elements standalone, wrapped so they keep their element name.
        return new JAXBElement<String>(_FormatPUID_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     * @param value
     *     Java instance representing xml element's value.
     * @return
     *     the new instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     */
    @XmlElementDecl(namespace = "http://pp.pronom.bravezo.gov.uk", name = "ManifestationName")
    public JAXBElement<String> createManifestationName(String value) {
        return new JAXBElement<String>(_ManifestationName_QNAME, String.class, null, value);
    }

}
