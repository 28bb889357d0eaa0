/*
 * Runs AbstractRestTest's shared scenarios against the example service, supplying the data, URLs
 * and checks those scenarios call back into. The constructor points the harness at the items
 * collection through the fixture's client, and the patient id in each URL comes from the base
 * class. The Aspirin and Bandage list seeds the scenarios, and notes set to "changed" or "added"
 * mark which item a scenario has altered.
 */
package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.normetec.healthcare.common.test.clientapi.MobileHealthClientTestVersion;
import com.normetec.healthcare.common.test.rest.AbstractRestTest;
import com.normetec.healthcare.common.test.testutility.TestHelper;

import java.net.URI;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The library's test harness run against the example service: list, update, delete, get one and
 * add one, each through the REST interface.
 */
public class ItemsRestTest extends AbstractRestTest<Items, Item> {

	@BeforeClass
	public static void startClient() {
		client = new MobileHealthClientTestVersion();
	}

	public ItemsRestTest() {
		// Tells the harness which types to decode and where to read and clear the stored items.
		setTestClassObjects(Items.class, Item.class);
		setDatabase(ItemDataLayer.DATABASE, ExampleFixture.MONGO_CLIENT, "items");
	}

	@Test
	public void itemsStillThereAreSeenAfterDeleteAll() {
		andWeRetrieveTheListWithNoContent(Items.class);
		andTheListSizeShouldBeTwo();
	}

	@Test
	public void timesAreOnATwelveHourClock() {
		for (final int offset : new int[] {0, 60, 750}) {
			// Each offset must give a time such as 01:00 PM: hours 01 to 12, minutes 00 to 59,
			// then AM or PM.
			assertTrue(TestHelper.getTimesString(offset).matches("(0[1-9]|1[0-2]):[0-5][0-9] (AM|PM)"));
		}
	}

	@Override
	protected void givenAListForInitialSave() {
		givenList = new Items();
		givenList.add(ExampleFixture.item("Aspirin"));
		givenList.add(ExampleFixture.item("Bandage"));
	}

	@Override
	protected URI buildTestBaseURI() {
		return URI.create(ExampleFixture.items(patientId));
	}

	@Override
	protected URI buildDeleteTestURI(final String id) {
		// Delete uses the same id URL as get and update.
		return buildTestURIWithId(id);
	}

	@Override
	protected URI buildTestURIWithId(final String id) {
		return URI.create(ExampleFixture.items(patientId) + "/id/" + id);
	}

	@Override
	protected Item getNewItem() {
		return ExampleFixture.item("Cotton");
	}

	@Override
	protected void changeItemToAdd(final Item toAdd) {
		toAdd.setNotes("added");
	}

	@Override
	protected boolean isItemChanged(final Item item) {
		return "added".equals(item.getNotes());
	}

	@Override
	protected void changeFirstItem(final Items baseList) {
		baseList.get(0).setNotes("changed");
	}

	@Override
	protected void runGetAllConditions() {
		andTheListSizeShouldBeTwo();
		// Both seeded items belong to this patient, so the unfiltered count equals the list size,
		// and Aspirin, seeded first, comes back first.
		assertEquals(Long.valueOf(2), returnResults.getUnfilteredCount());
		assertEquals("Aspirin", returnResults.get(0).getName());
		for (final Item item : returnResults) {
			// Every returned item's first link must end in its own id path.
			assertTrue(item.getLink().get(0).getHref().toString().endsWith("/items/id/" + item.getId()));
		}
	}

	@Override
	protected void setToDelete() {
	}

	@Override
	protected boolean isUpdatedItem(final Item item) {
		// Besides the note that changeFirstItem set, the name is checked so the change is known to
		// have landed on Aspirin.
		return "changed".equals(item.getNotes()) && "Aspirin".equals(item.getName());
	}
}
