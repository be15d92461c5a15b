/*
 * Collects the format PUIDs of each XIP File element that a StAX parse helper hands over as a
 * TypeFile, keyed by the file reference. getNodePath and getBaseClass tell the helper which nodes
 * to unmarshal. processNode fills the map, and getPUIDs returns the accumulated map once parsing
 * is done.
 */
package com.valmera.sdb.core.tools.characterisation;

import com.valmera.sdb.core.tools.xip.XIP_FILE;
import com.valmera.sdb.core.utilities.StaxXIPHandler;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeFormatInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PUIDExtractionHandler implements StaxXIPHandler<TypeFile> {

    @Override
    public String getNodePath() {
        return XIP_FILE.getNodePath();
    }

    @Override
    public Class<TypeFile> getBaseClass() {
        return TypeFile.class;
    }

    /**
     * @return the PUIDs
     */
    public Map<String, List<String>> getPUIDs() {
        return PUIDs;
    }

    private Map<String, List<String>> PUIDs = new HashMap<String, List<String>>();

    @Override
    public TypeFile processNode(TypeFile typeFile) {
        String fileRef = typeFile.getFileRef();
        List<TypeFormatInfo> formats = typeFile.getFormatInfo();
        List<String> PUIDList = new ArrayList<String>();
        for (TypeFormatInfo formatInfo : formats) {
            PUIDList.add(formatInfo.getFormatPUID());
        }
        // A file with no format entries maps to an empty list. A repeated file reference replaces
        // the earlier list rather than merging with it.
        PUIDs.put(fileRef, PUIDList);
        return null;
    }

}
