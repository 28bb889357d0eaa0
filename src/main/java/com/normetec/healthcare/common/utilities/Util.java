package com.normetec.healthcare.common.utilities;

import com.normetec.healthcare.common.domain.ValidationError;
import com.normetec.healthcare.common.domain.ValidationErrors;
import com.normetec.healthcare.common.exception.MongoStorageException;
import com.normetec.healthcare.common.exception.ValidationException;

import com.normetec.healthcare.utility.NullChecker;
import gov.va.vamf.lib.dateutils.BaseDateHelper;

import java.net.URI;
import java.util.Calendar;
import java.util.Date;

import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

public class Util {
    public static final Calendar EPOCH = Calendar.getInstance();
    public static final Date epochZero;
    static {
        // epochZero is the instant at millisecond 0. getTime gives a new Date, so later changes to
        // EPOCH do not move it.
        EPOCH.setTimeInMillis(0);
        epochZero = EPOCH.getTime();
    }

    /**
     * This method builds a URI object from a String object.
     * This String object will go as a parameter in a Response object, we will need just base Url.
     *
     * @param requestUri
     * @param matchingPath
     * @return URI object
     */
    public static URI getCustomUri(URI requestUri, String matchingPath) {
        String uriString = requestUri.toString();
        // matchingPath is a regular expression, which is why "?" is passed as "\\?". With no
        // match, the whole URI comes back unchanged.
        String[] uriArray = uriString.split(matchingPath);
        return URI.create(uriArray[0]);
    }
    //path parameter is optional
    public static URI getBaseUri (URI uri, String[] removePathParams) {
        for(String removePathParam : removePathParams) {
            uri = getCustomUri(uri, removePathParam);
        }
        return getCustomUri(uri, "\\?");
    }

    /**
     * This method throws a MongoStorageException.
     * @param eString
     * @param eType
     */
    public static void throwMongoException(String eString, String eType) {
        throw new MongoStorageException(new ValidationError(eString, eType));
    }

    /**
     * This method throws a ValidationException for a duplicate entry.
     *
     * @param eType
     */
    public static void throwDuplicateEntryException(String eType) {
        ValidationErrors<ValidationError> validationErrors = new ValidationErrors<ValidationError>();
        validationErrors.add(new ValidationError("An entry has already been saved with the same date and time. Please change your date and/or time and save again.", eType));
        throw new ValidationException(validationErrors);
    }

    public static String getInternalError() {
        // Returns "500". The two below return "400" and "204", the codes placed in
        // ValidationError.
        return Integer.toString(Response.Status.INTERNAL_SERVER_ERROR.getStatusCode());
    }

    public static String getBadRequest() {
        return Integer.toString(Response.Status.BAD_REQUEST.getStatusCode());
    }

    public static String getNoContent() {
        return Integer.toString(Response.Status.NO_CONTENT.getStatusCode());
    }

    /**
     * This method formats back the date since they are converted to date objects from StartDate and EndDate
     *
     * @param filters
     * @return
     */
    public static String getQueryDateRange(final MultivaluedMap<String, String> filters) {
        final String startDate = filters.getFirst("startDate");
        final String endDate = filters.getFirst("endDate");
        // Both dates are needed. If either is missing the result is "N/A", and each date is
        // reformatted through BaseDateHelper.
        if (NullChecker.isNotNullish(startDate) && NullChecker.isNotNullish(endDate)) {
            return BaseDateHelper.formatDate(BaseDateHelper.parseDate(startDate)) + " - " + BaseDateHelper.formatDate(BaseDateHelper.parseDate(endDate));
        }

        return "N/A";
    }

    /**
     * This method gets the Composition format
     *
     * @param filters
     * @return
     */
    public static String getCompositionFormat(final MultivaluedMap<String, String> filters) {
        final String compositionFormat = filters.getFirst("compositionFormat");
        if (NullChecker.isNotNullish(compositionFormat)) {
            return compositionFormat;
        }

        // Returns "" and never null when no format is given.
        return "";
    }

    /**
     * Method to build the requested URL
     *
     * @param info
     * @param resourceClass
     * @param methodName
     * @return
     */
    public static String buildUrl(final UriInfo info, final Class<?> resourceClass, final String methodName, final Boolean methodHasPathAnnotation,
                                  final String... urlParameters) {

        // Unboxing a null Boolean throws NullPointerException.
        if (methodHasPathAnnotation) {
            // path(Class, String) reads the @Path of the named method. The cast passes the values
            // as the varargs array, filling template slots in order.
            return info.getBaseUriBuilder().clone().path(resourceClass).path(resourceClass, methodName).build((Object[]) urlParameters).toString();
        }
        return info.getBaseUriBuilder().clone().path(resourceClass).path(methodName).build((Object[]) urlParameters).toString();

    }
}
