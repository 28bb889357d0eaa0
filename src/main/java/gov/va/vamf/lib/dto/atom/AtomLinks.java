package gov.va.vamf.lib.dto.atom;

import java.net.URI;
import java.util.ArrayList;

/**
 * The links of one object.
 */
public class AtomLinks extends ArrayList<AtomLink> {

	private static final long serialVersionUID = 1L;

	public void addRelatedLink(final String title, final URI href) {
		add(new AtomLink(Rel.related, href, title));
	}

	/**
	 * Replaces any self link with one to the given URI.
	 */
	public void setSelfLink(final URI href) {
		removeIf(link -> Rel.self.equals(link.getRel()));
		add(new AtomLink(Rel.self, href, null));
	}
}
