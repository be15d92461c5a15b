package uk.gov.bravezo.pronom.chr;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the uk.gov.bravezo.pronom.chr
 * package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * QNames for the global DTD and Schema elements and for the local name and location elements.
	 * All share the package namespace and must match the XmlElementDecl annotations below.
	 */
	private final static QName _DTD_QNAME = new QName("http://chr.pronom.bravezo.gov.uk", "DTD");
	private final static QName _Schema_QNAME = new QName("http://chr.pronom.bravezo.gov.uk", "Schema");
	private final static QName _TypeToolName_QNAME = new QName("http://chr.pronom.bravezo.gov.uk", "name");
	private final static QName _TypeToolLocation_QNAME = new QName("http://chr.pronom.bravezo.gov.uk",
			"location");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package: uk.gov.bravezo.pronom.chr
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link PRONOMEmpty }
	 * 
	 */
	public PRONOMEmpty createPRONOMEmpty() {
		return new PRONOMEmpty();
	}

	/**
	 * Create an instance of {@link PUID }
	 * 
	 */
	public PUID createPUID() {
		return new PUID();
	}

	/**
	 * Create an instance of {@link ToolPropertiesList }
	 * 
	 */
	public ToolPropertiesList createToolPropertiesList() {
		return new ToolPropertiesList();
	}

	/**
	 * Create an instance of {@link TypeTools }
	 * 
	 */
	public TypeTools createTypeTools() {
		return new TypeTools();
	}

	/**
	 * Create an instance of {@link TypeProperty }
	 * 
	 */
	public TypeProperty createTypeProperty() {
		return new TypeProperty();
	}

	/**
	 * Create an instance of {@link ToolList }
	 * 
	 */
	public ToolList createToolList() {
		return new ToolList();
	}

	/**
	 * Create an instance of {@link TypeTool }
	 * 
	 */
	public TypeTool createTypeTool() {
		return new TypeTool();
	}

	/**
	 * Create an instance of {@link Tool }
	 * 
	 */
	public Tool createTool() {
		return new Tool();
	}

	/**
	 * Create an instance of {@link GetDTD }
	 * 
	 */
	public GetDTD createGetDTD() {
		return new GetDTD();
	}

	/**
	 * Create an instance of {@link GetSchema }
	 * 
	 */
	public GetSchema createGetSchema() {
		return new GetSchema();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://chr.pronom.bravezo.gov.uk", name = "DTD")
	public JAXBElement<String> createDTD(String value) {
		// A null scope declares DTD as a global element, usable as a document root.
		return new JAXBElement<String>(_DTD_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://chr.pronom.bravezo.gov.uk", name = "Schema")
	public JAXBElement<String> createSchema(String value) {
		// Also global, with a null scope like DTD.
		return new JAXBElement<String>(_Schema_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://chr.pronom.bravezo.gov.uk", name = "name", scope = TypeTool.class)
	public JAXBElement<String> createTypeToolName(String value) {
		// Scoped to TypeTool, so this declaration binds a name element only inside TypeTool and
		// not the same local name elsewhere.
		return new JAXBElement<String>(_TypeToolName_QNAME, String.class, TypeTool.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://chr.pronom.bravezo.gov.uk", name = "location", scope = TypeTool.class)
	public JAXBElement<String> createTypeToolLocation(String value) {
		// Scoped to TypeTool in the same way as name.
		return new JAXBElement<String>(_TypeToolLocation_QNAME, String.class, TypeTool.class, value);
	}

}
