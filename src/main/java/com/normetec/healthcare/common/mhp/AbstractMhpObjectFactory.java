package com.normetec.healthcare.common.mhp;

import com.normetec.healthcare.mobilehealthplatform.patientcorrelation.PatientCorrelationService;

/**
 * Gives the platform services that the voters need; the web application that uses them supplies
 * the factory.
 */
public abstract class AbstractMhpObjectFactory {

	public abstract PatientCorrelationService getPatientCorrelationService();
}
