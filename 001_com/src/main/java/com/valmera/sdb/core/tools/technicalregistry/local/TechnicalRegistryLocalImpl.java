/*
 * Serves technical-registry lookups from XML files on the classpath. The constructor reads five
 * properties files that map a PUID or component type to a file name. The per-key getters turn a
 * key into a full classpath path through those maps, and a shared helper unmarshals that path with
 * one JAXB context covering four packages. Fixed-name queries skip the maps and load a named file
 * directly. ToolList and ComponentToolList getters log failures and return an empty list, while
 * XIP getters and getToolProperties return null; pathway setters return false and schema or DTD
 * requests throw.
 */
package com.valmera.sdb.core.tools.technicalregistry.local;

import com.valmera.sdb.core.tools.characterisation.validation.xml.RegistryResourceNotFoundException;
import com.valmera.sdb.core.tools.technicalregistry.TechnicalRegistry;
import com.valmera.sdb.core.tools.technicalregistry.TechnicalRegistryEndpoints;
import com.valmera.sdb.core.xip.XIP;

import java.io.IOException;
import java.io.InputStream;
import java.util.InvalidPropertiesFormatException;
import java.util.Properties;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.core.io.ClassPathResource;

import uk.gov.bravezo.pronom.chr.Tool;
import uk.gov.bravezo.pronom.chr.ToolList;
import uk.gov.bravezo.pronom.chr.ToolPropertiesList;
import uk.gov.bravezo.pronom.pp.ComponentToolList;
import uk.gov.bravezo.pronom.pp.ComponentTypesList;
import uk.gov.bravezo.pronom.pp.PUIDPair;

/**
 * The shown methods only read the property maps after the constructor has filled them.
 */
public class TechnicalRegistryLocalImpl implements TechnicalRegistry,
		TechnicalRegistryEndpoints {

	/**
	 * To enable logging
	 */
	protected Log log = LogFactory.getLog(getClass());

	/**
	 * The constants below define the Tool Types
	 */
	public static final int ID_TOOL_TYPE = 1;
	public static final int VALIDATION_TOOL_TYPE = 2;
	/**
	 * Stamped onto each tool returned by getPropertyExtractionTools, replacing whatever type the
	 * file held.
	 */
	public static final int PROPERTY_EXTRACTION_TOOL_TYPE = 3;
	public static final int OBJECT_EXTRACTION_TOOL_TYPE = 4;
	/**
	 * Prefix for every resource path; the trailing slash lets file names taken from the maps be
	 * appended directly.
	 */
	protected static final String LOCAL_TECHNICAL_REGISTRY_PACKAGE = "com/valmera/sdb/core/tools/technicalregistry/local/";

	/**
	 * For interpreting TR responses
	 */
	private final JAXBContext jc = JAXBContext
			.newInstance("com.valmera.sdb.core.xip:"
					+ "uk.gov.bravezo.pronom.chr:"
					+ "uk.gov.bravezo.pronom.pp:"
					+ "uk.gov.bravezo.pronom.red");

	/**
	 * For providing lookups of PUID or component type to tool resource
	 * (stored as properties)
	 */
	private final Properties validationTools = new Properties();
	/**
	 * Values in each map are file names relative to the registry package, not full paths; the
	 * matching *Resource helper adds the prefix.
	 */
	private final Properties propertyExtractionTools = new Properties();
	private final Properties objectExtractionTools = new Properties();
	private final Properties componentIdentificationTools = new Properties();
	private final Properties componentMeasurementTools = new Properties();

	/**
	 * Constructor loads each of the look-up properties from disk.
	 */
	public TechnicalRegistryLocalImpl() throws JAXBException,
			InvalidPropertiesFormatException, IOException {

		// All five resources must exist and parse as XML properties; a missing one makes
		// getInputStream throw IOException, so construction fails instead of leaving a half-filled
		// instance. The JAXB context field is initialised before this body runs, which is why
		// JAXBException is declared.
		ClassPathResource validationProps = new ClassPathResource(
				LOCAL_TECHNICAL_REGISTRY_PACKAGE + "validationTools.xml");
		ClassPathResource propertyExtractionProps = new ClassPathResource(
				LOCAL_TECHNICAL_REGISTRY_PACKAGE + "propertyExtractionTools.xml");
		ClassPathResource objectExtractionProps = new ClassPathResource(
				LOCAL_TECHNICAL_REGISTRY_PACKAGE + "objectExtractionTools.xml");
		ClassPathResource componentIdentificationToolsProps = new ClassPathResource(
				LOCAL_TECHNICAL_REGISTRY_PACKAGE + "componentIdentificationTools.xml");
		ClassPathResource componentMeasurementToolsProps = new ClassPathResource(
				LOCAL_TECHNICAL_REGISTRY_PACKAGE + "componentMeasurementTools.xml");

		validationTools.loadFromXML(validationProps.getInputStream());
		propertyExtractionTools.loadFromXML(propertyExtractionProps
				.getInputStream());
		objectExtractionTools.loadFromXML(objectExtractionProps
				.getInputStream());
		componentIdentificationTools.loadFromXML(componentIdentificationToolsProps
				.getInputStream());
		componentMeasurementTools.loadFromXML(componentMeasurementToolsProps
				.getInputStream());
	}

	/**
	 * For toString()
	 */
	@Override
	public String getDescription() {
		return "Local Registry (Responses read from disk)";
	}

	@Override
	public ToolList getIdentificationTools() {
		ToolList toolList = null;

		String resource = LOCAL_TECHNICAL_REGISTRY_PACKAGE
				+ "identificationTools.xml";
		try {
			// Identification tools come from one fixed file, so no map lookup is involved.
			toolList = loadXML(ToolList.class, resource);
		} catch (IOException e) {
			log.error("Failed to get resource " + resource + " from disk", e);
		} catch (JAXBException e) {
			log.error("Failed to get resource " + resource + " from disk", e);
		}
		// Null falls back to an empty ToolList, so callers can iterate without a null check after
		// either logged failure.
		return toolList == null ? new ToolList() : toolList;
	}

	@Override
	public ToolList getValidationTools(String puid) {
		ToolList toolList = null;

		try {
			// An unknown PUID maps to an empty path, which loadXML turns into null without opening
			// anything, so the caller gets an empty list and nothing is logged.
			toolList = loadXML(ToolList.class, getValidationToolResource(puid));
		} catch (IOException e) {
			log.error("Failed to get validation tools for PUID " + puid, e);
		} catch (JAXBException e) {
			log.error("Failed to get validation tools for PUID " + puid, e);
		}

		return toolList == null ? new ToolList() : toolList;
	}

	@Override
	public ToolList getPropertyExtractionTools(String puid) {
		ToolList toolList = null;

		try {
			toolList = loadXML(ToolList.class,
					getPropertyExtractionToolResource(puid));
		} catch (IOException e) {
			log.error(
					"Failed to get property extraction tools for PUID " + puid,
					e);
		} catch (JAXBException e) {
			log.error(
					"Failed to get property extraction tools for PUID " + puid,
					e);
		}

		// Checked before the loop, which would otherwise dereference a null list.
		if (toolList == null) {
			return new ToolList();
		}

		// Forces the tool type on every entry, so the same file can serve this getter regardless
		// of the type it records.
		for (Tool tool : toolList.getTool()) {
			tool.setToolTypeID(PROPERTY_EXTRACTION_TOOL_TYPE);
		}
		return toolList;
	}

	/**
	 * For a key mapped to "a.xml" this returns LOCAL_TECHNICAL_REGISTRY_PACKAGE + "a.xml"; an
	 * absent key returns "" rather than null, which loadXML reads as no resource.
	 */
	protected String getValidationToolResource(String puid) {
		String resource = validationTools.getProperty(puid);
		return resource == null ? "" : LOCAL_TECHNICAL_REGISTRY_PACKAGE
				+ resource;
	}

	protected String getPropertyExtractionToolResource(String puid) {
		String resource = propertyExtractionTools.getProperty(puid);
		return resource == null ? "" : LOCAL_TECHNICAL_REGISTRY_PACKAGE
				+ resource;
	}

	@Override
	public ToolList getObjectExtractionTools(String puid) {
		// Unlike property extraction, the tools loaded here keep the type stored in the file.
		String resource = getObjectExtractionToolResource(puid);
		ToolList toolList = null;
		try {
			toolList = loadXML(ToolList.class, resource);
		} catch (IOException e) {
			log.error("Failed to get resource " + resource + " from disk", e);
		} catch (JAXBException e) {
			log.error("Failed to get resource " + resource + " from disk", e);
		}
		return toolList == null ? new ToolList() : toolList;
	}

	protected String getObjectExtractionToolResource(String puid) {
		String resource = objectExtractionTools.getProperty(puid);
		return resource == null ? "" : LOCAL_TECHNICAL_REGISTRY_PACKAGE
				+ resource;
	}

	@Override
	public ToolPropertiesList getToolProperties() {
		// Unmarshals directly instead of through loadXML and catches every Exception, so a missing
		// file, parse error or cast failure is logged and null is returned.
		ToolPropertiesList list = null;

		try {
			ClassPathResource formats = new ClassPathResource(
					LOCAL_TECHNICAL_REGISTRY_PACKAGE + "ToolProperties.xml");

			InputStream is = formats.getInputStream();
			try {
				Unmarshaller u = jc.createUnmarshaller();
				list = (ToolPropertiesList) u.unmarshal(is);
			} finally {
				// Closing in finally releases the stream even when unmarshalling throws.
				is.close();
			}
		} catch (Exception e) {
			log.error(
					"Error getting tool properties from local technical registry",
					e);
		}

		return list;
	}

	@Override
	public XIP getFormatsAtRisk(int riskThreshold) {
		XIP formatsAtRisk = null;
		try {
			// Returns null, not an empty XIP, when the file cannot be read or parsed.
			formatsAtRisk = loadXML(XIP.class, LOCAL_TECHNICAL_REGISTRY_PACKAGE
					+ "formatsAtRisk.xml");
		} catch (IOException e) {
			log.error("Failed to get formats at risk response from disk", e);
		} catch (JAXBException e) {
			log.error("Failed to get formats at risk response from disk", e);
		}
		return formatsAtRisk;
	}

	@Override
	public XIP getFormatsByMigrationType(String pathwayType) {
		XIP formatsAtRisk = null;
		try {
			// Matching ignores case, so "extraction" is accepted; a null pathwayType throws
			// NullPointerException here, and it is not caught.
			if (pathwayType.equalsIgnoreCase("Extraction")) {
				formatsAtRisk = loadXML(XIP.class,
						LOCAL_TECHNICAL_REGISTRY_PACKAGE
								+ "formatsForExtraction.xml");
			} else if (pathwayType.equalsIgnoreCase("Presentation")) {
				formatsAtRisk = loadXML(XIP.class,
						LOCAL_TECHNICAL_REGISTRY_PACKAGE
								+ "formatsForPresentation.xml");

			} else {
				// IllegalArgumentException is not among the caught types, so it reaches the caller
				// instead of being logged.
				throw new IllegalArgumentException("Unknown pathway type "
						+ pathwayType + ". Expected either \"Extraction\""
						+ " or \"Presentation\"");
			}
		} catch (IOException e) {
			log.error("Failed to get formats at risk response from disk", e);
		} catch (JAXBException e) {
			log.error("Failed to get formats at risk response from disk", e);
		}
		return formatsAtRisk;
	}

	/**
	 * An empty path returns null without touching the classpath; the per-key getters rely on that
	 * for unknown keys. clazz.cast throws ClassCastException if the root element unmarshals to
	 * another type, and callers catch only IOException and JAXBException, so that exception
	 * propagates.
	 */
	private <T> T loadXML(Class<T> clazz, String classpathResource)
			throws IOException, JAXBException {
		ClassPathResource resource = new ClassPathResource(classpathResource);
		// Only the length test decides here; a non-empty path that names no resource fails in
		// getInputStream with IOException.
		if (resource != null && classpathResource.length() > 0) {
			InputStream is = resource.getInputStream();
			try {
				return clazz
						.cast(jc.createUnmarshaller().unmarshal(is));
			} finally {
				// Closing in finally frees the stream whether the return succeeds or the unmarshal
				// throws.
				is.close();
			}
		}
		return null;
	}

	@Override
	public byte[] getSchema(String schemaNamespace, String schemaLocation) {
		// Never returns a value; every namespace and location ends in
		// RegistryResourceNotFoundException.
		throw new RegistryResourceNotFoundException("Schema "
				+ schemaNamespace + " " + schemaLocation
				+ " not available for xml validation");
	}

	@Override
	public byte[] getDTD(String publicID, String systemID) {
		// Same as getSchema: every DTD request throws, whatever the identifiers.
		throw new RegistryResourceNotFoundException("DTD " + publicID
				+ " " + systemID + " not available for xml validation");
	}

	@Override
	public ComponentToolList getComponentIdentificationTools(
			String componentManifestationType) {
		String resource = getComponentIdentificationToolResource(componentManifestationType);
		ComponentToolList toolList = null;
		try {
			toolList = loadXML(ComponentToolList.class, resource);
		} catch (IOException e) {
			log
					.error(
							"Failed to get component identification tools for "
									+ "component type "
									+ componentManifestationType, e);
		} catch (JAXBException e) {
			log
					.error(
							"Failed to get component identification tools for "
									+ "component type "
									+ componentManifestationType, e);
		}
		// An unknown component type yields an empty path, hence null from loadXML and an empty
		// list here.
		return toolList == null ? new ComponentToolList() : toolList;
	}

	protected String getComponentIdentificationToolResource(
			String componentManifestationType) {
		String resource = componentIdentificationTools
				.getProperty(componentManifestationType);
		return resource == null ? ""
				: LOCAL_TECHNICAL_REGISTRY_PACKAGE + resource;
	}

	@Override
	public ComponentToolList getComponentMeasurementTools(
			String componentManifestationType) {
		String resource = getComponentMeasurementToolResource(componentManifestationType);
		ComponentToolList toolList = null;
		try {
			toolList = loadXML(ComponentToolList.class, resource);
		} catch (IOException e) {
			log
					.error(
							"Failed to get component measurement tools for component"
									+ " type " + componentManifestationType, e);
		} catch (JAXBException e) {
			log
					.error(
							"Failed to get component measurement tools for component"
									+ " type " + componentManifestationType, e);
		}
		return toolList == null ? new ComponentToolList() : toolList;
	}

	protected String getComponentMeasurementToolResource(
			String componentManifestationType) {
		String resource = componentMeasurementTools
				.getProperty(componentManifestationType);
		return resource == null ? ""
				: LOCAL_TECHNICAL_REGISTRY_PACKAGE + resource;
	}

	@Override
	public ComponentTypesList getComponentProperties() {
		// Preset to an empty list because a failed load leaves the assignment below unmade, so
		// failures still return a non-null result.
		ComponentTypesList componentTypesList = new ComponentTypesList();
		String resource = LOCAL_TECHNICAL_REGISTRY_PACKAGE
				+ "componentProperties.xml";
		try {
			componentTypesList = loadXML(ComponentTypesList.class, resource);
		} catch (IOException e) {
			log.error("Failed to get component properties", e);
		} catch (JAXBException e) {
			log.error("Failed to get component properties", e);
		}
		return componentTypesList;
	}

	@Override
	public String toString() {
		// Delegating keeps log and debug output in step with getDescription.
		return getDescription();
	}

	@Override
	public XIP getMigrationPathways(PUIDPair pair) {
		XIP migrationPathways = null;
		// Neither pair nor its role name may be null; the NullPointerException either raises is
		// not caught.
		String pathwayType = pair.getMigrationPathwayRoleName();
		try {
			StringBuilder resource = new StringBuilder();
			resource.append(LOCAL_TECHNICAL_REGISTRY_PACKAGE);
			// A role name of "presentation" builds the prefix plus "PresentationPathways.xml".
			// Unlike getFormatsByMigrationType, a third type, Preservation, is accepted here.
			if (pathwayType.equalsIgnoreCase("Extraction")) {
				resource.append("ExtractionPathways.xml");
			} else if (pathwayType.equalsIgnoreCase("Presentation")) {
				resource.append("PresentationPathways.xml");
			} else if (pathwayType.equalsIgnoreCase("Preservation")) {
				resource.append("PreservationPathways.xml");
			} else {
				// Thrown inside the try but not caught, so the caller sees it and nothing is
				// logged.
				throw new IllegalArgumentException(
						"Unknown migration pathway type: "
								+ pathwayType.toString());
			}
			// The path is complete only after exactly one branch has appended a file name, which
			// is why the load follows the if chain.
			migrationPathways = loadXML(XIP.class, resource.toString());
		} catch (IOException e) {
			log.error("Failed to get migration pathways response from disk", e);
		} catch (JAXBException e) {
			log.error(
					"Failed to unmarshall migration pathways response from "
							+ "disk", e);
		}
		return migrationPathways;
	}

	/**
	 * false reports that no change was made; none of the arguments are read.
	 */
	@Override
	public boolean setPathwayApproval(String accessToken, long pathwayID,
			String pathwayType, Boolean setCurrent) {
		// pathways cannot be approved in the local implementation
		return false;
	}

	@Override
	public boolean setPathwayCurrent(String accessToken, long pathwayID,
			String pathwayType) {
		// pathways cannot be made current in the local implementation
		return false;
	}

	/**
	 * The URL is discarded, so later calls behave the same whether or not this was called.
	 */
	@Override
	public void setCharacterisationUrl(String characterisationUrl) {
		// this method is not implemented in this class

	}

	@Override
	public void setPreservationPlanningUrl(String preservationPlanningUrl) {
		// this method is not implemented in this class

	}

	@Override
	public void setRedactionUrl(String redactionUrl) {
		// this method is not implemented in this class

	}
}
