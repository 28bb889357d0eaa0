package com.normetec.healthcare.utility;

import java.util.Collection;

/**
 * Tells whether a value is missing: a null or blank string, a null or empty collection, or null.
 */
public final class NullChecker {

	private NullChecker() {
	}

	public static boolean isNullish(final String value) {
		return value == null || value.trim().isEmpty();
	}

	public static boolean isNullish(final Collection<?> value) {
		return value == null || value.isEmpty();
	}

	public static boolean isNullish(final Object value) {
		return value == null;
	}

	public static boolean isNotNullish(final String value) {
		return !isNullish(value);
	}
}
