/*
 * A creator that also exposes its submission package and its SIP arguments.
 */
package com.valmera.sdb.core.xip.builder;

import com.valmera.sdb.core.xip.builder.protocol.SubmissionPackage;

public interface SIPCreator extends XIPCreator {
	
	SubmissionPackage createSubmission();

	SIPCreatorArguments getArguments();


}
