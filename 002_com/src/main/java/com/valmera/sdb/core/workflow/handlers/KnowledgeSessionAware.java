package com.valmera.sdb.core.workflow.handlers;

import org.drools.runtime.StatefulKnowledgeSession;

/**
 * Identifies a work item handler which needs access to the knowledge session
 */
public interface KnowledgeSessionAware {

    /**
     * Provides the knowledge session for injection
     *
     * @param ksession knowledge session
     * @param tenantId tenant identifier
     */
    public void setKnowledgeSession(StatefulKnowledgeSession ksession,
                                    String tenantId);
}
