/*
 * Declares the patient-scoped fetch, fetch-by-id, create, update and delete operations that
 * AbstractCollectionDataLayerMongo implements over Mongo.
 */
package com.normetec.healthcare.common.datalayer;

import com.normetec.healthcare.common.domain.DomainBaseObject;
import com.normetec.healthcare.common.domain.DomainBaseObjects;

import gov.va.vamf.lib.dto.patient.PatientIdentifier;

import javax.ws.rs.core.MultivaluedMap;

public interface CollectionDataLayer<C extends DomainBaseObjects<I>, I extends DomainBaseObject> {

	public abstract C fetch(PatientIdentifier patientIdentifier, MultivaluedMap<String, String> filters);

	public abstract I fetchById(PatientIdentifier patientIdentifier, String id);

	public abstract I create(PatientIdentifier patientIdentifier, I item);

	public abstract I update(PatientIdentifier patientIdentifier, I item, String id);

	/**
	 * In the Mongo implementation this is a soft delete that flags the item and stamps a deletion
	 * date.
	 */
	public abstract void delete(PatientIdentifier patientIdentifier, String id);

}
