/*
 * Unchecked exception wrapping one ValidationError. MongoStorageExceptionMapper turns it into an
 * HTTP response whose status follows the error's type.
 */
package com.normetec.healthcare.common.exception;

import com.normetec.healthcare.common.domain.ValidationError;

public class MongoStorageException extends RuntimeException {
	private static final long serialVersionUID = 3710405366955093848L;
	
	
	private final ValidationError error;
	
	 public MongoStorageException(final ValidationError error){
		this.error = error;
	}

	public ValidationError getError() {
		return error;
	}

}
