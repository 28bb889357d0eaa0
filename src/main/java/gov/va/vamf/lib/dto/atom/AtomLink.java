/*
 * A plain bean: the no-argument constructor and setters let it be filled field by field, the full
 * constructor at once.
 */
package gov.va.vamf.lib.dto.atom;

import java.io.Serializable;
import java.net.URI;

/**
 * An Atom link: where it points, its relation (see Rel) and a title.
 */
public class AtomLink implements Serializable {

	private static final long serialVersionUID = 1L;

	private URI href;
	private String rel;
	private String title;

	public AtomLink() {
	}

	/**
	 * Arguments go rel, href, title, unlike AtomLinks.addRelatedLink, which takes title before
	 * href.
	 */
	public AtomLink(final String rel, final URI href, final String title) {
		this.rel = rel;
		this.href = href;
		this.title = title;
	}

	public URI getHref() {
		return href;
	}

	public void setHref(final URI href) {
		this.href = href;
	}

	public String getRel() {
		return rel;
	}

	public void setRel(final String rel) {
		this.rel = rel;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(final String title) {
		this.title = title;
	}
}
