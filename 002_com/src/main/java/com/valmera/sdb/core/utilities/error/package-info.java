/**
 * Puts this package's JAXB types in one XML namespace with qualified element names.
 */
@XmlSchema(namespace = "http://www.valmera.com/Error/v4", elementFormDefault = XmlNsForm.QUALIFIED)
package com.valmera.sdb.core.utilities.error;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
