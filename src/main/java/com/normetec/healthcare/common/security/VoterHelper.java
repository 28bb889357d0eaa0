/*
 * Static helpers the voters share, with no state of their own.
 */
package com.normetec.healthcare.common.security;

import com.normetec.healthcare.common.utilities.RestClient;
import com.normetec.healthcare.mobilehealthplatform.domain.MhpUser;
import com.normetec.healthcare.mobilehealthplatform.domain.RightOfAccessInfo;

import gov.va.vamf.lib.dto.patient.PatientIdentifier;

import java.util.Collection;

import javax.servlet.http.HttpSession;
import javax.ws.rs.ProcessingException;
import javax.ws.rs.WebApplicationException;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.web.FilterInvocation;

/**
 * What the voters read from a request and its authentication.
 */
public final class VoterHelper {

	private static final String PATIENT_SEGMENT = "patient";

	private VoterHelper() {
	}

	/**
	 * Exact, case-sensitive match on the authority text; an empty collection gives false.
	 */
	public static boolean hasRole(final Collection<? extends GrantedAuthority> authorities, final String role) {
		for (final GrantedAuthority authority : authorities) {
			if (role.equals(authority.getAuthority())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The session of the request that the secured object, a FilterInvocation, holds.
	 */
	public static HttpSession getHttpSession(final Object object) {
		// Throws ClassCastException for any other secured object; getSession() with no argument
		// creates a session when the request has none.
		return ((FilterInvocation) object).getHttpRequest().getSession();
	}

	public static String getPath(final FilterInvocation filterInvocation) {
		return filterInvocation.getHttpRequest().getRequestURI();
	}

	/**
	 * Reads .../patient/{assigning-authority}/{patient-id}/... ; a part the path lacks stays null.
	 */
	public static PatientIdentifier getPatientIdentifierFromUri(final String path) {
		final PatientIdentifier patientIdentifier = new PatientIdentifier();
		// "/rest/patient/EDIPI/D1/items" splits into "", "rest", "patient", "EDIPI", "D1",
		// "items"; "patient" sits at 2, so authority is EDIPI and id is D1.
		final String[] segments = path == null ? new String[0] : path.split("/");
		for (int i = 0; i < segments.length; i++) {
			if (PATIENT_SEGMENT.equals(segments[i])) {
				if (i + 1 < segments.length) {
					patientIdentifier.setAssigningAuthority(segments[i + 1]);
				}
				if (i + 2 < segments.length) {
					patientIdentifier.setUniqueId(segments[i + 2]);
				}
				// Only the first "patient" segment is read; "/rest/patient/EDIPI" sets just the
				// authority and leaves the id null.
				break;
			}
		}
		return patientIdentifier;
	}

	public static MhpUser getUser(final Authentication authentication) {
		// Throws ClassCastException when the principal is not an MhpUser.
		return (MhpUser) authentication.getPrincipal();
	}

	/**
	 * Asks the right-of-access service; null when no answer could be had.
	 */
	public static Boolean getRightOfAccessAccepted(final String rightOfAccessUrl, final String token) {
		try {
			final RightOfAccessInfo info = new RestClient(rightOfAccessUrl).getRightOfAccessInfo(token);
			// The Boolean distinguishes three answers: true, false, and null when there is no
			// answer; only the two JAX-RS exceptions are turned into null, others propagate.
			return info == null ? null : info.isAccepted();
		} catch (WebApplicationException | ProcessingException e) {
			return null;
		}
	}
}
