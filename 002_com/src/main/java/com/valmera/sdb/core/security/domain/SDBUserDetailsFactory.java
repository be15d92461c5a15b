package com.valmera.sdb.core.security.domain;

import com.valmera.sdb.core.security.UserLoggedOutException;

import org.springframework.security.Authentication;
import org.springframework.security.context.SecurityContextHolder;
import org.springframework.security.userdetails.UserDetails;

/**
 * Factory methods to allow access to {@link SDBUserDetails} user details.
 * 
 */
public final class SDBUserDetailsFactory {

    private SDBUserDetailsFactory() {

        // This stops instantiation even through reflection.
        throw new UnsupportedOperationException();
    }

    /**
     * Gets a standard {@link SDBUserDetails} object for the current user.
     * 
     * @return The user details object representing the current user
     * @throws RuntimeException
     *             If the currently authenticated user is not of type {@link SDBUserDetails}.
     * @throws UserLoggedOutException
     *             If the user has not been authenticated.
     */
    public static SDBUserDetails getSDBUserDetails() {

        // Failures from getUserDetails pass through unchanged. A plain UserDetails principal is
        // rejected here.
        UserDetails userDetails = SDBUserDetailsFactory.getUserDetails();
        if (userDetails instanceof SDBUserDetails) {
            return (SDBUserDetails) userDetails;
        } else {
            throw new RuntimeException("Invalid authentication principal type");
        }
    }

    /**
     * Throws RuntimeException when there is no authentication and UserLoggedOutException when the
     * principal is null. Any UserDetails principal is accepted.
     */
    public static UserDetails getUserDetails() {

        Authentication authentication = SDBUserDetailsFactory.getAuthentication();

        return getUserDetailsFromAuthentication(authentication);

    }

    private static UserDetails getUserDetailsFromAuthentication(Authentication authentication) {

        Object principal = authentication.getPrincipal();

        // A null principal means the login has expired, which is kept apart from having no
        // authentication at all.
        if (principal == null) {
            throw new UserLoggedOutException();
        } else if (principal instanceof UserDetails) {
            return (UserDetails) principal;
        } else {
            throw new RuntimeException("Invalid authentication principal type");
        }
    }

    private static org.springframework.security.Authentication getAuthentication() {

        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();

        if (authentication == null) {
            throw new RuntimeException("No authentication information is available");
        }
        return authentication;
    }

    /**
     * Gets a boolean value indicating whether any user is authenticated for the current context.
     * 
     * @return The boolean value
     */
    public static boolean isAnyUserAuthenticated() {

        boolean authenticated = false;

        // This never throws. It returns true only for an SDBUserDetails principal.
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if (authentication != null) {
            authenticated = authentication.getPrincipal() instanceof SDBUserDetails;
        }

        return authenticated;
    }
}
