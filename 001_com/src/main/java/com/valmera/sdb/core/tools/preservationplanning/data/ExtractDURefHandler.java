/*
 * Reads the first DeliverableUnitRef found under a Manifestation and then ends the parse at once.
 * getDuRef returns null if the file has none.
 */
package com.valmera.sdb.core.tools.preservationplanning.data;

import com.valmera.sdb.core.utilities.ParseEndException;
import com.valmera.sdb.core.utilities.StaxXIPHandler;

public class ExtractDURefHandler implements
        StaxXIPHandler<String> {

    private String duRef;

    @Override
    public Class<String> getBaseClass() {
        return String.class;
    }

    @Override
    public String getNodePath() {
        return "XIP/DeliverableUnits/Manifestation/DeliverableUnitRef";
    }

    @Override
    public String processNode(String arg0) throws ParseEndException,
            Exception {
        this.duRef = arg0;
        // Because parsing ends here, the DeliverableUnitRef of any later manifestation is never
        // read.
        throw new ParseEndException();
    }

    public String getDuRef() {
        return duRef;
    }
}
