/*
 * Exposes create, fetch-by-id, update and delete of one patient-scoped domain item as JSON REST
 * endpoints. Each handler builds a PatientIdentifier from the assigning-authority and patient-id
 * path values. It passes that, with the id or body, to the service a subclass supplies through
 * getService. Except for delete, the result then goes through fillItemLink so the link builder can
 * add links based on the request URI.
 */
package com.normetec.healthcare.common.resource;

import com.normetec.healthcare.common.datalayer.AbstractService;
import com.normetec.healthcare.common.domain.DomainBaseObject;
import com.normetec.healthcare.common.domain.DomainBaseObjects;
import com.normetec.healthcare.common.linkbuilder.LinkBuilder;

import gov.va.vamf.lib.dto.patient.PatientIdentifier;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.UriInfo;

/**
 * 
 * Superclass for setting up common annotations for domain interface classes
 */
public abstract class AbstractResource<C extends DomainBaseObjects<I>, I extends DomainBaseObject> {

	/**
	 * Returns whatever the service returns for the id; links are added only when that result is
	 * non-null.
	 */
	@GET
	@Path("/id/{id}")
	@Produces(MediaType.APPLICATION_JSON)
	public I fetchById(
			@PathParam("assigning-authority") String assigningAuthority,
			@PathParam("patient-id") String patientExternalId,
			@PathParam("id") String id, @Context UriInfo uriInfo) {
		I result = getService().fetchById(
				new PatientIdentifier(assigningAuthority, patientExternalId), id);
		fillItemLink(uriInfo, result);
		return result;
	}

	/**
	 * Bound to the resource's base path; the JSON body becomes item, and links go on the object
	 * the service returns, not on the request body.
	 */
	@POST
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public I create(
			@PathParam("assigning-authority") String assigningAuthority,
			@PathParam("patient-id") String patientIdentifier,
			@Context UriInfo uriInfo,
			I item) {

		I result = getService().create(
				new PatientIdentifier(assigningAuthority, patientIdentifier),
				item);
		fillItemLink(uriInfo, result);
		return result;
	}

	@PUT
	@Path("/id/{id}")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public I update(
			@PathParam("assigning-authority") String assigningAuthority,
			@PathParam("patient-id") String patientIdentifier,
			@PathParam("id") String id, @Context UriInfo uriInfo,
			I item) {
		// The service takes the item before the id, the reverse of this method's parameter order.
		I result = getService().update(
				new PatientIdentifier(assigningAuthority, patientIdentifier),
				item, id);
		fillItemLink(uriInfo, result);
		return result;
	}

	@DELETE
	@Produces(MediaType.APPLICATION_JSON)
	@Path("/id/{id}")
	public void delete(
			@PathParam("assigning-authority") String assigningAuthority,
			@PathParam("patient-id") String patientIdentifier,
			@PathParam("id") String id) {
		getService().delete(
				new PatientIdentifier(assigningAuthority, patientIdentifier),
				id);
	}

	/**
	 * Does nothing when either argument is null, so a null result is returned without links.
	 */
	public void fillItemLink(UriInfo uriInfo, I result) {
		if (uriInfo != null && result != null) {
			getLinkBuilder().fillCustomRelatedLinks(result,
					uriInfo.getRequestUri());
		}
	}

	protected abstract AbstractService<C,I> getService();

	protected abstract LinkBuilder<C,I> getLinkBuilder();
}
