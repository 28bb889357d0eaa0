package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;
import com.normetec.healthcare.common.domain.ValidationError;
import com.normetec.healthcare.common.test.clientapi.MobileHealthClientTestVersion;
import com.normetec.healthcare.common.test.rest.AbstractResourceTest;
import com.normetec.healthcare.common.test.testutility.TestHelper;

import java.util.Date;

import javax.ws.rs.client.Entity;
import javax.ws.rs.core.Response;

import org.bson.types.ObjectId;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The example service's rules and error paths, through AbstractResourceTest's helpers.
 */
public class ItemResourceTest extends AbstractResourceTest<Items, Item> {

	/**
	 * Two patients whose items the service is expected to keep apart.
	 */
	private static final String MINE = ExampleFixture.items("R1");
	private static final String OTHERS = ExampleFixture.items("R2");

	@BeforeClass
	public static void startClient() {
		// jerseyClient is the base class's static field, set once before any test runs.
		jerseyClient = new MobileHealthClientTestVersion().getJerseyClient();
	}

	@Before
	public void emptyCollection() {
		// Removing every document before each test keeps counts and duplicate-name checks
		// independent of test order.
		TestHelper.getDB(ItemDataLayer.DATABASE, ExampleFixture.MONGO_URI).getCollection("items").remove(new BasicDBObject());
	}

	@Override
	protected Class<Item> getItemClass() {
		return Item.class;
	}

	@Override
	protected Class<Items> getCollectionClass() {
		return Items.class;
	}

	private Response send(final String method, final String uri, final Item item) {
		// A null item sends no body, as for GET and DELETE; otherwise the item goes as JSON.
		return jerseyClient.target(uri).request().method(method, item == null ? null : Entity.json(item));
	}

	@Test
	public void createStoresIdAndDateAndAnswersWithLink() {
		final Item created = post(MINE, ExampleFixture.item("Aspirin"));
		assertNotNull(created.getId());
		assertNotNull(created.getCreatedDate());
		// The first link is expected to be the item's own id URL under the same patient.
		assertEquals(MINE + "/id/" + created.getId(), created.getLink().get(0).getHref().toString());
		assertEquals("Aspirin", getSingleTestItemById(MINE + "/id/" + created.getId()).getName());
	}

	@Test
	public void filterNarrowsTheListButNotTheUnfilteredCount() {
		post(MINE, ExampleFixture.item("Aspirin"));
		post(MINE, ExampleFixture.item("Bandage"));
		post(OTHERS, ExampleFixture.item("Bandage"));
		// BAND finds Bandage, so the name filter is partial and ignores case. The unfiltered count
		// of 2 covers only this patient's items, not the other patient's Bandage.
		final Items items = jerseyClient.target(MINE).queryParam("name", "BAND").request().get(Items.class);
		assertEquals(1, items.size());
		assertEquals("Bandage", items.get(0).getName());
		assertEquals(Long.valueOf(2), items.getUnfilteredCount());
	}

	@Test
	public void anotherPatientsItemIsNotFound() {
		final Item created = post(MINE, ExampleFixture.item("Aspirin"));
		// Through another patient's path, GET finds nothing and answers 204, while PUT and DELETE
		// fail with 500. The item itself is left untouched.
		assertEquals(204, send("GET", OTHERS + "/id/" + created.getId(), null).getStatus());
		assertEquals(500, send("PUT", OTHERS + "/id/" + created.getId(), ExampleFixture.item("Other")).getStatus());
		assertEquals(500, send("DELETE", OTHERS + "/id/" + created.getId(), null).getStatus());
		assertEquals("Aspirin", getSingleTestItem(MINE).getName());
	}

	@Test
	public void updateShowsTheChange() {
		final Item created = post(MINE, ExampleFixture.item("Aspirin"));
		final Date createdDate = created.getCreatedDate();
		created.setNotes("twice a day");
		// The create date is sent as null to show that the service keeps the stored one rather
		// than overwriting it.
		created.setCreatedDate(null);
		put(MINE + "/id/" + created.getId(), created);
		final Item read = getSingleTestItemById(MINE + "/id/" + created.getId());
		assertEquals("twice a day", read.getNotes());
		assertNotNull(read.getLastModifiedDate());
		assertEquals(createdDate, read.getCreatedDate());
	}

	@Test
	public void unknownIdFailsWith500AndError() {
		// A freshly generated ObjectId matches no stored item.
		final String unknown = MINE + "/id/" + new ObjectId();
		for (final Response response : new Response[] {send("PUT", unknown, ExampleFixture.item("Aspirin")),
				send("DELETE", unknown, null)}) {
			assertEquals(500, response.getStatus());
			final ValidationError error = response.readEntity(ValidationError.class);
			assertEquals("500", error.getErrorType());
			// The error body is a ValidationError typed 500 whose message starts with the database
			// prefix.
			assertTrue(error.getErrorMessage().startsWith("Mongo DB: Unable to"));
		}
	}

	@Test
	public void deleteOnlyMarksTheItem() {
		final Item created = post(MINE, ExampleFixture.item("Aspirin"));
		delete(MINE + "/id/" + created.getId());
		// After delete the item vanishes from single and list reads, yet its document stays.
		assertEquals(204, send("GET", MINE + "/id/" + created.getId(), null).getStatus());
		assertEquals(0, jerseyClient.target(MINE).request().get(Items.class).size());
		// Read straight from the database to see the flag and date the delete left behind.
		final DBObject stored = TestHelper.getDB(ItemDataLayer.DATABASE, ExampleFixture.MONGO_URI).getCollection("items")
				.findOne(created.getId());
		assertEquals(Boolean.TRUE, stored.get("deletedFlag"));
		assertNotNull(stored.get("deletedDate"));
	}

	@Test
	public void duplicateNameIsRefusedOnCreateAndUpdate() {
		post(MINE, ExampleFixture.item("Aspirin"));
		final Item bandage = post(MINE, ExampleFixture.item("Bandage"));
		// A second Aspirin for the same patient fails, and renaming Bandage to Aspirin fails too,
		// leaving Bandage stored unchanged.
		assertEquals(500, send("POST", MINE, ExampleFixture.item("Aspirin")).getStatus());
		bandage.setName("Aspirin");
		assertEquals(500, send("PUT", MINE + "/id/" + bandage.getId(), bandage).getStatus());
		assertEquals("Bandage", getSingleTestItemById(MINE + "/id/" + bandage.getId()).getName());
		assertEquals(2, jerseyClient.target(MINE).request().get(Items.class).size());
		// The same name under the other patient is accepted, so names are unique only per patient.
		assertEquals(200, send("POST", OTHERS, ExampleFixture.item("Aspirin")).getStatus());
	}

	@Test
	public void itemWithoutNameIsRefused() {
		// A blank name is refused, and nothing is stored.
		assertEquals(500, send("POST", MINE, ExampleFixture.item(" ")).getStatus());
		assertEquals(0, jerseyClient.target(MINE).request().get(Items.class).size());
	}
}
