/**
 * Binds this package's JAXB classes to one namespace, with elements namespace-qualified.
 */
@XmlSchema(namespace = "http://chr.pronom.bravezo.gov.uk", elementFormDefault = XmlNsForm.QUALIFIED)
package uk.gov.bravezo.pronom.chr;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
