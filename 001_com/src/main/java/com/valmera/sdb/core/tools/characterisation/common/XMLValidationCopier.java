/*
 * Supplies the generic copier with a validation handler for TypeFile nodes.
 */
package com.valmera.sdb.core.tools.characterisation.common;

import com.valmera.sdb.core.tools.characterisation.CharacterisationInfo;
import com.valmera.sdb.core.utilities.StaxXIPHandler;
import com.valmera.sdb.core.utilities.XIPPrinter;
import com.valmera.sdb.core.xip.TypeFile;

/**
 * XML copier that adds a validation report to each file.
 */
public class XMLValidationCopier extends XMLCopierImpl<TypeFile>
{
    private CharacterisationInfo toolInfo;
    
    public XMLValidationCopier(CharacterisationInfo toolInfo)
    {
        this.toolInfo = toolInfo;
    }

    @Override
    public StaxXIPHandler<TypeFile> createHandler(XIPPrinter<TypeFile> writer) 
    {
        // A new handler is made for each writer, but every handler shares the one toolInfo passed
        // to the constructor.
        return new ValidationCopyHandler(writer, toolInfo);
    }
}
