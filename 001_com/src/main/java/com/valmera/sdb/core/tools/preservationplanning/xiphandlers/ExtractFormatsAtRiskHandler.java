/*
 * Gathers the FormatInfo of each migration pathway's original format into a map keyed by PUID.
 * processNode keeps one entry per PUID and returns each element unchanged. getFormatInfo exposes
 * the result once parsing is done.
 */
package com.valmera.sdb.core.tools.preservationplanning.xiphandlers;

import com.valmera.sdb.core.utilities.ParseEndException;
import com.valmera.sdb.core.utilities.StaxXIPHandler;
import com.valmera.sdb.core.xip.TypeFormatInfo;

import java.util.Map;
import java.util.TreeMap;

/**
 * Handler collecting the distinct original formats of the migration pathways, keyed by PUID.
 */
public class ExtractFormatsAtRiskHandler implements StaxXIPHandler<TypeFormatInfo> {

    /**
     * The TreeMap keeps the keys in PUID order. Because it uses natural ordering, a null PUID
     * makes containsKey throw NullPointerException.
     */
    private Map<String, TypeFormatInfo> listOfDistinctFormats = new TreeMap<String, TypeFormatInfo>();

    /*
      * (non-Javadoc)
      *
      * @see
      * com.valmera.sdb.core.utilities.StaxXIPHandler#getBaseClass()
      */
    public Class<TypeFormatInfo> getBaseClass() {
        return TypeFormatInfo.class;
    }

    /*
      * (non-Javadoc)
      *
      * @see
      * com.valmera.sdb.core.utilities.StaxXIPHandler#processNode(java
      * .lang.Object)
      */
    public TypeFormatInfo processNode(TypeFormatInfo format) throws ParseEndException, Exception {

        String formatPUID = format.getFormatPUID();
        // Only the first FormatInfo seen for a PUID is kept. For example, three pathways from one
        // original format yield a single entry holding the first one's details.
        if (!listOfDistinctFormats.containsKey(formatPUID)) {
            listOfDistinctFormats.put(formatPUID, format);
        }

        return format;
    }

    /**
     * @return the format information
     */
    public Map<String, TypeFormatInfo> getFormatInfo() {
        // Returns the handler's own map, so changes made by the caller alter the collected
        // results.
        return listOfDistinctFormats;
    }

    /*
      * (non-Javadoc)
      *
      * @see
      * com.valmera.sdb.core.utilities.StaxXIPHandler#getNodePath
      * ()
      */
    public String getNodePath() {
        return "XIP/MigrationPathways/MigrationPathway/OriginalFormat/FormatInfo";
    }
}
