package com.normetec.healthcare.utility.datemarshallers;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Writes dates as MM/dd/yyyy HH:mm:ss, the form this platform's JSON uses; null passes through.
 */
public class DateTimeMarshaller extends XmlAdapter<String, Date> {

	public static final String DATE_TIME_FORMAT = "MM/dd/yyyy HH:mm:ss";

	@Override
	public Date unmarshal(final String value) throws Exception {
		return value == null ? null : new SimpleDateFormat(DATE_TIME_FORMAT).parse(value);
	}

	@Override
	public String marshal(final Date value) {
		return value == null ? null : new SimpleDateFormat(DATE_TIME_FORMAT).format(value);
	}
}
