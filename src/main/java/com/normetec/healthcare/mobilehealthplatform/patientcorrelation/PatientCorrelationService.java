package com.normetec.healthcare.mobilehealthplatform.patientcorrelation;

import com.normetec.healthcare.mobilehealthplatform.domain.PatientIdentifiers;

import gov.va.vamf.lib.dto.patient.PatientIdentifier;

/**
 * Finds the other identifiers of a patient; the web application that uses the voters supplies it.
 */
public interface PatientCorrelationService {

	PatientIdentifiers getCorrespondIdentifiers(PatientIdentifier patientIdentifier);
}
