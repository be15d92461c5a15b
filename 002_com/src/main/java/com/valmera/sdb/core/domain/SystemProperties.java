/*
 * Holds application-wide settings mapped to the SYSTEM_PROPERTIES table. Every instance takes its
 * primary key from a static id on the DAO class, so all instances carry the same key and stand for
 * one settings row. Each field starts with a default value, or null, that stays until a setter or
 * the persistence layer overwrites it. Most getters return the stored value as is. Two of them
 * derive a value: the archive browser URL is given a trailing slash, and the search implementation
 * falls back to a fixed name when unset.
 */
package com.valmera.sdb.core.domain;

import com.valmera.sdb.core.persistence.SystemPropertiesDaoHibImpl;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@SuppressWarnings("serial")
@Entity
@Table(name = "SYSTEM_PROPERTIES")
public class SystemProperties extends DomainObject {

	@Transient
	private static Log log = LogFactory.getLog(SystemProperties.class);

	/**
	 * A scheme-only placeholder used as the starting value of the URL fields, so their getters
	 * return a non-null string before anything is configured.
	 */
	@Transient
	private static final String DEFAULT_URL = "http://";

	/**
	 * The key has no generator; the constructor assigns it, so nothing else needs to set it before
	 * saving.
	 */
	@Id
	private Integer id;

	/**
	 * Only this field and the next have explicit column names; the other unannotated fields use
	 * the provider's default column naming.
	 */
	@Column(name = "JOB_QUEUE_CALLBACKURL")
	private String jobQueueCallbackURL = DEFAULT_URL;

	@Column(name = "WORKFLOW_HOMEURL")
	private String workflowHomeURL = DEFAULT_URL;

	private String workflowEndpoint = DEFAULT_URL;

	private String archiveBrowserURL = DEFAULT_URL;

	private String registryClientURL = DEFAULT_URL;

	/**
	 * Kept as text rather than a number, so any caller that needs a numeric value has to parse it.
	 */
	private String refreshInterval = "30000";

	private String smtpHostname = "localhost";

	/**
	 * Defaults to 25, the standard SMTP port.
	 */
	private Integer smtpPort = 25;

	private String smtpFromAddress = "noreply@sender.example";

	/**
	 * Starts as null, like the other fields below that have no initialiser.
	 */
	private String smtpUsername;

	private String smtpPassword;

	private String versionNumber;

	private String virusCheckImplementation;

	private String searchImplementation;

	private String buildNumber;

	private String reportEmailAddress;

	/**
	 * The default is the enum constant's name, not its lowercase toString value.
	 */
	private String reportType = ReportFormat.XML.name();

	@Override
	public Integer getId() {
		return this.id;
	}

	/**
	 * Every instance gets the same shared id, including objects built with the no-argument
	 * constructor, which JPA requires.
	 */
	public SystemProperties() {
		this.id = SystemPropertiesDaoHibImpl.id;
	}

	/**
	 * Goes through ensureEndingSlash, so callers can append a relative path directly: a stored
	 * "a/b" is returned as "a/b/", and null is returned as "".
	 */
	public String getArchiveBrowserURL() {
		return this.ensureEndingSlash(this.archiveBrowserURL);
	}

	/**
	 * Returned exactly as stored, with no trailing-slash handling, unlike the archive browser URL.
	 */
	public String getWorkflowEndpoint() {
		return this.workflowEndpoint;
	}

	public void setArchiveBrowserURL(String archiveBrowserURL) {
		this.archiveBrowserURL = archiveBrowserURL;
	}

	public void setWorkflowEndpoint(String workflowEndpoint) {
		this.workflowEndpoint = workflowEndpoint;
	}

	public String getReportType() {
		return this.reportType;
	}

	public void setReportType(String reportType) {
		this.reportType = reportType;
	}

	public String getReportEmailAddress() {
		return this.reportEmailAddress;
	}

	public void setReportEmailAddress(String reportEmailAddress) {
		this.reportEmailAddress = reportEmailAddress;
	}

	public String getSmtpHostname() {
		return smtpHostname;
	}

	public void setSmtpHostname(String smtpHostname) {
		this.smtpHostname = smtpHostname;
	}

	public Integer getSmtpPort() {
		return smtpPort;
	}

	public void setSmtpPort(Integer smtpPort) {
		this.smtpPort = smtpPort;
	}

	public String getSmtpFromAddress() {
		return smtpFromAddress;
	}

	public void setSmtpFromAddress(String smtpFromAddress) {
		this.smtpFromAddress = smtpFromAddress;
	}

	public String getRegistryClientURL() {
		return registryClientURL;
	}

	public void setRegistryClientURL(String registryClientURL) {
		this.registryClientURL = registryClientURL;
	}

	public String getJobQueueCallbackURL() {
		return jobQueueCallbackURL;
	}

	public void setJobQueueCallbackURL(String jobQueueCallbackURL) {
		this.jobQueueCallbackURL = jobQueueCallbackURL;
	}

	public String getWorkflowHomeURL() {
		return workflowHomeURL;
	}

	public void setWorkflowHomeURL(String workflowHomeURL) {
		this.workflowHomeURL = workflowHomeURL;
	}

	public String getSmtpUsername() {
		return this.smtpUsername;
	}

	public void setSmtpUsername(String smtpUsername) {
		this.smtpUsername = smtpUsername;
	}

	public String getSmtpPassword() {
		return this.smtpPassword;
	}

	public void setSmtpPassword(String smtpPassword) {
		this.smtpPassword = smtpPassword;
	}

	/**
	 * Null becomes an empty string and not "/". Any other value gets "/" appended unless it
	 * already ends with one, so an empty string becomes "/".
	 */
	private String ensureEndingSlash(String url) {
		if (url != null) {
			if (url.endsWith("/")) {
				return url;
			}
			return url + "/";
		}
		return "";
	}

	public String getVersionNumber() {
		return this.versionNumber;
	}

	public void setVersionNumber(String versionNumber) {
		this.versionNumber = versionNumber;
	}

	public String getBuildNumber() {
		return this.buildNumber;
	}

	public void setBuildNumber(String buildNumber) {
		this.buildNumber = buildNumber;
	}

	public String getVirusCheckImplementation() {
		return this.virusCheckImplementation;
	}

	public void setVirusCheckImplementation(String virusCheckImplementation) {
		this.virusCheckImplementation = virusCheckImplementation;
	}

	public String getRefreshInterval() {
		return this.refreshInterval;
	}

	public void setRefreshInterval(String refreshInterval) {
		this.refreshInterval = refreshInterval;
	}

	/**
	 * Only null triggers the fallback; an empty string is returned unchanged.
	 */
	public String getSearchImplementation() {
		if (this.searchImplementation == null) {
			return "Solr";
		}
		return this.searchImplementation;
	}

	public void setSearchImplementation(String searchImplementation) {
		this.searchImplementation = searchImplementation;
	}

}
