/*
 * Holds the literal text fragments that JongoQuery and MongoIndexes concatenate into query,
 * update, sort and index strings. Spacing is part of each value: some keys end in " : ", others in
 * ":" with no space.
 */
package com.normetec.healthcare.common.utilities;

public enum MongoQueryFieldEnum {
    DELETED_FLAG("deletedFlag : "),
    DELETED_DATE("deletedDate : "),
    CREATED_DATE("createdDate : "),
    LAST_NAME("'relation.lastName' : "),
    FIRST_NAME("'relation.firstName' : "),
    APPOINTMENT_DATE("appointmentDate : "),
    APPOINTMENT_TIME("appointmentTime : "),
    NAME("name :"),
    TYPE("type :"),
    ID("_id :"),
    QUERY_OPEN_BRACES("{ "),
    QUERY_CLOSE_BRACES(" }"),
    PID_UNIQUEID_QUERY_STRING("'patientIdentifier.uniqueId' :"),
    PID_ASSIGNING_AUTHORITY_QUERY_STRING("'patientIdentifier.assigningAuthority' :"),
    COMMA(", "),
    SINGLE_QUOTE("'"),
    GTE("$gte : "),
    LTE("$lte : "),
    SET("$set : "),
    /**
     * A whole clause rather than a key, with # left for the pattern parameter and option i for
     * case-insensitive matching.
     */
    REGEX("name : {$regex : #, $options : 'i'}"),
    UPDATED("updated :"),
    RECORDED("recorded :");


    private String value;

    MongoQueryFieldEnum(final String value) {
        this.value = value;
    }

    /**
     * Method to get the value
     *
     * @return String
     */
    public String getValue() {
        return value;
    }

}
