/**
 * Puts this package's XML elements in one namespace, with local elements qualified.
 */
@XmlSchema(namespace = "http://www.valmera.com/jobqueue", elementFormDefault = XmlNsForm.QUALIFIED)
package com.valmera.jobqueue;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
