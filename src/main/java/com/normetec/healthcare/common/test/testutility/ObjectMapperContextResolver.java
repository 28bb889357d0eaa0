package com.normetec.healthcare.common.test.testutility;

import com.fasterxml.jackson.databind.AnnotationIntrospector;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;
import com.fasterxml.jackson.module.jaxb.JaxbAnnotationIntrospector;

import javax.ws.rs.ext.ContextResolver;
import javax.ws.rs.ext.Provider;

/**
 * Gives JAX-RS the mapper that honours Jackson's annotations first, then JAXB's, so the adapters on
 * DomainBaseObject write its id and dates as strings and read them back.
 */
@Provider
public class ObjectMapperContextResolver implements ContextResolver<ObjectMapper> {

	private final ObjectMapper mapper = createCustomObjectMapper();

	public static ObjectMapper createCustomObjectMapper() {
		final ObjectMapper mapper = new ObjectMapper();
		mapper.setAnnotationIntrospector(AnnotationIntrospector.pair(new JacksonAnnotationIntrospector(),
				new JaxbAnnotationIntrospector(mapper.getTypeFactory())));
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		return mapper;
	}

	@Override
	public ObjectMapper getContext(final Class<?> type) {
		return mapper;
	}
}
