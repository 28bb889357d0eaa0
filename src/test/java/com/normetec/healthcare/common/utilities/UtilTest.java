/*
 * Exercises Util's query-filter readers and URL builders, and MongoIndexes' UTC date shift and
 * index strings, each against fixed inputs. The tests share no state except the JVM's default time
 * zone, which one test changes and then restores.
 */
package com.normetec.healthcare.common.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import example.ItemResource;

import java.lang.reflect.Proxy;
import java.net.URI;
import java.util.Date;
import java.util.TimeZone;

import javax.ws.rs.core.MultivaluedHashMap;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.UriBuilder;
import javax.ws.rs.core.UriInfo;

import org.junit.Test;

public class UtilTest {

	@Test
	public void dateRangeNeedsBothDates() {
		final MultivaluedMap<String, String> filters = new MultivaluedHashMap<>();
		filters.putSingle("startDate", "7/1/2010");
		// A start date alone yields N/A, and a blank end date counts as missing too. Once both
		// dates are present, the range text is printed with two-digit months and days.
		assertEquals("N/A", Util.getQueryDateRange(filters));
		filters.putSingle("endDate", " ");
		assertEquals("N/A", Util.getQueryDateRange(filters));
		filters.putSingle("endDate", "07/31/2010");
		assertEquals("07/01/2010 - 07/31/2010", Util.getQueryDateRange(filters));
		// Month thirteen is expected to be rejected, not rolled over, with the offending text in
		// the exception message.
		filters.putSingle("startDate", "13/45/2021");
		try {
			Util.getQueryDateRange(filters);
			fail();
		} catch (IllegalArgumentException expected) {
			assertTrue(expected.getMessage().contains("13/45/2021"));
		}
	}

	@Test
	public void compositionFormatIsEmptyWhenNotGiven() {
		final MultivaluedMap<String, String> filters = new MultivaluedHashMap<>();
		assertEquals("", Util.getCompositionFormat(filters));
		filters.putSingle("compositionFormat", "pdf");
		assertEquals("pdf", Util.getCompositionFormat(filters));
	}

	@Test
	public void urlsAreBuiltFromTheResourcePaths() {
		// Any method called on this proxy answers with a new builder at the base address, so it
		// can stand in for UriInfo only where the called method returns a UriBuilder.
		final UriInfo info = (UriInfo) Proxy.newProxyInstance(UriInfo.class.getClassLoader(), new Class<?>[] {UriInfo.class},
				(proxy, method, args) -> UriBuilder.fromUri("http://localhost:8080/rest/"));
		// The expected URLs show the trailing arguments filling the resource's path templates in
		// order, under the proxy's base address.
		assertEquals("http://localhost:8080/rest/patient/EDIPI/D1/items/id/abc",
				Util.buildUrl(info, ItemResource.class, "fetchById", true, "EDIPI", "D1", "abc"));
		assertEquals("http://localhost:8080/rest/patient/EDIPI/D1/items/summary",
				Util.buildUrl(info, ItemResource.class, "summary", false, "EDIPI", "D1"));
		// getBaseUri is expected to cut the URI at the listed marker and to drop the query string
		// with it.
		assertEquals(URI.create("http://localhost:8080/rest/patient/EDIPI/D1/items"),
				Util.getBaseUri(URI.create("http://localhost:8080/rest/patient/EDIPI/D1/items/id/abc?x=1"), new String[] {"/id"}));
	}

	@Test
	public void utcDateShiftsByTheOffsetInForceOnThatDate() {
		final TimeZone zone = TimeZone.getDefault();
		// Fixing the zone makes the offsets predictable, and the finally block restores the old
		// default so later tests are unaffected.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		try {
			final Date winter = new Date(1263574800000L);
			final Date summer = new Date(1279195200000L);
			// New York is five hours behind UTC in standard time and four in daylight time, so the
			// shift follows the offset in force on each date, not the current one.
			assertEquals(5 * 3600000L, MongoIndexes.convertToUtcDate(winter).getTime() - winter.getTime());
			assertEquals(4 * 3600000L, MongoIndexes.convertToUtcDate(summer).getTime() - summer.getTime());
		} finally {
			TimeZone.setDefault(zone);
		}
		// The index strings list the fields in a fixed order, each quoted where it holds a dot and
		// each with ascending order 1.
		assertEquals("'patientIdentifier.uniqueId' :1, 'patientIdentifier.assigningAuthority' :1",
				MongoIndexes.createPatientIdentifierIndex());
		assertEquals("name :1, 'patientIdentifier.uniqueId' :1, 'patientIdentifier.assigningAuthority' :1",
				MongoIndexes.createPreventiveServiceIndexObject());
	}
}
