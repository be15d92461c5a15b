package org.drools;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
    
    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes  for package: org.drools
     * 
     */
    public ObjectFactory() {
    }
    
    /**
     * Create an instance of Header
     * 
     */
    public Header createHeader() {
        // Each call returns a new, unshared object, so callers own it and can change it without
        // affecting later calls.
        return new Header();
    }
    
    /**
     * Create an instance of EventFilter
     * 
     */
    public EventFilter createEventFilter() {
        return new EventFilter();
    }
    
    /**
     * Create an instance of OnEntry
     * 
     */
    public OnEntry createOnEntry() {
        return new OnEntry();
    }
    
    /**
     * Create an instance of FunctionImport
     * 
     */
    public FunctionImport createFunctionImport() {
        return new FunctionImport();
    }
    
    /**
     * Create an instance of Value
     * 
     */
    public Value createValue() {
        return new Value();
    }
    
    /**
     * Create an instance of Globals
     * 
     */
    public Globals createGlobals() {
        return new Globals();
    }
    
    /**
     * Create an instance of Mapping
     * 
     */
    public Mapping createMapping() {
        return new Mapping();
    }
    
    /**
     * Create an instance of Constraints
     * 
     */
    public Constraints createConstraints() {
        return new Constraints();
    }
    
    /**
     * Create an instance of Connections
     * 
     */
    public Connections createConnections() {
        return new Connections();
    }
    
    /**
     * Create an instance of State
     * 
     */
    public State createState() {
        return new State();
    }
    
    /**
     * Create an instance of Triggers
     * 
     */
    public Triggers createTriggers() {
        return new Triggers();
    }
    
    /**
     * Create an instance of Dynamic
     * 
     */
    public Dynamic createDynamic() {
        return new Dynamic();
    }
    
    /**
     * Create an instance of ForEach
     * 
     */
    public ForEach createForEach() {
        return new ForEach();
    }
    
    /**
     * Create an instance of FunctionImports
     * 
     */
    public FunctionImports createFunctionImports() {
        return new FunctionImports();
    }
    
    /**
     * Create an instance of Swimlanes
     * 
     */
    public Swimlanes createSwimlanes() {
        return new Swimlanes();
    }
    
    /**
     * Create an instance of Join
     * 
     */
    public Join createJoin() {
        return new Join();
    }
    
    /**
     * Create an instance of SubProcess
     * 
     */
    public SubProcess createSubProcess() {
        return new SubProcess();
    }
    
    /**
     * Create an instance of Split
     * 
     */
    public Split createSplit() {
        return new Split();
    }
    
    /**
     * Create an instance of OutPort
     * 
     */
    public OutPort createOutPort() {
        return new OutPort();
    }
    
    /**
     * Create an instance of Start
     * 
     */
    public Start createStart() {
        return new Start();
    }
    
    /**
     * Create an instance of Milestone
     * 
     */
    public Milestone createMilestone() {
        return new Milestone();
    }
    
    /**
     * Create an instance of OutPorts
     * 
     */
    public OutPorts createOutPorts() {
        return new OutPorts();
    }
    
    /**
     * Create an instance of RuleSet
     * 
     */
    public RuleSet createRuleSet() {
        return new RuleSet();
    }
    
    /**
     * Create an instance of Imports
     * 
     */
    public Imports createImports() {
        return new Imports();
    }
    
    /**
     * Create an instance of Connection
     * 
     */
    public Connection createConnection() {
        return new Connection();
    }
    
    /**
     * Create an instance of Parameter
     * 
     */
    public Parameter createParameter() {
        // The new Parameter has a null name, and its type-or-value list stays null until
        // getTypeOrValue first creates it.
        return new Parameter();
    }
    
    /**
     * Create an instance of Timers
     * 
     */
    public Timers createTimers() {
        return new Timers();
    }
    
    /**
     * Create an instance of Import
     * 
     */
    public Import createImport() {
        return new Import();
    }
    
    /**
     * Create an instance of ExceptionHandler
     * 
     */
    public ExceptionHandler createExceptionHandler() {
        return new ExceptionHandler();
    }
    
    /**
     * Create an instance of Timer
     * 
     */
    public Timer createTimer() {
        // Timer here means this package's class. An explicit import of java.util.Timer in a caller
        // would take precedence over it.
        return new Timer();
    }
    
    /**
     * Create an instance of Swimlane
     * 
     */
    public Swimlane createSwimlane() {
        return new Swimlane();
    }
    
    /**
     * Create an instance of InPorts
     * 
     */
    public InPorts createInPorts() {
        return new InPorts();
    }
    
    /**
     * Create an instance of Constraint
     * 
     */
    public Constraint createConstraint() {
        return new Constraint();
    }
    
    /**
     * Create an instance of Variable
     * 
     */
    public Variable createVariable() {
        // The schema requires name, but it starts null here. Set it before marshalling so the
        // document meets that rule.
        return new Variable();
    }
    
    /**
     * Create an instance of InPort
     * 
     */
    public InPort createInPort() {
        return new InPort();
    }
    
    /**
     * Create an instance of Action
     * 
     */
    public Action createAction() {
        return new Action();
    }
    
    /**
     * Create an instance of Process
     * 
     */
    public Process createProcess() {
        // Process here means org.drools.Process, because a type in the same package hides
        // java.lang.Process. Code that also needs the JDK class must use its full name.
        return new Process();
    }
    
    /**
     * Create an instance of Variables
     * 
     */
    public Variables createVariables() {
        return new Variables();
    }
    
    /**
     * Create an instance of Type
     * 
     */
    public Type createType() {
        return new Type();
    }
    
    /**
     * Create an instance of HumanTask
     * 
     */
    public HumanTask createHumanTask() {
        return new HumanTask();
    }
    
    /**
     * Create an instance of Composite
     * 
     */
    public Composite createComposite() {
        return new Composite();
    }
    
    /**
     * Create an instance of Fault
     * 
     */
    public Fault createFault() {
        return new Fault();
    }
    
    /**
     * Create an instance of OnExit
     * 
     */
    public OnExit createOnExit() {
        return new OnExit();
    }
    
    /**
     * Create an instance of ExceptionHandlers
     * 
     */
    public ExceptionHandlers createExceptionHandlers() {
        return new ExceptionHandlers();
    }
    
    /**
     * Create an instance of TimerNode
     * 
     */
    public TimerNode createTimerNode() {
        return new TimerNode();
    }
    
    /**
     * Create an instance of EventFilters
     * 
     */
    public EventFilters createEventFilters() {
        return new EventFilters();
    }
    
    /**
     * Create an instance of Global
     * 
     */
    public Global createGlobal() {
        return new Global();
    }
    
    /**
     * Create an instance of End
     * 
     */
    public End createEnd() {
        return new End();
    }
    
    /**
     * Create an instance of Work
     * 
     */
    public Work createWork() {
        return new Work();
    }
    
    /**
     * Create an instance of Nodes
     * 
     */
    public Nodes createNodes() {
        return new Nodes();
    }
    
    /**
     * Create an instance of Trigger
     * 
     */
    public Trigger createTrigger() {
        // The schema requires the type attribute, but it starts null here. Set it with setType
        // before marshalling.
        return new Trigger();
    }
    
    /**
     * Create an instance of ActionNode
     * 
     */
    public ActionNode createActionNode() {
        return new ActionNode();
    }
    
    /**
     * Create an instance of EventNode
     * 
     */
    public EventNode createEventNode() {
        return new EventNode();
    }
    
    /**
     * Create an instance of WorkItem
     * 
     */
    public WorkItem createWorkItem() {
        return new WorkItem();
    }
    
}
