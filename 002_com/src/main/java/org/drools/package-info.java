/**
 * Places every class in this package in the process namespace and qualifies their local elements
 * with it.
 */
@XmlSchema(namespace = "http://drools.org/drools-5.0/process", elementFormDefault = XmlNsForm.QUALIFIED)
package org.drools;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
