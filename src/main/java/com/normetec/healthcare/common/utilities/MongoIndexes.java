/*
 * Builds MongoDB index key strings for the name and patient-identifier fields out of
 * MongoQueryFieldEnum fragments. It also shifts a Date by the default time zone's offset.
 */
package com.normetec.healthcare.common.utilities;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * MongoIndexes
 * Mongo indexes with useful functions
 *
 */
public class MongoIndexes {

    /**
     * Method to create the patient identifier index
     *
     * @return String
     */
    public static String createPatientIdentifierIndex() {
        // The result is "'patientIdentifier.uniqueId' :1, 'patientIdentifier.assigningAuthority'
        // :1", an ascending key on each field with no enclosing braces, so a caller needing a full
        // document must wrap it, for example with JongoQuery.queryString.
        return new StringBuffer()
                .append(MongoQueryFieldEnum.PID_UNIQUEID_QUERY_STRING.getValue())
                .append(1)
                .append(JongoQuery.getComma())
                .append(MongoQueryFieldEnum.PID_ASSIGNING_AUTHORITY_QUERY_STRING.getValue())
                .append(1)
                .toString();
    }


    /**
     * Same shape with name in front: "name :1, 'patientIdentifier.uniqueId' :1,
     * 'patientIdentifier.assigningAuthority' :1".
     */
    public static String createPreventiveServiceIndexObject() {
        return new StringBuffer()
                .append(MongoQueryFieldEnum.NAME.getValue())
                .append(1)
                .append(MongoQueryFieldEnum.COMMA.getValue())
                .append(MongoQueryFieldEnum.PID_UNIQUEID_QUERY_STRING.getValue())
                .append(1)
                .append(JongoQuery.getComma())
                .append(MongoQueryFieldEnum.PID_ASSIGNING_AUTHORITY_QUERY_STRING.getValue())
                .append(1)
                .toString();
    }


    /**
     * Method to convert to UTC Date
     *
     * @param date
     * @return Date object
     */
    public static Date convertToUtcDate(final Date date) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        final TimeZone tz = calendar.getTimeZone();

        // The offset is taken at this instant, so daylight saving is included; a null date throws
        // NullPointerException here. At UTC-5 the offset is -18000000 ms, so local 10:00 (15:00
        // UTC) moves forward five hours and the result displays 15:00 locally.
        final int utcOffset = tz.getOffset(date.getTime());

        calendar.add(Calendar.MILLISECOND, -utcOffset);
        return calendar.getTime();
    }
}
