/**
 * Places this package's elements in one namespace, with local elements qualified too.
 */
@XmlSchema(namespace = "http://red.pronom.bravezo.gov.uk", elementFormDefault = XmlNsForm.QUALIFIED)
package uk.gov.bravezo.pronom.red;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
