package com.valmera.sdb.core.workflow.utilities;

import com.valmera.sdb.core.workflow.domain.ProcessTask;
import com.valmera.sdb.core.workflow.domain.WorkflowDefinition;
import com.valmera.sdb.core.workflow.domain.WorkflowDefinitionParameter;
import com.valmera.sdb.core.workflow.domain.WorkflowDefinitionParameterFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MultiMap;
import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.map.MultiValueMap;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.drools.Connection;
import org.drools.Connections;
import org.drools.Constraint;
import org.drools.Constraints;
import org.drools.Header;
import org.drools.HumanTask;
import org.drools.Mapping;
import org.drools.Nodes;
import org.drools.Parameter;
import org.drools.Split;
import org.drools.State;
import org.drools.Type;
import org.drools.Value;
import org.drools.Variable;
import org.drools.Variables;
import org.drools.Work;
import org.drools.WorkItem;

/**
 * <p>
 * A collection of utility methods intended to perform common processing of Drools Flow process definitions.
 * </p>
 */
public class ProcessUtilities {

  /**
   * Passed to JAXBContext.newInstance, so this package must hold the JAXB-bound Drools classes.
   */
  public static final String DROOLS_PACKAGE = "org.drools";
  /**
   * Compared as a string with Split.getType(); the gateway checks below treat only Splits with
   * this type as XOR splits.
   */
  private static final String SPLIT_XOR_TYPE = "2";
  private static final String APPLIES_TO = "appliesTo";
  private static final String WORKFLOW_TYPE = "workflowType";

  private static Log log = LogFactory.getLog(ProcessUtilities.class);

  /**
   * The JAXB context for the Drools classes, created lazily once per thread
   * instead of every time a process is saved or loaded.
   */
  private static ThreadLocal<JAXBContext> jc = new ThreadLocal<JAXBContext>() {
    @Override
    protected synchronized JAXBContext initialValue() {
      try {
        log.debug("Creating a new drools JAXBContext context");
        return JAXBContext.newInstance(DROOLS_PACKAGE);
      } catch (JAXBException e) {
        log.error("Cannot initialise JAXBContext for binding drools xml files",
            e);
        return null;
      }
    }
  };

  /**
   * Save a process, returning it as a byte array.
   * 
   * @param process a Drools Flow process.
   * @return a serialized and formatted version of process.
   */
  public static byte[] saveProcess(org.drools.Process process) {
    // Create an OutputStream to save the serialized Drools process definition to
    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    // Set up a JAXB Marshaller, set some encoding and formatting options
    try {
      // The context is shared per thread, but a new Marshaller is made on every call and is never
      // reused.
      Marshaller marshaller = jc.get().createMarshaller();
      marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
      marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
      // Marshal the Drools process definition to the OutputStream
      marshaller.marshal(process, outputStream);
    } catch (JAXBException e) {
      // A marshalling error is logged and reaches the caller, wrapped in a RuntimeException.
      log.error(String.format("Error marshalling Drools Flow process file: %s",
          e.getMessage()));
      throw new RuntimeException(e);
    }
    // Return a byte array representing the Drools process definition contained within the OutputStream
    return outputStream.toByteArray();
  }
  
  /**
   * Create a process, using a byte array of a process definition.
   * 
   * @param blob containing a byte array representing a Drools process definition.
   */
  public static org.drools.Process createProcess(byte[] blob){
    org.drools.Process process = null;
    
    // Create a byte array input stream using the blob
    ByteArrayInputStream input = null;
    
    // Unmarshal the file back into a process and return
    try {
      // The blob must be non-null, because ByteArrayInputStream reads its length.
      input = new ByteArrayInputStream(blob);
      Unmarshaller um = jc.get().createUnmarshaller();
      process = (org.drools.Process) um.unmarshal(input);
      
    } catch (JAXBException e) {
      log.error(String.format("Error unmarshalling Drools Flow process file: %s",
          e.getMessage()));
      // As in saveProcess, a parse error reaches the caller, wrapped in a RuntimeException.
      throw new RuntimeException(e);
    } finally {
      if (input != null) {
        try {
          input.close();
        } catch (IOException e) {
          log.error(String.format("Error closing stream on Drools Flow process file: %s",
              e.getMessage()));
        }
      }
    }
    
    return process;
  }

  /**
   * Method to extract <a href="#workflowType">the workflow type</a>
   * <p>
   * The workflow type is a name that describe the workflow, to identify it between the whole range that is supported
   * </p>
   * 
   * @param process a Drools Flow process.
   * @return the workflow type specified on the process.
   */
  public static String getWorkflowType(org.drools.Process process) {
    
    // Obtain the workflowType variable via process header field variable
    List<Object> elements = process.getHeaderOrNodesOrConnections();
    // Only Header elements are searched. The first variable named workflowType wins and its first
    // Value is returned. The result is null when there is no such variable or it has no Value.
    for (Object element : elements) {
      if(element instanceof Header){
        Header header = (Header) element;
        List<Object> headerTypes = header.getImportsOrFunctionImportsOrGlobals();
        for (Object headerType : headerTypes) {
          if(headerType instanceof Variables){
            Variables variables = (Variables) headerType;
            List<Variable> processVariables = variables.getVariable();            
            for (Variable variable : processVariables) {
              if(variable.getName().equals(WORKFLOW_TYPE)){
                return getValueFromVariable(variable);
              }
            }
          }
        }
      }
    }
    
    return null;

  }
  
  
  /**
  * Method to extract the types the process applies to.
  * 
  * @param process a Drools Flow process.
  * @return the applicable types specified on the process.
  */
 public static String getApplicableTypes(org.drools.Process process) {
   
   // Obtain the appliesTo variable via process header field variable
   List<Object> elements = process.getHeaderOrNodesOrConnections();
   // Same search as getWorkflowType, for the appliesTo variable.
   for (Object element : elements) {
     if(element instanceof Header){
       Header header = (Header) element;
       List<Object> headerTypes = header.getImportsOrFunctionImportsOrGlobals();
       for (Object headerType : headerTypes) {
         if(headerType instanceof Variables){
           Variables variables = (Variables) headerType;
           List<Variable> processVariables = variables.getVariable();            
           for (Variable variable : processVariables) {
             if(variable.getName().equals(APPLIES_TO)){
               return getValueFromVariable(variable);
             }
           }
         }
       }
     }
   }
   
   return null;

 } 

  /**
   * Obtain a value from a Drools variable.
   * <p>
   * Inspects all of the variable parts looking for the first one holding a value.
   * </p>
   * 
   * @param variable a Drools variable.
   * @return the variable's value, or null if it has none.
   */
  private static String getValueFromVariable(Variable variable) {
    String value = null;

    // Inspect the type properties of the variable
    List<Object> valueCandidates = variable.getTypeOrValue();
    // The first Value entry wins; Type entries are skipped.
    for (Object valueCandidate : valueCandidates) {
      if (valueCandidate instanceof Value) {
        value = ((Value) valueCandidate).getValue();
        break;
      }
    }

    return value;
  }

  /**
   * Extract all of the parameters from a Drools Flow process definition.
   * 
   * @return a list of {@link WorkflowDefinitionParameter}s found in process.
   * @param process a Drools Flow process.
   * @param factory an abstract factory for creating WorkflowDefinitionParameters.
   */
  public static List<WorkflowDefinitionParameter> extractParametersFromProcess(
      org.drools.Process process,
      WorkflowDefinitionParameterFactory factory) {

    List<WorkflowDefinitionParameter> parameters = new ArrayList<WorkflowDefinitionParameter>();

    // Obtain process variables via process header field variable
    List<Object> elements = process.getHeaderOrNodesOrConnections();
    for (Object element : elements) {
      if (element instanceof Header) {
        Header header = (Header) element;
        List<Object> headerTypes = header
            .getImportsOrFunctionImportsOrGlobals();
        for (Object headerType : headerTypes) {
          if (headerType instanceof Variables) {
            Variables processVariables = (Variables) headerType;
            List<Variable> variables = processVariables.getVariable();

            // One parameter is made per header variable; filtering happens afterwards.
            for (Variable variable : variables) {

              // Set some defaults for when the variable has no type
              String parameterType = "";
              String parameterValue = null;

              // Inspect the type properties of the variable
              List<Object> properties = variable.getTypeOrValue();
              // There is no break, so if a variable carries several Type or Value entries the last
              // of each wins. Without them the type stays "" and the value null.
              for (Object property : properties) {
                if (property instanceof Type) {
                  Type type = (Type) property;
                  parameterType = type.getName();
                  // For object data types use the class name, else the Drools Flow type name
                  if (type
                      .getName()
                      .equals(
                          "org.drools.process.core.datatype.impl.type.ObjectDataType")) {
                    parameterType = type.getClassName();
                  }
                }
                if (property instanceof Value) {
                  Value value = (Value) property;
                  parameterValue = value.getValue();
                }
              }

              parameters.add(factory.createWorkflowDefinitionParameter(
                  variable.getName(), parameterType, parameterValue));
            }
          }
        }
      }
    }

    // The parameter list has the full collection of input/output mappings, but we're only interested in inputs that
    // the user should be able to offer alternative values for
    Set<String> parametersToRemove = new HashSet<String>();

    // Find out what the output mappings are, so we can exclude them from display
    List<Object> nodes = ProcessUtilities.getNodes(process);
    // Targets of "out" mappings are written by the process itself, so those variables are dropped;
    // "in" mappings do not remove anything.
    for (Object node : nodes) {
      if (node instanceof WorkItem) {
        WorkItem workItem = (WorkItem) node;
        List<Object> workProperties = workItem.getTimersOrWorkOrMapping();
        for (Object workProperty : workProperties) {
          if (workProperty instanceof Mapping) {
            Mapping mapping = (Mapping) workProperty;
            // Matched exactly and case-sensitively against "out".
            if (mapping.getType().equals("out")) {
              parametersToRemove.add(mapping.getTo());
            }
          }
        }
      } else if (node instanceof HumanTask) {
          HumanTask humanTask = (HumanTask)node;
          List<Object> workProperties = humanTask.getWorkOrMappingOrTimers();
          for(Object workProp : workProperties){
            if(workProp instanceof Mapping){
              Mapping map = (Mapping) workProp;
              if(map.getType().equals("out")){
                parametersToRemove.add(map.getTo());
              }
            }
          }
      }
    }

    // Always remove these internal parameters, they can't be understood or changed by the user so shouldn't be available
    // to configure
    parametersToRemove.add(APPLIES_TO);
    parametersToRemove.add(WORKFLOW_TYPE);

    // Remove all of the parameters from the list which are unofferable
    CollectionUtils.filter(parameters, new Predicate() {
      @Override
      public boolean evaluate(Object object) {
        WorkflowDefinitionParameter parameter = (WorkflowDefinitionParameter) object;
        // CollectionUtils.filter removes, in place, every element for which this returns false, so
        // the list returned is the one built above.
        return !parametersToRemove.contains(parameter.getName());
      }
    });

    return parameters;
  }

  /**
   * Extract a list of the process work task steps found in a Drools Flow process definition.
   * 
   * @param process a Drools Flow process.
   * @return a list of steps found in process.
   */
  public static List<ProcessTask> getStepsFromProcess(
      org.drools.Process process) {

    List<ProcessTask> steps = new ArrayList<ProcessTask>();
    List<Object> nodes = getNodes(process);
    // A process with no Nodes element, or an empty one, yields an empty list and an error log
    // entry.
    if(nodes.size() == 0){
      log.error("Process doesn't contain nodes");
      return steps;
    }

    // Extract all of the work task nodes from the Drools process definition
    for (Object node : nodes) {
      // Only WorkItem and HumanTask nodes become steps, kept in node order; other node types are
      // skipped. Each step gets the node id, the node name and the Work name; human tasks also get
      // their Content.
      if (node instanceof WorkItem) {
        WorkItem workItem = (WorkItem) node;
        // Obtain the name of the work item
        String name = getStepName(workItem.getTimersOrWorkOrMapping());
        // Instantiate a ProcessTask object for the work item
        steps.add(new ProcessTask(workItem.getId(), workItem.getName(), name));
      } else if (node instanceof HumanTask) {
        HumanTask humanTask = (HumanTask)node;
        // Obtain the name of the human task
        String name = getStepName(humanTask.getWorkOrMappingOrTimers());
        // Get the content of the human task
        String content = getHumanTaskContent(humanTask.getWorkOrMappingOrTimers());
        // Instantiate a ProcessTask object for the human task
        steps.add(new ProcessTask(humanTask.getId(), humanTask.getName(), name, content));
      }
    }

    // A process without tasks still returns normally, with an empty list.
    if (steps.size() < 1) {
      log.error("Process is missing any work items / human tasks");
    }

    return steps;

  }
  
  /**
   * Returns all the nodes from the process
   * @return a list of Node objects inside the process
   */
  @SuppressWarnings("unchecked")
  private static List<Object> getNodes(org.drools.Process process){
    List<Object> elements = process.getHeaderOrNodesOrConnections();
    List<Object> nodes = new ArrayList<Object>();
    // Only the first Nodes element is used; with none, an empty list is returned.
    for (Object element : elements) {
      if (element instanceof Nodes) {
        Nodes nodeCollection = (Nodes) element;
        nodes = nodeCollection.getStartOrEndOrActionNode();
        break;
      }
    }
    
    return nodes;
  }
  
  // Generate a map of nodes in the process using their ids as keys
  private static Map<String, Object> getNodeMap(org.drools.Process process) {

    Map<String, Object> nodeMap = new HashMap<String, Object>();

    List<Object> nodes = getNodes(process);
    for (Object node : nodes) {
      // Nodes come as plain Objects of several types, so getId is called by reflection. A node
      // without a public getId, or whose call fails, is left out of the map. A later node with the
      // same id replaces an earlier one.
      try {
        nodeMap.put(
            (String) node.getClass().getMethod("getId").invoke(node), node);
      } catch (NoSuchMethodException e) {
      } catch (IllegalAccessException e) {
      } catch (InvocationTargetException e) {
      }
    }

    return nodeMap;
  }

  private static Connections getConnections(org.drools.Process process) {
    // Obtain the collection of connections between nodes
    List<Object> elements = process.getHeaderOrNodesOrConnections();
    Connections connections = null;
    // Only the first Connections element is used; with none, null is returned.
    for (Object element : elements) {
      if (element instanceof Connections) {
        connections = (Connections) element;
        break;
      }
    }

    return connections;

  }

  /*
   * Return the step name for a work task.
   */
  private static String getStepName(List<Object> workItemParts) {
    // Set some defaults for when the name of the work item cannot be discerned
    String name = null;

    // Step through the multiple options of what may be inside a workItem
    for (Object workItemPart : workItemParts) {
      // The first Work part's name wins; null if there is none.
      if (workItemPart instanceof Work) {
        Work work = (Work) workItemPart;
        name = work.getName();
        break;
      }
    }

    return name;
  }

  /*
   * Return the value of the "Content" parameter of the human task's work.
   */
  private static String getHumanTaskContent(List<Object> humanTaskComponents){
    String content = null;
    for(Object component : humanTaskComponents){
      // Only the first Work component is inspected, even when it has no Content parameter.
      if(component instanceof Work){
        Work humanTaskWork = (Work) component;
        List<Parameter> humanTaskParameterList = humanTaskWork.getParameter();
        // The inner break only leaves the values loop, so if several parameters named Content have
        // values, the last one wins.
        for(Parameter parameter: humanTaskParameterList){
          if(parameter.getName().equals("Content")){
            List<Object> values = parameter.getTypeOrValue();
            for(Object value : values){
              if(value instanceof Value){
                Value contentValue = (Value) value;
                content = contentValue.getValue();
                break;
              }
            }
          }
        }
        break;
      }
    }
    
    return content;
  }

  // Obtain a map of connections
  @SuppressWarnings("unchecked")
  private static MultiMap getConnectionMapFromConnections(
      List<Connection> connections) {
    // MultiValueMap gathers every target of a key into an ArrayList by default, which the List
    // casts elsewhere rely on. An unknown key gives null. Example: connections 3→5 and 3→7 give 3
    // → [5, 7].
    MultiValueMap mvm = MultiValueMap.decorate(new HashMap<String, String>());
    for (Connection connection : connections) {
      mvm.put(connection.getFrom(), connection.getTo());
    }

    return mvm;
  }

  /**
   * Obtain a map that will reverse the connections within a process - getConnections shows what action happens next, this shows
   * what action happened before a step was executed.
   * 
   * @param connections the connections of the process.
   * @return a map from each node id to the ids of the nodes connected to it.
   */
  @SuppressWarnings("unchecked")
  private static MultiMap getReverseConnectionMapFromConnections(
      List<Connection> connections) {
    // Reversed direction: connections 3→5 and 4→5 give 5 → [3, 4].
    MultiValueMap mvm = MultiValueMap.decorate(new HashMap<String, String>());
    for (Connection connection : connections) {
      mvm.put(connection.getTo(), connection.getFrom());
    }

    return mvm;
  }

  public static String getDisplayNameForStepInstance(
      WorkflowDefinition workflow, long stepInstanceId) {
    List<ProcessTask> processSteps = getStepsFromProcess(workflow
        .getDroolsProcess());
    for (ProcessTask processTask : processSteps) {
      // Ids are compared as decimal strings, so 12 matches node id "12" but not "012".
      if (processTask.getId().equals(Long.toString(stepInstanceId))) {
        return processTask.getDisplayName();
      }
    }
    // Throws rather than returning null when no task has the id.
    throw new RuntimeException(
        String
            .format(
                "Node with ID %d not found in Drools process definition",
                stepInstanceId));
  }

  /**
   * Check that the given step within the process definition passed in has a "non-retry" error handling path.
   * This is the case if there is an error checking gateway on the outgoing junction of the step - for Drools
   * this presents as a forking XOR split, with the constraint WorkflowFact(status == \"Error\").
   * @param process a Drools Flow process.
   * @param lastStepId the step to check.
   * @return true if step <code>lastStepId</code> has an error gateway on it's outgoing junction.
   */
  public static boolean isErrorConditionHandled(org.drools.Process process,
      Long lastStepId) {

    boolean handledWithXorSplitState = false;

    // Obtain the collection of connections between nodes
    Connections connections = getConnections(process);
    List<Connection> connectionList = connections.getConnection();

    // Get a forward map of connections from this
    MultiMap connectionMap = getConnectionMapFromConnections(connectionList);

    // Add nodes to a map for easier cross referencing
    Map<String, Object> nodeMap = getNodeMap(process);

    // Check that there is a XOR split on the output of the work item
    String workItemId = lastStepId.toString();
    // Only a step with exactly one outgoing connection can qualify; a step that branches directly
    // to several nodes gives false.
    if (connectionMap.containsKey(workItemId)) {
      List<String> workItemOffMaps = (List<String>) connectionMap
          .get(workItemId);
      if (workItemOffMaps.size() == 1) {
        // Check that the gateway after the work item is a XOR split
        String afterWorkItemId = workItemOffMaps.get(0);
        Object node = nodeMap.get(afterWorkItemId);
        if (node instanceof Split) {
          Split split = (Split) node;

          if (split.getType().equals(SPLIT_XOR_TYPE)) {
            List<Constraint> constraints = split.getConstraints()
                .getConstraint();
            for (Constraint constraint : constraints) {
              // The constraint text must match exactly, including spacing and quotes.
              if (constraint.getValue().equals(
                  "WorkflowFact(status == \"Error\")")) {
                handledWithXorSplitState = true;
                break;
              }
            }
          }
        }
      }
    }

    return handledWithXorSplitState;

  }

  public static boolean isStepFollowedByRetryNode(org.drools.Process process,
      Long lastStepId) {

    // Starts true and is turned off only when no retry state is found.
    boolean stepFollowedByRetry = true;

    // Obtain the collection of connections between nodes
    Connections connections = getConnections(process);
    List<Connection> connectionList = connections.getConnection();

    // Get a forward map of connections from this
    MultiMap connectionMap = getConnectionMapFromConnections(connectionList);

    // Add nodes to a map for easier cross referencing
    Map<String, Object> nodeMap = getNodeMap(process);

    String retryNodeId = getRetryNodeIdFollowingStep(connectionMap, nodeMap,
        lastStepId);

    if (retryNodeId == null) {
      stepFollowedByRetry = false;
    }

    return stepFollowedByRetry;

  }

  // Find the id of the "retry" state reached through a XOR split following the given step, or null if there is none
  private static String getRetryNodeIdFollowingStep(MultiMap connectionMap,
      Map<String, Object> nodeMap, Long lastStepId) {

    String retryNodeId = null;

    // Step through the following nodes from the last step and find a "retry" flag
    String workItemId = lastStepId.toString();
    // The path checked: step → its single successor, which must be an XOR split with outgoing
    // connections → one of the split's targets. That target must be a State whose only child is a
    // Constraints holding exactly one constraint with the exact retry text. The first such state,
    // in connection order, wins.
    if (connectionMap.containsKey(workItemId)) {
      List<String> workItemOffMaps = (List<String>) connectionMap
          .get(workItemId);
      if (workItemOffMaps.size() == 1) {
        // Check that the gateway after the work item is a XOR split
        String afterWorkItemId = workItemOffMaps.get(0);
        List<String> afterWorkItemOffMaps = (List<String>) connectionMap
            .get(afterWorkItemId);

        // A successor with no outgoing connections ends the search with null.
        if (afterWorkItemOffMaps != null) {
          boolean isXorSplit = false;
          Object node = nodeMap.get(afterWorkItemId);
          if (node instanceof Split) {
            isXorSplit = ((Split) node).getType().equals(SPLIT_XOR_TYPE);
          }

          if (isXorSplit) {
            for (String node_id : afterWorkItemOffMaps) {
              Object afterNode = nodeMap.get(node_id);
              if (afterNode instanceof State) {
                State state = (State) afterNode;
                List<Object> stateChildren = state.getTimersOrOnEntryOrOnExit();
                if (stateChildren.size() == 1
                    && stateChildren.get(0) instanceof Constraints) {
                  Constraints stateConstraints = (Constraints) stateChildren
                      .get(0);
                  if (stateConstraints.getConstraint().size() == 1
                      && stateConstraints.getConstraint().get(0).getValue()
                          .equals("WorkflowFact(retry == true)")) {
                    retryNodeId = state.getId();
                    break;
                  }
                }
              }
            }
          }
        }
      }
    }

    return retryNodeId;

  }

  /**
   * If the workflow has a retry option then that would allow the workflow to go back to a specific point if it
   * failed at the last step, therefore restarting the last cycle in this case. This would return the
   * name of the step in the workflow that would be rerun.
   * @param process - definition of the workflow is in drools
   * @param lastStepId - the id of the step that could fails and needs to restart
   * @return the name of the step in the workflow in which it would restart
   */
  public static String getRetryStepName(org.drools.Process process,
      Long lastStepId) {

    String retryStepName = null;

    // Obtain the collection of connections between nodes
    Connections connections = getConnections(process);
    List<Connection> connectionList = connections.getConnection();

    // Get a forward map of connections from this
    MultiMap connectionMap = getConnectionMapFromConnections(connectionList);

    // Add nodes to a map for easier cross referencing
    Map<String, Object> nodeMap = getNodeMap(process);

    // Get the node id of the node that allows us to "retry", this node would follow the
    // node that might fail, allowing us to go back and rerun this step
    String retryStepId = getRetryNodeIdFollowingStep(connectionMap, nodeMap,
        lastStepId);

    if (retryStepId != null) {
      // From the retry state the path must take exactly two single-successor hops, retry state →
      // one node → a task. The name returned is that task's Work name, not its node name. A node
      // at the end that is not a WorkItem or HumanTask gives null.
      List<String> workItemOffMaps = (List<String>) connectionMap
          .get(retryStepId);
      if (workItemOffMaps.size() == 1) {
        List<String> gatewayNextMaps = (List<String>) connectionMap
            .get(workItemOffMaps.get(0));
        if (gatewayNextMaps.size() == 1) {
          Object node = nodeMap.get(gatewayNextMaps.get(0));
          if (node instanceof WorkItem) {
            retryStepName = getStepName(((WorkItem) node)
                .getTimersOrWorkOrMapping());
          } else if (node instanceof HumanTask) {
            retryStepName = getStepName(((HumanTask)node).getWorkOrMappingOrTimers());
          }
        }

      }
    }

    return retryStepName;

  }

  // Get the ids of the nearest preceding work items / human tasks of the given step
  public static List<Long> getPreviousNodeIds(org.drools.Process process,
      Long lastStepId) {

    List<Long> previousNodes = new ArrayList<Long>();

    // Obtain the collection of connections between nodes
    Connections connections = getConnections(process);
    List<Connection> connectionList = connections.getConnection();

    // Get a reverse map of connections from this
    MultiMap connectionMap = getReverseConnectionMapFromConnections(connectionList);

    // Get the ids of the nodes directly preceding the step
    List<String> previousNodesGS = (List<String>) connectionMap.get(lastStepId
        .toString());
    // A step with no incoming connections yields an empty list.
    if (previousNodesGS != null) {
      // Add nodes to a map for easier cross referencing
      Map<String, Object> nodeMap = getNodeMap(process);

      for (String prevNode : previousNodesGS) {
        findPreviousNodeIds(nodeMap, connectionMap, prevNode, previousNodes);
      }
    }

    return previousNodes;

  }

  private static void findPreviousNodeIds(Map<String, Object> nodeMap,
      MultiMap connectionMap, String prevNode, List<Long> previousNodes) {

    // Walks backwards through non-task nodes until a WorkItem or HumanTask is reached on each
    // path. That task's id is added, and its own predecessors are not followed. A path ending at a
    // node with no incoming connections adds nothing.
    Object node = nodeMap.get(prevNode);
    if (node instanceof WorkItem || node instanceof HumanTask) {
      // Task node ids must parse as a long.
      previousNodes.add(Long.parseLong(prevNode));
      return;
    }

    // Ids are not de-duplicated. Example: task 2 → split 3 → {4, 5} → join 6 → step 7. Both
    // branches lead back to task 2, so the result is [2, 2].
    List<String> prevNodesGS = (List<String>) connectionMap.get(prevNode);
    if (prevNodesGS != null) {
      for (String prevPrevNode : prevNodesGS) {
        findPreviousNodeIds(nodeMap, connectionMap, prevPrevNode, previousNodes);
      }
    }

  }

}
