/*
 * Base for JUnit CRUD tests of a REST endpoint backed by a Mongo collection. Before each test,
 * buildUp empties the collection, has the subclass build givenList and POSTs each item; after each
 * test, tearDown empties it again. Each test then chains given/when/then steps that keep their
 * state in returnResults and returnResult, using URIs and checks supplied by the abstract hooks.
 * Database name, collection names and client are static, so all subclasses share them.
 */
package com.normetec.healthcare.common.test.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.normetec.healthcare.common.domain.DomainBaseObject;
import com.normetec.healthcare.common.domain.DomainBaseObjects;
import com.normetec.healthcare.common.test.clientapi.MobileHealthClientTestVersion;
import com.normetec.healthcare.common.test.testutility.TestHelper;

import gov.va.vamf.mongo.SharedMongoClient;

import java.net.URI;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.client.Entity;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.log4j.Logger;
import org.jongo.Jongo;
import org.jongo.MongoCollection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public abstract class AbstractRestTest<T extends DomainBaseObjects<U>, U extends DomainBaseObject> {
	private static Logger LOGGER = Logger.getLogger(AbstractRestTest.class);

	protected static MobileHealthClientTestVersion client;
	protected static String deleteTokenURI = null;
	protected static String db = null;
	protected static String dbUri = null;
	protected static String collectionName = null;
	protected static String internalCollectionName = null;
	protected static String patientId = "D123401";
	protected static String assigningAuthority = "EDIPI";
	protected static SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy");
	protected static SimpleDateFormat formatWithTime = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
	private SharedMongoClient sharedMongoClient;
	protected T givenList;
	protected T returnResults;
	protected U toDelete;
	protected U returnResult;
	protected U toAdd;
	protected Class<T> collectionClass;
	protected Class<U> domainObjectClass;
	
	/**
	 * Clearing first means the list checks see only this test's items, even if an earlier run left
	 * documents behind.
	 */
	@Before
	public void buildUp() throws Exception {
		LOGGER.info("init test");
		this.tearDown();
		this.setToDelete();
		this.givenAListForInitialSave();
		this.whenSaveAllIsCalled();
	}

	/**
	 * changeFirstItem edits returnResults in place, and the edited element 0 is then PUT to its
	 * own id URI; an exception from the hook fails the test. A list must have been retrieved
	 * first.
	 */
	protected void andWeUpdateTheFirstItem() {
		try {
			this.changeFirstItem(this.returnResults);
		}
		catch (Exception e) {
			fail();
		}
		AbstractRestTest.getClient()
				.getJerseyClient()
				.target(this.buildTestURIWithId(this.returnResults.get(0).getId().toString()))
				.request(MediaType.APPLICATION_JSON)
				.put(Entity.json(this.returnResults.get(0))).close();
	}

	@After
	public void tearDown() {
		LOGGER.info("destroy test");
		MongoCollection mongoCol = new Jongo(this.sharedMongoClient.getDB(AbstractRestTest.db))
				.getCollection(AbstractRestTest.collectionName);
		mongoCol.remove();
		if (AbstractRestTest.internalCollectionName != null) {
			mongoCol = new Jongo(this.sharedMongoClient.getDB(AbstractRestTest.db))
					.getCollection(AbstractRestTest.internalCollectionName);
			mongoCol.remove();
		}
	}

	@Test
	public void getAll() {
		LOGGER.info("getAll");
		this.andWeRetrieveTheList(this.collectionClass);
		this.thenWeShouldSeeTheList();
		this.runGetAllConditions();
	}

	@Test
	public void getHasNoContent() {
		LOGGER.info("getHasNoContent");
		this.andWeRetrieveTheList(this.collectionClass);
		this.andWeDeleteAll();
		this.andWeRetrieveTheListWithNoContent(this.collectionClass);
		this.thenWeShouldNotSeeAnyItemsInTheList();
	}

	@Test
	public void update() {
		LOGGER.info("update");
		this.andWeRetrieveTheList(this.collectionClass);
		this.andWeUpdateTheFirstItem();
		this.andWeRetrieveTheList(this.collectionClass);
		this.thenWeShouldSeeTheItemInTheList();
	}

	@Test
	public void deleteAll() throws ParseException {
		LOGGER.info("deleteAll");
		this.andWeRetrieveTheList(this.collectionClass);
		this.andWeDeleteAll();
		this.andWeRetrieveTheListWithNoContent(this.collectionClass);
		this.thenWeShouldNotSeeAnyItemsInTheList();
	}

	@Test
	public void getOne() {
		LOGGER.info("getOne");
		this.andWeRetrieveTheList(this.collectionClass);
		this.andWeGetTheFirst(this.domainObjectClass);
		this.thenWeShouldSeeTheFirstObjectId();
	}

	@Test
	public void addOne() throws ParseException {
		LOGGER.info("addOne");
		this.givenANewItem();
		this.whenSaveAllIsCalledToAddItem();
		this.andWeRetrieveTheList(this.collectionClass);
		this.thenWeShouldSeeTheAddedItemInTheList();
	}

	/**
	 * Passes on the first item that isUpdatedItem accepts and fails if none does, including on an
	 * empty list; an exception from the hook is logged and fails the test.
	 */
	protected void thenWeShouldSeeTheItemInTheList() {
		for (final U item : this.returnResults) {
			try {
				if (!this.isUpdatedItem(item)) {
					continue;
				}
			}
			catch (Exception e) {
				LOGGER.error(e);
				fail();
			}
			return;
		}
		assertFalse(true);
	}

	public static String getDeleteTokenURI() {
		return deleteTokenURI;
	}

	public static MobileHealthClientTestVersion getClient() {
		return client;
	}

	/**
	 * Each of these compares a fixed count with getSize() of returnResults, so a list must have
	 * been retrieved first.
	 */
	protected void andTheListSizeShouldBeZero() {
		assertEquals(0, this.returnResults.getSize());
	}

	protected void andTheListSizeShouldBeOne() {
		assertEquals(1, this.returnResults.getSize());
	}

	protected void andTheListSizeShouldBeTwo() {
		assertEquals(2, this.returnResults.getSize());
	}

	protected void andTheListSizeShouldBeThree() {
		assertEquals(3, this.returnResults.getSize());
	}

	protected void andTheListSizeShouldBeFour() {
		assertEquals(4, this.returnResults.getSize());
	}

	protected void andTheListSizeShouldBeFive() {
		assertEquals(5, this.returnResults.getSize());
	}

	protected void andTheListSizeShouldBeSix() {
		assertEquals(6, this.returnResults.getSize());
	}

	protected void andTheListSizeShouldBeSeven() {
		assertEquals(7, this.returnResults.getSize());
	}

	protected void andTheListSizeShouldBeNine() {
		assertEquals(9, this.returnResults.getSize());
	}

	protected void andTheListSizeShouldBeTen() {
		assertEquals(10, this.returnResults.getSize());
	}

	protected void andTheListSizeShouldBeTwelve() {
		assertEquals(12, this.returnResults.getSize());
	}

	/**
	 * POSTs each item separately to the base URI and closes the response without checking its
	 * status.
	 */
	protected void whenSaveAllIsCalled() {
		LOGGER.debug(this.givenList);
		for (final U item : this.givenList) {
			AbstractRestTest.getClient().getJerseyClient().target(this.buildTestBaseURI())
					.request(MediaType.APPLICATION_JSON).post(Entity.json(item)).close();
		}
	}

	/**
	 * Deletes by the ids in returnResults, so the list must be retrieved first; items added after
	 * that retrieval are not touched.
	 */
	protected void andWeDeleteAll() {

		for (final U item : this.returnResults) {
			AbstractRestTest.getClient().getJerseyClient().target(this.buildDeleteTestURI(item.getId().toString()))
					.request(MediaType.APPLICATION_JSON).delete().close();
		}

	}

	/**
	 * A 204 sets returnResults to null; a 200 reads the list, so items still there fail the check.
	 */
	protected void andWeRetrieveTheListWithNoContent(Class<T> myClass)  {

		try {

			// A plain get() returns the Response, so the status can be checked before any body is
			// mapped to the class.
			final Response response = AbstractRestTest.getClient().getJerseyClient().target(this.buildTestBaseURI())
					.register(TestHelper.getJacksonJsonProvider()).request(MediaType.APPLICATION_JSON).get();
			// Any status other than 204 or 200 leaves returnResults as it was.
			if (response.getStatus() == Response.Status.NO_CONTENT.getStatusCode()) {
				response.close();
				this.returnResults = null;
			} else if (response.getStatus() == Response.Status.OK.getStatusCode()) {
				this.returnResults = response.readEntity(myClass);
			}

		}
		catch (final WebApplicationException e) {
			// Reached when the request throws; only a 204 clears returnResults, and any other
			// status leaves it unchanged.
			if (e.getResponse().getStatus() == Response.Status.NO_CONTENT.getStatusCode()) {
				this.returnResults = null;
			}
		}

	}

	/**
	 * Maps the body straight to the collection class and stores it in returnResults, which later
	 * steps read.
	 */
	protected void andWeRetrieveTheList(Class<T> myClass) {

		this.returnResults = AbstractRestTest.getClient().getJerseyClient().target(this.buildTestBaseURI())
				.register(TestHelper.getJacksonJsonProvider()).request(MediaType.APPLICATION_JSON).get(myClass);

	}

	protected void thenWeShouldSeeTheList() {

		assertTrue(this.returnResults != null);

	}

	protected void thenWeShouldNotSeeAnyItemsInTheList() {

		// Null comes from a 204 in andWeRetrieveTheListWithNoContent; an empty list comes from a
		// 200 with no items.
		assertTrue(this.returnResults == null || this.returnResults.size() == 0);

	}

	/**
	 * Fetches by the id of element 0 of returnResults into returnResult, which
	 * thenWeShouldSeeTheFirstObjectId then compares by id string.
	 */
	protected void andWeGetTheFirst(Class<U> myClass) {
		this.returnResult = AbstractRestTest.getClient().getJerseyClient()
				.target(this.buildTestURIWithId(this.returnResults.get(0).getId().toString()))
				.register(TestHelper.getJacksonJsonProvider()).request(MediaType.APPLICATION_JSON).get(myClass);
	}

	protected void thenWeShouldSeeTheFirstObjectId() {

		assertEquals(this.returnResults.get(0).getId().toString(), this.returnResult.getId().toString());
	}

	protected void givenANewItem() throws ParseException {
		this.toAdd = this.getNewItem();

	}

	protected void whenSaveAllIsCalledToAddItem() {

		// The hook edits toAdd before the POST, so isItemChanged can pick out the saved copy in
		// the list.
		this.changeItemToAdd(this.toAdd);

		AbstractRestTest.getClient().getJerseyClient().target(this.buildTestBaseURI())
				.request(MediaType.APPLICATION_JSON).post(Entity.json(this.toAdd)).close();

	}

	/**
	 * Same search as thenWeShouldSeeTheItemInTheList, but it uses isItemChanged and has no
	 * exception handling.
	 */
	protected void thenWeShouldSeeTheAddedItemInTheList() {

		for (final U item : this.returnResults) {
			if (this.isItemChanged(item)) {
				assertTrue(true);
				return;
			}
		}

		assertFalse(true);

	}

	public T getGivenList() {
		return this.givenList;
	}

	public T getReturnResults() {
		return this.returnResults;
	}

	public U getToDelete() {
		return this.toDelete;
	}

	/**
	 * Subclass hooks: URIs for the base, delete and item endpoints, the item builders and editors,
	 * and the checks the tests call.
	 */
	protected abstract void givenAListForInitialSave() throws Exception;

	protected abstract URI buildTestBaseURI();

	protected abstract URI buildDeleteTestURI(String id);

	protected abstract URI buildTestURIWithId(String id);

	protected abstract U getNewItem() throws ParseException;

	protected abstract void changeItemToAdd(U toAdd);

	protected abstract boolean isItemChanged(U item);

	protected abstract void changeFirstItem(T baseList) throws Exception;

	protected abstract void runGetAllConditions();

	protected abstract void setToDelete() throws ParseException;

	protected abstract boolean isUpdatedItem(U item) throws Exception;

	/**
	 * Sets the static db and collectionName for every subclass; internalCollectionName keeps
	 * whatever value it already had.
	 */
	protected void setDatabase(String dbInput, SharedMongoClient sharedMongoClient, String collectionNameInput) {
		AbstractRestTest.db = dbInput;
		AbstractRestTest.collectionName = collectionNameInput;
		this.sharedMongoClient = sharedMongoClient;
	}

	protected void setDatabase(String dbInput, SharedMongoClient sharedMongoClient, String collectionNameInput,
			String internalCollectionInput) {
		AbstractRestTest.db = dbInput;
		AbstractRestTest.collectionName = collectionNameInput;
		AbstractRestTest.internalCollectionName = internalCollectionInput;
		this.sharedMongoClient = sharedMongoClient;
	}

	/**
	 * The tests pass these classes to the retrieval steps, so they must be set before any test
	 * runs.
	 */
	protected void setTestClassObjects(Class<T> inputClass, Class<U> inputObject) {
		this.collectionClass = inputClass;
		this.domainObjectClass = inputObject;
	}

}
