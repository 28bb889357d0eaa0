package com.normetec.healthcare.common.test.clientapi;

import com.normetec.healthcare.common.test.testutility.TestHelper;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;

/**
 * The client a service's tests call it with: JSON read and written as TestHelper's provider does.
 */
public class MobileHealthClientTestVersion {

	private final Client jerseyClient = ClientBuilder.newClient().register(TestHelper.getJacksonJsonProvider());

	public Client getJerseyClient() {
		return jerseyClient;
	}
}
