package com.valmera.sdb.core.workflow.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valmera.jobqueue.Request;
import com.valmera.sdb.core.jobqueue.engine.JobRunner;
import com.valmera.sdb.core.jobqueue.service.JobQueueServer;
import com.valmera.sdb.core.jobqueue.service.JobQueueServiceClient;
import com.valmera.sdb.core.workflow.domain.StepInstance;
import com.valmera.sdb.core.workflow.domain.WorkflowInstance;
import com.valmera.sdb.core.workflow.domain.WorkflowInstanceState;
import com.valmera.sdb.core.workflow.handlers.PassThroughJobQueueHandler;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The work item handlers as the example host runs them: a drools process whose work item goes
 * through PassThroughJobQueueHandler to the job queue service, served over HTTP on a free local
 * port.
 */
public class WorkflowExampleTest {

    private static final String XIP = "<XIP xmlns=\"http://www.valmera.com/XIP/v4\">"
            + "<Collections><Collection status=\"new\"><CollectionRef>c1</CollectionRef>"
            + "<CollectionTypeRef>1</CollectionTypeRef></Collection></Collections>"
            + "<Aggregations/><DeliverableUnits/><Files/><IngestedFileSets/><Transformations/></XIP>";

    private static ClassPathXmlApplicationContext context;

    private static String url;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startService() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        url = "http://localhost:" + port + "/jobqueue/services/JobQueueService";
        System.setProperty(JobQueueServer.URL_PROPERTY, url);
        try {
            context = new ClassPathXmlApplicationContext(JobRunner.CONTEXT, JobQueueServer.CONTEXT,
                    WorkflowExample.CONTEXT);
        } finally {
            System.clearProperty(JobQueueServer.URL_PROPERTY);
        }
    }

    @AfterClass
    public static void stopService() {
        context.close();
    }

    /**
     * The step is recorded for the work item node, the node chosen, its work area made, its job
     * run by the job queue in that work area, and the process ends.
     */
    @Test
    public void processRunsTheJobThroughBothHandlersToCompletion() throws Exception {
        File in = folder.newFile("in.xml");
        Files.write(in.toPath(), XIP.getBytes(StandardCharsets.UTF_8));
        File out = new File(folder.getRoot(), "out.xml");

        WorkflowInstance workflow = WorkflowExample.run(context, in, out, folder.newFolder("work"));

        assertEquals(WorkflowInstanceState.COMPLETED, workflow.getWorkflowInstanceState());
        assertEquals(url, workflow.getJobQueueNode().getWebServiceEndPoint());
        assertEquals(1, workflow.getStepInstances().size());
        StepInstance step = workflow.getStepInstances().get(0);
        assertEquals(Long.valueOf(2), step.getNodeId());
        assertEquals("Update entity status", step.getDisplayName());
        assertEquals(WorkflowInstanceState.COMPLETED, step.getState());
        assertTrue(new File(step.getStepWorkArea()).isDirectory());

        Request request = new JobQueueServiceClient().getJobQueueServiceSoap(url)
                .getRequest(workflow.getWorkflowGroupId(), step.getUuid()).getCurrent().get(0);
        assertEquals("UpdateEntityStatus", request.getCommand());
        assertEquals(step.getStepWorkArea(), request.getWorkArea());
        assertTrue(new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8)
                .contains("status=\"same\""));
    }

    /**
     * A submission the job queue refuses fails the step: its error (SDB_WFLW_01) goes to the step's
     * Error.xml, and the step is acknowledged as unsuccessful. (SimpleXmlWriter writes no text, so
     * only the file is there to see.)
     */
    @Test
    public void refusedSubmissionFailsTheStepWithAnErrorFile() throws Exception {
        PassThroughJobQueueHandler handler = context.getBean("updateEntityStatusHandler",
                PassThroughJobQueueHandler.class);
        handler.setCommand("NoSuchTool");
        WorkflowInstance workflow;
        try {
            workflow = WorkflowExample.run(context, folder.newFile("in.xml"), new File(folder.getRoot(), "out.xml"),
                    folder.newFolder("work"));
        } finally {
            handler.setCommand("UpdateEntityStatus");
        }

        assertEquals(WorkflowInstanceState.FAILED, workflow.getWorkflowInstanceState());
        StepInstance step = workflow.getStepInstances().get(0);
        assertEquals(WorkflowInstanceState.FAILED, step.getState());
        assertTrue(new File(step.getStepWorkArea(), "Error.xml").isFile());
    }
}
