/*
 * Spring Security voter that grants access when a checked attribute is IS_STAFF and the
 * authentication holds ROLE_STAFF; in every other case it abstains and never denies.
 */
package com.normetec.healthcare.common.security;

import java.util.Collection;

import org.springframework.security.access.AccessDecisionVoter;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;

public class StaffUserVoter<S> implements AccessDecisionVoter<S> {

	public boolean supports(ConfigAttribute attribute) {
		return "IS_STAFF".equals(attribute.getAttribute());
	}

	public boolean supports(Class<?> clazz) {
		return true;
	}

	public int vote(Authentication authentication, S object,
			Collection<ConfigAttribute> definitions) {
		// For attributes [IS_STAFF] with only ROLE_CONSUMER held, no iteration matches and the
		// vote is abstain, leaving the decision to other voters.
		for (ConfigAttribute attribute : definitions) {
			if (supports(attribute) && isStaffUser(authentication.getAuthorities())) {
				return AccessDecisionVoter.ACCESS_GRANTED;
			}
		}
		return AccessDecisionVoter.ACCESS_ABSTAIN;
	}
	
	private boolean isStaffUser(Collection<? extends GrantedAuthority> authorities) {
		return VoterHelper.hasRole(authorities, "ROLE_STAFF");
	}
}
