package com.valmera.sdb.core.security.domain;

import com.valmera.sdb.core.security.shared.authentication.common.ExtendedUserDetails;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.security.GrantedAuthority;
import org.springframework.security.GrantedAuthorityImpl;
import org.springframework.security.userdetails.User;
import org.springframework.security.userdetails.UserDetails;
import org.springframework.util.StringUtils;

/**
 * Persisted in USERCACHE. The wrapped UserDetails is stored in a column limited to 4096.
 */
@Entity
@Table(name = "USERCACHE")
public class SDBUserDetailsImpl implements SDBUserDetails {

    @Transient
    private static final long serialVersionUID = -3907766637221438555L;

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private Integer id;

    @Column(length = 4096)
    private UserDetails details;

    @Column(nullable = false, name = "USERNAME")
    private String username;

    @Column(name = "USER_EMAIL")
    private String userEmail;

    @Column(name = "USER_FULL_NAME")
    private String userFullName;

    /**
     * Must be unique. Each constructor that takes UserDetails assigns a fresh random UUID.
     */
    @Column(unique = true, name = "TOKEN")
    private String token;

    /**
     * Active and loggedInDate are not nullable, so setActive and setLoggedInDate must be called
     * before persisting.
     */
    @Column(nullable = false, name = "ACTIVE")
    private Boolean active;

    @Column(nullable = false, name = "LOGGED_IN_DATE")
    private Date loggedInDate;

    @Column(nullable = true, name = "LOGGED_OUT_DATE")
    private Date loggedOutDate;

    @Column(nullable = true, name = "TENANT")
    private String tenantId;

    @Column(nullable = true, name = "CLIENT_URL_PREFIX")
    private String clientUrlPrefix;

    /**
     * Indicates whether they are part of the super tenant.
     */
    @Transient
    private boolean isSuperTenantUser = false;

    @Transient
    private static Log log = LogFactory.getLog(SDBUserDetailsImpl.class);

    /**
     * Magic ID for the super tenant.
     */
    @Transient
    private static final String SUPERTENANT_ID = "9c027d35-858c-4d51-bede-643ec0d6fe84";

    /**
     * This is a case-sensitive match against the lower-case constant. setTenantId stores the
     * upper-cased ID and compares it ignoring case.
     */
    public static boolean isMagicSuperTenantId(String id) {

        return SUPERTENANT_ID.equals(id);
    }

    public SDBUserDetailsImpl() {

        isSuperTenantUser = false;
    }

    public SDBUserDetailsImpl(String username, String userFullName, String userEmail) {

        this();
        this.username = username;
        this.userFullName = userFullName;
        this.userEmail = userEmail;
    }

    /**
     * Full name and email stay null, so getUserFullName falls back to the username.
     */
    public SDBUserDetailsImpl(UserDetails details) {

        this.username = details.getUsername();
        this.details = details;
        this.token = UUID.randomUUID().toString();
    }

    /**
     * Creates a new user from {@link ExtendedUserDetails} (which contains more standard / base info such as full name and email).
     * 
     * @param details
     *            The extended user details to use as the basis for the new user
     */
    public SDBUserDetailsImpl(ExtendedUserDetails details) {

        this.username = details.getUsername();
        this.userFullName = details.getFullName();
        this.userEmail = details.getEmailAddress();
        this.details = details;
        this.token = UUID.randomUUID().toString();
    }

    /**
     * Creates a new SDBUserDetailsImpl that adds the specified new roles to an existing SDBUserDetails object.
     * 
     * @param details
     *            The existing user details to copy
     * @param rolesToAdd
     *            The roles to add
     * @return A new SDBUserDetails that shares the same information but has the new roles added
     */
    public static SDBUserDetails createUserWithAdditionalRoles(SDBUserDetails details, String[] rolesToAdd) {

        // Add the new roles. We use a set as duplicate roles are not allowed
        Set<GrantedAuthority> allRoles = new HashSet<GrantedAuthority>();
        // Duplicate role names collapse into one, because GrantedAuthorityImpl instances with the
        // same authority string are equal.
        for (String roleToAdd : rolesToAdd) {
            allRoles.add(new GrantedAuthorityImpl(roleToAdd));
        }

        // And use the version with the authorities array to reuse the old data, string the new in
        return createUserWithAdditionalRoles(details, allRoles.toArray(new GrantedAuthority[allRoles.size()]));

    }

    /**
     * Creates a new SDBUserDetailsImpl that adds the specified new roles to an existing SDBUserDetails object.
     * 
     * @param details
     *            The existing user details to copy
     * @param rolesToAdd
     *            The added roles
     * @return A new SDBUserDetails that shares the same information but has the new roles added
     */
    public static SDBUserDetails createUserWithAdditionalRoles(SDBUserDetails details, GrantedAuthority[] rolesToAdd) {

        Set<GrantedAuthority> allRoles = new HashSet<GrantedAuthority>();

        // Add the original roles
        for (GrantedAuthority role : details.getAuthorities()) {
            // Existing roles are rebuilt as GrantedAuthorityImpl so they can match the added ones
            // and collapse. The HashSet does not keep role order.
            allRoles.add(new GrantedAuthorityImpl(role.getAuthority()));
        }

        // Add the new roles
        allRoles.addAll(Arrays.asList(rolesToAdd));
        GrantedAuthority[] newAuthorities = allRoles.toArray(new GrantedAuthority[allRoles.size()]);

        // Copy all the funky Spring user info
        User dummyUser = new User(details.getUsername(), "******", details.isEnabled(), details.isAccountNonExpired(), details.isCredentialsNonExpired(),
                details.isAccountNonLocked(), newAuthorities);
        // This constructor gives a new random token, which is then replaced with the original one.
        // The client URL prefix, active flag, dates and id are not copied.
        SDBUserDetailsImpl ourDetails = new SDBUserDetailsImpl(dummyUser);

        // Copy our own funky info
        ourDetails.setUserFullName(details.getUserFullName());
        ourDetails.setUserEmail(details.getUserEmail());
        // setTenantId recomputes the super-tenant flag from the copied ID. setAsSuperTenant below
        // then replaces the ID with the super tenant ID.
        ourDetails.setTenantId(details.getTenantId());
        ourDetails.setToken(details.getToken());

        // Super-tenant user or not? Copy it across.
        if (details.isSuperTenantUser()) {
            ourDetails.setAsSuperTenant();
        }

        return ourDetails;

    }

    /**
     * Creates a user that represents the supertenant.
     * 
     * @return A magically constructed supertenant user.
     */
    public static SDBUserDetails createSupertenant() {

        // The super tenant user is built with no granted roles.
        User supertenant = new User("Default supertenant", "******", true, true, true, true, new GrantedAuthority[0]);

        SDBUserDetailsImpl ourDetails = new SDBUserDetailsImpl(supertenant);

        // Copy our own funky info
        ourDetails.setUserFullName("");
        ourDetails.setUserEmail("");
        ourDetails.setToken("");

        // Mark as a super-tenant user
        ourDetails.setAsSuperTenant();

        return ourDetails;

    }

    @Override
    public GrantedAuthority[] getAuthorities() {

        GrantedAuthority[] authorities;
        // With no wrapped details, as after the no-arg or three-argument constructor, an empty
        // array is returned.
        if (details != null) {
            authorities = details.getAuthorities();
        } else {
            authorities = new GrantedAuthority[0];
        }
        return authorities;

    }

    @Override
    public String getPassword() {

        // Unlike getAuthorities, this method and the account status checks below need details to
        // be non-null.
        return details.getPassword();
    }

    @Override
    public boolean isAccountNonExpired() {

        return details.isAccountNonExpired();
    }

    @Override
    public boolean isAccountNonLocked() {

        return details.isAccountNonLocked();
    }

    @Override
    public boolean isCredentialsNonExpired() {

        return details.isCredentialsNonExpired();
    }

    @Override
    public boolean isEnabled() {

        return details.isEnabled();
    }

    public String getUserFirstName() {

        // Splits on whitespace. "Ada King Lovelace" gives "Ada", a single word returns that word,
        // and a leading space gives an empty first part. It needs userFullName to be non-null,
        // with no fallback to the username.
        return userFullName.split("\\s")[0];
    }

    public String getUserSurname() {

        String[] fullName = userFullName.split("\\s");
        // The last whitespace-separated part is returned, so "Ada King Lovelace" gives "Lovelace".
        return fullName[fullName.length - 1];
    }

    @Override
    public void setToken(String token) {

        this.token = token;
    }

    @Override
    public String getUserEmail() {

        return userEmail;
    }

    @Override
    public String getTenantId() {

        return tenantId;
    }

    /**
     * Sets the tenant ID for this user.
     * 
     * @param newTenantId
     *            The tenant ID. Set to null to deliver a totally clueless and tenantless user...
     */
    public void setTenantId(String newTenantId) {

        // The ID is stored in upper case, so the super-tenant check must ignore case. The flag is
        // derived here and has no setter of its own.
        if (newTenantId != null) {
            // Force tenant IDs to be upper case
            tenantId = newTenantId.toUpperCase();

            // Are they in the super tenant?
            isSuperTenantUser = SUPERTENANT_ID.equalsIgnoreCase(tenantId);
        } else {
            tenantId = null;
            isSuperTenantUser = false;
        }
    }

    @Override
    public String getUserFullName() {

        if (userFullName != null) {
            return userFullName;
        }
        return username;
    }

    @Override
    public String getToken() {

        return this.token;
    }

    public void setUserEmail(String userEmail) {

        this.userEmail = userEmail;
    }

    public void setUserFullName(String userFullName) {

        this.userFullName = userFullName;
    }

    @Override
    public String getUsername() {

        return username;
    }

    public Boolean getActive() {

        return active;
    }

    public void setActive(Boolean active) {

        this.active = active;
    }

    public Integer getId() {

        return id;
    }

    public Date getLoggedInDate() {

        // Returns a copy, so callers cannot change the stored date. It needs the date to have been
        // set.
        return new Date(loggedInDate.getTime());
    }

    /**
     * Always stamps the current time; no other value can be given.
     */
    public void setLoggedInDate() {

        loggedInDate = new Date();
    }

    public Date getLoggedOutDate() {

        // loggedOutDate is nullable, so this needs setLoggedOutDate to have been called first.
        return new Date(loggedOutDate.getTime());
    }

    public void setLoggedOutDate() {

        loggedOutDate = new Date();
    }

    @Override
    public boolean isSuperTenantUser() {

        return isSuperTenantUser;
    }

    public void setAsSuperTenant() {

        // Going through setTenantId keeps the tenant ID and the super-tenant flag consistent.
        setTenantId(SDBUserDetailsImpl.SUPERTENANT_ID);

    }

    @Override
    public void assertTenancy() {

        // A null, empty or whitespace-only tenant ID all fail the check.
        if (!StringUtils.hasText(tenantId)) {
            throw new IllegalStateException("The user has no tenant ID set");
        }
    }

    @Override
    public boolean hasRole(String role) {

        for (GrantedAuthority g : this.getAuthorities()) {
            // This is an exact, case-sensitive match on the authority string.
            if (g.getAuthority().equals(role)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public String getClientUrlPrefix() {

        // Null is returned as an empty string, so callers only need to test for emptiness to pick
        // the default prefix.
        return clientUrlPrefix == null ? "" : clientUrlPrefix;
    }

    @Override
    public void setClientUrlPrefix(String clientUrlPrefix) {

        this.clientUrlPrefix = clientUrlPrefix;
    }

}
