/*
 * Contract for synchronising a collection, deliverable unit or manifestation, each given as its
 * xip package type together with a user. Every method takes a deleteFromIndex flag and declares no
 * checked exceptions.
 */
package com.valmera.sdb.core.orchestration.synchronise;

import com.valmera.sdb.core.security.domain.SDBUserDetails;
import com.valmera.sdb.core.xip.TypeCollection;
import com.valmera.sdb.core.xip.TypeDeliverableUnit;
import com.valmera.sdb.core.xip.TypeManifestation;

public interface Synchronise {

	void synchroniseCollection(TypeCollection coll, SDBUserDetails userDetails, boolean deleteFromIndex);

    void synchroniseDeliverableUnit(TypeDeliverableUnit du, SDBUserDetails userDetails, boolean deleteFromIndex);

    void synchroniseManifestation(TypeManifestation man, SDBUserDetails userDetails, boolean deleteFromIndex);

}
