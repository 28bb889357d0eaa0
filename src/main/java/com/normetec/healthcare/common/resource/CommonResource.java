/*
 * Carries out the same patient-scoped fetch, fetch-by-id, create, update and delete calls without
 * JAX-RS annotations, so a caller can pass in values it has already extracted. The service and
 * link builder come in through the constructor and are shared by every call. Each method wraps the
 * two patient strings in a PatientIdentifier before calling the service.
 */
package com.normetec.healthcare.common.resource;

import com.normetec.healthcare.common.datalayer.AbstractService;
import com.normetec.healthcare.common.domain.DomainBaseObject;
import com.normetec.healthcare.common.domain.DomainBaseObjects;
import com.normetec.healthcare.common.linkbuilder.LinkBuilder;

import gov.va.vamf.lib.dto.patient.PatientIdentifier;

import javax.ws.rs.core.UriInfo;

public class CommonResource<C extends DomainBaseObjects<I>, I extends DomainBaseObject> {

	private AbstractService<C, I> service;
	private LinkBuilder<C, I> linkBuilder;

	public CommonResource(AbstractService<C,I> service, LinkBuilder<C, I> linkBuilder) {
		this.service = service;
		this.linkBuilder = linkBuilder;
	}
	
	/**
	 * The request's query parameters go to the service unchanged, and links are filled across the
	 * whole returned collection rather than per item.
	 */
	public C fetch(String assigningAuthority, String patientExternalId, UriInfo uriInfo) {
		C results = service.fetch(
				new PatientIdentifier(assigningAuthority, patientExternalId),
				uriInfo.getQueryParameters());
		if (uriInfo != null && results != null) {
			linkBuilder.fillLinks(results, uriInfo.getRequestUri());
		}
		return results;
	}

	public I fetchById(String assigningAuthority, String patientExternalId, String id, UriInfo uriInfo) {
		
		I result = service.fetchById(
				new PatientIdentifier(assigningAuthority, patientExternalId), id);
		linkBuilder.fillItemLink(uriInfo, result);
		return result;
	}

	public I create(
			String assigningAuthority, 
			String patientIdentifier,
			UriInfo uriInfo,
			I item) {

		I result = service.create(
				new PatientIdentifier(assigningAuthority, patientIdentifier),
				item);
		linkBuilder.fillItemLink(uriInfo, result);
		return result;
	}

	public I update(String assigningAuthority, 
			String patientIdentifier,
			String id,
			UriInfo uriInfo,
			I item) {
		
		// Item comes before id here, unlike this method's parameters.
		I result = service.update(
				new PatientIdentifier(assigningAuthority, patientIdentifier),
				item, id);
		linkBuilder.fillItemLink(uriInfo, result);
		return result;
	}

	/**
	 * Nothing is returned, so no links are built.
	 */
	public void delete(
			String assigningAuthority,
			String patientIdentifier,
			String id) {
		service.delete(
				new PatientIdentifier(assigningAuthority, patientIdentifier),
				id);
	}

}
