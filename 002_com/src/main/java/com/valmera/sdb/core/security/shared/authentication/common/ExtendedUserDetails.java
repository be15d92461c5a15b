/*
 * Spring Security user record that adds a full name and an email address to the standard account
 * fields. It can be built by copying any UserDetails or from explicit values. In both cases the
 * two extra fields start null and are filled through setters. Equality and hashing extend the
 * parent's comparison with both extra fields, so two instances with the same account data but
 * different names are unequal.
 */
package com.valmera.sdb.core.security.shared.authentication.common;

import org.springframework.security.GrantedAuthority;
import org.springframework.security.userdetails.User;
import org.springframework.security.userdetails.UserDetails;

public class ExtendedUserDetails extends User {

  private String fullName;
  private String emailAddress;

  /**
   * Copies the account fields of source but not the extra fields. A null password becomes an empty
   * string because the parent constructor rejects null with IllegalArgumentException.
   */
  public ExtendedUserDetails(UserDetails source) {
    super(source.getUsername(),
        source.getPassword() != null ? source.getPassword() : "",
        source.isEnabled(),
        source.isAccountNonExpired(),
        source.isCredentialsNonExpired(),
        source.isAccountNonLocked(),
        source.getAuthorities());
  }

  public ExtendedUserDetails(String username,
                             String password, boolean enabled,
                             boolean accountNonExpired,
                             boolean credentialsNonExpired,
                             boolean accountNonLocked,
                             GrantedAuthority[] authorities)
      throws
      IllegalArgumentException {
    super(username, password, enabled, accountNonExpired, credentialsNonExpired, accountNonLocked,
          authorities);
  }

  public String getFullName() {
    return fullName;
  }

  public void setFullName(String fullName) {
    this.fullName = fullName;
  }

  public String getEmailAddress() {
    return emailAddress;
  }

  public void setEmailAddress(String emailAddress) {
    this.emailAddress = emailAddress;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof ExtendedUserDetails)) {
      return false;
    }
    // The parent comparison runs first, and the two extra fields are compared only if it matches.
    // Two nulls count as equal.
    if (!super.equals(o)) {
      return false;
    }
    ExtendedUserDetails that = (ExtendedUserDetails) o;
    if (fullName == null ? that.fullName != null : !fullName.equals(that.fullName)) {
      return false;
    }
    if (emailAddress == null ? that.emailAddress != null : !emailAddress.equals(that.emailAddress)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Multiplier 37 folds in each extra field in turn, and a null field adds 0.
    result = 37 * result + (fullName == null ? 0 : fullName.hashCode());
    result = 37 * result + (emailAddress == null ? 0 : emailAddress.hashCode());
    return result;
  }

}
