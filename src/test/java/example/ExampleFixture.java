package example;

import com.mongodb.MongoClientURI;
import com.sun.net.httpserver.HttpServer;

import de.bwaldvogel.mongo.MongoServer;

import gov.va.vamf.mongo.SharedMongoClient;

import java.io.IOException;

import stubs.MongoStub;

/**
 * The example service and its MongoDB stand-in, started once on free loopback ports.
 */
final class ExampleFixture {

	static final String MONGO_URI;
	static final HttpServer SERVER;
	static final SharedMongoClient MONGO_CLIENT;

	static {
		final MongoServer mongo = MongoStub.start(0);
		MONGO_URI = MongoStub.uri(mongo);
		System.setProperty("mongodb.uri", MONGO_URI);
		try {
			SERVER = ExampleServer.start(0);
			MONGO_CLIENT = new SharedMongoClient(new MongoClientURI(MONGO_URI));
		} catch (IOException e) {
			// A static initializer cannot throw a checked IOException, so it is wrapped, and the
			// class then fails to initialize.
			throw new IllegalStateException(e);
		}
	}

	private ExampleFixture() {
	}

	static String items(final String patientId) {
		// Uses the port the server actually bound, since it was started on port 0, and puts the
		// patient under the EDIPI authority.
		return "http://127.0.0.1:" + SERVER.getAddress().getPort() + "/patient/EDIPI/" + patientId + "/items";
	}

	static Item item(final String name) {
		final Item item = new Item();
		item.setName(name);
		return item;
	}
}
