package gov.va.vamf.lib.helper;

import com.mongodb.MongoClientURI;

/**
 * Helper for building the MongoDB connection URI from the configured properties
 */
public class MongoHelper {

	/**
	 * Used whenever no property helper is given or the configured URI is missing or blank.
	 */
	public static final String DEFAULT_MONGO_URL = "mongodb://localhost";
	public static final String MONGO_URI_TAG = "mongodb.uri";
	
	private MongoHelper(){
		//Prohibit a default constructor
	}
	
	
	/**
	 * This method reads the MongoDB URI from the PropertyHelper and returns a URI that can be used to connect to MongoDB
	 * If no URI is configured then a default URI is returned which will connect to localhost
	 * @param ph the property helper to read the URI from, may be null
	 * @return the MongoDB client URI
	 */
	public static MongoClientURI getMongoUri(PropertyHelper ph){
		// A null helper, a missing key, or a value that is only whitespace all fall back to the
		// localhost default.
		if(ph == null || ph.getProperty(MONGO_URI_TAG) == null || ph.getProperty(MONGO_URI_TAG).trim().length() <= 0){
			return new MongoClientURI(DEFAULT_MONGO_URL);
		} else {
			// Trimmed so that surrounding whitespace in the configured value does not reach the
			// URI parser.
			return new MongoClientURI(ph.getProperty(MONGO_URI_TAG).trim());
		}
	}
	
	
}
