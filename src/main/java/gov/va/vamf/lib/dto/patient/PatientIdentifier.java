/*
 * A value pair of authority and id, compared and hashed by both fields, so it can be used in
 * equals checks and as a key.
 */
package gov.va.vamf.lib.dto.patient;

import java.io.Serializable;
import java.util.Objects;

/**
 * Names a patient: the authority that assigned the identifier and the identifier itself.
 */
public class PatientIdentifier implements Serializable {

	private static final long serialVersionUID = 1L;

	private String assigningAuthority;
	private String uniqueId;

	public PatientIdentifier() {
	}

	public PatientIdentifier(final String assigningAuthority, final String uniqueId) {
		this.assigningAuthority = assigningAuthority;
		this.uniqueId = uniqueId;
	}

	public String getAssigningAuthority() {
		return assigningAuthority;
	}

	public void setAssigningAuthority(final String assigningAuthority) {
		this.assigningAuthority = assigningAuthority;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(final String uniqueId) {
		this.uniqueId = uniqueId;
	}

	@Override
	public boolean equals(final Object other) {
		// Null and objects of other types give false; subclasses of PatientIdentifier can compare
		// equal.
		if (!(other instanceof PatientIdentifier)) {
			return false;
		}
		final PatientIdentifier that = (PatientIdentifier) other;
		// Objects.equals accepts nulls, so two identifiers with both fields null are equal, as are
		// two built from paths without a patient segment.
		return Objects.equals(assigningAuthority, that.assigningAuthority) && Objects.equals(uniqueId, that.uniqueId);
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields equals compares, so equal identifiers land in the same hash
		// bucket.
		return Objects.hash(assigningAuthority, uniqueId);
	}
}
