package com.normetec.healthcare.common.domain;

import java.util.ArrayList;

/**
 * The validation errors gathered for one request.
 */
public class ValidationErrors<T> extends ArrayList<ValidationError> {

	private static final long serialVersionUID = 1L;

}
