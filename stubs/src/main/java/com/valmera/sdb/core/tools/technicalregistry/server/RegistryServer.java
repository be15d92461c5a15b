/* Stand-in for the technical registry server (not served by any registry): publishes its three SOAP services,
 * CharacterisationService, PreservationPlanningService and RedactionService, with XFire 1.2.6 over HTTP on
 * localhost, and answers the operations TechnicalRegistryRemoteImpl calls from the local registry's data
 * (TechnicalRegistryLocalImpl), schemas and DTDs from a folder; it also serves the DROID signature file that
 * DroidSigFile downloads. */
package com.valmera.sdb.core.tools.technicalregistry.server;

import com.valmera.sdb.core.tools.technicalregistry.TechnicalRegistry;
import com.valmera.sdb.core.tools.technicalregistry.local.TechnicalRegistryLocalImpl;
import com.valmera.sdb.core.tools.technicalregistry.service.CharacterisationService;
import com.valmera.sdb.core.tools.technicalregistry.service.PreservationPlanningService;
import com.valmera.sdb.core.tools.technicalregistry.service.RedactionService;
import com.valmera.sdb.core.xip.XIP;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.namespace.QName;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.codehaus.xfire.DefaultXFire;
import org.codehaus.xfire.XFire;
import org.codehaus.xfire.aegis.AegisBindingProvider;
import org.codehaus.xfire.annotations.AnnotationServiceFactory;
import org.codehaus.xfire.annotations.jsr181.Jsr181WebAnnotations;
import org.codehaus.xfire.jaxb2.JaxbTypeRegistry;
import org.codehaus.xfire.service.Service;
import org.codehaus.xfire.service.invoker.BeanInvoker;
import org.codehaus.xfire.transport.http.XFireServlet;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.bio.SocketConnector;
import org.mortbay.jetty.servlet.Context;
import org.mortbay.jetty.servlet.ServletHolder;
import org.springframework.core.io.ClassPathResource;

import uk.gov.bravezo.pronom.chr.GetDTD;
import uk.gov.bravezo.pronom.chr.GetSchema;
import uk.gov.bravezo.pronom.chr.PRONOMEmpty;
import uk.gov.bravezo.pronom.chr.PUID;
import uk.gov.bravezo.pronom.chr.ToolList;
import uk.gov.bravezo.pronom.chr.ToolPropertiesList;
import uk.gov.bravezo.pronom.pp.ComponentToolList;
import uk.gov.bravezo.pronom.pp.ComponentTypesList;
import uk.gov.bravezo.pronom.pp.FormatPropertyPair;
import uk.gov.bravezo.pronom.pp.FormatPropertyRisk;
import uk.gov.bravezo.pronom.pp.FormatRisk;
import uk.gov.bravezo.pronom.pp.FormatThreshold;
import uk.gov.bravezo.pronom.pp.MigratablePuids;
import uk.gov.bravezo.pronom.pp.PUIDPair;
import uk.gov.bravezo.pronom.pp.PathwayApproval;
import uk.gov.bravezo.pronom.pp.PathwayCurrent;
import uk.gov.bravezo.pronom.pp.UpdateComplete;

/**
 * Serves http://localhost:&lt;port&gt;/services/&lt;service name&gt; until stopped, with the service model the
 * clients in technicalregistry/service build (SOAP 1.1, document/bare, JAXB types), and the local registry's
 * DROID signature file at http://localhost:&lt;port&gt;/services/DROID_SignatureFile_V38.xml. The port is the
 * first argument, else the system property technicalregistry.port, else 8191; port 0 takes a free one. The
 * schemas and DTDs it holds are the files of the folder named by the system property technicalregistry.schemas.
 *
 * <pre>
 * RegistryServer [port]
 * </pre>
 */
public class RegistryServer {

	private static final Log log = LogFactory.getLog(RegistryServer.class);

	public static final String PORT_PROPERTY = "technicalregistry.port";

	public static final int DEFAULT_PORT = 8191;

	public static final String SCHEMAS_PROPERTY = "technicalregistry.schemas";

	public static final String SIGNATURE_FILE = "DROID_SignatureFile_V38.xml";

	private final XFire xfire = new DefaultXFire();

	private final Server httpServer = new Server();

	private final SocketConnector connector = new SocketConnector();

	/**
	 * Publishes the three services over the local registry's data and starts listening on localhost.
	 */
	public RegistryServer(int port) throws Exception {
		TechnicalRegistry registry = new TechnicalRegistryLocalImpl();
		publish(CharacterisationService.class, "http://chr.pronom.bravezo.gov.uk", new Characterisation(registry,
				System.getProperty(SCHEMAS_PROPERTY)));
		publish(PreservationPlanningService.class, "http://pp.pronom.bravezo.gov.uk", new PreservationPlanning(registry));
		publish(RedactionService.class, "http://red.pronom.bravezo.gov.uk", new Redaction());

		connector.setHost("localhost");
		connector.setPort(port);
		httpServer.addConnector(connector);
		Context context = new Context(httpServer, "/services");
		context.setAttribute(XFireServlet.XFIRE_INSTANCE, xfire);
		context.addServlet(new ServletHolder(new XFireServlet()), "/*");
		context.addServlet(new ServletHolder(new SignatureFileServlet()), "/" + SIGNATURE_FILE);
		httpServer.start();
		log.info("Technical registry services at " + getUrl());
	}

	/**
	 * The service model as its client builds it, with the SOAP binding the client names
	 * (&lt;service&gt;Soap), answered by the given object.
	 */
	private void publish(Class<?> serviceClass, String namespace, Object implementation) {
		HashMap<String, Object> props = new HashMap<String, Object>();
		props.put("annotations.allow.interface", true);
		AnnotationServiceFactory asf = new AnnotationServiceFactory(new Jsr181WebAnnotations(),
				xfire.getTransportManager(), new AegisBindingProvider(new JaxbTypeRegistry()));
		asf.setBindingCreationEnabled(false);
		Service service = asf.create(serviceClass, props);
		asf.createSoap11Binding(service, new QName(namespace, service.getSimpleName() + "Soap"),
				"http://schemas.xmlsoap.org/soap/http");
		service.setInvoker(new BeanInvoker(implementation));
		xfire.getServiceRegistry().register(service);
	}

	/**
	 * The services' base URL: a service's URL is this, a slash and its name (CharacterisationService,
	 * PreservationPlanningService or RedactionService).
	 */
	public String getUrl() {
		return "http://localhost:" + connector.getLocalPort() + "/services";
	}

	public void stop() throws Exception {
		httpServer.stop();
	}

	/**
	 * Serves until the program is stopped (Ctrl-C).
	 */
	public static void main(String[] args) throws Exception {
		int port = (args.length > 0) ? Integer.parseInt(args[0]) : Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT);
		RegistryServer server = new RegistryServer(port);
		System.out.println("Technical registry services at " + server.getUrl() + "/{CharacterisationService,"
				+ "PreservationPlanningService,RedactionService}; Ctrl-C stops it");
		new CountDownLatch(1).await();
	}

	/**
	 * The signature file the local registry's identification uses, from the class path.
	 */
	private static class SignatureFileServlet extends HttpServlet {

		@Override
		protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
			response.setContentType("text/xml");
			InputStream in = new ClassPathResource(
					"com/valmera/sdb/core/tools/characterisation/identification/droid/" + SIGNATURE_FILE).getInputStream();
			try {
				IOUtils.copy(in, response.getOutputStream());
			} finally {
				in.close();
			}
		}
	}

	private static class Characterisation implements CharacterisationService {

		private final TechnicalRegistry registry;

		/** The folder of the schemas and DTDs held, or null for none. */
		private final String schemas;

		Characterisation(TechnicalRegistry registry, String schemas) {
			this.registry = registry;
			this.schemas = schemas;
		}

		/**
		 * The file of the schemas folder named by the last path segment of a schema location or DTD system ID;
		 * one not held is an empty reply, which the client reports as not available.
		 */
		private String held(String location) {
			if (schemas == null || location == null) {
				return "";
			}
			File file = new File(schemas, location.substring(location.lastIndexOf('/') + 1));
			try {
				return file.isFile() ? FileUtils.readFileToString(file, "UTF-8") : "";
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}

		public ToolPropertiesList getToolPropertiesWithPropertyPuids(PRONOMEmpty empty) {
			return registry.getToolProperties();
		}

		public String getDTD(GetDTD getDTD) {
			return held(getDTD.getSystemID());
		}

		public ToolPropertiesList getToolProperties(PRONOMEmpty empty) {
			throw new UnsupportedOperationException("getToolProperties");
		}

		public String getSchema(GetSchema getSchema) {
			return held(getSchema.getSchemaLocation());
		}

		public ToolList getObjectExtractionTools(PUID puid) {
			return registry.getObjectExtractionTools(puid.getValue());
		}

		public ToolList getIdentificationTools(PRONOMEmpty empty) {
			return registry.getIdentificationTools();
		}

		public ToolList getValidationTools(PUID puid) {
			return registry.getValidationTools(puid.getValue());
		}

		public ToolList getPropertyExtractionTools(PUID puid) {
			return registry.getPropertyExtractionTools(puid.getValue());
		}
	}

	private static class PreservationPlanning implements PreservationPlanningService {

		private final TechnicalRegistry registry;

		PreservationPlanning(TechnicalRegistry registry) {
			this.registry = registry;
		}

		public XIP getMigrationPathways(PUIDPair pair) {
			throw new UnsupportedOperationException("getMigrationPathways");
		}

		public ComponentToolList getComponentIdentificationTools(String componentManifestationType) {
			return registry.getComponentIdentificationTools(componentManifestationType);
		}

		public ComponentToolList getComponentMeasurementTools(String componentManifestationType) {
			return registry.getComponentMeasurementTools(componentManifestationType);
		}

		public XIP getMigrationPathwaysWithPathwayPuidsWithoutRisks(PUIDPair pair) {
			throw new UnsupportedOperationException("getMigrationPathwaysWithPathwayPuidsWithoutRisks");
		}

		public XIP getFormatsAtRiskWithPropertyPuids(FormatThreshold threshold) {
			return registry.getFormatsAtRisk(threshold.getValue());
		}

		public ComponentTypesList getComponentProperties(uk.gov.bravezo.pronom.pp.PRONOMEmpty empty) {
			throw new UnsupportedOperationException("getComponentProperties");
		}

		public XIP getFormatsByPathwayRole(String migrationPathwayRole) {
			return registry.getFormatsByMigrationType(migrationPathwayRole);
		}

		public ComponentTypesList getComponentPropertiesWithPropertyPuids(uk.gov.bravezo.pronom.pp.PRONOMEmpty empty) {
			return registry.getComponentProperties();
		}

		public XIP getFormatsAtRisk(FormatThreshold threshold) {
			throw new UnsupportedOperationException("getFormatsAtRisk");
		}

		public XIP getMigrationPathwaysWithPathwayPuids(PUIDPair pair) {
			return registry.getMigrationPathways(pair);
		}

		public FormatRisk getFormatRisk(uk.gov.bravezo.pronom.pp.PUID puid) {
			throw new UnsupportedOperationException("getFormatRisk");
		}

		public FormatPropertyRisk getFormatPropertyRisk(FormatPropertyPair pair) {
			throw new UnsupportedOperationException("getFormatPropertyRisk");
		}

		public MigratablePuids getMigratablePuidsByRoleId(int role) {
			throw new UnsupportedOperationException("getMigratablePuidsByRoleId");
		}

		public UpdateComplete setPathwayCurrent(PathwayCurrent current) {
			return complete(registry.setPathwayCurrent(current.getAccessToken(), current.getPathwayID(),
					current.getPathwayType()), "Pathway " + current.getPathwayID() + " was not made current");
		}

		public UpdateComplete setPathwayApproval(PathwayApproval approval) {
			return complete(registry.setPathwayApproval(approval.getAccessToken(), approval.getPathwayID(),
					approval.getPathwayType(), approval.isSetCurrent()), "Pathway " + approval.getPathwayID()
					+ " was not approved");
		}

		private static UpdateComplete complete(boolean done, String errorMessage) {
			UpdateComplete complete = new UpdateComplete();
			complete.setCompletedWithoutErros(done);
			if (!done) {
				complete.setErrorMessage(errorMessage);
			}
			return complete;
		}
	}

	/**
	 * The local registry holds no redaction tools, so every format has none.
	 */
	private static class Redaction implements RedactionService {

		public uk.gov.bravezo.pronom.red.ToolList getRedactionTools(uk.gov.bravezo.pronom.red.PUID puid) {
			return new uk.gov.bravezo.pronom.red.ToolList();
		}
	}
}
