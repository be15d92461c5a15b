package com.valmera.sdb.core.security.domain;

import org.springframework.security.userdetails.UserDetails;

/**
 * The SDB specific users details for an authenticated user
 * 
 */
public interface SDBUserDetails extends UserDetails {

    /**
     * Returns the full name of the user
     * 
     * @return the full name
     */
    public String getUserFullName();

    /**
     * Returns the email associated with the user
     * 
     * @return The users email address
     */
    public String getUserEmail();

    /**
     * Returns the unique token for the user
     * 
     * @return The token the user is identified with
     */
    public String getToken();

    /**
     * Returns the ID of the tenant this user belongs to
     * 
     * @return The tenant ID.
     */
    public String getTenantId();

    /**
     * Sets the unique token for the user
     * 
     * @param token the token the user is identified with
     */
    public void setToken(String token);

    /**
     * Determines if the user is in the "magic" super tenant.
     * 
     * @return True if they are, false if not.
     */
    public boolean isSuperTenantUser();

    /**
     * Asserts that the user has a tenancy. Will throw an exception if not (a programming error).
     */
    public void assertTenancy();

    /**
     * @param role
     *            the role to search for
     * @return true iff the user has the specified role
     */
    public boolean hasRole(String role);

    /**
     * Returns the client URL prefix currently in use by this user. An empty or null value implies the use of the default client URL prefix.
     * 
     * @return The client URL prefix.
     */
    public String getClientUrlPrefix();

    /**
     * Sets the client URL prefix currently in use by this user. Set to null to indicate that the default client URL prefix should be used.
     * 
     * @param clientUrlPrefix
     *            The client URL prefix to set. May be null.
     */
    public void setClientUrlPrefix(String clientUrlPrefix);

}
