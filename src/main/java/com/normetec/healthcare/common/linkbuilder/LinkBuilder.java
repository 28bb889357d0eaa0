/*
 * Fills Atom links on DTO collections and their items from the current request URI. fillLinks
 * clears a collection's links, sets its self URI to the request URI, then fills links for every
 * item. Without a PropertyHelper, each item gets one titled link to base/id/{id}. With one, each
 * item gets a detail self URI plus related reminder and pdf links, built from configured path
 * segments. Every item needs a non-null id, since each link path appends item.getId().
 */
package com.normetec.healthcare.common.linkbuilder;

import com.normetec.healthcare.common.domain.DomainBaseObject;
import com.normetec.healthcare.common.domain.DomainBaseObjects;
import com.normetec.healthcare.common.utilities.PropertyHelper;
import com.normetec.healthcare.common.utilities.Util;

import gov.va.vamf.lib.dto.atom.AtomLink;
import gov.va.vamf.lib.dto.atom.AtomLinks;

import java.net.URI;

import javax.ws.rs.core.UriBuilder;
import javax.ws.rs.core.UriInfo;

public class LinkBuilder<C extends DomainBaseObjects<I>, I extends DomainBaseObject> {

	private String linkTitle;

	/**
	 * Keys read through PropertyHelper: this service's path segment, the notification service's
	 * replacement for it, and the token where request URIs are split.
	 */
	public static final String notificationServicesUriPath = "notification-services-uri-path";
	public static final String thisServiceUriPath = "this-service-uri-path";
	public static final String uriSplitTokenPath = "uri-split-token-path";

	/**
	 * Constructor to set the title of the related item links
	 * 
	 * @param linkTitle
	 */
	public LinkBuilder(final String linkTitle) {
		this.linkTitle = linkTitle;
	}

	/**
	 * Returns the collection it was given, or null for null input, so it can wrap a response value
	 * inline.
	 */
	public C fillLinks(final C collection, final URI requestUri) {

		if (collection != null) {
			collection.getLink().clear();
			collection.setSelfUri(requestUri);

			for (final I item : collection) {
				fillCustomRelatedLinks(item, requestUri);
			}
		}

		return collection;
	}

	public void fillCustomRelatedLinks(final I item, final URI requestUri) {
		final AtomLink link = new AtomLink();
		//Take the current request's URI up to any "/id/" segment and then append "id" and the item's id.
		final String[] potentialPathParams = {"/id/"};
		final URI baseUri = Util.getBaseUri(requestUri,potentialPathParams);
		final URI relatedUri = UriBuilder.fromUri(baseUri).path("id").path(item.getId().toString()).build();

		// Existing item links are cleared before the new one is added, so repeated calls leave
		// exactly one titled link.
		link.setHref(relatedUri);
		link.setTitle(this.linkTitle);
		item.getLink().clear();
		item.getLink().add(link);
	}

	/**
	 * Works like the two-argument form but returns nothing and passes propertyHelper on to each
	 * item.
	 */
	public void fillLinks(final C collection, final URI requestUri, final PropertyHelper propertyHelper) {

		if (collection != null) {
			collection.getLink().clear();
			collection.setSelfUri(requestUri);

			for (final I item : collection) {
				fillCustomRelatedLinks(item, requestUri, propertyHelper);
			}
		}

	}

	public void fillCustomRelatedLinks(final I item, final URI requestUri, final PropertyHelper propertyHelper) {

		// Without configuration, the item falls back to the single titled link.
		if (propertyHelper == null) {
			fillCustomRelatedLinks(item, requestUri);
			return;
		}

		final String notificationResource = propertyHelper.getProperty(notificationServicesUriPath);
		final String thisResource = propertyHelper.getProperty(thisServiceUriPath);
		final String uriSplitToken = propertyHelper.getProperty(uriSplitTokenPath);

		final URI baseUri = Util.getCustomUri(requestUri, uriSplitToken);
		// Take the current request's URI and then append the id.
		final URI detailUri = UriBuilder.fromUri(baseUri).path(uriSplitToken).path("id").path(item.getId().toString()).build();
		final URI pdfUri = UriBuilder.fromUri(baseUri).path(uriSplitToken).path("id").path(item.getId().toString()).path("pdf").build();
		String uriString = requestUri.toString();
		uriString = uriString.replace(thisResource, notificationResource);
		final String[] uriArray = uriString.split(uriSplitToken);

		final URI reminderUri = UriBuilder.fromUri(URI.create(uriArray[0])).path("reminders").path("reminder")
				.queryParam("healthTrackerId", item.getId().toString()).build();
		final AtomLinks links = item.getLink();
		// Clearing first stops repeated calls from piling up related links.
		links.clear();
		item.setSelfUri(detailUri);
		links.addRelatedLink("reminder", reminderUri);
		links.addRelatedLink("pdf", pdfUri);
	}

	/**
	 * Skips a null UriInfo or result. Otherwise the single item gets the plain titled link, not
	 * the configured set.
	 */
	public void fillItemLink(final UriInfo uriInfo, final I result) {
		if (uriInfo == null || result == null) {
			return;
		}
		fillCustomRelatedLinks(result, uriInfo.getRequestUri());
	}

}
