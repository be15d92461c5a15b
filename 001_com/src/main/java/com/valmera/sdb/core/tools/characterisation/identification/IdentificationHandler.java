/*
 * Base for characterisation handlers that identify formats. identify asks the inherited
 * characterisationProcess for format info, but only when that process implements
 * IdentificationTool. addIdentificationEvent records the process name, its version and, for
 * identification tools, the component on the file element. removePreviousCharacterisationData
 * wipes earlier results, including the identification event, so it must run before a new event is
 * added.
 */
package com.valmera.sdb.core.tools.characterisation.identification;

import com.valmera.sdb.core.tools.characterisation.CharacterisationHandler;
import com.valmera.sdb.core.tools.xip.XIP_FILE;
import com.valmera.sdb.core.utilities.XMLUtilities;
import com.valmera.sdb.core.xip.ArbitraryContents;
import com.valmera.sdb.core.xip.TypeEvent;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeStatus;

import java.io.File;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A base class for characterisation handlers that do identification but not
 * validation or well-formedness
 */
public abstract class IdentificationHandler extends CharacterisationHandler {
  /** simple path to the node */
  protected static final String NODE_PATH = "XIP/" + XIP_FILE.getNodePath();

  /**
   * Each handler needs to know what it's XIP node is
   */
  @Override
  public String getNodePath() {
    return NODE_PATH;
  }

  /**
   * Identify the format of a file
   * 
   * @throws Exception
   *           describes errors during processing
   */
  public synchronized FormatInfo identify(String fileName) throws Exception {
    // identify is synchronized on the handler, so concurrent calls on one instance reach the tool
    // one at a time.
    if (characterisationProcess instanceof IdentificationTool) {
      IdentificationTool idTool = ((IdentificationTool) characterisationProcess);
      FormatInfo formatInfo = idTool.getFormatInfo(fileName);
      return formatInfo;
    }
    // A process that is not an IdentificationTool yields an empty FormatInfo: an empty format
    // list, and a null status and warning.
    return new FormatInfo();
  }

  /**
   * A missing file gives lastModified() of 0, so the result is the epoch rather than an error. The
   * result is null only when no DatatypeFactory can be created. The calendar uses the JVM's
   * default time zone, so the value carries that offset.
   */
  protected XMLGregorianCalendar getLastModifedDate(File file) {
    XMLGregorianCalendar gc = null;
    try {
      GregorianCalendar calendar = new GregorianCalendar();
      calendar.setTimeInMillis(file.lastModified());
      gc = DatatypeFactory.newInstance().newXMLGregorianCalendar(calendar);
    } catch (DatatypeConfigurationException e) {
      log.error("Could not get last modified time of " + file.getAbsolutePath());
    }
    return gc;
  }

  /**
   * Add an identification event to fileElement
   * 
   * @param fileElement
   * @throws Exception
   */
  protected void addIdentificationEvent(TypeFile fileElement) throws Exception {
    TypeEvent identificationEvent = new TypeEvent();
    identificationEvent.setEventDate(XMLUtilities.toDate());

    ArbitraryContents eventAgent = new ArbitraryContents();
    // The Name, Version and Component elements are built in the XIP v4 namespace in a fresh DOM
    // document and kept as arbitrary content of the event agent.
    Document doc = new DocumentImpl();
    Element name = doc.createElementNS("http://www.valmera.com/XIP/v4",
        "Name");
    name.appendChild(doc.createTextNode(characterisationProcess.getName()));
    eventAgent.getContent().add(name);
    Element version = doc.createElementNS("http://www.valmera.com/XIP/v4",
        "Version");
    version.appendChild(doc.createTextNode(characterisationProcess.getVersion()));
    eventAgent.getContent().add(version);

    // If getIdentificationComponent throws, the exception leaves before setIdentificationEvent, so
    // the file element keeps its previous event.
    if (characterisationProcess instanceof IdentificationTool) {
      IdentificationTool tool = ((IdentificationTool) characterisationProcess);
      Element component = doc.createElementNS("http://www.valmera.com/XIP/v4",
          "Component");
      component.appendChild(doc.createTextNode(tool.getIdentificationComponent()));
      eventAgent.getContent().add(component);
    }

    identificationEvent.setEventAgent(eventAgent);
    // Replaces any identification event already on the element.
    fileElement.setIdentificationEvent(identificationEvent);
  }

  /**
   * Remove the previous results of characterisation from fileElement
   * 
   * @param fileElement
   */
  protected void removePreviousCharacterisationData(TypeFile fileElement) {
    // Any metadata should now be removed
    fileElement.getEmbeddedBitstream().clear();
    fileElement.getFileProperty().clear();
    fileElement.getPropertyExtractionEvent().clear();
    fileElement.getValidationEvent().clear();
    fileElement.getFormatInfo().clear();
    // This also clears the event written by addIdentificationEvent, so calling this afterwards
    // would lose it.
    fileElement.setIdentificationEvent(null);
    fileElement.setIdentificationStatus(null);
    fileElement.setValid(null);
    fileElement.setWellFormed(null);
    fileElement.setLastModifiedDate(null);
    fileElement.setFileSize(null);
    // Only SAME becomes CHANGED, and every other status is kept. A null status throws
    // NullPointerException at the switch.
    switch (fileElement.getStatus()) {
      case SAME:
        fileElement.setStatus(TypeStatus.CHANGED);
        break;
      default:
    }
  }
}
