package gov.va.vamf.mongo;

import com.mongodb.MongoClientURI;
import com.mongodb.MongoException;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one shared client per configured database, made on first use.
 */
public class MongoClientFactory {

	private Map<String, MongoConfiguration> mongoConfigurationMap = new HashMap<>();

	private final Map<String, SharedMongoClient> clients = new HashMap<>();

	public void setMongoConfigurationMap(final Map<String, MongoConfiguration> mongoConfigurationMap) {
		this.mongoConfigurationMap = mongoConfigurationMap;
	}

	/**
	 * @throws MongoException when the database is not configured or its URI can't be used
	 */
	public synchronized SharedMongoClient getMongoClient(final String databaseName) {
		SharedMongoClient client = clients.get(databaseName);
		if (client == null) {
			final MongoConfiguration configuration = mongoConfigurationMap.get(databaseName);
			if (configuration == null) {
				throw new MongoException("No MongoDB configuration for database " + databaseName);
			}
			try {
				client = new SharedMongoClient(new MongoClientURI(configuration.getMongoDbUri()));
			} catch (UnknownHostException | IllegalArgumentException e) {
				throw new MongoException("Bad MongoDB URI for database " + databaseName + ": " + e.getMessage(), e);
			}
			clients.put(databaseName, client);
		}
		return client;
	}
}
