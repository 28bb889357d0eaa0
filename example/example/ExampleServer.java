package example;

import com.fasterxml.jackson.jaxrs.json.JacksonJaxbJsonProvider;
import com.normetec.healthcare.common.exception.MongoStorageExceptionMapper;
import com.normetec.healthcare.common.test.testutility.ObjectMapperContextResolver;

import gov.va.vamf.mongo.MongoClientFactory;
import gov.va.vamf.mongo.MongoConfiguration;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;

import javax.ws.rs.ext.RuntimeDelegate;

import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.server.ServerProperties;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * The library's example: a service of patients' items at
 * http://localhost:{example.port}/patient/{assigning-authority}/{patient-id}/items, kept in the
 * MongoDB at the setting mongodb.uri. Settings are system properties; example.port is 8080 unless
 * set.
 */
@Configuration
public class ExampleServer {

	@Bean
	public MongoClientFactory mongoClientFactory(@Value("${mongodb.uri:mongodb://127.0.0.1:27017}") final String mongoUri) {
		final MongoConfiguration configuration = new MongoConfiguration();
		configuration.setDatabaseName(ItemDataLayer.DATABASE);
		configuration.setMongoDbUri(mongoUri);
		final MongoClientFactory factory = new MongoClientFactory();
		factory.setMongoConfigurationMap(Collections.singletonMap(ItemDataLayer.DATABASE, configuration));
		return factory;
	}

	@Bean
	public ItemDataLayer itemDataLayer() {
		return new ItemDataLayer();
	}

	@Bean
	public ItemService itemService() {
		return new ItemService();
	}

	@Bean
	public ItemResource itemResource(final ItemService itemService) {
		return new ItemResource(itemService);
	}

	/**
	 * Serves the items on the loopback address at the given port (0 takes a free one), with the
	 * MongoDB of the setting mongodb.uri.
	 */
	public static HttpServer start(final int port) throws IOException {
		final AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(ExampleServer.class);
		// Jersey's own Jackson provider, which it would find by itself, is left out for this one.
		final ResourceConfig config = new ResourceConfig()
				.property(ServerProperties.FEATURE_AUTO_DISCOVERY_DISABLE, true)
				.register(context.getBean(ItemResource.class))
				.register(MongoStorageExceptionMapper.class)
				.register(new JacksonJaxbJsonProvider(ObjectMapperContextResolver.createCustomObjectMapper(),
						JacksonJaxbJsonProvider.DEFAULT_ANNOTATIONS));
		final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", RuntimeDelegate.getInstance().createEndpoint(config, HttpHandler.class));
		server.start();
		return server;
	}

	public static void main(final String[] args) throws IOException {
		final HttpServer server = start(Integer.getInteger("example.port", 8080));
		System.out.println("Example service at http://localhost:" + server.getAddress().getPort()
				+ "/patient/{assigning-authority}/{patient-id}/items");
	}
}
