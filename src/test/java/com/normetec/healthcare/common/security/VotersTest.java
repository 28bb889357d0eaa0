/*
 * Runs PatientUserVoter and StaffUserVoter together in Spring Security's AffirmativeBased manager,
 * which grants when any voter grants and, by default, denies when all abstain. A right-of-access
 * stub on a free port answers the patient voter for known tokens, and an inline correlation
 * service links the user's own patient to one other identifier. Helpers build a user with one role
 * and an OAuth2 token, and a GET FilterInvocation on a path with a given session; granted() turns
 * the manager's exception into false.
 */
package com.normetec.healthcare.common.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.normetec.healthcare.common.mhp.AbstractMhpObjectFactory;
import com.normetec.healthcare.mobilehealthplatform.domain.MhpUser;
import com.normetec.healthcare.mobilehealthplatform.domain.Patient;
import com.normetec.healthcare.mobilehealthplatform.domain.PatientIdentifiers;
import com.normetec.healthcare.mobilehealthplatform.patientcorrelation.PatientCorrelationService;
import com.sun.net.httpserver.HttpServer;

import gov.va.vamf.lib.dto.patient.PatientIdentifier;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.security.access.AccessDecisionVoter;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.access.SecurityConfig;
import org.springframework.security.access.vote.AffirmativeBased;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.oauth2.provider.authentication.OAuth2AuthenticationDetails;
import org.springframework.security.web.FilterInvocation;

import stubs.RightOfAccessStub;

/**
 * Both voters deciding in Spring Security's AffirmativeBased manager, the right-of-access stand-in
 * answering PatientUserVoter.
 */
public class VotersTest {

	/**
	 * The patient voter answers only IS_PATIENT_OR_ADVOCATE, as the last test asserts; IS_STAFF is
	 * for the staff voter.
	 */
	private static final List<ConfigAttribute> PATIENT = SecurityConfig.createList("IS_PATIENT_OR_ADVOCATE");
	private static final List<ConfigAttribute> STAFF = SecurityConfig.createList("IS_STAFF");
	/**
	 * OWN is every test user's patient; CORRELATED is the one identifier the correlation stub
	 * returns for it.
	 */
	private static final PatientIdentifier OWN = new PatientIdentifier("EDIPI", "D123401");
	private static final PatientIdentifier CORRELATED = new PatientIdentifier("ICN", "1012345");

	private static HttpServer rightOfAccess;

	@BeforeClass
	public static void startRightOfAccess() throws IOException {
		final Map<String, Boolean> tokens = new HashMap<>();
		tokens.put("accepted-token", true);
		tokens.put("refused-token", false);
		// Port 0 takes a free port; "unknown-token" is left out of the map so that a test can use
		// a token the stub does not know.
		rightOfAccess = RightOfAccessStub.start(0, tokens);
	}

	@AfterClass
	public static void stopRightOfAccess() {
		// Stops with no delay for open exchanges.
		rightOfAccess.stop(0);
	}

	private static AffirmativeBased manager(final HttpServer service) {
		// The URL uses the port the server actually got, since it was started on port 0.
		final PatientUserVoter<FilterInvocation> patientVoter = new PatientUserVoter<>(
				"http://127.0.0.1:" + service.getAddress().getPort() + "/right-of-access");
		patientVoter.setMhpObjectFactory(new AbstractMhpObjectFactory() {
			@Override
			public PatientCorrelationService getPatientCorrelationService() {
				// A lambda stands for the single-method service; any patient other than OWN gets
				// an empty list, never null.
				return patientIdentifier -> {
					final PatientIdentifiers identifiers = new PatientIdentifiers();
					if (OWN.equals(patientIdentifier)) {
						identifiers.add(CORRELATED);
					}
					return identifiers;
				};
			}
		});
		// Patient voter first, then staff; AffirmativeBased grants as soon as either grants.
		final List<AccessDecisionVoter<?>> voters = Arrays.asList(patientVoter, new StaffUserVoter<FilterInvocation>());
		return new AffirmativeBased(voters);
	}

	private static Authentication user(final String role, final String token) {
		// The principal is an MhpUser for OWN and the credentials are null; the given role is the
		// only authority.
		final UsernamePasswordAuthenticationToken authentication = new UsernamePasswordAuthenticationToken(
				new MhpUser(new Patient(OWN)), null, AuthorityUtils.createAuthorityList(role));
		final MockHttpServletRequest request = new MockHttpServletRequest();
		// OAuth2AuthenticationDetails reads the token from this request attribute, so the details
		// carry it as the user's access token; the staff case passes null.
		request.setAttribute(OAuth2AuthenticationDetails.ACCESS_TOKEN_VALUE, token);
		authentication.setDetails(new OAuth2AuthenticationDetails(request));
		return authentication;
	}

	private static FilterInvocation request(final String path, final MockHttpSession session) {
		final MockHttpServletRequest request = new MockHttpServletRequest("GET", path);
		request.setSession(session);
		// The chain does nothing; only the request's URI and session matter to the voters.
		return new FilterInvocation(request, new MockHttpServletResponse(), (req, res) -> { });
	}

	private static boolean granted(final AffirmativeBased manager, final Authentication user, final String path,
			final MockHttpSession session, final List<ConfigAttribute> attributes) {
		try {
			// decide throws AccessDeniedException on denial, including when every voter abstains.
			manager.decide(user, request(path, session), attributes);
			return true;
		} catch (AccessDeniedException denied) {
			return false;
		}
	}

	@Test
	public void staffIsGrantedIsStaffAndAConsumerOnlyAbstains() {
		final AffirmativeBased manager = manager(rightOfAccess);
		// Staff is granted even for D999, a patient the user does not act for.
		assertTrue(granted(manager, user("ROLE_STAFF", null), "/patient/EDIPI/D999/items", new MockHttpSession(), STAFF));
		assertEquals(AccessDecisionVoter.ACCESS_ABSTAIN, new StaffUserVoter<FilterInvocation>()
				.vote(user("ROLE_CONSUMER", "accepted-token"), request("/patient/EDIPI/D123401/items", new MockHttpSession()), STAFF));
		// Both voters abstain here: the staff voter on the role, the patient voter on the IS_STAFF
		// attribute, so the manager denies.
		assertEquals(false, granted(manager, user("ROLE_CONSUMER", "accepted-token"), "/patient/EDIPI/D123401/items",
				new MockHttpSession(), STAFF));
	}

	@Test
	public void consumerWithAcceptedRightOfAccessReachesOwnAndCorrelatedPatientsOnly() {
		final AffirmativeBased manager = manager(rightOfAccess);
		final Authentication consumer = user("ROLE_CONSUMER", "accepted-token");
		final MockHttpSession session = new MockHttpSession();
		assertTrue(granted(manager, consumer, "/rest/patient/EDIPI/D123401/items", session, PATIENT));
		// An accepted answer is stored in the session under this attribute.
		assertEquals(Boolean.TRUE, session.getAttribute("PatientUserVoter.hasAcceptedRightOfAccess"));
		// ICN/1012345 is reached through the correlation stub, not through the user's own
		// identifier.
		assertTrue(granted(manager, consumer, "/rest/patient/ICN/1012345/items", session, PATIENT));
		assertEquals(false, granted(manager, consumer, "/rest/patient/EDIPI/D999/items", session, PATIENT));
		// The path lacks the patient id, so the identifier read from it cannot match; the next
		// path has no patient segment at all.
		assertEquals(false, granted(manager, consumer, "/rest/patient/EDIPI", session, PATIENT));
		assertEquals(false, granted(manager, consumer, "/rest/items", session, PATIENT));
	}

	@Test
	public void refusedOrUnknownTokenIsDeniedAndNotKept() {
		final AffirmativeBased manager = manager(rightOfAccess);
		for (final String token : new String[] {"refused-token", "unknown-token"}) {
			final MockHttpSession session = new MockHttpSession();
			assertEquals(false, granted(manager, user("ROLE_CONSUMER", token), "/patient/EDIPI/D123401/items", session, PATIENT));
			// Neither a refusal nor a token the stub does not know leaves anything in the session,
			// so the service is asked again next time.
			assertEquals(null, session.getAttribute("PatientUserVoter.hasAcceptedRightOfAccess"));
		}
	}

	@Test
	public void acceptedAnswerIsKeptForTheSession() throws IOException {
		// Its own stub, so it can be stopped without stopping the class-wide one.
		final HttpServer service = RightOfAccessStub.start(0, new HashMap<>(Map.of("accepted-token", true)));
		final AffirmativeBased manager = manager(service);
		final Authentication consumer = user("ROLE_CONSUMER", "accepted-token");
		final MockHttpSession session = new MockHttpSession();
		assertTrue(granted(manager, consumer, "/patient/EDIPI/D123401/items", session, PATIENT));
		service.stop(0);
		// The stopped service cannot be asked, yet the same session is still granted from its
		// stored answer, while a fresh session is denied.
		assertTrue(granted(manager, consumer, "/patient/EDIPI/D123401/items", session, PATIENT));
		assertEquals(false, granted(manager, consumer, "/patient/EDIPI/D123401/items", new MockHttpSession(), PATIENT));
	}

	@Test
	public void patientVoterAbstainsForOtherRolesAndAttributes() {
		// Nothing listens at this URL; the test expects abstention for each of these role and
		// attribute pairs.
		final PatientUserVoter<FilterInvocation> voter = new PatientUserVoter<>("http://127.0.0.1:1/unused");
		final FilterInvocation request = request("/patient/EDIPI/D123401/items", new MockHttpSession());
		assertEquals(AccessDecisionVoter.ACCESS_ABSTAIN, voter.vote(user("ROLE_STAFF", "accepted-token"), request, PATIENT));
		// A consumer asking under IS_STAFF also gets abstention, because the attribute is not the
		// patient one.
		assertEquals(AccessDecisionVoter.ACCESS_ABSTAIN, voter.vote(user("ROLE_CONSUMER", "accepted-token"), request, STAFF));
	}
}
