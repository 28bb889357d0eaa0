package com.normetec.healthcare.common.test.clientapi;

import com.normetec.healthcare.common.test.testutility.TestHelper;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;

import org.glassfish.jersey.client.ClientProperties;

/**
 * The client a service's tests call it with: JSON read and written by TestHelper's provider alone,
 * not by the Jackson provider that Jersey would find by itself.
 */
public class MobileHealthClientTestVersion {

	private final Client jerseyClient = ClientBuilder.newClient()
			.property(ClientProperties.FEATURE_AUTO_DISCOVERY_DISABLE, true)
			.register(TestHelper.getJacksonJsonProvider());

	public Client getJerseyClient() {
		return jerseyClient;
	}
}
