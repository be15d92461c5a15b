/* Stand-in for org.faceless.pdf2 (Big Faceless PDF library, not served by any registry): only the members this
 * project calls. The document is handed on to Apache PDFBox, PDF/A-1b checks to Apache PDFBox Preflight and
 * XMP metadata to Apache XMPBox. */
package org.faceless.pdf2;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentCatalog;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDMetadata;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.PDCryptFilterDictionary;
import org.apache.pdfbox.pdmodel.encryption.PDEncryption;
import org.apache.pdfbox.pdmodel.graphics.color.PDOutputIntent;
import org.apache.pdfbox.preflight.PreflightDocument;
import org.apache.pdfbox.preflight.ValidationResult;
import org.apache.pdfbox.preflight.exception.SyntaxValidationException;
import org.apache.pdfbox.preflight.parser.PreflightParser;
import org.apache.pdfbox.preflight.utils.ByteArrayDataSource;
import org.apache.pdfbox.util.DateConverter;
import org.apache.xmpbox.XMPMetadata;
import org.apache.xmpbox.schema.AdobePDFSchema;
import org.apache.xmpbox.schema.DublinCoreSchema;
import org.apache.xmpbox.schema.PDFAIdentificationSchema;
import org.apache.xmpbox.schema.XMPBasicSchema;
import org.apache.xmpbox.xml.XmpSerializer;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A PDF document, new or read through a PDFReader.
 */
public class PDF {

	/** XMP Basic namespace, written with the prefix "xmp" (older files use "xap"). */
	private static final String XMP_BASIC_NS = "http://ns.adobe.com/xap/1.0/";
	private static final String RDF_NS = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";

	private final PDDocument document;

	/** The bytes the document was read from; null for a new document. */
	private final byte[] source;

	/** True once the document differs from its source. */
	private boolean changed;

	private OutputProfile outputProfile;

	public PDF() {
		document = new PDDocument();
		source = null;
	}

	public PDF(PDFReader reader) {
		document = reader.document;
		source = reader.bytes;
	}

	public int getNumberOfPages() {
		return document.getNumberOfPages();
	}

	/**
	 * The document's encryption dictionary, or null when it is not encrypted.
	 */
	public Object getEncryptionHandler() {
		return document.isEncrypted() ? document.getEncryption() : null;
	}

	/**
	 * The Info dictionary. CreationDate and ModDate are given as Dates, other text as Strings.
	 */
	public Map<String, Object> getInfo() {
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		COSDictionary dictionary = document.getDocumentInformation().getCOSObject();
		for (COSName key : dictionary.keySet()) {
			COSBase value = dictionary.getDictionaryObject(key);
			if (value instanceof COSString) {
				String text = ((COSString) value).getString();
				Calendar date = null;
				if (key.equals(COSName.CREATION_DATE) || key.equals(COSName.MOD_DATE)) {
					date = DateConverter.toCalendar(text);
				}
				info.put(key.getName(), date == null ? text : date.getTime());
			} else if (value instanceof COSName) {
				info.put(key.getName(), ((COSName) value).getName());
			} else if (value != null) {
				info.put(key.getName(), value.toString());
			}
		}
		return info;
	}

	/**
	 * A property of the XMP metadata, named "prefix:name" (for example "xmp:CreatorTool"), or an entry of
	 * the Info dictionary for a name without a prefix. Null when the document has no such value.
	 */
	public String getInfo(String key) {
		int colon = key.indexOf(':');
		if (colon < 0) {
			Object value = getInfo().get(key);
			return value == null ? null : value.toString();
		}
		PDMetadata metadata = document.getDocumentCatalog().getMetadata();
		if (metadata == null) {
			return null;
		}
		String prefix = key.substring(0, colon);
		String localName = key.substring(colon + 1);
		String namespace = "xmp".equals(prefix) ? XMP_BASIC_NS : null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document xmp = factory.newDocumentBuilder().parse(metadata.exportXMPMetadata());
			NodeList elements = xmp.getElementsByTagNameNS("*", "*");
			for (int i = 0; i < elements.getLength(); i++) {
				Element element = (Element) elements.item(i);
				if (matches(element, prefix, localName, namespace)) {
					return getXmpValue(element);
				}
				NamedNodeMap attributes = element.getAttributes();
				for (int j = 0; j < attributes.getLength(); j++) {
					Attr attribute = (Attr) attributes.item(j);
					if (matches(attribute, prefix, localName, namespace)) {
						return attribute.getValue();
					}
				}
			}
		} catch (Exception e) {
			// Unreadable metadata holds no value
		}
		return null;
	}

	public PDFPage newPage(int width, int height) {
		PDPage page = new PDPage(new PDRectangle(width, height));
		document.addPage(page);
		changed = true;
		return new PDFPage(this, page);
	}

	/**
	 * The features the document uses: its PDF version and its encryption. Its PDF/A-1b errors are found
	 * when the profile is compared with a PDF/A profile.
	 */
	public OutputProfile getFullOutputProfile() {
		return new OutputProfile(this, getBaseFeatures());
	}

	/**
	 * The profile the document is written to. A PDF/A profile makes render() add XMP metadata with the
	 * PDF/A-1b identification and the profile's output intent (sRGB when it names no colour profile).
	 *
	 * @throws IllegalStateException when the document uses a feature the profile denies that cannot be
	 *         removed, such as encryption for PDF/A
	 */
	public void setOutputProfile(OutputProfile profile) {
		List<OutputProfile.Feature> denied = profile.getDenied(getBaseFeatures());
		if (!denied.isEmpty()) {
			StringBuilder features = new StringBuilder();
			for (OutputProfile.Feature feature : denied) {
				if (features.length() > 0) {
					features.append("; ");
				}
				features.append(feature.getDescription());
			}
			throw new IllegalStateException("Profile " + profile.getProfileName() + " does not allow: " + features);
		}
		outputProfile = profile;
		changed = true;
	}

	public void render(OutputStream out) throws IOException {
		if (outputProfile != null && outputProfile.isPDFA()) {
			addPDFAMetadata();
			addOutputIntent();
		}
		document.save(out);
	}

	PDDocument getDocument() {
		return document;
	}

	boolean isPDFA() {
		return outputProfile != null && outputProfile.isPDFA();
	}

	/**
	 * Runs Preflight's PDF/A-1b validation on the document as read or, once changed, as it would be written.
	 * Each error code reported becomes one feature.
	 */
	Set<OutputProfile.Feature> checkPDFA() {
		Set<OutputProfile.Feature> errors = new LinkedHashSet<OutputProfile.Feature>();
		try {
			byte[] bytes = source;
			if (bytes == null || changed) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				render(out);
				bytes = out.toByteArray();
			}
			ValidationResult result;
			PreflightParser parser = new PreflightParser(new ByteArrayDataSource(new ByteArrayInputStream(bytes)));
			try {
				parser.parse();
				PreflightDocument preflightDocument = parser.getPreflightDocument();
				try {
					preflightDocument.validate();
					result = preflightDocument.getResult();
				} finally {
					preflightDocument.close();
				}
			} catch (SyntaxValidationException e) {
				result = e.getResult();
			}
			for (ValidationResult.ValidationError error : result.getErrorsList()) {
				if (!error.isWarning()) {
					errors.add(OutputProfile.Feature.pdfaError(error.getErrorCode(), error.getDetails()));
				}
			}
		} catch (IOException e) {
			errors.add(OutputProfile.Feature.pdfaError("unreadable", String.valueOf(e.getMessage())));
		}
		return errors;
	}

	private Set<OutputProfile.Feature> getBaseFeatures() {
		Set<OutputProfile.Feature> features = new HashSet<OutputProfile.Feature>();
		int version = Math.round(document.getVersion() * 10);
		if (version <= 13) {
			features.add(OutputProfile.Feature.PDFVersion13);
		} else if (version == 14) {
			features.add(OutputProfile.Feature.PDFVersion14);
		} else if (version == 15) {
			features.add(OutputProfile.Feature.PDFVersion15);
		} else if (version == 16) {
			features.add(OutputProfile.Feature.PDFVersion16);
		} else if (version == 17) {
			features.add(OutputProfile.Feature.PDFVersion17);
		}
		if (document.isEncrypted()) {
			features.add(getEncryptionFeature(document.getEncryption()));
		}
		return features;
	}

	private static OutputProfile.Feature getEncryptionFeature(final PDEncryption encryption) {
		switch (encryption.getVersion()) {
		case 1:
			return OutputProfile.Feature.RC440Encryption;
		case 2:
		case 3:
			return encryption.getLength() > 40 ? OutputProfile.Feature.RC4128Encryption
					: OutputProfile.Feature.RC440Encryption;
		case 4:
			PDCryptFilterDictionary filter = encryption.getStdCryptFilterDictionary();
			if (filter == null) {
				filter = encryption.getDefaultCryptFilterDictionary();
			}
			return filter != null && COSName.AESV2.equals(filter.getCryptFilterMethod())
					? OutputProfile.Feature.AES128Encryption : OutputProfile.Feature.RC4128Encryption;
		default:
			return OutputProfile.Feature.AES256Encryption;
		}
	}

	/**
	 * Replaces the XMP metadata with one made from the Info dictionary, as PDF/A-1 requires them to
	 * agree, plus the PDF/A-1b identification.
	 */
	private void addPDFAMetadata() throws IOException {
		PDDocumentInformation info = document.getDocumentInformation();
		XMPMetadata xmp = XMPMetadata.createXMPMetadata();
		if (info.getTitle() != null || info.getAuthor() != null || info.getSubject() != null) {
			DublinCoreSchema dc = xmp.createAndAddDublinCoreSchema();
			if (info.getTitle() != null) {
				dc.setTitle(info.getTitle());
			}
			if (info.getAuthor() != null) {
				dc.addCreator(info.getAuthor());
			}
			if (info.getSubject() != null) {
				dc.addDescription(null, info.getSubject());
			}
		}
		if (info.getProducer() != null || info.getKeywords() != null) {
			AdobePDFSchema pdf = xmp.createAndAddAdobePDFSchema();
			if (info.getProducer() != null) {
				pdf.setProducer(info.getProducer());
			}
			if (info.getKeywords() != null) {
				pdf.setKeywords(info.getKeywords());
			}
		}
		if (info.getCreator() != null || info.getCreationDate() != null || info.getModificationDate() != null) {
			XMPBasicSchema basic = xmp.createAndAddXMPBasicSchema();
			if (info.getCreator() != null) {
				basic.setCreatorTool(info.getCreator());
			}
			if (info.getCreationDate() != null) {
				basic.setCreateDate(info.getCreationDate());
			}
			if (info.getModificationDate() != null) {
				basic.setModifyDate(info.getModificationDate());
			}
		}
		PDFAIdentificationSchema id = xmp.createAndAddPDFAIdentificationSchema();
		try {
			id.setPart(1);
			id.setConformance("B");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			new XmpSerializer().serialize(xmp, out, true);
			PDMetadata metadata = new PDMetadata(document);
			metadata.importXMPMetadata(out.toByteArray());
			document.getDocumentCatalog().setMetadata(metadata);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("Cannot write PDF/A metadata: " + e.getMessage(), e);
		}
	}

	/**
	 * Replaces any output intents with the profile's one, as PDF/A-1 allows only one colour profile.
	 */
	private void addOutputIntent() throws IOException {
		ICC_Profile icc = outputProfile.iccProfile;
		String identifier = outputProfile.outputConditionIdentifier;
		if (icc == null) {
			icc = ICC_Profile.getInstance(ColorSpace.CS_sRGB);
			identifier = "sRGB";
		}
		PDDocumentCatalog catalog = document.getDocumentCatalog();
		catalog.getCOSObject().removeItem(COSName.OUTPUT_INTENTS);
		PDOutputIntent intent = new PDOutputIntent(document, new ByteArrayInputStream(icc.getData()));
		intent.setOutputConditionIdentifier(identifier);
		if (outputProfile.outputCondition != null) {
			intent.setOutputCondition(outputProfile.outputCondition);
		}
		if (outputProfile.registryName != null) {
			intent.setRegistryName(outputProfile.registryName);
		}
		if (outputProfile.info != null) {
			intent.setInfo(outputProfile.info);
		}
		catalog.addOutputIntent(intent);
	}

	private static boolean matches(final Node node, final String prefix, final String localName,
			final String namespace) {
		return localName.equals(node.getLocalName())
				&& (namespace != null ? namespace.equals(node.getNamespaceURI()) : prefix.equals(node.getPrefix()));
	}

	/**
	 * The text of a property; for an rdf:Alt, rdf:Seq or rdf:Bag, the text of its first item.
	 */
	private static String getXmpValue(final Element property) {
		NodeList items = property.getElementsByTagNameNS(RDF_NS, "li");
		Node value = items.getLength() > 0 ? items.item(0) : property;
		return value.getTextContent().trim();
	}
}
