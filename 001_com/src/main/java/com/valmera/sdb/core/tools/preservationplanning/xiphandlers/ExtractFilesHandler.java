/*
 * Collects into one TypeFiles the File elements whose FileRef is in a set given by the caller,
 * keeping the order in which they are processed. setFileRefs must come before processNode, because
 * a null set makes contains throw.
 */
package com.valmera.sdb.core.tools.preservationplanning.xiphandlers;

import com.valmera.sdb.core.utilities.StaxXIPHandler;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeFiles;

import java.util.Set;

public class ExtractFilesHandler implements StaxXIPHandler<TypeFile> {

    private Set<String> fileRefs;
    private TypeFiles files = new TypeFiles();

    public Class<TypeFile> getBaseClass() {
        return TypeFile.class;
    }

    public String getNodePath() {
        return "XIP/Files/File";
    }

    public TypeFile processNode(TypeFile element) throws Exception {
        // Elements are not checked against files already collected, so repeated refs are each
        // added.
        if (fileRefs.contains(element.getFileRef())) {
            files.getFile().add(element);
        }
        return element;
    }

    public TypeFiles getFiles() {
        return files;
    }

    public void setFileRefs(Set<String> fileRefs) {
        this.fileRefs = fileRefs;
    }
}
