package stubs;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

/**
 * Stands in for a MongoDB server, which these machines lack: mongo-java-server keeping its data in
 * memory, listening on 127.0.0.1 until stopped. The port is the first argument, else the setting
 * mongo.port, else 27017.
 */
public final class MongoStub {

	private MongoStub() {
	}

	/**
	 * Starts a server on 127.0.0.1 at the given port (0 takes a free one).
	 */
	public static MongoServer start(final int port) {
		final MongoServer server = new MongoServer(new MemoryBackend());
		server.bind("127.0.0.1", port);
		return server;
	}

	public static String uri(final MongoServer server) {
		return "mongodb://127.0.0.1:" + server.getLocalAddress().getPort();
	}

	public static void main(final String[] args) {
		final int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("mongo.port", 27017);
		final MongoServer server = start(port);
		Runtime.getRuntime().addShutdownHook(new Thread(server::shutdownNow));
		System.out.println("MongoDB stand-in listening on " + uri(server));
	}
}
