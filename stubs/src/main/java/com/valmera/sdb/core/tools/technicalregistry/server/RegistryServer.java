/* Stand-in for the technical registry server (not served by any registry): publishes its three SOAP services,
 * CharacterisationService, PreservationPlanningService and RedactionService, with XFire 1.2.6 over HTTP on
 * localhost, and answers the operations TechnicalRegistryRemoteImpl calls from the local registry's data
 * (TechnicalRegistryLocalImpl). */
package com.valmera.sdb.core.tools.technicalregistry.server;

import com.valmera.sdb.core.tools.characterisation.validation.xml.RegistryResourceNotFoundException;
import com.valmera.sdb.core.tools.technicalregistry.TechnicalRegistry;
import com.valmera.sdb.core.tools.technicalregistry.local.TechnicalRegistryLocalImpl;
import com.valmera.sdb.core.tools.technicalregistry.service.CharacterisationService;
import com.valmera.sdb.core.tools.technicalregistry.service.PreservationPlanningService;
import com.valmera.sdb.core.tools.technicalregistry.service.RedactionService;
import com.valmera.sdb.core.xip.XIP;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import javax.xml.namespace.QName;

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
 * clients in technicalregistry/service build (SOAP 1.1, document/bare, JAXB types). The port is the first
 * argument, else the system property technicalregistry.port, else 8191; port 0 takes a free one.
 *
 * <pre>
 * RegistryServer [port]
 * </pre>
 */
public class RegistryServer {

	private static final Log log = LogFactory.getLog(RegistryServer.class);

	public static final String PORT_PROPERTY = "technicalregistry.port";

	public static final int DEFAULT_PORT = 8191;

	private final XFire xfire = new DefaultXFire();

	private final Server httpServer = new Server();

	private final SocketConnector connector = new SocketConnector();

	/**
	 * Publishes the three services over the local registry's data and starts listening on localhost.
	 */
	public RegistryServer(int port) throws Exception {
		TechnicalRegistry registry = new TechnicalRegistryLocalImpl();
		publish(CharacterisationService.class, "http://chr.pronom.bravezo.gov.uk", new Characterisation(registry));
		publish(PreservationPlanningService.class, "http://pp.pronom.bravezo.gov.uk", new PreservationPlanning(registry));
		publish(RedactionService.class, "http://red.pronom.bravezo.gov.uk", new Redaction());

		connector.setHost("localhost");
		connector.setPort(port);
		httpServer.addConnector(connector);
		Context context = new Context(httpServer, "/services");
		context.setAttribute(XFireServlet.XFIRE_INSTANCE, xfire);
		context.addServlet(new ServletHolder(new XFireServlet()), "/*");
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
	 * A schema or DTD the registry does not hold is an empty reply, which the client reports as not available.
	 */
	private static String text(byte[] bytes) throws UnsupportedEncodingException {
		return new String(bytes, "UTF-8");
	}

	private static class Characterisation implements CharacterisationService {

		private final TechnicalRegistry registry;

		Characterisation(TechnicalRegistry registry) {
			this.registry = registry;
		}

		public ToolPropertiesList getToolPropertiesWithPropertyPuids(PRONOMEmpty empty) {
			return registry.getToolProperties();
		}

		public String getDTD(GetDTD getDTD) {
			try {
				return text(registry.getDTD(getDTD.getPublicID(), getDTD.getSystemID()));
			} catch (RegistryResourceNotFoundException e) {
				return "";
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}

		public ToolPropertiesList getToolProperties(PRONOMEmpty empty) {
			throw new UnsupportedOperationException("getToolProperties");
		}

		public String getSchema(GetSchema getSchema) {
			try {
				return text(registry.getSchema(getSchema.getSchemaNamespace(), getSchema.getSchemaLocation()));
			} catch (RegistryResourceNotFoundException e) {
				return "";
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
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
