package com.valmera.sdb.core.utilities;

import com.valmera.sdb.core.xip.TypeComponentManifestation;
import com.valmera.sdb.core.xip.TypeDeliverableUnitComponent;
import com.valmera.sdb.core.xip.TypeEvent;
import com.valmera.sdb.core.xip.TypeStatus;

import java.util.UUID;

/**
 * Builds minimal XIP component records marked NEW and typed UnidentifiedComponent.
 */
public class ComponentSkeletonUtils {

  public static final String COMPONENT_TYPE = "UnidentifiedComponent";

  /**
     * Create an XIP component structure with a new random UUID as its component ID
     * and an event to date it.
     * 
     * @return the newly created component object
     */
  public static TypeDeliverableUnitComponent createComponentSkeleton() {
    TypeDeliverableUnitComponent ddComponent = new TypeDeliverableUnitComponent();
    
    // A fresh random UUID is made on each call, so each skeleton gets its own component ref.
    String id = UUID.randomUUID().toString();
    ddComponent.setComponentRef(id);

    // Initialise the component fields
    ddComponent.setComponentType(COMPONENT_TYPE);
    ddComponent.setStatus(TypeStatus.NEW);
    
    TypeEvent newEvent = new TypeEvent();
    newEvent.setEventDate(XMLUtilities.toDate());
    ddComponent.setComponentCreationEvent(newEvent);
    
    return ddComponent;
  }
  
  /**
   * Create an XIP component manifestation structure with the given ref and a new
   * random UUID as its component manifestation ID.
   * 
   * @return the newly created component manifestation object
   */
  public static TypeComponentManifestation createComponentManifestationSkeleton(String componentRef, String fileRef) {
    TypeComponentManifestation component = new TypeComponentManifestation();
    
    // The manifestation is tied to its component only through this ref; the ref is not checked
    // against any component.
    component.setComponentRef(componentRef);
    component.setComponentManifestationRef(UUID.randomUUID().toString());
    component.setStatus(TypeStatus.NEW);
    component.setComponentType(COMPONENT_TYPE);
    component.setComponentManifestationType(COMPONENT_TYPE);
    
    // The same file is both the master file reference and an ordinary file reference.
    component.getMasterFileRef().add(fileRef);
    component.getFileRef().add(fileRef);
    
    return component;
  }
}
