package gov.va.vamf.lib.dto;

import gov.va.vamf.lib.dto.atom.AtomLinks;
import gov.va.vamf.lib.dto.atom.ObjectTypeable;

import java.io.Serializable;
import java.net.URI;

import javax.xml.bind.annotation.XmlElement;

/**
 * Base of the objects a service hands out: each carries its type and its Atom links.
 */
public class DomainTransferObject implements ObjectTypeable, Serializable {

	private static final long serialVersionUID = 1L;

	@XmlElement
	private final AtomLinks link = new AtomLinks();

	@Override
	public String getObjectType() {
		return getClass().getSimpleName();
	}

	public AtomLinks getLink() {
		return link;
	}

	public void setSelfUri(final URI selfUri) {
		link.setSelfLink(selfUri);
	}
}
