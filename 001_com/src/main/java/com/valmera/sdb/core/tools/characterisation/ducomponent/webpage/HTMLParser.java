/*
 * Scans one HTML file with the htmlparser Lexer and records, as canonical paths, the local files
 * its tags point to that exist on disk. parse walks the token stream flat, tag by tag. It routes
 * LINK href, FRAME src, IMG src, SCRIPT src and the href attributes of opening A tags into five
 * separate sets. The sets are instance state that parse only adds to, so a second parse on the
 * same object merges its results with the first. The getters are meant to be read after parse has
 * run.
 */
package com.valmera.sdb.core.tools.characterisation.ducomponent.webpage;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.htmlparser.Node;
import org.htmlparser.http.ConnectionManager;
import org.htmlparser.lexer.Lexer;
import org.htmlparser.lexer.Page;
import org.htmlparser.lexer.PageAttribute;
import org.htmlparser.nodes.TagNode;
import org.htmlparser.util.ParserException;

public class HTMLParser
{
   /**
    * Logger keyed to the runtime class, so a subclass logs under its own name.
    */
   protected Log log = LogFactory.getLog(this.getClass()); 

   /**
    * Each set holds canonical paths, so two spellings of one file, such as img/a.gif and
    * ./img/a.gif, are stored once.
    */
   private Set<String> localHREFs = new HashSet<String>();
   private Set<String> images = new HashSet<String>();
   private Set<String> links = new HashSet<String>();
   private Set<String> frames = new HashSet<String>();
   private Set<String> scripts = new HashSet<String>();

   /**
    * Parses the html file and collects the existing local files it refers to.
    * 
    * @param baseDir
    * @param htmlFileName
    * @throws ParserException
    */
   public void parse(File baseDir, String htmlFileName) throws ParserException
   {
      try
      {
         // References are resolved against baseDir, not the working directory. The callers pass
         // the HTML file's own folder, so src="../img/logo.png" in /data/site/index.html becomes
         // /data/img/logo.png.
         File htmlFile = new File(baseDir, htmlFileName);
         if (log.isDebugEnabled())
            log.debug("HTMLLexer: parsing file " + htmlFile.getCanonicalPath());
         ConnectionManager manager = Page.getConnectionManager();
         // The file is opened by its absolute path, and the Lexer then reads the page as a stream
         // of tokens without building a tree.
         Lexer lexer = new Lexer(manager.openConnection(htmlFile.getAbsolutePath()));
         Node node;
         try
         {
         // nextNode(false) returns tokens one at a time in document order and null at the end.
         // Text, comments and other non-tag nodes fall through the instanceof test.
         while (null != (node = lexer.nextNode(false)))
         {
            if (node instanceof TagNode)
            {
               TagNode tagNode = (TagNode) node;
               String nodeType = tagNode.getTagName();
               if (nodeType.equals("LINK"))
               {
                  String linkFile = tagNode.getAttribute("href");
                  if (linkFile != null)
                  {
                     // A reference that names no existing file, such as a remote URL, fails
                     // exists() and is dropped without any log.
                     File file = new File(baseDir, linkFile);
                     if (file.exists())
                     {
                        links.add(file.getCanonicalPath());
                     }
                  }
               }
               else if (nodeType.equals("FRAME"))
               {
                  String linkFile = tagNode.getAttribute("src");
                  if (linkFile != null)
                  {
                     File file = new File(baseDir, linkFile);
                     if (file.exists())
                     {
                        frames.add(file.getCanonicalPath());
                     }
                  }
               }
               else if (nodeType.equals("IMG"))
               {
                  String linkFile = tagNode.getAttribute("src");
                  if (linkFile != null)
                  {
                     File file = new File(baseDir, linkFile);
                     if (file.exists())
                     {
                        images.add(file.getCanonicalPath());
                     }
                  }
               }
               else if (nodeType.equals("A") &&
                        !tagNode.isEndTag())
               {
                  // Opening A tags are read through the raw attribute list, matching href without
                  // regard to case, so every href attribute on the tag is considered. Closing A
                  // tags are excluded by the isEndTag test above.
                  Object[] attributes = tagNode.getAttributesEx().toArray();
                  for (Object attributeObject : attributes)
                  {
                     if (attributeObject instanceof PageAttribute)
                     {
                        PageAttribute attribute = (PageAttribute) attributeObject;
                        String attrName = attribute.getName();
                        if (attrName != null && attrName.equalsIgnoreCase("href"))
                        {
                           String linkFile = attribute.getValue();
                           if (linkFile != null)
                           {
                              File file = new File(baseDir, linkFile);
                              if (file.exists())
                              {
                                 localHREFs.add(file.getCanonicalPath());
                              }
                           }
                        }
                     }
                  }
               }
               else if (nodeType.equals("SCRIPT"))
               {
                  String linkFile = tagNode.getAttribute("src");
                  if (linkFile != null)
                  {
                     File file = new File(baseDir, linkFile);
                     if (file.exists())
                     {
                        scripts.add(file.getCanonicalPath());
                     }
                  }
               }
            }
         }
         }
         finally
         {
            // Closing the page in finally releases the file even when the lexer throws part way
            // through.
            lexer.getPage().close();
         }
      }
      // cope with html files too large to parse in memory
      catch (OutOfMemoryError oomEx)
      {
         // An OutOfMemoryError or IOException is logged and swallowed, so parse returns normally
         // with whatever was collected before the failure. Only a ParserException reaches the
         // caller.
         log.error("Out of memory while parsing html file " + htmlFileName, oomEx) ;
      }
      catch (IOException e)
      {
         log.error("Error getting file path while parsing html file " + htmlFileName, e) ;
      }
      log.debug("HTMLLexer: parse complete");
   }

   /**
    * @return the localHREFs
    */
   public Set<String> getLocalHREFs()
   {
      // Returns the live set rather than a copy, so changes made by a caller alter this parser's
      // state; the same holds for the other getters.
      return localHREFs;
   }

   /**
    * @return the images
    */
   public Set<String> getImages()
   {
      return images;
   }

   /**
    * @return the links
    */
   public Set<String> getLinks()
   {
      return links;
   }

   /**
    * @return the frames
    */
   public Set<String> getFrames()
   {
      return frames;
   }

   /**
    * @return the scripts
    */
   public Set<String> getScripts()
   {
      return scripts;
   }

}
