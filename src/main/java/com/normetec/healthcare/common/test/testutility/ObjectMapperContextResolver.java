package com.normetec.healthcare.common.test.testutility;

import com.fasterxml.jackson.databind.AnnotationIntrospector;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.FromStringDeserializer;
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.module.jaxb.JaxbAnnotationIntrospector;

import javax.ws.rs.ext.ContextResolver;
import javax.ws.rs.ext.Provider;

import org.bson.types.ObjectId;

/**
 * Gives JAX-RS the mapper that honours Jackson's annotations first, then JAXB's, so the adapters on
 * DomainBaseObject write its id and dates as strings and read them back. An ObjectId met outside
 * an adapter, as through DomainBaseObject.getId, is a string too.
 */
@Provider
public class ObjectMapperContextResolver implements ContextResolver<ObjectMapper> {

	private final ObjectMapper mapper = createCustomObjectMapper();

	public static ObjectMapper createCustomObjectMapper() {
		final ObjectMapper mapper = new ObjectMapper();
		mapper.setAnnotationIntrospector(AnnotationIntrospector.pair(new JacksonAnnotationIntrospector(),
				new JaxbAnnotationIntrospector(mapper.getTypeFactory())));
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		final SimpleModule objectIds = new SimpleModule();
		objectIds.addSerializer(ObjectId.class, ToStringSerializer.instance);
		objectIds.addDeserializer(ObjectId.class, new FromStringDeserializer<ObjectId>(ObjectId.class) {
			@Override
			protected ObjectId _deserialize(final String value, final DeserializationContext context) {
				return new ObjectId(value);
			}
		});
		mapper.registerModule(objectIds);
		return mapper;
	}

	@Override
	public ObjectMapper getContext(final Class<?> type) {
		return mapper;
	}
}
