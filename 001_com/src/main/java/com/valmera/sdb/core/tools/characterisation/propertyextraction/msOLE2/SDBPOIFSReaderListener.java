package com.valmera.sdb.core.tools.characterisation.propertyextraction.msOLE2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hpsf.Property;
import org.apache.poi.hpsf.PropertySet;
import org.apache.poi.hpsf.PropertySetFactory;
import org.apache.poi.hpsf.Section;
import org.apache.poi.poifs.eventfilesystem.POIFSReaderEvent;
import org.apache.poi.poifs.eventfilesystem.POIFSReaderListener;

/**
 * Collects every property of the summary stream, keyed by its numeric property ID.
 */
class SDBPOIFSReaderListener implements POIFSReaderListener {
        private Map<Long, Property> properties;

        /**
         * Create a new instance of SDBPOIFSReaderListener. The constructor
         * results in a state where a new HashMap instance exists with the
         * properties report guaranteed to at least not be a null pointer.
         */
        SDBPOIFSReaderListener() {
            properties = new HashMap<Long, Property>();
        }

        public void processPOIFSReaderEvent(POIFSReaderEvent poifsReaderEvent) {

            // Any parse failure is swallowed, so the caller sees an empty map or only the
            // properties read before the failure.
            try {
                PropertySet ps = PropertySetFactory.create(poifsReaderEvent
                        .getStream());

                /* Iterate over all sections. */
                List sections = ps.getSections();
                for (Object section : sections) {
                    Section sec = (Section) section;

                    /* Iterate over all properties. */
                    for (Property p : sec.getProperties()) {
                        // If several sections share an ID, the property from the later section
                        // replaces the earlier one.
                        properties.put(p.getID(), p);
                    }

                }
            } catch (Exception ex) {
                // we don't care the format of the stream is not
                // going to match in many cases and the stream
                // hasn't been parsed so we have failed to supply
                // any properties.
            }
        }

        /**
         * Returns the live map, not a copy.
         */
        public Map<Long, Property> getProperties() {
            return properties;
        }

    }
