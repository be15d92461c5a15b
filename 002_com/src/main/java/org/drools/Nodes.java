
package org.drools;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for anonymous complex type</p>.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.</p>
 * 
 * <pre>
 * &lt;complexType&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;choice maxOccurs="unbounded" minOccurs="0"&gt;
 *         &lt;element ref="{http://drools.org/drools-5.0/process}start"/&gt;
 *         &lt;element ref="{http://drools.org/drools-5.0/process}end"/&gt;
 *         &lt;element ref="{http://drools.org/drools-5.0/process}actionNode"/&gt;
 *         &lt;element ref="{http://drools.org/drools-5.0/process}ruleSet"/&gt;
 *         &lt;element ref="{http://drools.org/drools-5.0/process}split"/&gt;
 *         &lt;element ref="{http://drools.org/drools-5.0/process}join"/&gt;
 *         &lt;element ref="{http://drools.org/drools-5.0/process}milestone"/&gt;
 *         &lt;element ref="{http://drools.org/drools-5.0/process}subProcess"/&gt;
 *         &lt;element ref="{http://drools.org/drools-5.0/process}workItem"/&gt;
 *         &lt;element ref="{http://drools.org/drools-5.0/process}timerNode"/&gt;
 *         &lt;element ref="{http://drools.org/drools-5.0/process}humanTask"/&gt;
 *         &lt;element ref="{http://drools.org/drools-5.0/process}composite"/&gt;
 *         &lt;element ref="{http://drools.org/drools-5.0/process}forEach"/&gt;
 *         &lt;element ref="{http://drools.org/drools-5.0/process}eventNode"/&gt;
 *         &lt;element ref="{http://drools.org/drools-5.0/process}fault"/&gt;
 *         &lt;element ref="{http://drools.org/drools-5.0/process}state"/&gt;
 *         &lt;element ref="{http://drools.org/drools-5.0/process}dynamic"/&gt;
 *       &lt;/choice&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "startOrEndOrActionNode"
})
@XmlRootElement(name = "nodes")
public class Nodes {

    @XmlElements({
        @XmlElement(name = "start", type = Start.class),
        @XmlElement(name = "end", type = End.class),
        @XmlElement(name = "actionNode", type = ActionNode.class),
        @XmlElement(name = "ruleSet", type = RuleSet.class),
        @XmlElement(name = "split", type = Split.class),
        @XmlElement(name = "join", type = Join.class),
        @XmlElement(name = "milestone", type = Milestone.class),
        @XmlElement(name = "subProcess", type = SubProcess.class),
        @XmlElement(name = "workItem", type = WorkItem.class),
        @XmlElement(name = "timerNode", type = TimerNode.class),
        @XmlElement(name = "humanTask", type = HumanTask.class),
        @XmlElement(name = "composite", type = Composite.class),
        @XmlElement(name = "forEach", type = ForEach.class),
        @XmlElement(name = "eventNode", type = EventNode.class),
        @XmlElement(name = "fault", type = Fault.class),
        @XmlElement(name = "state", type = State.class),
        @XmlElement(name = "dynamic", type = Dynamic.class)
    })
    protected List<Object> startOrEndOrActionNode;

    /**
     * Gets the value of the startOrEndOrActionNode property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the startOrEndOrActionNode property.</p>
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * </p>
     * <pre>
     * getStartOrEndOrActionNode().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ActionNode }
     * {@link Composite }
     * {@link Dynamic }
     * {@link End }
     * {@link EventNode }
     * {@link Fault }
     * {@link ForEach }
     * {@link HumanTask }
     * {@link Join }
     * {@link Milestone }
     * {@link RuleSet }
     * {@link Split }
     * {@link Start }
     * {@link State }
     * {@link SubProcess }
     * {@link TimerNode }
     * {@link WorkItem }
     * </p>
     * 
     * 
     * @return
     *     The value of the startOrEndOrActionNode property.
     */
    public List<Object> getStartOrEndOrActionNode() {
        if (startOrEndOrActionNode == null) {
            startOrEndOrActionNode = new ArrayList<Object>();
        }
        return this.startOrEndOrActionNode;
    }

}
