/* Stand-in for uk.gov.bravezo.droid (not served by any registry): only the members this project calls. */
package uk.gov.bravezo.droid;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.FileUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Identifies files by the internal signatures of a signature file.
 * <p>
 * Signature file layout (element names are matched by local name, in any namespace):
 *
 * <pre>
 * &lt;FFSignatureFile Version="38"&gt;
 *   &lt;InternalSignatureCollection&gt;
 *     &lt;InternalSignature ID="1" Specificity="Specific|Generic"&gt;
 *       &lt;ByteSequence Reference="BOFoffset|EOFoffset|Variable"&gt;
 *         &lt;SubSequence Position="1" SubSeqMinOffset="0" SubSeqMaxOffset="0|n|*"&gt;
 *           &lt;Sequence&gt;255044462D&lt;/Sequence&gt;   (syntax: see SequencePattern)
 *         &lt;/SubSequence&gt;
 *       &lt;/ByteSequence&gt;
 *     &lt;/InternalSignature&gt;
 *   &lt;/InternalSignatureCollection&gt;
 *   &lt;FileFormatCollection&gt;
 *     &lt;FileFormat ID="1" PUID="fmt/18" Name="..." Version="1.4"&gt;
 *       &lt;InternalSignatureID&gt;1&lt;/InternalSignatureID&gt;
 *       &lt;Extension&gt;pdf&lt;/Extension&gt;
 *       &lt;HasPriorityOverFileFormatID&gt;2&lt;/HasPriorityOverFileFormatID&gt;
 *     &lt;/FileFormat&gt;
 *   &lt;/FileFormatCollection&gt;
 * &lt;/FFSignatureFile&gt;
 * </pre>
 *
 * A missing SubSeqMaxOffset equals SubSeqMinOffset; "*" means no limit. A format is a positive hit
 * when one of its signatures matches (specific if any matching signature is Specific, else
 * generic), unless another hit has priority over it. When nothing matches, formats without internal
 * signatures whose extension matches the file's are tentative hits.
 */
public class Droid {

	private static final String EXTENSION_MISMATCH = "Possible file extension mismatch";

	private int signatureFileVersion;

	private String sigFileURL;

	private final List<FileFormat> formats = new ArrayList<FileFormat>();

	private final Map<String, InternalSignature> signatures = new HashMap<String, InternalSignature>();

	public Droid() {
	}

	/**
	 * Loads the signature file, replacing any loaded before.
	 */
	public void readSignatureFile(String path) throws Exception {
		final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		final Document document = factory.newDocumentBuilder().parse(new File(path));
		final Element root = document.getDocumentElement();

		final Map<String, InternalSignature> readSignatures = new HashMap<String, InternalSignature>();
		for (Element element : children(root, "InternalSignature")) {
			final InternalSignature signature = new InternalSignature(element.getAttribute("ID"),
					!"Generic".equalsIgnoreCase(element.getAttribute("Specificity")));
			for (Element sequenceElement : children(element, "ByteSequence")) {
				signature.byteSequences.add(byteSequence(signature.getId(), sequenceElement));
			}
			readSignatures.put(signature.getId(), signature);
		}

		final List<FileFormat> readFormats = new ArrayList<FileFormat>();
		for (Element element : children(root, "FileFormat")) {
			final FileFormat format = new FileFormat(element.getAttribute("ID"), element.getAttribute("PUID"),
					element.getAttribute("Name"), element.getAttribute("Version"));
			for (Element id : children(element, "InternalSignatureID")) {
				final String signatureId = id.getTextContent().trim();
				if (!readSignatures.containsKey(signatureId)) {
					throw new IllegalArgumentException("Format " + format.getPuid() + " names unknown signature "
							+ signatureId);
				}
				format.internalSignatureIds.add(signatureId);
			}
			for (Element extension : children(element, "Extension")) {
				format.extensions.add(extension.getTextContent().trim().toLowerCase(Locale.ROOT));
			}
			for (Element id : children(element, "HasPriorityOverFileFormatID")) {
				format.priorityOverIds.add(id.getTextContent().trim());
			}
			readFormats.add(format);
		}

		final String version = root.getAttribute("Version").trim();
		signatureFileVersion = version.length() == 0 ? 0 : Integer.parseInt(version);
		signatures.clear();
		signatures.putAll(readSignatures);
		formats.clear();
		formats.addAll(readFormats);
	}

	/** @return the Version of the loaded signature file, 0 before one is loaded */
	public int getSignatureFileVersion() {
		return signatureFileVersion;
	}

	/**
	 * Identifies a file against the loaded signatures. Problems reading the file give the
	 * classification "Error" with the reason as warning.
	 */
	public IdentificationFile identify(String path) {
		final IdentificationFile result = new IdentificationFile();
		final File file = new File(path);
		if (!file.isFile() || !file.canRead()) {
			result.setClassificationText(IdentificationFile.CLASSIFICATION_ERROR);
			result.setWarning(file.exists() ? "File cannot be read" : "File not found");
			return result;
		}

		final Set<String> matched = new HashSet<String>();
		try (ByteReader in = new ByteReader(file)) {
			for (InternalSignature signature : signatures.values()) {
				if (signature.matches(in)) {
					matched.add(signature.getId());
				}
			}
		}
		catch (IOException | UncheckedIOException e) {
			result.setClassificationText(IdentificationFile.CLASSIFICATION_ERROR);
			result.setWarning(e.getMessage());
			return result;
		}

		final String extension = extension(file.getName());
		final List<FileFormat> hits = new ArrayList<FileFormat>();
		for (FileFormat format : formats) {
			for (String id : format.internalSignatureIds) {
				if (matched.contains(id)) {
					hits.add(format);
					break;
				}
			}
		}
		final Set<String> outranked = new HashSet<String>();
		for (FileFormat format : hits) {
			outranked.addAll(format.priorityOverIds);
		}
		hits.removeIf(format -> outranked.contains(format.getId()));

		if (!hits.isEmpty()) {
			for (FileFormat format : hits) {
				boolean specific = false;
				for (String id : format.internalSignatureIds) {
					specific |= matched.contains(id) && signatures.get(id).isSpecific();
				}
				final String warning = format.extensions.isEmpty() || format.extensions.contains(extension) ? null
						: EXTENSION_MISMATCH;
				result.addHit(new FileFormatHit(format, specific ? FileFormatHit.HIT_TYPE_POSITIVE_SPECIFIC
						: FileFormatHit.HIT_TYPE_POSITIVE_GENERIC, warning));
			}
			result.setClassificationText(IdentificationFile.CLASSIFICATION_POSITIVE);
			return result;
		}

		for (FileFormat format : formats) {
			if (format.internalSignatureIds.isEmpty() && format.extensions.contains(extension)) {
				result.addHit(new FileFormatHit(format, FileFormatHit.HIT_TYPE_TENTATIVE, null));
			}
		}
		if (result.getNumHits() > 0) {
			result.setClassificationText(IdentificationFile.CLASSIFICATION_TENTATIVE);
		}
		else {
			result.setClassificationText(IdentificationFile.CLASSIFICATION_NOT_IDENTIFIED);
			result.setWarning("No matching signature");
		}
		return result;
	}

	public void setSigFileURL(String sigFileURL) {
		this.sigFileURL = sigFileURL;
	}

	/**
	 * Downloads the signature file from the URL set by setSigFileURL to the given path.
	 */
	public void downloadSigFile(String path) {
		if (sigFileURL == null) {
			throw new IllegalStateException("No signature file URL set");
		}
		try {
			FileUtils.copyURLToFile(new URL(sigFileURL), new File(path));
		}
		catch (IOException e) {
			throw new UncheckedIOException("Cannot download signature file from " + sigFileURL, e);
		}
	}

	private static InternalSignature.ByteSequence byteSequence(String signatureId, Element element) {
		final String reference = element.getAttribute("Reference");
		final InternalSignature.ByteSequence sequence = new InternalSignature.ByteSequence(
				"BOFoffset".equals(reference) ? InternalSignature.Reference.BOF
						: "EOFoffset".equals(reference) ? InternalSignature.Reference.EOF
								: InternalSignature.Reference.VARIABLE);
		final List<Element> subElements = children(element, "SubSequence");
		subElements.sort(Comparator.comparingInt(sub -> Integer.parseInt(sub.getAttribute("Position").trim())));
		for (Element sub : subElements) {
			final List<Element> text = children(sub, "Sequence");
			if (text.size() != 1) {
				throw new IllegalArgumentException("Signature " + signatureId + ": a SubSequence needs one Sequence");
			}
			final SequencePattern pattern;
			try {
				pattern = new SequencePattern(text.get(0).getTextContent());
			}
			catch (IllegalArgumentException e) {
				throw new IllegalArgumentException("Signature " + signatureId + ": " + e.getMessage(), e);
			}
			final String min = sub.getAttribute("SubSeqMinOffset").trim();
			final String max = sub.getAttribute("SubSeqMaxOffset").trim();
			final long minOffset = min.length() == 0 ? 0 : Long.parseLong(min);
			final long maxOffset = max.length() == 0 ? minOffset : "*".equals(max) ? -1 : Long.parseLong(max);
			sequence.subSequences.add(new InternalSignature.SubSequence(pattern, minOffset, maxOffset));
		}
		return sequence;
	}

	/** Descendant elements with the local name, in document order. */
	private static List<Element> children(Element parent, String localName) {
		final NodeList nodes = parent.getElementsByTagNameNS("*", localName);
		final List<Element> elements = new ArrayList<Element>(nodes.getLength());
		for (int i = 0; i < nodes.getLength(); i++) {
			elements.add((Element) nodes.item(i));
		}
		return elements;
	}

	private static String extension(String name) {
		final int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
	}
}
