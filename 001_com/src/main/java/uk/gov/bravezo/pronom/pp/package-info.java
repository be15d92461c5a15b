/**
 * Gives this package's JAXB elements one default XML namespace and makes their local element names
 * namespace-qualified.
 */
@XmlSchema(namespace = "http://pp.pronom.bravezo.gov.uk", elementFormDefault = XmlNsForm.QUALIFIED)
package uk.gov.bravezo.pronom.pp;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
