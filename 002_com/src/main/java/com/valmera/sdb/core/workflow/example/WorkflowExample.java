package com.valmera.sdb.core.workflow.example;

import com.valmera.sdb.core.jobqueue.engine.JobRunner;
import com.valmera.sdb.core.jobqueue.service.JobQueueServer;
import com.valmera.sdb.core.security.domain.SDBUserDetailsImpl;
import com.valmera.sdb.core.workflow.domain.StepInstance;
import com.valmera.sdb.core.workflow.domain.WorkflowContext;
import com.valmera.sdb.core.workflow.domain.WorkflowDefinition;
import com.valmera.sdb.core.workflow.domain.WorkflowInstance;
import com.valmera.sdb.core.workflow.domain.WorkflowInstanceState;
import com.valmera.sdb.core.workflow.utilities.ProcessUtilities;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.security.GrantedAuthority;
import org.springframework.security.GrantedAuthorityImpl;
import org.springframework.security.userdetails.User;

/**
 * Example host of the workflow work item handlers: runs the process
 * workflow-example/update-entity-status.rf, whose one work item (UpdateEntityStatus on a XIP) goes
 * through PassThroughJobQueueHandler to the job queue service, which this program serves itself
 * (jobrunner-context.xml, jobqueue-service-context.xml; HTTP address jobqueue.service.url). Prints
 * each step and the workflow's end state; exits 0 when the workflow completed, 1 otherwise, 2 on
 * a wrong command line.
 * 
 * <pre>
 * WorkflowExample &lt;xip file&gt; &lt;output xip file&gt; &lt;work folder&gt;
 * </pre>
 */
public class WorkflowExample {

    /**
     * The bean registry on the classpath: the host's beans and the handler.
     */
    public static final String CONTEXT = "workflow-example-context.xml";

    public static final String PROCESS = "workflow-example/update-entity-status.rf";

    /**
     * Runs the example's process on the XIP for an example user, with workflow work areas in the
     * work folder, and returns the workflow instance once it has ended.
     */
    public static WorkflowInstance run(BeanFactory beanFactory, File xipFile, File outputFile, File workFolder)
            throws Exception {
        InputStream in = WorkflowExample.class.getClassLoader().getResourceAsStream(PROCESS);
        byte[] flowDocument;
        try {
            flowDocument = IOUtils.toByteArray(in);
        } finally {
            in.close();
        }
        org.drools.Process process = ProcessUtilities.createProcess(flowDocument);
        WorkflowDefinition definition = Entity.create(WorkflowDefinition.class, "definitionId", process.getId(),
                "name", process.getName(), "flowDocument", flowDocument, "droolsProcess", process);
        WorkflowContext context = Entity.create(WorkflowContext.class, "workflowDefinition", definition);

        SDBUserDetailsImpl user = new SDBUserDetailsImpl(new User("example", "", true, true, true, true,
                new GrantedAuthority[] {new GrantedAuthorityImpl("ROLE_EXAMPLE")}));
        user.setTenantId("example");
        Map<String, String> variables = new HashMap<String, String>();
        variables.put("XMLInputFile", xipFile.getAbsolutePath());
        variables.put("XMLOutputFile", outputFile.getAbsolutePath());

        InMemoryWorkflowEngine engine = beanFactory.getBean("workflowEngine", InMemoryWorkflowEngine.class);
        engine.setWorkArea(workFolder);
        engine.loadWorkflowDefinition(definition);
        return engine.startWorkflowAndWait(context, user, variables);
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 3) {
            System.err.println("usage: WorkflowExample <xip file> <output xip file> <work folder>");
            System.exit(2);
        }
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext(JobRunner.CONTEXT,
                JobQueueServer.CONTEXT, CONTEXT);
        WorkflowInstance workflow;
        try {
            workflow = run(context, new File(args[0]), new File(args[1]), new File(args[2]));
        } finally {
            context.close();
        }
        for (StepInstance step : workflow.getStepInstances()) {
            System.out.println(step.getDisplayName() + " (" + step.getStepName() + ") in " + step.getStepWorkArea()
                    + ": " + step.getState().getName());
        }
        System.out.println("workflow " + workflow.getId() + ": " + workflow.getWorkflowInstanceState().getName());
        System.exit(workflow.getWorkflowInstanceState() == WorkflowInstanceState.COMPLETED ? 0 : 1);
    }
}
