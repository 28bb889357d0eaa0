/*
 * Holds the identifier of the patient a user acts for, fixed at construction and never changed
 * afterwards.
 */
package com.normetec.healthcare.mobilehealthplatform.domain;

import gov.va.vamf.lib.dto.patient.PatientIdentifier;

/**
 * The patient a user acts for.
 */
public class Patient {

	private final PatientIdentifier patientIdentifier;

	public Patient(final PatientIdentifier patientIdentifier) {
		this.patientIdentifier = patientIdentifier;
	}

	public PatientIdentifier getPatientIdentifier() {
		return patientIdentifier;
	}
}
