/*
 * JAX-RS provider that turns a thrown MongoStorageException into a JSON response, with its
 * ValidationError as the entity.
 */
package com.normetec.healthcare.common.exception;

import com.normetec.healthcare.common.domain.ValidationError;
import com.normetec.healthcare.common.utilities.Util;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

@Provider
public class MongoStorageExceptionMapper implements ExceptionMapper<MongoStorageException> {

	@Override
	public Response toResponse(final MongoStorageException ex) {
		// The error's type picks the status: the no-content type gives 204, the internal-error
		// type gives 500, and any other type gives 400. The error and its type must be non-null
		// for these comparisons.
		final ValidationError error = ex.getError();
		// Default to Bad Request
		if (error.getErrorType().equals(Util.getNoContent())) {
			return Response.status(Response.Status.NO_CONTENT).entity(error).type(MediaType.APPLICATION_JSON).build();
		} else if (error.getErrorType().equals(Util.getInternalError())) {
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(error).type(MediaType.APPLICATION_JSON).build();
		}
		return Response.status(Response.Status.BAD_REQUEST).entity(ex.getError()).type(MediaType.APPLICATION_JSON).build();
	}
}
