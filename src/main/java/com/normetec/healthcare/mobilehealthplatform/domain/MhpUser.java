package com.normetec.healthcare.mobilehealthplatform.domain;

/**
 * The signed-in user, the principal of an authentication, and the patient the user acts for.
 */
public class MhpUser {

	private final Patient patient;

	public MhpUser(final Patient patient) {
		this.patient = patient;
	}

	public Patient getPatient() {
		return patient;
	}
}
