package gov.va.vamf.mongo;

/**
 * Where one database lives: its name and the MongoDB URI of its server.
 */
public class MongoConfiguration {

	private String databaseName;
	private String mongoDbUri;

	public String getDatabaseName() {
		return databaseName;
	}

	public void setDatabaseName(final String databaseName) {
		this.databaseName = databaseName;
	}

	public String getMongoDbUri() {
		return mongoDbUri;
	}

	public void setMongoDbUri(final String mongoDbUri) {
		this.mongoDbUri = mongoDbUri;
	}
}
