/*
 * Serializable error payload pairing a message with an error-type string, written as a
 * validationError XML element. MongoStorageExceptionMapper picks the HTTP status from the type.
 * ValidationException carries a collection of these.
 */
package com.normetec.healthcare.common.domain;

import com.normetec.healthcare.common.utilities.Util;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * DTO to return an error to the user
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "validationError", namespace = "http://healthcare.normetec.com/mobilehealthplatform")
public class ValidationError implements Serializable {

	private static final long serialVersionUID = 8972887733136598649L;

	@XmlElement
	private String errorType;

	@XmlElement
	private String errorMessage;

	/**
	 * No-argument constructor so JAXB can create instances when unmarshalling.
	 */
	public ValidationError() {
	}

	/**
	 * The message comes first and the type second, the reverse of the field order.
	 */
	public ValidationError(final String errorMessage, final String errorType) {
		this.errorType = errorType;
		this.errorMessage = errorMessage;
	}

	/**
	 * Defaults the type to Util.getBadRequest(), so callers need only a message for an ordinary
	 * bad-request error.
	 */
	public ValidationError(final String errorMessage) {
		this.errorMessage = errorMessage;
		this.errorType = Util.getBadRequest();
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(final String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorType() {
		return errorType;
	}

	public void setErrorType(final String errorType) {
		this.errorType = errorType;
	}

}
