package com.valmera.sdb.core.security;

/**
 * Thrown when the user is not logged in any more (i.e. the authentication principal is null).
 */
public class UserLoggedOutException extends RuntimeException {

    /**
     * The message is fixed and is the same for every instance.
     */
    @Override
    public String getMessage() {

        return "The user's log in had expired.";
    }

}
