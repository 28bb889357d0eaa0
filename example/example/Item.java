package example;

import com.normetec.healthcare.common.domain.DomainBaseObject;

/**
 * A patient's item: a name, unique for the patient, and free notes.
 */
public class Item extends DomainBaseObject {

	private static final long serialVersionUID = 1L;

	private String name;
	private String notes;

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(final String notes) {
		this.notes = notes;
	}
}
