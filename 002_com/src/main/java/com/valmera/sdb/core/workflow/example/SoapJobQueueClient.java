package com.valmera.sdb.core.workflow.example;

import com.valmera.sdb.core.jobqueue.service.JobQueueService;
import com.valmera.sdb.core.jobqueue.service.JobQueueServiceClient;
import com.valmera.sdb.core.workflow.domain.JobQueueNode;
import com.valmera.sdb.core.workflow.service.JobQueueClient;

/**
 * The host's job queue client: one job queue node, whose web service end point is the job queue
 * service's address (property webServiceEndPoint), reached through JobQueueServiceClient's proxies
 * with SOAP over HTTP. Only the members the handlers call.
 */
public class SoapJobQueueClient implements JobQueueClient {

    private final JobQueueServiceClient serviceClient = new JobQueueServiceClient();

    private String webServiceEndPoint;

    private JobQueueNode node;

    public void setWebServiceEndPoint(String webServiceEndPoint) {
        this.webServiceEndPoint = webServiceEndPoint;
    }

    /**
     * The one node, the same for every workflow.
     */
    @Override
    public synchronized JobQueueNode getNextNode() {
        if (node == null) {
            node = Entity.create(JobQueueNode.class, "id", 1, "clientURL", webServiceEndPoint,
                    "webServiceEndPoint", webServiceEndPoint);
        }
        return node;
    }

    /**
     * A proxy of the job queue service at the given address.
     */
    @Override
    public JobQueueService getJobQueueClient(String name) {
        return serviceClient.getJobQueueServiceSoap(name);
    }

    /**
     * None: the example's engine asks the job queue for the job's status.
     */
    @Override
    public String getCallbackURL() {
        return null;
    }

    @Override
    public JobQueueNode getById(Integer currentStepId) {
        throw new UnsupportedOperationException("not called by the work item handlers");
    }
}
