package com.normetec.healthcare.common.utilities;

import com.normetec.healthcare.common.domain.DomainBaseObjects;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import gov.va.vamf.lib.dto.DomainTransferObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.log4j.Logger;

/**
 * Json File Loader
 *
 */
public class JsonFileLoader <T extends DomainBaseObjects<U>,U extends DomainTransferObject>{
    private static Logger LOGGER = Logger.getLogger(JsonFileLoader.class);
    T collection;

    public JsonFileLoader(Class<T> clazz, InputStream[] inputStreams){
        // The first stream read successfully gives the collection; the items of each later one are
        // added to it. Null entries are skipped.
        LOGGER.info("Loading files from JSON to Object ");
        ObjectMapper mapper = new ObjectMapper();
        // An empty JSON string given for an object-typed field is read as null instead of failing.
        mapper.configure(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true);
        for(InputStream inputStream: inputStreams){
            // A failure is logged and the loop moves on, so the collection keeps whatever an earlier
            // stream produced.
            try {
                if(inputStream != null){
                    final T read = mapper.readValue(inputStream, clazz);
                    if (collection == null) {
                        collection = read;
                    } else if (read != null) {
                        for (U item : read) {
                            collection.add(item);
                        }
                    }
                    if(collection != null){
                        LOGGER.info("after loading json  " + collection.size());
                    }else {
                        LOGGER.info("after loading json empty");
                    }
                }
            } catch (IOException ie){
                LOGGER.error(" IOException while loading JsonFile " + ie.getMessage());
                ie.printStackTrace();

            } catch (Exception e) {
                LOGGER.error(" exception while loading JsonFile " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * The given collection must not be null. Each file found is read as one U and added to it.
     */
    public JsonFileLoader(final Class<U> clazz, T collection, final String... filePathList) {
        this.collection = collection;
        LOGGER.info("Loading files from JSON to Object");
        final ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true);
        LOGGER.info("Loading files from JSON to Object");
        for (final String filePath : filePathList) {
            LOGGER.debug(String.format("Processing file: %s", filePath));
            try {
                // The path is resolved from the classpath root by clazz's class loader. A missing
                // resource returns null and is skipped without a log entry.
                final InputStream inputStream = clazz.getClassLoader().getResourceAsStream(filePath);
                if(inputStream != null) {
                    this.collection.add(mapper.readValue(inputStream, clazz));
                }
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Query interface to set the query object for each set of callback methods
     *
     * @param <Q>
     */
    public interface Query<P extends DomainBaseObjects<Q>, Q extends DomainTransferObject> {
        Q findById(String id, final P p);
        P findByParams(Map<String, String> params, final P p);
    }

    public T get() {
        // Returns the held object itself, so changes made by the caller show up in this loader.
        return this.collection;
    }

    /**
     * Returns the item that matches the id, as found by the query.
     *
     * @param id
     * @return domainTransferObject
     */
    public U getItemById(final String id, Query<T,U> query) {
        return query.findById(id, this.collection);
    }

    /**
     * Returns the items that match the fields specified in the map argument,
     * as found by the query.
     *
     * @param params
     * @return
     */
    public T getItemByParams(final Map<String, String> params, Query<T,U> query) {
        return query.findByParams(params, this.collection);
    }



    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append(this.collection)
                .toString();
    }
}
