package com.valmera.sdb.core.xip.builder.protocol;

import com.valmera.sdb.core.utilities.XMLUtilities;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeFiles;
import com.valmera.sdb.core.xip.builder.SIPBuilder;
import com.valmera.sdb.core.xip.builder.XIPBuilder;
import com.valmera.sdb.core.xip.builder.walker.WalkerUpdateResource;
import com.valmera.sdb.core.xip.protocol.Protocol;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.compress.utils.IOUtils;
import org.apache.commons.io.FileUtils;

/**
 * Simple class which provides fields common to the created SIP
 * 
 */
public class SubmissionPackage {

	/**
	 * Date of creation
	 */
	private Date dateCreated = new Date();
	/**
	 * The builder used to generate this SIP
	 */
	private SIPBuilder sipSchemaBuilder;
	/**
	 * The name given to this SIP submission by the user
	 */
	private String sipName;
	/**
	 * The current user name
	 */
	private String username;

	/**
	 * Constructor
	 * 
	 * @param sipSchemaBuilder
	 *            The builder used to generate this SIP
	 * @param sipName
	 *            The name given to this SIP submission by the user
	 * @param username
	 *            username
	 */
	public SubmissionPackage(SIPBuilder sipSchemaBuilder, String sipName, String username) {
		this.sipSchemaBuilder = sipSchemaBuilder;
		this.sipName = sipName;
		this.username = username;
	}

	/**
	 * Get the SIP protocol object
	 * 
	 * @return The populated {@link Protocol} object
	 */
	public Protocol getProtocol() {

		// Set-up the protocol with the definition relative to the user
		Protocol protocol = sipSchemaBuilder.getProtocol();
		// Date, name and user are written onto the builder's protocol on every call. Changes made
		// through the setters show up at the next call.
		protocol.setDateCreated(XMLUtilities.toXMLGregorianCalendar(dateCreated));
		protocol.setSubmissionName(sipName);
		protocol.setCreatedBy(username);

		return protocol;
	}

	/**
	 * Get the path for the SIP
	 * 
	 * @param exportLocation
	 *            To store/stored at
	 * @return The SIP folder within the export location
	 */
	public File getSIPLocation(File exportLocation) {
		// The SIP folder name is the protocol's local AIP. A null value makes the File constructor
		// throw NullPointerException, so it must be set in the builder first.
		return new File(exportLocation, getProtocol().getLocalAIP());
	}

	/**
	 * Get the content location for the package
	 * 
	 * @param exportLocation
	 *            To store/stored at
	 * @return The content folder within the SIP folder
	 */
	public File getContentLocation(File exportLocation) {
		return new File(getSIPLocation(exportLocation), "content");
	}

	/**
	 * Initialise the required folders for a SIP. This ensures that the
	 * directories expected for a SIP already exist.
	 * 
	 * @param exportLocation
	 *            To store/stored at
	 * 
	 * @return True if all folders are ready for use
	 */
	private boolean initializeSIPFolders(File exportLocation) {
		File sipLocation = getSIPLocation(exportLocation);
		// This uses mkdir, not mkdirs, so the export location must already exist or this returns
		// false.
		return sipLocation.exists() || sipLocation.mkdir();
	}

	/**
	 * Initialise the content directory
	 * 
	 * @param exportLocation
	 *            To store/stored at
	 * 
	 * @return True if the content directory already exists or if it has been
	 *         made
	 */
	private boolean initializeContentDirectory(File exportLocation) {
		File content = getContentLocation(exportLocation);
		// Created inside the SIP folder, so initializeSIPFolders has to succeed first.
		return content.exists() || content.mkdir();
	}

	/**
	 * Creates the SIP in the location specified
	 * 
	 * @param exportLocation
	 *            - The location to create the SIP in
	 * @param archivalFilesLocation
	 *            - The location of the files to export
	 * @param resource
	 *            - Enables the progress update to be communicated to the
	 *            accessing thread/object
	 * @return The location of the SIP
	 * @throws Exception
	 */
	public File create(File exportLocation, File archivalFilesLocation, WalkerUpdateResource resource)
			throws Exception {

		// Both folders are checked before anything is copied, and a failure becomes an
		// InstantiationException. Metadata and protocol are written only after all content has
		// been copied.
		if (initializeSIPFolders(exportLocation)) {
			// Create all of the directories first
			if (initializeContentDirectory(exportLocation)) {

				// Copy the files to the content directory
				copyContent(sipSchemaBuilder, archivalFilesLocation,
						getContentLocation(exportLocation), resource);

				// Write the rest of the protocol file
				return create(exportLocation);
			} else
				throw new InstantiationException("Could not create content directory");
		} else
			throw new InstantiationException("Could not create submission package");
	}

	/**
	 * Creates a zipped SIP in the location specified
	 * 
	 * @param zippedSIPLocation
	 *            - This is an output location. The zipped SIP name is taken
	 *            from the local AIP entry within the protocol object.
	 *            getProtocol().getLocalAIP()
	 * @param archivalFilesLocation
	 *            - The location of the files to export
	 * @param resource
	 *            - Enables the progress update to be communicated to the
	 *            accessing thread/object
	 * @return File - The location of the SIP zip file
	 * @throws Exception
	 */
	public File createZippedPackage(File zippedSIPLocation,
			File archivalFilesLocation, WalkerUpdateResource resource)
			throws Exception {
		// Creates any missing folders for the zip. If the folder still does not exist, opening the
		// zip stream below fails.
		zippedSIPLocation.mkdirs();

		// Copy the metadata and the files directly into a zip file
		File zip = copyZippedContent(sipSchemaBuilder, archivalFilesLocation,
				zippedSIPLocation, resource);

		return zip;
	}

	private File copyZippedContent(XIPBuilder builder,
			File inputLocation,
			File zippedSIPLocation, WalkerUpdateResource resource)
			throws Exception {

		// Named localAIP.zip. Every entry is prefixed with localAIP/, so unpacking gives the same
		// layout as create: metadata.xml next to a content folder.
		File zipFile = new File(zippedSIPLocation, getProtocol().getLocalAIP()
				+ ".zip");

		BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(
				new FileOutputStream(zipFile));
		ZipArchiveOutputStream zipOutputStream = new ZipArchiveOutputStream(
				bufferedOutputStream);
		try {

		// Write the metadata file into the zip
		ZipArchiveEntry entry = new ZipArchiveEntry(getProtocol()
				.getLocalAIP() + "/" + "metadata.xml");
		zipOutputStream.putArchiveEntry(entry);
		sipSchemaBuilder.outputToOutputStreamNoFormatting(zipOutputStream);
		// The metadata entry is written and closed before any content entry is opened.
		zipOutputStream.closeArchiveEntry();

		int count = 0;

		// Write the actual files into the zip
		TypeFiles typeFiles = builder.getXIPReference().getFiles();

		// Held as a double so count / size uses floating division. For 4 files the reports are 0,
		// 25, 50 and 75, because count is read before it increments. An empty list reports
		// nothing.
		double size = typeFiles.getFile().size();
		for (TypeFile typeFile : typeFiles.getFile()) {

			// Locate the source file
			File container = new File(inputLocation, typeFile.getWorkingPath());
			File sourceFile = new File(container, typeFile.getFileName());

			// Get the path for the entry within the zip
			String fileRelPath = getRelativePath(sourceFile,
					inputLocation.getAbsolutePath());

			// Zip entries use forward slashes
			String zipPath;
			if (File.separatorChar != '/') {
				zipPath = fileRelPath.replace(File.separatorChar, '/');
			} else {
				zipPath = fileRelPath;
			}

			entry = new ZipArchiveEntry(getProtocol().getLocalAIP() + "/"
					+ "content" + "/" + zipPath + (typeFile.isDirectory() ? "/" : ""));

			zipOutputStream.putArchiveEntry(entry);

			// Directory entries get no data. Only regular files are streamed in.
			if (!typeFile.isDirectory()) {
				FileInputStream fis = new FileInputStream(sourceFile);
				try {
					IOUtils.copy(fis, zipOutputStream);
				} finally {
					fis.close();
				}
				zipOutputStream.flush();
			}

			// Determine the percentage completed for the write operation
			resource.updateMessageAndPercent(sourceFile.getName(),
					(int) ((count++ / size) * 100));

			zipOutputStream.closeArchiveEntry();
		}

		zipOutputStream.flush();
		// finish writes the zip central directory. close then closes the buffered and file streams
		// underneath.
		zipOutputStream.finish();
		zipOutputStream.close();
		} finally {
			bufferedOutputStream.close();
		}

		return zipFile;
	}

	protected String getRelativePath(File childFile, String parentDir) {
		String fileAbsPath = childFile.getAbsolutePath();
		// Drops parentDir plus one separator character by length. parentDir must be an absolute
		// prefix of the child path with no trailing separator. For example, /in and /in/a/b.txt
		// give a/b.txt.
		String fileRelPath = fileAbsPath.substring(parentDir.length() + 1,
				fileAbsPath.length());
		return fileRelPath;
	}

	/**
	 * Creates the SIP in the location specified
	 * 
	 * @param exportLocation
	 *            - The location to create the SIP in. The SIP name is taken
	 *            from the local AIP entry within the protocol object.<br>
	 *            getProtocol().getLocalAIP()
	 * @return The location of the SIP
	 * @throws Exception
	 */
	public File create(File exportLocation) throws Exception {

		// Metadata goes inside the SIP folder. The protocol file is written next to that folder in
		// the export location as localAIP.protocol.
		if (initializeSIPFolders(exportLocation)) {
			// Write all of the metadata first
			writeMetadata(getSIPLocation(exportLocation));
			return writeProtocol(exportLocation);
		} else
			throw new InstantiationException("Could not create submission package");
	}

	/**
	 * Write the SIP metadata file to the disk
	 * 
	 * @param folder
	 *            The folder to write the metadata to. (Usually the SIP
	 *            location)
	 * 
	 * @return The metadata file
	 * @throws Exception
	 */
	public File writeMetadata(File folder) throws Exception {
		File metadataFile = new File(folder, "metadata.xml");
		// Now build the XIP and output it
		sipSchemaBuilder.outputToFile(metadataFile);
		return metadataFile;
	}

	/**
	 * Writes the protocol to the export location, using the Local AIP name to
	 * determine the filename
	 * 
	 * @param exportLocation
	 *            The location to write the protocol to
	 * 
	 * @return The protocol file
	 */
	private File writeProtocol(File exportLocation) throws Exception {
		File protocolLocation = new File(exportLocation, getProtocol().getLocalAIP() + ".protocol");
		// getProtocol restamps date, name and user just before the protocol is marshalled.
		ProtocolMarshaller.marshallProtocolObjectToDisk(protocolLocation, getProtocol());
		return protocolLocation;
	}

	/**
	 * @return The total size of the SIP in bytes
	 */
	public Long getSizeInBytes() {
		// Reads the builder's protocol directly, without the restamping done by getProtocol.
		return sipSchemaBuilder.getProtocol().getSize();
	}

	/**
	 * @return the dateCreated
	 */
	public Date getDateCreated() {
		return dateCreated;
	}

	/**
	 * @param date
	 *            the dateCreated to set
	 */
	public void setDateCreated(Date date) {
		this.dateCreated = date;
	}

	/**
	 * Get the number of files in the SIP
	 * 
	 * @return Number of files (including folders) in the SIP
	 */
	public long getNumberOfFiles() {
		return getProtocol().getFiles();
	}

	/**
	 * @return the submission name
	 */
	public String getSubmissionName() {
		return sipName;
	}

	/**
	 * @param name
	 *            the sipName to set
	 */
	public void setSubmissionName(String name) {
		this.sipName = name;
	}

	/**
	 * @return the current user
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * Copies all folders and files from the inputLocation into the
	 * outputLocation given. This method uses the xip entities to check which
	 * files to copy, so only files listed in the XIP are included rather than
	 * everything in the inputLocation.
	 * 
	 * @param builder
	 *            The builder controlling the xip object, used to retrieve the
	 *            file list
	 * @param inputLocation
	 *            The folder to copy data from
	 * @param outputLocation
	 *            The location to write to
	 * @param resource
	 *            - Enables the progress update to be communicated to the
	 *            accessing thread/object
	 * 
	 * @return True if files have been copied
	 * @throws IOException
	 */
	private boolean copyContent(XIPBuilder builder, File inputLocation, File outputLocation, WalkerUpdateResource resource) throws IOException {

		// Cleared only on IOException. Any other exception leaves it true, so the cleanup below is
		// skipped.
		boolean copied = true;
		try {
			TypeFiles typeFiles = builder.getXIPReference().getFiles();

			List<TypeFile> files = typeFiles.getFile();

			// initialise the update bar to min
			resource.updateMessageAndPercent("", 0);

			int count = 0;
			// Same progress formula as the zip writer. The final 100 is sent separately after the
			// loop.
			double size = files.size();

			for (TypeFile tFile : files) {
				// Copy the file to the destination
				File container = new File(inputLocation, tFile.getWorkingPath());
				File sourceFile = new File(container, tFile.getFileName());
				// The input prefix is swapped for the output prefix. For example, /in/a/x.txt with
				// /in and /out gives /out/a/x.txt.
				String targetPath = outputLocation.getAbsolutePath() + sourceFile.getAbsolutePath().substring(inputLocation.getAbsolutePath().length());

				// Need to copy directories too
				if (tFile.isDirectory()) {
					File targetDir = new File(targetPath);
					// An existing directory is accepted. mkdirs also creates any missing parents.
					if (!targetDir.exists() && !targetDir.mkdirs())
						throw new IOException("Failed to copy " + sourceFile.getPath() );
				} else {
					// Create a copy of the file
					FileUtils.copyFile(sourceFile, new File(targetPath), true);
				}

				// Determine the percentage completed for the write operation
				resource.updateMessageAndPercent(sourceFile.getName(), (int) ((count++ / size) * 100));
			}

			// finally set the percent to max
			resource.updateMessageAndPercent("", 100);
		} catch (IOException e) {
			copied = false;
			// Rethrown after the flag is set, so the caller still gets the original exception once
			// cleanup has run.
			throw e;
		} finally {
			// Any failure and we cleanup
			if (!copied) {
				// Cleanup removes everything under the output location, not only what this call
				// copied. listFiles returns null when the location is not a readable directory,
				// hence the check.
				File[] children = outputLocation.listFiles();
				if (children != null) {
					for (File child : children) {
						FileUtils.deleteQuietly(child);
					}
				}
			}
		}

		// Only reached on success, so this always returns true.
		return copied;
	}

}
