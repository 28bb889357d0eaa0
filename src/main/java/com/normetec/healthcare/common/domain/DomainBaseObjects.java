/*
 * Generic JAXB-serializable collection that adds a Long count, unfilteredCount, to the item list
 * inherited from DomainTransferObjectCollection. With access type NONE, only annotated fields such
 * as this count are written by JAXB.
 */
package com.normetec.healthcare.common.domain;

import gov.va.vamf.lib.dto.DomainTransferObjectCollection;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Collection object for the Mobile Health API
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(namespace = "http://healthcare.normetec.com/mobilehealthplatform")
public class DomainBaseObjects<T>  extends DomainTransferObjectCollection<T> {
    
	private static final long serialVersionUID = -3200119171182630232L;

	/**
	 * Starts at 0 rather than null so a collection that never sets it still serializes a number,
	 * though the setter accepts null.
	 */
	@XmlElement
	private Long unfilteredCount = 0L;

	public Long getUnfilteredCount() {
		return unfilteredCount;
	}

	public void setUnfilteredCount(final Long unfilteredCount) {
		this.unfilteredCount = unfilteredCount;
	}



}
