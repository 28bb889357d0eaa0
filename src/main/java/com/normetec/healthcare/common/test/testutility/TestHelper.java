package com.normetec.healthcare.common.test.testutility;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.jaxrs.json.JacksonJaxbJsonProvider;
import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider;
import com.mongodb.DB;

import gov.va.vamf.mongo.MongoClientFactory;
import gov.va.vamf.mongo.MongoConfiguration;
import gov.va.vamf.mongo.SharedMongoClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Helper for test classes
 *
 */
public class TestHelper {
    /**
     * This function will return the intialized jackson json provider.
     *
     * @return
     */
    public static JacksonJsonProvider getJacksonJsonProvider() {
        // The mapper comes from ObjectMapperContextResolver so tests read and write JSON with the
        // same custom settings as that resolver.
        final ObjectMapper mapper = ObjectMapperContextResolver.createCustomObjectMapper();

        // DEFAULT_ANNOTATIONS honours both Jackson and JAXB annotations. Unknown JSON fields are
        // ignored, and a lone value is accepted where an array is expected, e.g. "x" read into a
        // List gives ["x"].
        return new JacksonJaxbJsonProvider(mapper, JacksonJaxbJsonProvider.DEFAULT_ANNOTATIONS)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
    }

    /**
     * This function will return the date to be used through out the test class.
     *
     * @return
     * @throws ParseException
     */
    public static Date getCurrentDateFormat() throws ParseException {
        final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        // Formatting and then parsing with a date-only pattern drops the time, so the result is
        // local midnight of today.
        final String dateString = dateFormat.format(new Date());
        return dateFormat.parse(dateString);
    }

    /**
     * This function will provide the current time, the given number of minutes later, on a 12-hour clock.
     *
     * @param timeOffset
     * @return
     */
    public static String getTimesString(final int timeOffset) {
        final Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, timeOffset);

        return String.format("%02d:%02d %s",
                calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR),
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.AM_PM) == Calendar.PM ? "PM" : "AM"
        );
    }

    /**
     * This method return DB interface
     *
     * @param databaseName
     * @param mongodbUri
     * @return
     */
    public static DB getDB(String databaseName, String mongodbUri) {
        // A new factory is built on every call, holding a one-entry map keyed by the database
        // name.
        MongoClientFactory mongoClientFactory = new MongoClientFactory();
        Map<String, MongoConfiguration> mongoConfigurationMap = new HashMap<String, MongoConfiguration>();
        MongoConfiguration mongoConfiguration = new MongoConfiguration();
        mongoConfiguration.setDatabaseName(databaseName);
        mongoConfiguration.setMongoDbUri(mongodbUri);
        mongoConfigurationMap.put(databaseName, mongoConfiguration);
        mongoClientFactory.setMongoConfigurationMap(mongoConfigurationMap);
        // The lookup uses the same name as the map key, so the two must match.
        SharedMongoClient sharedMongoClient = mongoClientFactory.getMongoClient(databaseName);
        return sharedMongoClient.getDB(databaseName);
    }
}
