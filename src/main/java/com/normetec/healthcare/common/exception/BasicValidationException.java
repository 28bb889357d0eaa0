/*
 * Unchecked exception carrying a ValidationErrors collection of any element type, which can be
 * replaced after construction.
 */
package com.normetec.healthcare.common.exception;

import com.normetec.healthcare.common.domain.ValidationErrors;

public class BasicValidationException extends RuntimeException {
	
	
	/**
	 * The wildcard lets any ValidationErrors be attached. The field is not final, so setErrors can
	 * swap it.
	 */
	private ValidationErrors<?> errors;
	
	public BasicValidationException(final ValidationErrors<?> errors){
		this.errors = errors;
	}

	public ValidationErrors<?> getErrors() {
		return errors;
	}

	public void setErrors(final ValidationErrors<?> errors) {
		this.errors = errors;
	}
}
