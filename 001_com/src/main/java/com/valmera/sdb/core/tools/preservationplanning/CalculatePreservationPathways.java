package com.valmera.sdb.core.tools.preservationplanning;

import com.valmera.sdb.core.jobqueue.engine.AbstractJobQueueProcess;
import com.valmera.sdb.core.jobqueue.engine.JobQueueServiceCommand;
import com.valmera.sdb.core.jobqueue.engine.ProcessInputs;
import com.valmera.sdb.core.tools.characterisation.ducomponent.common.EntityExtractorHandler;
import com.valmera.sdb.core.tools.preservationplanning.common.ErrorCodes;
import com.valmera.sdb.core.tools.technicalregistry.TechnicalRegistry;
import com.valmera.sdb.core.utilities.CloseUtils;
import com.valmera.sdb.core.utilities.ErrorWriter;
import com.valmera.sdb.core.utilities.StaxXIPHelper;
import com.valmera.sdb.core.utilities.StaxXIPMarshaller;
import com.valmera.sdb.core.xip.TypeFormat;
import com.valmera.sdb.core.xip.TypeMigrationPathway;
import com.valmera.sdb.core.xip.TypeMigrationPathwayRef;
import com.valmera.sdb.core.xip.TypeMigrationPathways;
import com.valmera.sdb.core.xip.TypeTransformationUnit;
import com.valmera.sdb.core.xip.XIP;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import uk.gov.bravezo.pronom.pp.PUIDPair;

/**
 * Job that attaches candidate migration pathways from the technical registry to each
 * transformation unit of a plan XIP. The output keeps only the pathways that some unit references.
 */
public class CalculatePreservationPathways extends AbstractJobQueueProcess implements JobQueueServiceCommand
{
	private TechnicalRegistry technicalRegistry;

	public String getDescription()
	{
		return "calculate.preservation.pathways.job.description";
	}

	@Override
	public String getName()
	{
		return "Calculate Migration Pathways";
	}

	@Override
	public String getVersion()
	{
		return "1.0";
	}

	public boolean start(ProcessInputs requestInputs) throws Exception
	{
		int jobId = requestInputs.getJobId();
		updatePercentComplete(jobId, 0, 5, "Validate Input");
		
		String inputXIPFileName = requestInputs.getParameter("XMLInputFile");
		String outputXIPFileName = requestInputs.getParameter("XMLOutputFile");
		
		if (inputXIPFileName != null && outputXIPFileName != null)
		{
			File inputXIPFile = new File(inputXIPFileName);
			File outputXIPFile = new File(outputXIPFileName);
			
			// For non-parent jobs the output path is recorded before any processing, e.g. job 42
			// gets "PLANNING-42". This happens even if later steps fail.
			if (!isParentJob(jobId))
			{
				saveResponseParameter("PLANNING-" + jobId, outputXIPFile.getAbsolutePath(), requestInputs.getJobId());
			}
			
			try
			{
				// Get Migration Pathway type
				updatePercentComplete(jobId, 1, 5, "Get migration pathways");
				// The whole input file must name exactly one pathway type. A null result ends the
				// job with false, and it is only logged, not reported through the error writer.
				String migrationPathwayType = getMigrationPathwayType(inputXIPFile);
				if (migrationPathwayType == null)
				{
					return false;
				}
				
				// Get migration pathways from Tech Reg
				XIP migrationPathways = getMigrationPathways(migrationPathwayType);
				
				// Map Migration Pathways PUIDs to Migration Pathway refs
				Map<String, Set<TypeMigrationPathwayRef>> migrationPathwayByPUID = mapPUIDsToPathways(migrationPathways);
				
				// Read the input file
				updatePercentComplete(jobId, 2, 5, "Reading input file");
				XIP inputXIP = StaxXIPMarshaller.loadFromXML(inputXIPFile);
				
				// Link transformation units to possible migration pathways
				updatePercentComplete(jobId, 3, 5, "Link transformations to migration pathways");
				// Formats with no pathway are reported through the error writer, but processing
				// continues.
				Collection<String> pathwaysRequired = linkTransformationsToPossiblePathways(migrationPathwayByPUID, inputXIP, requestInputs.getErrorWriter());
				
				// Filter out migration pathways that have no transformation units
				TypeMigrationPathways migrationPathwaysRequired = filterRequiredPathways(migrationPathways.getMigrationPathways(), pathwaysRequired);
				// Replaces the input's pathways with only those referenced by at least one unit.
				inputXIP.setMigrationPathways(migrationPathwaysRequired);
				
				// Marshal to the output xml file
				updatePercentComplete(jobId, 4, 5, "Outputting updated plan");
				StaxXIPMarshaller.saveToXIP(inputXIP, outputXIPFile);
				
				// Set only after the output file has been written.
				saveResponseParameter("MetadataFile", outputXIPFile.getAbsolutePath(), requestInputs.getJobId());
			}
			catch (Exception e)
			{
				requestInputs.getErrorWriter().error( ErrorCodes.SDB_PP_204.name(), e.getMessage(), null, new Object[] {e.getMessage()});
				log.error(e.getMessage());
				return false;
			}
			
			return true;
		}
		else
		{
			requestInputs.getErrorWriter().error(ErrorCodes.SDB_PP_205.name(), "Input parameters are invalid: expected " +
					 "XMLInputFile and XMLOutputFile", "", new Object[] {"XMLInputFile", "XMLOutputFile"} );
		}
		
		return false;
	}


	/**
	 * Parse the input XIP file and return the required migration pathway type
	 * 
	 * @param inputXIPFile
	 * @return
	 * @throws Exception
	 */
	private String getMigrationPathwayType(File inputXIPFile) throws Exception
	{
		// Collects every value at this path into a set, so repeated identical types count once.
		// For example, three units all naming the same type give size 1, which passes. Two
		// different types give size 2, and no matching elements give size 0; both of those fail.
		EntityExtractorHandler<String> pathwayExtractor = new EntityExtractorHandler<String>(
				String.class,
				"XIP/Transformations/TransformationUnit/FormatsAtRisk/MigrationPathwayType");
		
		StaxXIPHelper<String> parser = new StaxXIPHelper<String>(pathwayExtractor);
		FileInputStream inputStream = null;
		
		try
		{
			inputStream = new FileInputStream(inputXIPFile);
			parser.parse(inputStream);
		}
		finally
		{
			// Runs even when parsing throws, so the input stream is always closed.
			CloseUtils.close(inputStream);
		}
		
		Set<String> pathwayTypes = pathwayExtractor.getEntities();
		if (pathwayTypes.size() != 1)
		{
			log.error("PP299 - Unique migration pathway type expected, but found " + pathwayTypes.size() + " types in xip file " + inputXIPFile.getAbsolutePath());
			return null;
		}
		
		return pathwayTypes.iterator().next();
	}

	/**
	 * From the migration pathways specified, filter out any that have no
	 * transformation units linked to them
	 * 
	 * If a transformation unit migrates using a received migration pathway,
	 * the list of pathways for that transformation unit should contain a
	 * reference to the migration pathway which was used and should be copied
	 * into the plan metadata 
	 * 
	 * @param migrationPathways
	 * @return 
	 */
	private TypeMigrationPathways filterRequiredPathways(
			TypeMigrationPathways migrationPathways, Collection<String> pathwaysRequired)
	{
		TypeMigrationPathways migrationPathwaysRequired = new TypeMigrationPathways();
		for (TypeMigrationPathway migrationPathway : migrationPathways.getMigrationPathway())
		{
			// Matching is on the reference string alone; the pathway type is not compared.
			if (pathwaysRequired.contains(migrationPathway.getMigrationPathwayRef()))
			{
				migrationPathwaysRequired.getMigrationPathway().add(migrationPathway);	
			}
		}
		return migrationPathwaysRequired;
	}

	/**
	 * Gets a map of format PUIDs for migration pathways that 
	 * the PUIDs belong to.  
	 * 
	 * Note a given PUID can be linked to more than one 
	 * migration pathway.
	 * 
	 * Pathways are refered to using a reference code, which is encapsulated 
	 * using TypeMigrationPathwayRef
	 * 
	 * @param migrationPathways
	 * @return
	 */
	private Map<String, Set<TypeMigrationPathwayRef>> mapPUIDsToPathways(
			XIP migrationPathways)
	{
		// Keyed by format PUID. One PUID may map to several pathway refs, one per distinct
		// reference and type pair.
		Map <String, Set<TypeMigrationPathwayRef>> migrationPathwayByPUID =
			new TreeMap <String, Set<TypeMigrationPathwayRef>>();
		
		for (TypeMigrationPathway migrationPathway : migrationPathways.getMigrationPathways().getMigrationPathway())
		{
			String formatPUID = migrationPathway.getOriginalFormat().getFormatInfo().getFormatPUID();
			String migrationPathwayPuid = migrationPathway.getMigrationPathwayRef();
			String migrationPathwayType = migrationPathway.getPathwayType();
			
			TypeMigrationPathwayRef pathwayRef = new TypeMigrationPathwayRef();
			pathwayRef.setMigrationPathwayRef(migrationPathwayPuid);
			pathwayRef.setPathwayType(migrationPathwayType);
			
			if (migrationPathwayByPUID.containsKey(formatPUID))
			{
				Set<TypeMigrationPathwayRef> pathwayList = migrationPathwayByPUID.get(formatPUID);
				// Duplicates are found by comparing the reference and type strings. A repeated
				// registry entry with the same pair is therefore stored once, whatever equality
				// the ref objects themselves use.
				if (!pathwaysListContainsPathwayRef(pathwayList, pathwayRef))  
				{
					// Add the pathway to the list of pathways for the PUID
					pathwayList.add(pathwayRef);
					
					// Update the map 
					migrationPathwayByPUID.put(formatPUID, pathwayList);
				}
			}
			else
			{
				// Add the pathway to the list of pathways for the PUID 
				Set<TypeMigrationPathwayRef> pathwayList = new HashSet<TypeMigrationPathwayRef>();
				pathwayList.add(pathwayRef);
				
				// Add the PUID and list of pathways to the map
				migrationPathwayByPUID.put(formatPUID, pathwayList);
			}
		}
		
		return migrationPathwayByPUID;
	}


	/**
	 * Checks if a set (list) of TypeMigrationPathwayRef contains a specified
	 * reference code and pathway type.  This is based on code not hash map 
	 * 
	 * @param pathwayList
	 * @param pathwayRef
	 * @return
	 */
	private boolean pathwaysListContainsPathwayRef(
			Set<TypeMigrationPathwayRef> pathwayList, TypeMigrationPathwayRef pathwayRef)
	{
		for (TypeMigrationPathwayRef existingPathwayRef : pathwayList)
		{
			// Expects a non-null reference and type on every ref already in the set.
			if (existingPathwayRef.getMigrationPathwayRef().equals(pathwayRef.getMigrationPathwayRef()) &&
					existingPathwayRef.getPathwayType().equals(pathwayRef.getPathwayType()))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * For each transformation unit in the XIP, attempt to find a migration
	 * pathway.  Add the migration pathway reference to the transformation unit's
	 * list of pathways.
	 * If no pathway can be found, an error is raised.
	 * 
	 * @param migrationPathwayByPUID A map of PUIDs and the pathways that they 
	 * belong to.   
	 * @param inputXIP The XIP file containing the transformation units to which 
	 * we will attached pathways.
	 */
	private Collection<String> linkTransformationsToPossiblePathways(
			Map<String, Set<TypeMigrationPathwayRef>> migrationPathwayByPUID, XIP inputXIP, ErrorWriter error)
	{
		Collection<String> pathwaysRequired = new HashSet<String>();
		List<TypeTransformationUnit> transformationUnits = inputXIP.getTransformations().getTransformationUnit();
		for (TypeTransformationUnit transformationUnit : transformationUnits)
		{
			for (TypeFormat format : transformationUnit.getFormatsAtRisk().getFormat())
			{
				// Attempt to get a migration pathway for the format.
				if (migrationPathwayByPUID.containsKey(format.getFormatPUID()))
				{
					// Get the pathways for the format 
					Set<TypeMigrationPathwayRef> pathwaysForPuid = migrationPathwayByPUID.get(format.getFormatPUID());
					
					// For each pathway, link it's reference to the transformation unit. 
					for (TypeMigrationPathwayRef pathwayRef : pathwaysForPuid)
					{
						// The ref objects from the map are shared rather than copied. One ref can
						// end up on many units, and on one unit more than once if that unit lists
						// the PUID twice.
						transformationUnit.getMigrationPathwayRefs().add(pathwayRef);
						if (!pathwaysRequired.contains(pathwayRef.getMigrationPathwayRef()))
						{
							pathwaysRequired.add(pathwayRef.getMigrationPathwayRef());
						}
					}
				}
				else
				{
					// Reported only: the unit is left without refs for this format and the loop
					// continues.
					error.error(ErrorCodes.SDB_PP_203.name(), "No known migration pathways for " +
							format.getFormatName() + ".  PUID " + format.getFormatPUID(), "", new Object[] {format.getFormatName(), format.getFormatPUID()} );
				}
			}	
		}
		return pathwaysRequired;
	}

	private XIP getMigrationPathways(String pathwayType)
	{
		// Empty start and end PUIDs, so the registry is asked by role name only.
		PUIDPair info = new PUIDPair();
		info.setStartPUID("");
		info.setEndPUID("");
		info.setMigrationPathwayRoleName(pathwayType);
		
		return technicalRegistry.getMigrationPathways(info);
	}

	public void setTechnicalRegistry(TechnicalRegistry technicalRegistry)
	{
		this.technicalRegistry = technicalRegistry;
	}
}
