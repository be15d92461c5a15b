package com.valmera.sdb.core.utilities;

import java.util.Arrays;

/**
 * Able to detect the parsing end point and throw a ParseEndException when the end point is reached
 */
public class StaxElementEndPointStack extends StaxElementStack {
	private final String[] endPointLocation;
	
	public StaxElementEndPointStack(String endPoint) {
		// Uses the same slash-separated form as handler node paths. For example, "AIP/x" becomes
		// ["AIP", "x"].
		this.endPointLocation = endPoint.split("/");
	}
	
	/**
	 * Determines if the end point has been reached
	 */
	@Override
	public boolean isAtPosition(String xmlPath[]) throws ParseEndException {
		// This is checked before the caller's path, so reaching the end point aborts even when the
		// requested path would also match.
		if (super.isAtPosition(endPointLocation)) {
			throw new ParseEndException();
		}
		
		return super.isAtPosition(xmlPath);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof StaxElementEndPointStack))
			return false;
		if (!super.equals(obj)) {
			return false;
		}
		
		return Arrays.equals(endPointLocation, ((StaxElementEndPointStack) obj).endPointLocation);
	}
	
    @Override
    public int hashCode() {
        // The hash ignores the end point. Objects that are equal still share a hash, because
        // equals also requires the superclass to be equal.
        return super.hashCode();
    }
}
