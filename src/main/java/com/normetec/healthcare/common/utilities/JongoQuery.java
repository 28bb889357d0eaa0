package com.normetec.healthcare.common.utilities;

import gov.va.vamf.lib.dto.patient.PatientIdentifier;

public class JongoQuery {

    public static final String NAME = "name";
    public static final String REFLECTION = "reflection";

    /**
     * Method to create the query string
     *
     * @param qString
     * @return String
     */
    public static String queryString(final String qString) {
        // Wraps a fragment in the brace constants, e.g. "a : 1" becomes "{ a : 1 }".
        return getQueryOpenBraces() + qString + getQueryCloseBraces();
    }

    /**
     * Method to build the query to enclose with braces.
     *
     * @param qString
     * @return
     */
    public static String encloseBraces(final String qString) {
        return queryString(qString);
    }

    /**
     * Method to build the set query string
     *
     * @return String;
     */
    public static String getSet() {
        // Returns "{ $set : { " with two braces left open, so the caller must append the fields
        // and close both braces.
        return getQueryOpenBraces() + MongoQueryFieldEnum.SET.getValue() + getQueryOpenBraces();
    }

    /**
     * Method to return the Open Braces
     *
     * @return String
     */
    public static String getQueryOpenBraces() {
        return MongoQueryFieldEnum.QUERY_OPEN_BRACES.getValue();
    }

    /**
     * Method to return the Close Braces
     *
     * @return String
     */
    public static String getQueryCloseBraces() {
        return MongoQueryFieldEnum.QUERY_CLOSE_BRACES.getValue();
    }

    /**
     * Method to build the deletedFlag query
     *
     * @param value
     * @return
     */
    public static String getDeletedFlag(final Boolean value) {
        // The Boolean is appended as text, so true gives "deletedFlag : true" and null gives
        // "deletedFlag : null".
        return MongoQueryFieldEnum.DELETED_FLAG.getValue() + value;
    }

    /**
     * Method to get comma query
     *
     * @return String;
     */
    public static String getComma() {
        return MongoQueryFieldEnum.COMMA.getValue();
    }

    /**
     * Method to get deletedDate query
     *
     * @return String;
     */
    public static String getDeletedDate() {
        // The " # " is a Jongo parameter slot, so the caller must bind a value for it in order.
        return MongoQueryFieldEnum.DELETED_DATE.getValue() + " # ";
    }

    /**
     * Method to get id query
     *
     * @return String
     */
    public static String getId() {
        return MongoQueryFieldEnum.ID.getValue() + " # ";
    }

    /**
     * Method to get name query
     *
     * @return String
     */
    public static String getName(final String name) {
        // The value is escaped and single-quoted, e.g. O'Brien becomes name :'O\'Brien'.
        return MongoQueryFieldEnum.NAME.getValue() + MongoQueryFieldEnum.SINGLE_QUOTE.getValue() + escapeQuotedValue(name) + MongoQueryFieldEnum.SINGLE_QUOTE.getValue();
    }

    /**
     * Escapes backslashes and single quotes so the value stays within its quoted string literal.
     *
     * @param value
     * @return String
     */
    private static String escapeQuotedValue(final String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, so the backslash added before each quote is not doubled
        // again. A null input returns null.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Method to get name case insensitive query
     *
     * @return String
     */
    public static String getNameCaseInsensitive() {
        // The REGEX fragment carries its own # slot and the 'i' option, so the bound pattern
        // matches without regard to case.
        return MongoQueryFieldEnum.REGEX.getValue();
    }

    /**
     * Method to get type query
     *
     * @return String
     */
    public static String getType(final String type) {
        return MongoQueryFieldEnum.TYPE.getValue() + MongoQueryFieldEnum.SINGLE_QUOTE.getValue() + escapeQuotedValue(type) + MongoQueryFieldEnum.SINGLE_QUOTE.getValue();
    }

    /**
     * Method to return the PatientIdentifier Uniqueid Query String
     *
     * @param uniqueId
     * @return String
     */
    public static String getPidUniqueidQueryString(final String uniqueId) {
        return MongoQueryFieldEnum.PID_UNIQUEID_QUERY_STRING.getValue() + MongoQueryFieldEnum.SINGLE_QUOTE.getValue() + escapeQuotedValue(uniqueId) + MongoQueryFieldEnum.SINGLE_QUOTE.getValue();
    }

    /**
     * Method to return the PatientIdentifier AssigningAuthority Query String
     *
     * @param assigningAuthority
     * @return String
     */
    public static String getPidAssigningAuthorityQueryString(final String assigningAuthority) {
        return MongoQueryFieldEnum.PID_ASSIGNING_AUTHORITY_QUERY_STRING.getValue() + MongoQueryFieldEnum.SINGLE_QUOTE.getValue() + escapeQuotedValue(assigningAuthority) + MongoQueryFieldEnum.SINGLE_QUOTE.getValue();
    }

    /**
     * Method to return the query
     *
     * @param patientIdentifier
     * @return String
     */
    public static String createPatientIdentifierQuery(final PatientIdentifier patientIdentifier) {
        // Calls getUniqueId and getAssigningAuthority on the argument, so a null identifier
        // throws. The result has no braces, e.g. "'patientIdentifier.uniqueId' :'1',
        // 'patientIdentifier.assigningAuthority' :'aa'".
        return getPidUniqueidQueryString(patientIdentifier.getUniqueId()) + getComma() + getPidAssigningAuthorityQueryString(patientIdentifier.getAssigningAuthority());
    }

    /**
     * Method to build the query
     *
     * @param patientIdentifier
     * @return String
     */
    public static String createPatientIdentifierAndItemIdQuery(final PatientIdentifier patientIdentifier) {
        // Ends in the "_id : # " slot, so the item id is the only parameter to bind.
        return createPatientIdentifierQuery(patientIdentifier) + getComma() + getId();
    }

    /**
     * Method to build the query
     *
     * @param patientIdentifier
     * @return String
     */
    public static String createNamePatientIdentifierQuery(final PatientIdentifier patientIdentifier) {
        // The regex # slot comes first and is the only parameter to bind. The identifier values
        // are already inlined.
        return getNameCaseInsensitive() + getComma() + createPatientIdentifierQuery(patientIdentifier);
    }

    /**
     * Method to get gte query
     *
     * @return String
     */
    public static String getGte() {
        return MongoQueryFieldEnum.GTE.getValue() + " # ";
    }

    /**
     * Method to get lte query
     *
     * @return String
     */
    public static String getLte() {
        return MongoQueryFieldEnum.LTE.getValue() + " # ";
    }

    /**
     * Method to build the query to be used as sort param
     *
     * @return String
     */
    public static String sortCreateDateQuery() {
        // -1 sorts newest first. The result is "{ createdDate :  -1  }".
        return getQueryOpenBraces() + MongoQueryFieldEnum.CREATED_DATE.getValue() + " -1 " + getQueryCloseBraces();
    }

    /**
     * Method to build the query to be used as sort param
     *
     * @return String
     */
    public static String sortAppointmentDateQuery() {
        // Has no braces, so the caller must enclose it. Sorts by date and then by time, both
        // descending.
        return MongoQueryFieldEnum.APPOINTMENT_DATE.getValue() + " -1 " + getComma() + MongoQueryFieldEnum.APPOINTMENT_TIME.getValue() + " -1";
    }

    /**
     * Method to build the query to be used as sort param
     *
     * @return String
     */
    public static String sortFamilyHistoryQuery() {
        // Ascending by last name, with first name breaking ties. The dotted field paths are quoted
        // inside the enum values.
        return MongoQueryFieldEnum.LAST_NAME.getValue() + " 1 " + getComma() + MongoQueryFieldEnum.FIRST_NAME.getValue() + " 1";
    }
}
