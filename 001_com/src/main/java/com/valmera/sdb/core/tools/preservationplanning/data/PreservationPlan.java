/*
 * Writes a preservation plan by loading the whole input XIP, replacing its Transformations with
 * the ones set beforehand, and saving the result to the output path.
 */
package com.valmera.sdb.core.tools.preservationplanning.data;

import com.valmera.sdb.core.utilities.StaxXIPMarshaller;
import com.valmera.sdb.core.xip.TypeTransformations;
import com.valmera.sdb.core.xip.XIP;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PreservationPlan {

    protected final static Log log = LogFactory.getLog(PreservationPlan.class);
    private TypeTransformations transformations;

    public void setTransformations(TypeTransformations transformations) {
        this.transformations = transformations;
    }

    /**
     * If setTransformations was never called, the field is null and that null is passed to the
     * XIP.
     */
    public void writePreservationPlan(String inputFile, String outputFile) throws Exception {
        XIP outputXIP = StaxXIPMarshaller.loadFromXML(new File(inputFile));
        outputXIP.setTransformations(transformations);
        StaxXIPMarshaller.saveToXIP(outputXIP, new File(outputFile));
    }
}
