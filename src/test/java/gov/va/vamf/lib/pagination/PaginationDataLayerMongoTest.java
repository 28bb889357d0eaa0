package gov.va.vamf.lib.pagination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import gov.va.vamf.lib.helper.MongoHelper;
import gov.va.vamf.lib.helper.PropertyHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.apache.cocoon.configuration.MutableSettings;
import org.apache.cocoon.configuration.Settings;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import stubs.MongoStub;

/**
 * The pagination cache as a caller wires it: Spring injects the PropertyHelper, whose Settings point
 * mongodb.uri at the MongoDB stand-in.
 */
public class PaginationDataLayerMongoTest {

	private static PaginationDataLayerMongo layer;

	@BeforeClass
	public static void wire() {
		final MutableSettings settings = new MutableSettings("test");
		final Properties properties = new Properties();
		properties.setProperty(MongoHelper.MONGO_URI_TAG, MongoStub.uri(MongoStub.start(0)));
		settings.configure(properties);
		final AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
		// Settings is registered as a ready instance so that the PropertyHelper bean can have it
		// injected; refresh then builds both beans.
		context.registerBean(Settings.class, () -> settings);
		context.register(PropertyHelper.class, PaginationDataLayerMongo.class);
		context.refresh();
		layer = context.getBean(PaginationDataLayerMongo.class);
	}

	@Before
	public void saveVisits() {
		// Reset before every test because one test sets the window to zero; 180000 ms is three
		// minutes.
		layer.setDataIsStaleAfter(180000L);
		save(new String[][] {{"2010-07-01", "Alpha"}, {"2010-07-02", "Bravo"}, {"2010-07-03", "Charlie"},
				{"2010-07-10", "Alphonse"}, {"2010-07-12", "Delta"}});
	}

	private static void save(final String[][] dateAndNames) {
		final List<DBObject> visits = new ArrayList<>();
		for (final String[] visit : dateAndNames) {
			visits.add(new BasicDBObject("visitDate", visit[0]).append("clinicName", visit[1]));
		}
		// Every save here uses the same identifiers, so each call replaces the stored list rather
		// than adding to it.
		layer.saveList(visits, "visits", "500", "prov", "pat", "svc", true);
	}

	private List<DBObject> page(final String goToPage, final String maxPerPage, final String sort) {
		// Pages are given one-based and parsed to a zero-based index, and a size of 0 means every
		// record.
		final int page = layer.parseGoToPage(goToPage);
		final int max = layer.parseMaxPerPage(maxPerPage);
		return layer.getList("visits", "500", "prov", "pat", "svc", layer.parseSortDataMap(sort),
				layer.getStartRecord(page, max), layer.getStopRecord(page, max), null);
	}

	private long count(final String filter) {
		return layer.getRecordCount("visits", "500", "prov", "pat", "svc", filter);
	}

	private static List<Object> names(final List<DBObject> records) {
		final List<Object> names = new ArrayList<>();
		for (final DBObject record : records) {
			names.add(record.get("clinicName"));
		}
		return names;
	}

	@Test
	public void pageOfSavedListComesBackSortedInCamelCase() {
		// Worked example: visitDate descending gives Delta, Alphonse, Charlie, Bravo, Alpha, so
		// page 2 of size 2 is Charlie and Bravo.
		final List<DBObject> records = page("2", "2", "visitDate,false");
		assertEquals(Arrays.asList("Charlie", "Bravo"), names(records));
		assertEquals("2010-07-03", records.get(0).get("visitDate"));
		// Fields come back under their camelCase names, with no snake_case copy.
		assertNull(records.get(0).get("visit_date"));
	}

	@Test
	public void everySortColumnApplies() {
		// This save replaces the five visits, so only these three are sorted: by name ascending,
		// then by date descending within equal names.
		save(new String[][] {{"2010-07-01", "Bravo"}, {"2010-07-01", "Alpha"}, {"2010-07-02", "Alpha"}});
		final List<String> sorted = new ArrayList<>();
		for (final DBObject record : page(null, null, "clinicName,true;visitDate,false")) {
			sorted.add(record.get("clinicName") + " " + record.get("visitDate"));
		}
		assertEquals(Arrays.asList("Alpha 2010-07-02", "Alpha 2010-07-01", "Bravo 2010-07-01"), sorted);
	}

	@Test
	public void savingAgainReplacesTheRecords() {
		final BasicDBList visitCodes = new BasicDBList();
		visitCodes.add("A1");
		// A record may hold a nested list, which is expected back equal to what was saved.
		layer.saveList(Arrays.<DBObject>asList(new BasicDBObject("clinicName", "Echo").append("visitCodes", visitCodes)),
				"visits", "500", "prov", "pat", "svc", true);
		assertEquals(1, count(null));
		final List<DBObject> records = page(null, null, null);
		assertEquals(Arrays.asList("Echo"), names(records));
		assertEquals(visitCodes, records.get(0).get("visitCodes"));
	}

	@Test
	public void pagingParsersFallBackToAllRecordsOnFirstPage() {
		// Null, non-numeric text and zero all parse to 0, which means the first page and, for the
		// size, every record. Page 3 parses to index 2.
		for (final String text : new String[] {null, "many", "0"}) {
			assertEquals(0, layer.parseMaxPerPage(text));
			assertEquals(0, layer.parseGoToPage(text));
		}
		assertEquals(0, layer.parseGoToPage("1"));
		assertEquals(2, layer.parseGoToPage("3"));
		// A size of 0 returns all five records even when page 2 is asked for.
		assertEquals(5, page("2", "0", "clinicName,true").size());
		// No sort text gives null, while empty text gives an empty map.
		assertNull(layer.parseSortDataMap(null));
		assertTrue(layer.parseSortDataMap("").isEmpty());
		assertEquals(Arrays.asList("Alpha", "Alphonse", "Bravo", "Charlie", "Delta"), names(page(null, null, "clinicName,true")));
	}

	@Test
	public void filtersNarrowTheCount() {
		// Without a filter, all five visits count.
		assertEquals(5, layer.getRecordCount("visits", "500", "prov", "pat", "svc"));
		// The counts show x matching anywhere in the value (lph finds Alpha and Alphonse) and xs
		// matching only at the start.
		assertEquals(2, count("x,clinicName,lph"));
		assertEquals(1, count("xs,clinicName,Br"));
		assertEquals(0, count("xs,clinicName,lph"));
		// Range bounds are inclusive: Bravo's date through Alphonse's covers Bravo, Charlie and
		// Alphonse.
		assertEquals(3, count("r,visitDate,2010-07-02,2010-07-10"));
		// With a, both terms must hold: names containing Al are Alpha and Alphonse, and only
		// Alphonse falls in the later date range.
		assertEquals(1, count("x,clinicName,Al;r,visitDate,2010-07-05,2010-07-31,a"));
		// A pattern of .* finds nothing, so filter text is matched literally rather than as a
		// regular expression.
		assertEquals(0, count("x,clinicName,.*"));
	}

	@Test
	public void orRangesEachKeepTheirOwnBounds() {
		// Without a flag, the two ranges combine as either-or and each keeps its own bounds: three
		// early visits plus Alphonse give four.
		assertEquals(4, count("r,visitDate,2010-07-01,2010-07-03;r,visitDate,2010-07-10,2010-07-10"));
		// With o, Alpha and Bravo from the first range plus Delta from the second give three.
		assertEquals(3, count("r,visitDate,2010-07-01,2010-07-02,o;r,visitDate,2010-07-12,2010-07-12,o"));
		// Alpha by date, or a name from B to C: only Bravo qualifies, since Charlie sorts after C,
		// so the count is two.
		assertEquals(2, count("r,visitDate,2010-07-01,2010-07-01,o;r,clinicName,B,C,o"));
		// With a in place of the second o, no visit has both Alpha's date and a name from B to C.
		assertEquals(0, count("r,visitDate,2010-07-01,2010-07-01,o;r,clinicName,B,C,a"));
	}

	@Test
	public void malformedFiltersAreRefused() {
		// Too few parts, a $-prefixed field and too many parts must each raise
		// IllegalArgumentException naming the filter.
		for (final String filter : new String[] {"x,clinicName", "x,$where,1", "r,a,b,c,d,e"}) {
			try {
				count(filter);
				fail(filter);
			} catch (IllegalArgumentException expected) {
				assertTrue(expected.getMessage().contains(filter));
			}
		}
	}

	@Test
	public void freshnessIsThatOfTheListsOwnIdentifiers() {
		// The last pull time is that of the save in saveVisits, so it lies within a minute of now.
		assertTrue(System.currentTimeMillis() - layer.getLastPullTime("visits", "500", "prov", "pat", "svc").getTime() < 60000);
		assertFalse(layer.listDataIsStale("visits", "500", "prov", "pat", "svc"));
		// Staleness is kept per identifier set, so a list never saved under a different last
		// identifier counts as stale.
		assertTrue(layer.listDataIsStale("visits", "500", "prov", "pat", "other"));
		// A window of zero makes even a just-saved list stale.
		layer.setDataIsStaleAfter(0);
		assertTrue(layer.listDataIsStale("visits", "500", "prov", "pat", "svc"));
	}
}
