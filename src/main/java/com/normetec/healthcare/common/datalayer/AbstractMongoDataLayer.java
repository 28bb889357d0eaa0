/*
 * Base for Mongo data layers. The constructor holds a database name and a collection name. After
 * Spring injects the client factory, the PostConstruct hook opens the database, wraps it in Jongo,
 * binds the collection and asks the subclass to create indexes. Subclasses reach the collection
 * through getMongoCollection.
 */
package com.normetec.healthcare.common.datalayer;

import com.normetec.healthcare.common.domain.ValidationError;
import com.normetec.healthcare.common.exception.MongoStorageException;
import com.normetec.healthcare.common.utilities.Util;
import com.mongodb.DB;
import com.mongodb.MongoException;

import gov.va.vamf.mongo.MongoClientFactory;
import gov.va.vamf.mongo.SharedMongoClient;

import javax.annotation.PostConstruct;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jongo.Jongo;
import org.jongo.MongoCollection;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * This is the base class for all Mongo DB data layer. The constructor params
 * are for database name and collection Name. The
 * {@link AbstractMongoDataLayer#init} method is called after bean construction
 * to initialize the collection.
 * 
 */
public abstract class AbstractMongoDataLayer {

	private static final Log LOGGER = LogFactory
			.getLog(AbstractMongoDataLayer.class);

	/**
	 * Field injection happens after the constructor runs, which is why connecting is deferred to
	 * initializeBean.
	 */
	@Autowired
	private MongoClientFactory mongoClientFactory;

	/**
	 * getMongoCollection returns null until initializeBean has run.
	 */
	private MongoCollection mongoCollection;

	private String databaseName;

	private String collectionName;

	private DB db;

	public AbstractMongoDataLayer(String dbName, String collectionName) {
		this.databaseName = dbName;
		this.collectionName = collectionName;
	}

	/**
	 * Initialize the Mongo DB.
	 * @throws MongoStorageException
	 */
	protected final void init(String databaseName, String collectionName) {
		// createIndexes runs last, once db and the collection are set. A MongoException here is
		// logged and rethrown as MongoStorageException with an internal-error code, which fails
		// bean creation.
		try {
			SharedMongoClient sharedMongoClient = mongoClientFactory
					.getMongoClient(databaseName);

			this.db = sharedMongoClient.getDB(databaseName);
			Jongo dbJongo = new Jongo(db);
			mongoCollection = dbJongo.getCollection(collectionName);
			this.createIndexes();
		} catch (MongoException e) {
			LOGGER.error("Unable to connect to Mongo DB - Mongo Exception ", e);
			throw new MongoStorageException(new ValidationError(
					"Mongo DB Issue: " + e.getMessage(), Util.getInternalError()));
		}
	}
	
	public MongoCollection getMongoCollection() {
		return mongoCollection;
	}
	
	public abstract void createIndexes();
	
	public DB getDB() {
		return db;
	}
	
	@PostConstruct
	public void initializeBean() {
		this.init(this.databaseName, this.collectionName);
	}

}
