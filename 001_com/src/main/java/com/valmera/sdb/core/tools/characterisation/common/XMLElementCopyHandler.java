/*
 * Copies each matched node straight back out through the given printer, under one element name in
 * a fixed namespace, and reports the path and node class it was built with.
 */
package com.valmera.sdb.core.tools.characterisation.common;

import com.valmera.sdb.core.utilities.StaxXIPHandler;
import com.valmera.sdb.core.utilities.XIPPrinter;

import javax.xml.namespace.QName;

public class XMLElementCopyHandler<T> implements StaxXIPHandler<T>
{
    private XIPPrinter<T> xmlPrinter;
    private String nodePath;
    private QName qName;
    private Class<T> baseClass;
    
    public XMLElementCopyHandler(XIPPrinter<T> xml, String rootNode, Class<T> nodeType)
    {
        this.xmlPrinter = xml;
        this.nodePath = rootNode;
        this.baseClass = nodeType;
        
        // FIXME : Get the XIP namespace from somewhere!
        String rootElementName = rootNode.substring(rootNode.lastIndexOf("/")+1);
        // The element name is the text after the last slash: "XIP/Files/File" gives "File", and a
        // path with no slash is used whole.
        qName = new QName("http://www.valmera.com/XIP/v4", rootElementName);
    }

    @Override
    public T processNode(T fileNode) throws Exception
    {
        // Every node is printed under the same qName, whatever its own element name was.
        xmlPrinter.print(fileNode, qName);
        
        return fileNode;
    }

    @Override
    public String getNodePath()
    {
        return nodePath;
    }

    @Override
    public Class<T> getBaseClass()
    {
        return baseClass;
    }
}
