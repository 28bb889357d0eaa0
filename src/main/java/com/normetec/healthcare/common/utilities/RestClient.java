/*
 * Fetches right-of-access data from one fixed URL by sending a bearer token, then parses the JSON
 * body into RightOfAccessInfo. The constructor builds the WebTarget once and every call reuses it,
 * while the shared ObjectMapper is reconfigured on each call.
 */
package com.normetec.healthcare.common.utilities;

import com.normetec.healthcare.mobilehealthplatform.domain.RightOfAccessInfo;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.text.SimpleDateFormat;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;

import org.glassfish.jersey.jackson.JacksonFeature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RestClient {
    protected Client client;
    protected ObjectMapper objectMapper = new ObjectMapper();
    protected WebTarget webTarget;

    private static final Logger logger = LoggerFactory.getLogger(RestClient.class);
    public RestClient(String rightOfAccessUrl) {
        this.client = ClientBuilder.newClient();
        this.webTarget = client.target(rightOfAccessUrl);
    }
    public RightOfAccessInfo getRightOfAccessInfo(final String token) {
        RightOfAccessInfo roaInfo = null;
        try {
            final String authorization = String.format("%s %s", "Bearer", token);
            // get(String.class) throws a JAX-RS WebApplicationException on a non-success status.
            // That exception is not an IOException, so it passes out of this method uncaught.
            final String json = webTarget
                    .register(JacksonFeature.class)
                    .request()
                    .accept(MediaType.APPLICATION_JSON)
                    .header(HttpHeaders.AUTHORIZATION, authorization)
                    .get(String.class);

            // Unknown JSON fields are ignored, and date strings must match month/day/year with
            // 24-hour time to map onto RightOfAccessInfo.
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            objectMapper.setDateFormat(new SimpleDateFormat("MM/dd/yyyy HH:mm:ss"));
            roaInfo = objectMapper.readValue(json, RightOfAccessInfo.class);
        } catch (JsonMappingException e) {
            logger.error("JSON Mapping exception for right-of-access " +e.getMessage());
        } catch (JsonParseException e){
            logger.error("JSON Parsing exception for right-of-access " +e.getMessage());
        } catch (IOException e) {
            logger.error("IO exception for right-of-access " +e.getMessage());
        }
        return roaInfo;
    }

}
