/*
 * Checks the links LinkBuilder puts on a collection and its items. The first test builds them from
 * the request URI alone; the second reads service paths from Cocoon settings through a
 * PropertyHelper made by a Spring context. Each test checks the links by their position in the
 * item's list.
 */
package com.normetec.healthcare.common.linkbuilder;

import static org.junit.Assert.assertEquals;

import com.normetec.healthcare.common.domain.DomainBaseObject;
import com.normetec.healthcare.common.domain.DomainBaseObjects;
import com.normetec.healthcare.common.utilities.PropertyHelper;

import gov.va.vamf.lib.dto.atom.AtomLink;

import java.net.URI;
import java.util.Properties;

import org.apache.cocoon.configuration.MutableSettings;
import org.apache.cocoon.configuration.Settings;
import org.bson.types.ObjectId;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class LinkBuilderTest {

	@Test
	public void itemLinksKeepTheWholeHostAndPath() {
		final DomainBaseObject item = new DomainBaseObject();
		item.setId(new ObjectId());
		final DomainBaseObjects<DomainBaseObject> collection = new DomainBaseObjects<>();
		collection.add(item);
		final LinkBuilder<DomainBaseObjects<DomainBaseObject>, DomainBaseObject> builder = new LinkBuilder<>("item");
		final String items = "http://provider.example.org:8161/patient/EDIPI/D1/items";

		// The request carries ?name=band; the item's link asserted next keeps host, port and path
		// but not the query.
		builder.fillLinks(collection, URI.create(items + "?name=band"));
		assertEquals(items + "/id/" + item.getId(), item.getLink().get(0).getHref().toString());
		// Called again with the item's own URI; afterwards the item must hold exactly one link.
		builder.fillCustomRelatedLinks(item, URI.create(items + "/id/" + item.getId()));
		// That single link has a null rel and points at the item's own URI.
		assertLink(null, items + "/id/" + item.getId(), item.getLink().get(0));
		assertEquals(1, item.getLink().size());
	}

	@Test
	public void linksFromSettingsGiveSelfReminderAndPdf() {
		final MutableSettings settings = new MutableSettings("test");
		final Properties properties = new Properties();
		// The three settings name the notification service path, this service's path and the
		// segment that ends the collection path in the request.
		properties.setProperty(LinkBuilder.notificationServicesUriPath, "notification-service");
		properties.setProperty(LinkBuilder.thisServiceUriPath, "tracker-service");
		properties.setProperty(LinkBuilder.uriSplitTokenPath, "trackers");
		settings.configure(properties);
		final AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
		// Settings is registered as a supplied bean so PropertyHelper, registered next, can have
		// it injected when the context refreshes.
		context.registerBean(Settings.class, () -> settings);
		context.register(PropertyHelper.class);
		context.refresh();

		final DomainBaseObject item = new DomainBaseObject();
		item.setId(new ObjectId());
		final DomainBaseObjects<DomainBaseObject> collection = new DomainBaseObjects<>();
		collection.add(item);
		final URI request = URI.create("http://localhost/tracker-service/rest/patient/EDIPI/D1/trackers?x=1");

		new LinkBuilder<DomainBaseObjects<DomainBaseObject>, DomainBaseObject>("tracker")
				.fillLinks(collection, request, context.getBean(PropertyHelper.class));

		// The collection's link is the request exactly, its ?x=1 query included.
		assertEquals(request, collection.getLink().get(0).getHref());
		final String trackers = "http://localhost/tracker-service/rest/patient/EDIPI/D1/trackers/id/" + item.getId();
		// The self link is the collection path plus /id/ and the item's id, without the query.
		assertLink("self", trackers, item.getLink().get(0));
		// The reminder link is expected on the notification service's path, under the same
		// patient, with the item's id as healthTrackerId.
		assertLink("related", "http://localhost/notification-service/rest/patient/EDIPI/D1/reminders/reminder?healthTrackerId="
				+ item.getId(), item.getLink().get(1));
		assertLink("related", trackers + "/pdf", item.getLink().get(2));
		assertEquals(3, item.getLink().size());
	}

	/**
	 * Compares the href as a string, so the whole URI text, query included, must match.
	 */
	private static void assertLink(final String rel, final String href, final AtomLink link) {
		assertEquals(rel, link.getRel());
		assertEquals(href, link.getHref().toString());
	}
}
