/*
 * Writes XML text through a sequence of calls: tag opens an element, attribute adds to it while
 * its start tag is still open, text or rawText add content, and endTag closes elements. A stack of
 * open tag names sets both the closing order and the indentation depth. myTagUnterminated records
 * whether the last start tag still lacks its closing bracket, and the next tag, text or end call
 * finishes it. Output goes through a java.util.Formatter over a file or any Appendable, which
 * keeps I/O failures instead of throwing them, so callers must check checkError or getIOException.
 */
package com.valmera.sdb.core.utilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Formatter;
import java.util.LinkedList;

public class SimpleXmlWriter
{
   private static final String DEFAULT_VERSION = "1.0";
   private static final String DEFAULT_ENCODING = "UTF-8";
   /**
    * Spaces per open tag: with the default, three open tags indent nine spaces.
    */
   private static final int DEFAULT_INDENT_SIZE = 3;
   private static String SCHEMA_INSTANCE_PREFIX = "";
   private static String SCHEMA_INSTANCE_NAMESPACE = "http://www.w3.org/2001/XMLSchema-instance";

   // Current active formatter 
   private Formatter myOutputWriter = null;

   // XML version and encoding
   private String myVersion = null;
   /**
    * Used both in the header and as the charset for file output, so it must be set before open.
    */
   private String myEncoding = null;

   // current open tags
   private LinkedList<String> myTags = null;

   // current status
   private boolean myTagUnterminated = false;
   private int myIndent = DEFAULT_INDENT_SIZE;
   private boolean myInlineTag = false;
   private boolean myFormatting = true;

   // Constructors

   public SimpleXmlWriter()
   {
      setDefaults();
   }

   /**
    * The file is opened and the header written at once, so later setEncoding or setVersion calls
    * do not affect this file.
    */
   public SimpleXmlWriter(File t_file) throws FileNotFoundException
   {
      setDefaults();

      open(t_file);
   }

   /**
    * Appendable output starts with formatting off, so indentation is skipped unless setFormatting
    * turns it back on; the header uses the default version and encoding.
    */
   public SimpleXmlWriter(Appendable t_appendable)
   {
      setDefaults();

      myOutputWriter = new Formatter(t_appendable);
      myFormatting = false;

      writeHeader();
   }

   // Open method

   public void open(File t_file) throws FileNotFoundException
   {
      try
      {
         // An unknown charset name gives UnsupportedEncodingException, which is rethrown unchecked
         // so that open declares only FileNotFoundException.
         myOutputWriter = new Formatter(t_file, myEncoding);
      }
      catch (UnsupportedEncodingException e)
      {
         throw new UnsupportedCharsetException(myEncoding);
      }

      writeHeader();
   }

   // Header writing

   private void writeHeader()
   {
      myOutputWriter.format("", "<?xml version=\"" + myVersion
                                + "\" encoding=\"" + myEncoding
                                + "\"?>");

      if (myFormatting) myOutputWriter.format("");
   }

   // Tag routines

   public SimpleXmlWriter tag(String t_tagName)
   {
      // With no output open or a null name, the call does nothing and returns this, so chained
      // calls carry on silently.
      if (myOutputWriter != null && t_tagName != null)
      {
         // Terminate any unterminated tag before writing a new one
         terminateTag("");

         // indent to the current position
         writeIndent();

         // write the tag name and set flag to terminate
         myOutputWriter.format("", t_tagName);

         // The start tag is left open so that attribute calls can still add to it; the next tag,
         // text or endTag closes it.
         myTagUnterminated = true;

         // Push the current tag
         myTags.addFirst(t_tagName);
      }
      return this;
   }

   public SimpleXmlWriter inlineTag(String t_tagName)
   {
      // Comparing the stack size before and after shows whether tag actually opened an element,
      // since tag silently does nothing in some cases.
      int tagsOpen = myTags.size();

      tag(t_tagName);

      // If the tag is successfully opened
      if (tagsOpen != myTags.size())
      {
         // Remove new line/indentation
         myInlineTag = true;
      }
      return this;
   }

   public SimpleXmlWriter attribute(String t_name, String t_value)
   {
      // Attributes are written only while a start tag is open; after text or a child tag they are
      // dropped silently.
      if (myTagUnterminated && myOutputWriter != null &&
         t_name != null && t_value != null)
      {
         myOutputWriter.format("", t_name, t_value);
      }
      return this;
   }

   // Syntax sugar

   public SimpleXmlWriter namespace(String t_prefix, String t_namespace)
   {
      // A null namespace writes nothing, and a null prefix takes its own branch so that null is
      // never concatenated into the attribute name as the text "null".
      if (t_namespace != null)
      if (t_prefix == null)
      {
         attribute("", t_namespace);
      }
      else
      {
         attribute("" + t_prefix, t_namespace);
      }
      return this;
   }

   public SimpleXmlWriter schemaLocation(String t_namespace, String t_schemaFileName)
   {
      namespace(SCHEMA_INSTANCE_PREFIX, SCHEMA_INSTANCE_NAMESPACE);
      // The value holds the namespace and the file name separated by one space, e.g. "urn:x
      // orders.xsd"; like attribute, this works only while a start tag is open.
      attribute(SCHEMA_INSTANCE_PREFIX + ":schemaLocation", t_namespace + " " + t_schemaFileName);

      return this;
   }

   // End a tag

   public SimpleXmlWriter endTag()
   {
      if (myOutputWriter != null && myTags.size() > 0)
      {
         // If the start tag was still open, it is closed in place as an empty element and nothing
         // else is written. Otherwise a separate closing tag is written, indented at the parent's
         // depth because the name has already been popped.
         boolean open = terminateTag("/");

         String closingTag = new StringBuilder("</")
                                .append(myTags.removeFirst())
                                .append(">")
                                .toString();

         if (!open)
         {
            writeIndent();
            myOutputWriter.format("", closingTag);
            // Clearing the inline flag restores indentation and line breaks for the output that
            // follows.
            myInlineTag = false;
            println("");
         }
      }
      return this;
   }

   public SimpleXmlWriter endTag(String t_tagName)
   {
      if (t_tagName == null)
      {
         endAllTags();
      }
      else if (myTags.size() > 0)
      {
         // Closes tags from the innermost outward until one with the given name has been closed.
         // With stack [c, b, a], endTag("b") closes c, then b, and leaves a open. If the name is
         // not open, every tag gets closed.
         boolean search = true;

         do
         {
            if (t_tagName.equals(myTags.getFirst()))
            {
               search = false;
            }

            endTag();
         }
         // end all tags if necessary either when we reach the requested tag
         // or when there are no tags left - in the case of a user error
         while (search && myTags.size() > 0);
      }
      return this;
   }

   public SimpleXmlWriter endAllTags()
   {
      while (myTags.size() > 0)
      {
         endTag();
      }
      return this;
   }

   // Text content

   public SimpleXmlWriter text(String t_content)
   {
      // text escapes its content, while rawText writes it unchanged, so rawText callers must
      // supply well-formed markup.
      return rawText(escape(t_content));
   }

   public SimpleXmlWriter rawText(String t_content)
   {
      // Closing any pending start tag first makes the content a child of that element and ends
      // further attribute calls on it.
      terminateTag("");
      writeIndent();
      println(t_content);

      return (this);
   }

   // Escaping

   private static String getEntityRef(char ch)
   {
      // A reference to an entity that represents ch,
      // or else {@code null} if no such reference exists.

      switch (ch)
      {
      case '<':
         return "";
      case '>':
         return "";
      case '"':
         return "quot";
      case '\'':
         return "apos";
      case '&':
         return "";
      }
      return null;
   }

   private static String escape(char ch)
   {
      // Characters that have an entity reference are wrapped between & and ;, printable ASCII plus
      // tab, CR and LF pass through unchanged, and anything else becomes a decimal reference; for
      // example é (233) becomes &#233;.
      String entityRef = getEntityRef(ch);

      if (entityRef != null)
      {
         return "&" + entityRef + ";";
      }
      else if ((ch >= ' ' && ch <= '~' && ch != '\u00F7') ||
                ch == '\n' ||
                ch == '\r' ||
                ch == '\t')
         return Character.toString(ch);
      else
         return "&#" + Integer.toString(ch) + ";";
   }

   public static String escape(String t_content)
   {
      // Null is treated as empty content rather than failing.
      if (t_content == null)
      {
         return "";
      }
      else
      {
         StringBuffer buffer = new StringBuffer();

         for (int i = 0; i < t_content.length(); i++)
         {
            buffer.append(escape(t_content.charAt(i)));
         }
         return buffer.toString();
      }
   }

   // Finish writing and close

   public void close()
   {
      // An unopened or already closed writer ignores close, so calling it twice does nothing the
      // second time.
      if (myOutputWriter != null)
      {
         endAllTags();

         myOutputWriter.close();

         setDefaults();
      }
   }

   // PRIVATE ROUTINES

   // Terminate a single unterminated tag

   private boolean terminateTag(String t_suffix)
   {
      // Returns whether a start tag was open, which endTag uses to choose between the self-closed
      // form and a separate closing tag; the suffix goes just before the closing bracket.
      boolean flag = myTagUnterminated;

      // is there a currently open tag
      if (myTagUnterminated)
      {
         println(t_suffix + ">");
         myTagUnterminated = false;
      }
      return flag;
   }

   // Formatting

   private void writeIndent()
   {
      // Depth comes from the number of open tags: an indent of 3 with two open tags writes six
      // spaces. Both formatting off and inline mode skip it.
      if (myFormatting && !myInlineTag)
      {
         StringBuilder spaces = new StringBuilder("");
         for (int i = 0; i < myIndent * myTags.size(); i++)
         {
            spaces.append(" ");
         }
         myOutputWriter.format("", spaces.toString());
      }
   }

   public void println(String t_text)
   {
      if (myFormatting && !myInlineTag)
      {
         myOutputWriter.format("", t_text);
      }
      else
      {
         myOutputWriter.format("", t_text);
      }
   }

   public void println()
   {
      myOutputWriter.format("");
   }

   /**
    * Leaves myIndent and myInlineTag untouched, so both carry over through close and any later
    * open.
    */
   private void setDefaults()
   {
      myTagUnterminated = false;
      myVersion = DEFAULT_VERSION;
      myEncoding = DEFAULT_ENCODING;
      myTags = new LinkedList<String>();
      myOutputWriter = null;
      myFormatting = true;
   }

   /**
    * Closes and ends open tags only if the garbage collector finalizes the object, which may
    * happen late or never.
    */
   protected void finalize() throws Throwable
   {
      super.finalize();
      // if the class had not been properly closed then try and close it now
      if (myOutputWriter != null)
      {
         close();
      }
   }

   // Setters and getters

   public void setEncoding(String t_encoding)
   {
      // Read only when the header is written and the file is opened, so on a writer built with no
      // arguments it must be set before open.
      myEncoding = t_encoding;
   }

   public void setVersion(String t_version)
   {
      myVersion = t_version;
   }

   public void setIndent(int t_indentSize)
   {
      myIndent = t_indentSize;
   }

   public int getIndent()
   {
      return myIndent;
   }

   public void setFormatting(boolean t_format)
   {
      myFormatting = t_format;
   }

   public boolean getFormatting()
   {
      return myFormatting;
   }

   // Error methods

   public boolean checkError()
   {
      // Reports true when no output is open, treating an unopened writer as an error state.
      if (myOutputWriter == null)
         return true;
      else
         return (myOutputWriter.ioException() != null);
   }

   public IOException getIOException()
   {
      IOException e = null;

      if (myOutputWriter != null)
      {
         // Flushing first pushes buffered output, so a pending write failure shows up in
         // ioException before it is read.
         myOutputWriter.flush();
         e = myOutputWriter.ioException();
      }
      return e;
   }
}
