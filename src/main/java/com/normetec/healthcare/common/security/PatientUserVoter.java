package com.normetec.healthcare.common.security;

import com.normetec.healthcare.common.mhp.AbstractMhpObjectFactory;
import gov.va.vamf.lib.dto.patient.PatientIdentifier;
import com.normetec.healthcare.mobilehealthplatform.domain.PatientIdentifiers;
import com.normetec.healthcare.mobilehealthplatform.patientcorrelation.PatientCorrelationService;
import com.normetec.healthcare.utility.NullChecker;

import java.util.Collection;

import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.AccessDecisionVoter;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.oauth2.provider.authentication.OAuth2AuthenticationDetails;
import org.springframework.security.web.FilterInvocation;

/**
 * Guards IS_PATIENT_OR_ADVOCATE. A consumer must have accepted right of access, and may only reach
 * the patient named in the request path: either their own identifier or one correlated with it.
 */
public class PatientUserVoter<S> implements AccessDecisionVoter<S> {
	private static final Log logger = LogFactory.getLog(PatientUserVoter.class);

	/**
	 * Default endpoint queried for the right-of-access flag; the String constructor replaces it.
	 */
	private String rightOfAccessUrl = "http://localhost:8080/MobileHealthPlatformWeb/rest/mhpuser/right-of-access";

	/**
	 * 
	 * Responsible for injecting specific object factory into Patient User Voter
	 */
	@Autowired
	private AbstractMhpObjectFactory mhpObjectFactory;

	public AbstractMhpObjectFactory getMhpObjectFactory() {
		return mhpObjectFactory;
	}

	public void setMhpObjectFactory(AbstractMhpObjectFactory mhpObjectFactory) {
		this.mhpObjectFactory = mhpObjectFactory;
	}

	public PatientUserVoter() {

	}

	public PatientUserVoter(String rightOfAccessUrl) {
		this.rightOfAccessUrl = rightOfAccessUrl;
	}

	public boolean supports(ConfigAttribute attribute) {
		return "IS_PATIENT_OR_ADVOCATE".equals(attribute.getAttribute());
	}

	public boolean supports(Class<?> clazz) {
		return true;
	}

	public int vote(Authentication authentication, S object,
			Collection<ConfigAttribute> definitions) {
		// The first supported attribute decides the vote; the rest are not examined.
		for (ConfigAttribute attribute : definitions) {
			if (supports(attribute)) {
				// Non-consumers get an abstention, leaving other voters to decide.
				if (isConsumer(authentication.getAuthorities())) {

					// Right of access is checked first. Its abstention only means "accepted", so
					// the patient check must still grant.
					int roaVote = voteOnRoa(object, authentication);
					if (roaVote == AccessDecisionVoter.ACCESS_DENIED) {
						return roaVote;
					}

					if (checkIsViewingPermittedPatient(authentication, object)) {
						return AccessDecisionVoter.ACCESS_GRANTED;
					}

					return AccessDecisionVoter.ACCESS_DENIED;
				} else {
					return AccessDecisionVoter.ACCESS_ABSTAIN;
				}
			}
		}

		return AccessDecisionVoter.ACCESS_ABSTAIN;
	}

	/**
	 * Returns DENIED or ABSTAIN, never GRANTED. Only an accepted flag is cached in the session, so
	 * a missing or refused answer is fetched again on the next request.
	 */
	private int voteOnRoa(S object, Authentication authentication) {
		logger.debug("Checking Right-of-Access...");
		HttpSession session = VoterHelper.getHttpSession(object);

		String roaSessionKey = "PatientUserVoter.hasAcceptedRightOfAccess";
		// Check if the right of access has been updated in the session?
		Boolean hasAcceptedRightOfAccess = (Boolean) session
				.getAttribute(roaSessionKey);
		if (hasAcceptedRightOfAccess == null) {
			logger.debug("Right-of-Access not currently stored in session, checking elsewhere...");
			// check all the way back to where user logged on
			OAuth2AuthenticationDetails oAuth2AuthenticationDetails = (OAuth2AuthenticationDetails) authentication
					.getDetails();
			hasAcceptedRightOfAccess = VoterHelper.getRightOfAccessAccepted(
					rightOfAccessUrl,
					oAuth2AuthenticationDetails.getTokenValue());
			if (hasAcceptedRightOfAccess != null && hasAcceptedRightOfAccess) {
				logger.debug("Right of access found... evaluating");
				// store in session so we don't need to keep going out for the
				// rest of the session
				session.setAttribute(roaSessionKey, hasAcceptedRightOfAccess);
			}
		}

		// The user did not accept right of access. deny request
		if (hasAcceptedRightOfAccess == null) {
			logger.debug("User does not have right of access: Denied");
			return AccessDecisionVoter.ACCESS_DENIED;

		}

		if (!hasAcceptedRightOfAccess) {
			logger.debug("User refused Right-of-access: Denied");
			return AccessDecisionVoter.ACCESS_DENIED;
		}

		logger.debug("User accepted Right-of-access: Abstain");
		return AccessDecisionVoter.ACCESS_ABSTAIN;
	}

	private boolean isConsumer(
			Collection<? extends GrantedAuthority> authorities) {
		return VoterHelper.hasRole(authorities, "ROLE_CONSUMER");
	}

	private boolean checkIsViewingPermittedPatient(Authentication authentication, S object) {
		PatientIdentifier targetPatientIdentifier = getTargetPatientIdentifier(object);

		// Both the assigning authority and the unique id of the target must be present; otherwise
		// access is denied.
		if ((!NullChecker.isNullish(targetPatientIdentifier
				.getAssigningAuthority()))
				&& (!NullChecker
						.isNullish(targetPatientIdentifier.getUniqueId()))) {
			// get authenticated user's patient information: correlated id's and
			// assigned patient id (as currentPatientIdentifier)
			// compare the authenticated user's patient identifier with the
			// targeted patient identifier
			if (isTargetIdentifierSameAsPatientIdentifier(authentication,
					targetPatientIdentifier)) {
				return true;
			}

			// if not the same, check with the correlated id's
			if (isTargetIdentifierBelongToCurrentPatient(authentication,
					targetPatientIdentifier)) {
				return true;
			}

			// target patient is not currently supported
			return false;
		}
		return false;
	}

	private boolean isTargetIdentifierSameAsPatientIdentifier(	
			Authentication authentication,
			PatientIdentifier targetPatientIdentifier) {
		PatientIdentifier currentPatientIdentifier = VoterHelper.getUser(
				authentication).getPatient().getPatientIdentifier();
		// if target identifier is same as currentPatientIdentifier, the it pass
		// authorization check
		if (currentPatientIdentifier.equals(targetPatientIdentifier)) {
			return true;
		}

		return false;
	}

	private boolean isTargetIdentifierBelongToCurrentPatient(
			Authentication authentication,
			PatientIdentifier targetPatientIdentifier) {

		PatientIdentifiers permittedPatientIdentifiers = null;
		// Any failure loading the correlated identifiers counts as not permitted and is not
		// propagated.
		try {
		permittedPatientIdentifiers = getPermittedPatientIdentifiers(authentication);
		} catch (Exception e) {
			return false;
		}

		for (PatientIdentifier permittedPatientIdentifier : permittedPatientIdentifiers) {
			if (targetPatientIdentifier.equals(permittedPatientIdentifier)) {
				return true;
			}
		}

		return false;
	}

	// get all the correlated identifiers from PatientCorrelationService
	@SuppressWarnings("deprecation")
	PatientIdentifiers getPermittedPatientIdentifiers(
			Authentication authentication) {
		PatientIdentifier patientIdentifier = VoterHelper.getUser(
				authentication).getPatient().getPatientIdentifier();
		// Get the patient correlation service from the object factory
		PatientCorrelationService patientCorrelationService = getMhpObjectFactory()
				.getPatientCorrelationService();
		return patientCorrelationService.getCorrespondIdentifiers(patientIdentifier);
	}

	/**
	 * Precondition: object is a FilterInvocation. The target patient identifier is parsed from its
	 * request path.
	 */
	private PatientIdentifier getTargetPatientIdentifier(S object) {
		// get the path off the request URI
		String path = VoterHelper.getPath((FilterInvocation) object);

		return VoterHelper.getPatientIdentifierFromUri(path);
	}
}
