package gov.va.vamf.lib.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import gov.va.vamf.lib.dto.atom.AtomLinks;

import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A list of transfer objects with Atom links of its own; it is read and written as an object
 * holding "items" and "link".
 */
public class DomainTransferObjectCollection<T> implements Iterable<T>, Serializable {

	private static final long serialVersionUID = 1L;

	@JsonProperty
	private final List<T> items = new ArrayList<>();

	@JsonProperty
	private final AtomLinks link = new AtomLinks();

	public void add(final T item) {
		items.add(item);
	}

	public T get(final int index) {
		return items.get(index);
	}

	public int size() {
		return items.size();
	}

	public int getSize() {
		return items.size();
	}

	public AtomLinks getLink() {
		return link;
	}

	public void setSelfUri(final URI selfUri) {
		link.setSelfLink(selfUri);
	}

	@Override
	public Iterator<T> iterator() {
		return items.iterator();
	}
}
