/*
 * Base for REST resource tests that call a service through a shared static Jersey client and map
 * JSON with the Jackson provider from TestHelper. Subclasses supply the collection and item
 * classes, and these set how GET and POST responses are deserialized. The two fetch helpers store
 * the fetched item's id in the static itemId, and destroy cleans up once after all tests in the
 * class.
 */
package com.normetec.healthcare.common.test.rest;

import com.normetec.healthcare.common.domain.DomainBaseObject;
import com.normetec.healthcare.common.test.clientapi.MobileHealthClientTestVersion;
import com.normetec.healthcare.common.test.testutility.TestHelper;

import gov.va.vamf.lib.dto.DomainTransferObjectCollection;

import java.net.URI;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.UriBuilder;

import org.bson.types.ObjectId;
import org.junit.AfterClass;

/**
 * 
 * @param <C>
 *            DTO collection class.
 * @param <I>
 *            DTO item class.
 */
public abstract class AbstractResourceTest<C extends DomainTransferObjectCollection<I>, I extends DomainBaseObject> {
	/**
	 * Static, so every test of a class shares it; destroy acts only when it is non-null.
	 */
	protected static MobileHealthClientTestVersion client;

	protected static Client jerseyClient;

	/**
	 * Target of the DELETE sent by destroy, so it must be set whenever client is non-null at that
	 * point.
	 */
	protected static String deleteTokenURI = null;

	protected static ObjectId itemId;

	/**
	 * Runs once after the class's tests: sends the DELETE, closes the Jersey client and nulls
	 * client, so a second call does nothing.
	 */
	@AfterClass
	public static void destroy() {
		if (client != null) {
			jerseyClient.target(deleteTokenURI).request(MediaType.APPLICATION_JSON).delete();
			jerseyClient.close();
			client = null;
		}
	}
	

	protected abstract Class<I> getItemClass();

	protected abstract Class<C> getCollectionClass();

	protected I getSingleTestItem(String uriString) {
		URI baseURI = UriBuilder.fromUri(uriString).build();
		WebTarget target = jerseyClient.target(baseURI).register(TestHelper.getJacksonJsonProvider());
		// Reads the whole collection, takes element 0 and keeps its id in itemId for later calls.
		C items = target.request(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON).get(this.getCollectionClass());
		I item = items.get(0);
		itemId = item.getId();
		return item;
	}
	
	protected I getSingleTestItemById(String uriString) {
		URI baseURI = UriBuilder.fromUri(uriString).build();
		WebTarget target = jerseyClient.target(baseURI).register(TestHelper.getJacksonJsonProvider());
		I item = target.request(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON).get(this.getItemClass());
		itemId = item.getId();
		return item;
	}

	/**
	 * Returns the response body read as the item class, while delete and put below discard their
	 * responses.
	 */
	protected I post(String uri, I dobj) {
		URI baseURI = UriBuilder.fromUri(uri).build();
		WebTarget target = jerseyClient.target(baseURI).register(TestHelper.getJacksonJsonProvider());
		return target.request(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON).post(Entity.json(dobj),
				this.getItemClass());
	}
	
	protected void delete(String uri) {
		URI baseURI = UriBuilder.fromUri(uri).build();
		WebTarget target = jerseyClient.target(baseURI).register(TestHelper.getJacksonJsonProvider());
		target.request(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON).delete();
	
	}
	
	protected void put(String uri, I dobj) {
		URI baseURI = UriBuilder.fromUri(uri).build();
		WebTarget target = jerseyClient.target(baseURI).register(TestHelper.getJacksonJsonProvider());
		target.request(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON).put(Entity.json(dobj));
	}

}
