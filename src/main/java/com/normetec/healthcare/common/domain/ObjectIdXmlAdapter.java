/*
 * Converts between a BSON ObjectId and its string form for JAXB, as used on DomainBaseObject's id.
 */
package com.normetec.healthcare.common.domain;

import java.io.IOException;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.bson.types.ObjectId;

public class ObjectIdXmlAdapter extends XmlAdapter<String, ObjectId> {

	@Override
	public String marshal(final ObjectId objectId) throws IOException {
		// A missing id marshals to null instead of throwing on toString.
		if (objectId == null) {
			return null;
		}

		return objectId.toString();
	}

	@Override
	public ObjectId unmarshal(final String objectIdString) throws IOException {
		return new ObjectId(objectIdString);
	}

}
