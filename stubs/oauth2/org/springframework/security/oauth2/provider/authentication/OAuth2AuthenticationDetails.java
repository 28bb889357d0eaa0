package org.springframework.security.oauth2.provider.authentication;

/**
 * Stand-in for the OAuth2 authentication details of Spring Security OAuth, which no registry here
 * serves: it only carries the access token that PatientUserVoter reads from an authentication's
 * details.
 */
public class OAuth2AuthenticationDetails {

	private final String tokenValue;

	public OAuth2AuthenticationDetails(String tokenValue) {
		this.tokenValue = tokenValue;
	}

	public String getTokenValue() {
		return tokenValue;
	}
}
