package com.normetec.healthcare.mobilehealthplatform.domain;

import gov.va.vamf.lib.dto.DomainTransferObjectCollection;
import gov.va.vamf.lib.dto.patient.PatientIdentifier;

/**
 * The identifiers under which one patient is known.
 */
public class PatientIdentifiers extends DomainTransferObjectCollection<PatientIdentifier> {

	private static final long serialVersionUID = 1L;

}
