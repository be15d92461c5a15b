package com.valmera.sdb.core.jobqueue.service;

import com.valmera.sdb.core.jobqueue.engine.JobRunner;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.namespace.QName;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.codehaus.xfire.MessageContext;
import org.codehaus.xfire.XFire;
import org.codehaus.xfire.XFireFactory;
import org.codehaus.xfire.aegis.AegisBindingProvider;
import org.codehaus.xfire.annotations.AnnotationServiceFactory;
import org.codehaus.xfire.annotations.jsr181.Jsr181WebAnnotations;
import org.codehaus.xfire.handler.AbstractHandler;
import org.codehaus.xfire.handler.Phase;
import org.codehaus.xfire.jaxb2.JaxbType;
import org.codehaus.xfire.jaxb2.JaxbTypeRegistry;
import org.codehaus.xfire.service.OperationInfo;
import org.codehaus.xfire.service.Service;
import org.codehaus.xfire.service.invoker.BeanInvoker;
import org.codehaus.xfire.transport.http.XFireServlet;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.bio.SocketConnector;
import org.mortbay.jetty.servlet.Context;
import org.mortbay.jetty.servlet.ServletHolder;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Publishes the job queue service in XFire's default instance, with the service model that
 * JobQueueServiceClient builds: at xfire.local://JobQueueService for callers in this program, and
 * over SOAP 1.1 on HTTP at the URL setting, whose last path element is the service name. The URL
 * is the system property jobqueue.service.url, else http://localhost:8080/jobqueue/services/
 * JobQueueService; the HTTP server listens on the URL's host and port only.
 * 
 * <pre>
 * JobQueueServer [url]
 * </pre>
 */
public class JobQueueServer implements InitializingBean, DisposableBean {

	private static final Log log = LogFactory.getLog(JobQueueServer.class);

	/**
	 * The service's beans on the classpath, loaded with the job runner's.
	 */
	public static final String CONTEXT = "jobqueue-service-context.xml";

	public static final String URL_PROPERTY = "jobqueue.service.url";

	public static final String DEFAULT_URL = "http://localhost:8080/jobqueue/services/JobQueueService";

	private static final String NAMESPACE = "http://www.vendor.example/jobqueue";

	private JobQueueService jobQueueService;

	private String url = System.getProperty(URL_PROPERTY, DEFAULT_URL);

	private XFire xfire;

	private Service service;

	private Server httpServer;

	public void setJobQueueService(JobQueueService jobQueueService) {
		this.jobQueueService = jobQueueService;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		xfire = XFireFactory.newInstance().getXFire();
		final HashMap<String, Object> props = new HashMap<String, Object>();
		props.put("annotations.allow.interface", true);
		final AnnotationServiceFactory asf = new AnnotationServiceFactory(
				new Jsr181WebAnnotations(), xfire.getTransportManager(),
				new AegisBindingProvider(new JaxbTypeRegistry())) {
			/**
			 * The client writes a parameter whose class is a JAXB root element whole, under the
			 * element's own name rather than the WebParam one, so the service reads it by that name.
			 */
			@Override
			protected QName getInParameterName(Service endpoint, OperationInfo op, Method method,
					int paramNumber, boolean doc) {
				final Class<?> type = method.getParameterTypes()[paramNumber];
				if (type.isAnnotationPresent(XmlRootElement.class)) {
					return new JaxbType(type).getSchemaType();
				}
				return super.getInParameterName(endpoint, op, method, paramNumber, doc);
			}
		};
		asf.setBindingCreationEnabled(false);
		service = asf.create(JobQueueService.class, props);
		asf.createSoap11Binding(service, new QName(NAMESPACE, "JobQueueServiceLocalBinding"),
				"urn:xfire:transport:local");
		asf.createSoap11Binding(service, new QName(NAMESPACE, "JobQueueServiceSoap"),
				"http://schemas.xmlsoap.org/soap/http");
		service.setInvoker(new BeanInvoker(jobQueueService));
		service.addInHandler(new LocalOperationHandler());

		final URL address = new URL(url);
		final String path = address.getPath();
		if (!path.endsWith("/" + service.getSimpleName())) {
			throw new IllegalArgumentException(url + " does not end in /" + service.getSimpleName());
		}
		xfire.getServiceRegistry().register(service);

		final SocketConnector connector = new SocketConnector();
		connector.setHost(address.getHost());
		connector.setPort((address.getPort() == -1) ? address.getDefaultPort() : address.getPort());
		httpServer = new Server();
		httpServer.addConnector(connector);
		final String contextPath = path.substring(0, path.lastIndexOf('/'));
		final Context context = new Context(httpServer,
				(contextPath.length() == 0) ? "/" : contextPath);
		context.setAttribute(XFireServlet.XFIRE_INSTANCE, xfire);
		context.addServlet(new ServletHolder(new XFireServlet()), "/*");
		try {
			httpServer.start();
		} catch (Exception e) {
			try {
				destroy();
			} catch (Exception stopFailure) {
				log.warn("Could not release the job queue service", stopFailure);
			}
			throw e;
		}
		log.info("Job queue service at " + url + " and xfire.local://" + service.getSimpleName());
	}

	@Override
	public void destroy() throws Exception {
		if (httpServer != null) {
			httpServer.stop();
		}
		if (service != null) {
			xfire.getServiceRegistry().unregister(service);
		}
	}

	/**
	 * No SOAPAction travels over the local transport, and PauseJob, GetRequest, CancelJob and
	 * RestartJob take the same body, so before the body is read the operation is set by name from
	 * the caller's message context, which the local transport hands on.
	 */
	private static class LocalOperationHandler extends AbstractHandler {

		/**
		 * The property under which XFire's LocalChannel passes the caller's context.
		 */
		private static final String CALLER_CONTEXT = "urn:xfire:transport:local:oldContext";

		LocalOperationHandler() {
			setPhase(Phase.PRE_DISPATCH);
		}

		@Override
		public void invoke(MessageContext context) {
			final MessageContext caller = (MessageContext) context.getProperty(CALLER_CONTEXT);
			if (caller != null && caller.getExchange() != null
					&& caller.getExchange().getOperation() != null) {
				context.getExchange().setOperation(context.getService().getServiceInfo()
						.getOperation(caller.getExchange().getOperation().getName()));
			}
		}
	}

	/**
	 * Serves until the program is stopped (Ctrl-C), then closes the context.
	 */
	public static void main(String[] args) throws InterruptedException {
		if (args.length > 0) {
			System.setProperty(URL_PROPERTY, args[0]);
		}
		final ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext(
				JobRunner.CONTEXT, CONTEXT);
		context.registerShutdownHook();
		System.out.println("Job queue service at "
				+ context.getBean("jobQueueServer", JobQueueServer.class).getUrl()
				+ " and xfire.local://JobQueueService; Ctrl-C stops it");
		new CountDownLatch(1).await();
	}
}
