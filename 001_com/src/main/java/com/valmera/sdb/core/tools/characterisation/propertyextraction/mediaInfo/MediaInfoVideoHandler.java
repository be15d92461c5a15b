package com.valmera.sdb.core.tools.characterisation.propertyextraction.mediaInfo;

import com.valmera.sdb.core.tools.characterisation.CharacterisationHandler;
import com.valmera.sdb.core.tools.characterisation.propertyextraction.InstanceProperty;
import com.valmera.sdb.core.tools.characterisation.propertyextraction.ToolProperties;
import com.valmera.sdb.core.utilities.CommandLineExecutor;
import com.valmera.sdb.core.utilities.XMLUtilities;
import com.valmera.sdb.core.xip.ArbitraryContents;
import com.valmera.sdb.core.xip.TypeBitstreamType;
import com.valmera.sdb.core.xip.TypeEmbeddedBitstream;
import com.valmera.sdb.core.xip.TypeEvent;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeFileProperty;
import com.valmera.sdb.core.xip.TypeFormatInfo;
import com.valmera.sdb.core.xip.TypeStatus;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBElement;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

/**
 * Runs MediaInfo with XML output. "General" properties go on the file, and each Audio or Video
 * track becomes an embedded bitstream carrying its own properties.
 */
public class MediaInfoVideoHandler extends CharacterisationHandler {

	protected MediaInfoProcessVideo videoProperties;

	/**
	 * Setup
	 */
	@Override
	public void setup() {

	}

	/**
	 * Teardown
	 */
	@Override
	public void teardown() {

	}

	/**
	 * Extract file and stream properties of video files using MediaInfo
	 */
	@Override
	public TypeFile processFile(TypeFile fileElement, String fileName) throws Exception {

		// The owning process is cast once and cached, as in the audio handler.
		if (videoProperties == null) {

			// Get the owning characterisation process
			videoProperties = (MediaInfoProcessVideo) characterisationProcess;
		}

		// Does a valid path to the executable exist
		if (videoProperties.getPathToEXE() == null) {
			// The element is returned unchanged and no extraction event is created.
			log.info("media.info.path system setting not provided for: " + fileName);
			return fileElement;
		}

		try {
			// Variable that will hold the XML output
			String xmlMetaData = null;
			
			// Build up the operating system command line
			try {
				// Start the Command Line Executor
				CommandLineExecutor executor = new CommandLineExecutor(videoProperties.getPathToEXE());

				// The name is trimmed before it reaches the command line.
				File file = new File(fileName.trim());

				// The output XML parameter
				executor.addArgument("--Output=OLDXML");

				// Add the file to be identified as an argument
				executor.addArgument("${file}");

				HashMap map = new HashMap();
				// The key "file" must match the "${file}" placeholder added above, which is
				// replaced from this map.
				map.put("file", file);

				executor.getCommandLine().setSubstitutionMap(map);

				// Run the executable
				Integer exitValue = executor.execute();

				// Get the XML data and exit value
				xmlMetaData = executor.getOutput();

				// Did this item fail
				if (xmlMetaData == null || exitValue != 0) {
					// A non-zero exit or missing output returns the element unchanged, without an
					// event.
					log.warn("MediaInfo failed on file: " + fileName);
					return fileElement;
				}
			} catch (Exception e) {
				log.error(String.format("Error in calling MediaInfo.exe in job %s, %s: %s", jobID,
						characterisationProcess.getName(), e.getMessage()), e.fillInStackTrace());
				return fileElement;
			}			
			
			/************************************************
			 * EXTRACTING CONTAINER AND GLOBAL PROPERTIES
			 ************************************************/
			
			// Parse the XML output into a DOM Document, without resolving external entities or DTDs
			SAXBuilder builder = new SAXBuilder();
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document doc = builder.build(new StringReader(xmlMetaData));

			// Extract the set properties out of the file
			ToolProperties toolProperties = videoProperties.getToolProperties();

			// Create an empty list of properties that will be added to the XIP/SIP
			List<TypeFileProperty> fileProperties = new ArrayList<TypeFileProperty>();

			// Extract this file's requested general property values based on the current Property Extraction configuration
			try {
				// If this pass fails, the error is only logged and the stream pass below still
				// runs.
				for (InstanceProperty tp : toolProperties.getToolProperties(toolID)) {

					ToolData t = this.new ToolData(tp);
					
					// Only entries typed "General" (any case) go on the file; Audio, Video and
					// Either entries are read per track below. Entries with no type are used by
					// neither pass.
					if (t.type != null && t.type.equalsIgnoreCase("General")) {							
						// Take this file's property value and get the XIP representation (unless null)
						String value = readoutProperty(doc, t);
						if (value != null) {

							// Add this extracted value to the XIP
							TypeFileProperty ftp = setFileOrBitstreamProperty(tp, value);
							fileProperties.add(ftp);
						}
					}					
				}

				// Add the new file properties to the XIP
				fileElement.getFileProperty().addAll(fileProperties);
			} catch (Exception e) {
				log.error(String.format("Error extracting video container metadata in job %s, %s: %s", jobID,
						characterisationProcess.getName(), e.getMessage()), e.fillInStackTrace());
			}
			
			
		
			
			/************************************************
			 * EXTRACTING THE STREAMS AS EMBEDDED BITSTREAMS
			 ************************************************/
			
			// Create the map of codec IDs to PUIDs so that identification of the embedded bitstreams can be performed             
			CodecIDtoPuidMap translateMap = new CodecIDtoPuidMap();
			
			// Create an empty list of embedded bitstreams
			List<TypeEmbeddedBitstream> embeddedBitstreams = new ArrayList<TypeEmbeddedBitstream>();
			
			// If available, select the File node of the XML output and make it the root of its own document
			Object element = XPath.newInstance("/Mediainfo/File").selectSingleNode(doc);
			Document simplifiedDoc = null;
			// The File element is detached and made a root, so the track XPath below runs against
			// it alone.
			if(element instanceof Element) {
				((Element) element).detach();
				simplifiedDoc = new Document((Element) element);
			}
			// Get all tracks collected by the process
			List<Element> l = (List<Element>) XPath.newInstance("//track[contains(@type, 'Audio')] | //track[contains(@type, 'Video')]").selectNodes(simplifiedDoc);
			
			try {
				// The EmbeddedBitstreamRelRef is a 1 based counter of the bitstreams within the file
				Integer bitstreamCount = 0;
				
				for(Element node : l) {

	        		bitstreamCount++;
	        		// JDOM only accepts an element with no parent as a document root, so the track
	        		// is detached first.
	        		node.detach();
	        		
	        		// Wrap this node in another document
	        		Document nodeOnlyDoc = new Document(node);
	           
	        		// Create an empty embedded bitstream object (to potentially be created)
	        		TypeEmbeddedBitstream embeddedBitstream = new TypeEmbeddedBitstream();
	        		
	        		// Get the format identification information
	        		try {
		              	// Create the ToolData object for the format name 
		              	ToolData t = this.new ToolData("", "//Format", "");
		              	
		              	// Get the format name
		              	String formatName = readoutProperty(nodeOnlyDoc, t);
		                
		                // Add in some fields about the identification process
		                // Identification Event
		                TypeEvent identificationEvent = new TypeEvent();
		                identificationEvent.setEventDate(XMLUtilities.toDate());
		                ArbitraryContents eventAgent = new ArbitraryContents();
		                eventAgent.getContent().add("Identified by MediaInfo (www.mediainfo.sourceforge.net)");
		                identificationEvent.setEventAgent(eventAgent);
		
		                // Add the identification details
		                embeddedBitstream.setIdentificationEvent(identificationEvent);
		                embeddedBitstream.setFileName(formatName);
		                embeddedBitstream.setType(TypeBitstreamType.BYTE_STREAM);
		                embeddedBitstream.setStatus(TypeStatus.NEW);
		                embeddedBitstream.setEmbeddedBitstreamRelRef(bitstreamCount.longValue());
		                // Every track gets parent ref 0; no nesting between tracks is recorded.
		                embeddedBitstream.setParentEmbeddedRelRef(0L);
		                
		                // Partial well-formedness
		                embeddedBitstream.setWellFormed(true);
		                
		                // Identity
		                if (translateMap.getPUID(formatName) != null) {
				        
		                	// Partial identification result only - no hit list
					    	embeddedBitstream.setIdentificationStatus("Positive");
							
							// Create the format object 
							TypeFormatInfo ffi = new TypeFormatInfo();
							ffi.setFormatPUID(translateMap.getPUID(formatName));
			                ffi.setFormatName(translateMap.getName(formatName));
			                ffi.setFormatVersion(translateMap.getVersion(formatName));
			                ffi.setValid(true);
			                embeddedBitstream.getFormatInfo().add(ffi);
		                }
		           } catch(Exception e) {
		        	   log.error("Failed to fill in format information about the bitstream " + bitstreamCount.toString() + ", contained in file " + fileName + ", in job " + jobID + ", "
			           		+ characterisationProcess.getName() + ": " + e.getMessage(), e.fillInStackTrace());
		           }
	   	           
		           // Get the XIP representation of the bitstreams properties (unless null)
		           List<TypeFileProperty> ftps = embeddedBitstream.getFileProperty();
		           
		           // Get all the configured properties of this tool
		           for (InstanceProperty tp : toolProperties.getToolProperties(toolID)) {
		           
		        	   // Each property has its own try, so one failing entry does not stop the
		        	   // others for this track.
		        	   try {
		        		   ToolData t = this.new ToolData(tp);
		        		   
			               // "Either" entries are read from both audio and video tracks.
			               if (t.type != null && (((t.type.equalsIgnoreCase("Audio") || t.type.equalsIgnoreCase("Video")) && String.valueOf(node.getAttributeValue("type")).toLowerCase().contains(t.type.toLowerCase())) || t.type.equalsIgnoreCase("Either")) ) {							
							   String value = readoutProperty(nodeOnlyDoc, t);
							   if (value != null) {
								   
								   // Add this extracted value to the embedded bitstream
								   TypeFileProperty ftp = setFileOrBitstreamProperty(tp, value);
				           		   ftps.add(ftp);
								}
							}					
					    } catch(Exception e) {
					           log.error("Error filling in a property of the bitstream " + bitstreamCount.toString() + ", contained in file " + fileName + ", in job " + jobID + ", "
					           		+ characterisationProcess.getName() + ": " + e.getMessage(), e.fillInStackTrace());
					    }
		           }
	           
		           // The bitstream is added even if its format identification failed.
		           embeddedBitstreams.add(embeddedBitstream);
				}
				
				// Add the new embedded bitstreams, if any, to the XIP
				fileElement.getEmbeddedBitstream().addAll(embeddedBitstreams);					
				
				// Create an event for the property extraction
				createPropertyExtractionEvent(fileElement, fileProperties,
						videoProperties.getName(), videoProperties.getVersion(), jobID);
				
			} catch (Exception e) {
				log.error(String.format("Error extracting stream metadata in job %s, %s: %s", jobID,
						characterisationProcess.getName(), e.getMessage()), e.fillInStackTrace());
			}
		}
		
		catch (Exception e) {
			log.error("Error processing the video file " + fileName + " in job " + jobID + ", "
					+ characterisationProcess.getName() + ": "
					+ e.getMessage(),
					e.fillInStackTrace());
		}
		return fileElement;

	}


	/**
	 * Read out the property if it is present, otherwise return null.
	 * @param nodeOnlyDoc The document that is now only a root element, that originally was subnode of the DOM.
	 * @param t The tool data object, that provides the XPath to the requested property.
	 * @return The value of the read out property.
	 */
	private String readoutProperty(Document nodeOnlyDoc, ToolData t) {
		try {
			Object o = XPath.newInstance(t.location).selectSingleNode(nodeOnlyDoc);
        	if(o instanceof Element) { 
	        	return ((Element)o).getValue();
	        } else if(o instanceof Double) {
	        	Long l = Math.round((Double) o);
	        	return l.toString();
	        } else {
	        	// When nothing matches, o is null and toString throws; the catch turns that into
	        	// null, so an absent property yields null.
	        	return o.toString();
	        }
		} catch (Exception e) {
			return null;
		}			
	}

	/**
	 * Create a TypeFileProperty object (can either represent a general file property or only a property that relates to an embedded bitstream) from the instance property provided with the extracted value.
	 * @param tp The instance property object that contains the meta data.
	 * @param value The actual value to set to this file property object.
	 * @return A fully initialised file property object.
	 */
	private TypeFileProperty setFileOrBitstreamProperty(InstanceProperty tp,
			String value) {
		
		TypeFileProperty ftp = new TypeFileProperty();
		ftp.setPropertyRef(tp.getPropertyRef());
		ftp.setFilePropertyName(tp.getPropertyName());
		ftp.setEventRef(jobID);
		ftp.setStatus(TypeStatus.NEW);
		ftp.setValue(value);
		return ftp;
	}


	/**
	 * Private helper class to store tool property configuration.
	 */
	class ToolData {
		public String name = null;
		public String location = null;
		public String type = null;
		
		@SuppressWarnings("unused")
		public ToolData(String name, String location, String type) {
			this.name = name;
			this.location = location;
			this.type = type;
		}
		
		@SuppressWarnings("unchecked")
		public ToolData(InstanceProperty p) {
			// Configuration entries may arrive as DOM elements or as JAXBElements, and both are
			// matched on local name in any case. A later entry with the same name overwrites an
			// earlier one, and a DOM element with no child leaves the field unchanged.
			List<Object> l = p.getToolData();
			for (Object o : l) {
				if (o instanceof org.w3c.dom.Element) {
					org.w3c.dom.Element e = (org.w3c.dom.Element) o;
					if (e.getLocalName().equalsIgnoreCase("name") && e.getFirstChild() != null)
						name = e.getFirstChild().getNodeValue();
					if (e.getLocalName().equalsIgnoreCase("location") && e.getFirstChild() != null)
						location = e.getFirstChild().getNodeValue();
					if (e.getLocalName().equalsIgnoreCase("type") && e.getFirstChild() != null)
						type = e.getFirstChild().getNodeValue();
				}
				if (o instanceof JAXBElement) {
					JAXBElement e = (JAXBElement) o;
					if (e.getName().getLocalPart().equalsIgnoreCase("name"))
						name = e.getValue().toString();
					if (e.getName().getLocalPart().equalsIgnoreCase("location"))
						location = e.getValue().toString();
					if (e.getName().getLocalPart().equalsIgnoreCase("type"))
						type = e.getValue().toString();
				}
			}
		}
	}
	

	/**
	 *	Private helper class to translate codec IDs to PUIDs.
	 *
	 */
	class CodecIDtoPuidMap {
		/**
		 * Each value list holds the PUID, name and version at indexes 0, 1 and 2.
		 */
		private Map<String, List<String>> map;
		
		public CodecIDtoPuidMap() {
			map = new HashMap<String, List<String>>();
			
			// Codec ID, PUID, name, version
			map.put("AAC", Arrays.asList(new String[] {"x-fmt/500", "Advanced Audio Coding", "unknown"}));
			map.put("WMA", Arrays.asList(new String[] {"fmt/132", "Windows Media Audio", "1"}));
			map.put("CODEC_ID_WMAV2", Arrays.asList(new String[] {"fmt/132", "Windows Media Audio", "2"}));
			map.put("Qdesign 2", Arrays.asList(new String[] {"x-fmt/501", "QDesign Music Codec", "2"}));
			map.put("Vorbis", Arrays.asList(new String[] {"fmt/203", "Vorbis Audio Codec", "unknown"}));
			map.put("AMR", Arrays.asList(new String[] {"x-fmt/502", "Adaptive Multi-Rate Audio Codec", "unknown"}));
			map.put("MPEG Audio", Arrays.asList(new String[] {"fmt/198", "MPEG-1 Audio Layer I", "2"}));
			map.put("CODEC_ID_MP2", Arrays.asList(new String[] {"fmt/198", "MPEG-1 Audio Layer II", "2"}));
			map.put("CODEC_ID_MP3", Arrays.asList(new String[] {"fmt/198", "MPEG-1 Audio Layer III", "2"}));
			map.put("CODEC_ID_FLAC", Arrays.asList(new String[] {"fmt/279", "Free Lossless Audio Codec", "unknown"}));
			map.put("PCM", Arrays.asList(new String[] {"x-fmt/503", "Pulse Code Modulation, Unsigned 8-Bit", "unknown"}));
			map.put("AC-3", Arrays.asList(new String[] {"x-fmt/903", "Dolby Digital", "unknown"}));
			
			map.put("AVC", Arrays.asList(new String[] {"x-fmt/600", "Advanced Video Coding", "unknown"}));
			map.put("VC-1", Arrays.asList(new String[] {"fmt/133", "Windows Media Video", "1"}));	
			map.put("CODEC_ID_WMV2", Arrays.asList(new String[] {"fmt/133", "Windows Media Video", "2"}));	
			map.put("CODEC_ID_WMV3", Arrays.asList(new String[] {"fmt/133", "Windows Media Video", "3"}));	
			map.put("MPEG Video", Arrays.asList(new String[] {"x-fmt/385", "MPEG-1 Video", "unknown"}));
			map.put("CODEC_ID_MPEG2VIDEO", Arrays.asList(new String[] {"x-fmt/386", "MPEG-2 Video", "unknown"}));
			map.put("MPEG-4 Visual", Arrays.asList(new String[] {"fmt/199", "MPEG-4 Video", "unknown"}));
			map.put("Sorenson 1", Arrays.asList(new String[] {"x-fmt/601", "Sorensen Video Quantizer Codec", "1"}));
			map.put("CODEC_ID_SVQ1", Arrays.asList(new String[] {"x-fmt/603", "Sorensen Video Quantizer Codec", "3"}));
			map.put("Theora", Arrays.asList(new String[] {"x-fmt/604", "Theora Video", "unknown"}));
			map.put("CODEC_ID_XVID", Arrays.asList(new String[] {"x-fmt/605", "Xvid Video", "unknown"}));
			map.put("Cinepack", Arrays.asList(new String[] {"x-fmt/606", "Cinepak Video", "unknown"}));
		}
		
		public String getPUID(String codexID) {
			try {
				// An unknown or null codec ID makes map.get return null, and the resulting
				// exception is turned into a null result. The same applies to getName and
				// getVersion.
				return map.get(codexID).get(0);
			} catch (Exception e) {
				return null;
			}
		}

		public String getName(String codexID) {
			try {
				return map.get(codexID).get(1);
			} catch (Exception e) {
				return null;
			}
		}
		
		public String getVersion(String codexID) {
			try {
				return map.get(codexID).get(2);
			} catch (Exception e) {
				return null;
			}
		}
	}
}
