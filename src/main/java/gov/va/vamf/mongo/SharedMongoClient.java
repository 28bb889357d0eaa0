package gov.va.vamf.mongo;

import com.mongodb.MongoClient;
import com.mongodb.MongoClientURI;

import java.net.UnknownHostException;

/**
 * The one client that MongoClientFactory keeps for a configured database.
 */
public class SharedMongoClient extends MongoClient {

	public SharedMongoClient(final MongoClientURI uri) throws UnknownHostException {
		super(uri);
	}
}
