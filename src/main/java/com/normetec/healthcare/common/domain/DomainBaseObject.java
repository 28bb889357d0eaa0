/*
 * Base for stored records. It holds a database ObjectId, the patient's identifier, creation,
 * modification and deletion timestamps, and a deleted flag. The JAXB annotations control how these
 * appear in XML: dates go through DateTimeMarshaller and the id through ObjectIdXmlAdapter.
 * Subclasses add their own fields. LinkBuilder builds every item link from getId, so a record must
 * have an id before its links are filled.
 */
package com.normetec.healthcare.common.domain;

import com.normetec.healthcare.utility.datemarshallers.DateTimeMarshaller;

import gov.va.vamf.lib.dto.DomainTransferObject;
import gov.va.vamf.lib.dto.patient.PatientIdentifier;

import java.util.Date;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.bson.types.ObjectId;

/**
 * A common DomainTransferObject for the Mobile Health Devices API
 * 
 * 
 */
public class DomainBaseObject  extends DomainTransferObject {

	private static final long serialVersionUID = -4108027772235373217L;

	/**
	 * Kept as a BSON ObjectId but written to XML as its string form by ObjectIdXmlAdapter. getId
	 * and setId expose it under the name id.
	 */
	@XmlJavaTypeAdapter(ObjectIdXmlAdapter.class)
	private ObjectId _id;

	@XmlElement
	private PatientIdentifier patientIdentifier;

	@XmlElement
	@XmlJavaTypeAdapter(DateTimeMarshaller.class)
	private Date createdDate;

	@XmlElement
	@XmlJavaTypeAdapter(DateTimeMarshaller.class)
	private Date lastModifiedDate;

	@XmlElement
	@XmlJavaTypeAdapter(DateTimeMarshaller.class)
	private Date deletedDate;

	/**
	 * Boxed, so an unset flag stays null rather than false, and readers must allow for null.
	 */
	@XmlElement
	private Boolean deletedFlag;

	public ObjectId getId() {
		return _id;
	}

	public void setId(final ObjectId _id) {
		this._id = _id;
	}

	public PatientIdentifier getPatientIdentifier() {
		return patientIdentifier;
	}

	public void setPatientIdentifier(final PatientIdentifier patientIdentifier) {
		this.patientIdentifier = patientIdentifier;
	}

	public Date getLastModifiedDate() {
		return lastModifiedDate;
	}

	public void setLastModifiedDate(final Date lastModifiedDate) {
		this.lastModifiedDate = lastModifiedDate;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(final Date createdDate) {
		this.createdDate = createdDate;
	}

	public Boolean getDeletedFlag() {
		return deletedFlag;
	}

	public void setDeletedFlag(final Boolean deletedFlag) {
		this.deletedFlag = deletedFlag;
	}

	public Date getDeletedDate() {
		return deletedDate;
	}

	public void setDeletedDate(final Date deletedDate) {
		this.deletedDate = deletedDate;
	}

}
