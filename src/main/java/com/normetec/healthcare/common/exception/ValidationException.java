/*
 * Unchecked exception carrying a ValidationErrors collection typed to ValidationError. The
 * collection is fixed at construction, so unlike BasicValidationException it cannot be replaced
 * later.
 */
package com.normetec.healthcare.common.exception;

import com.normetec.healthcare.common.domain.ValidationError;
import com.normetec.healthcare.common.domain.ValidationErrors;

public class ValidationException extends RuntimeException {
	private static final long serialVersionUID = 3710405366955093848L;
	
	
	private final ValidationErrors<ValidationError> errors;
	
	 public ValidationException(final ValidationErrors<ValidationError> errors){
		this.errors = errors;
	}

	public ValidationErrors<ValidationError> getErrors() {
		return errors;
	}

}
