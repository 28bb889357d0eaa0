/*
 * Checks that each ValidateInputUtil check adds exactly one error to the shared ValidationErrors
 * list when its value fails, and none when it passes. It also checks that both validation
 * exceptions hand back that same list. The last test pins the length messages to the limit in
 * force.
 */
package com.normetec.healthcare.common.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.normetec.healthcare.common.domain.ValidationError;
import com.normetec.healthcare.common.domain.ValidationErrors;
import com.normetec.healthcare.common.exception.BasicValidationException;
import com.normetec.healthcare.common.exception.ValidationException;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;

public class ValidateInputUtilTest {

	@Test
	public void goodInputGathersNoError() {
		final ValidationErrors<ValidationError> errors = new ValidationErrors<>();
		ValidateInputUtil.checkStringNotNullValidation("Aspirin", "name", errors);
		// A null limit selects the default maximum, which the last test shows to be 50 characters.
		ValidateInputUtil.checkStringValidation("Aspirin", "name", null, errors);
		ValidateInputUtil.checkArrayNotNullValidation(Arrays.asList("a"), "list", errors);
		ValidateInputUtil.checkDateNotNullValidation(new Date(), "date", errors);
		// False is a present value; the boolean check fails only on null.
		ValidateInputUtil.checkBooleanNotNullValidation(false, "flag", errors);
		assertTrue(errors.isEmpty());
	}

	@Test
	public void eachFailingCheckAddsItsErrorAndTheExceptionsCarryThem() {
		final ValidationErrors<ValidationError> errors = new ValidationErrors<>();
		// A string of whitespace alone counts as missing.
		ValidateInputUtil.checkStringNotNullValidation(" ", "no name", errors);
		// A null string fails even the length check, whatever the limit.
		ValidateInputUtil.checkStringValidation(null, "no notes", 10, errors);
		// An empty list fails the array check just as a missing value would.
		ValidateInputUtil.checkArrayNotNullValidation(Collections.<String>emptyList(), "no list", errors);
		ValidateInputUtil.checkDateNotNullValidation(null, "no date", errors);
		ValidateInputUtil.checkBooleanNotNullValidation(null, "no flag", errors);
		// One error per failed check, in call order, each typed 400 and carrying the given field
		// text as its message, so the fifth belongs to the boolean check.
		assertEquals(5, errors.size());
		for (final ValidationError error : errors) {
			assertEquals("400", error.getErrorType());
		}
		assertEquals("no flag", errors.get(4).getErrorMessage());
		// Both exception types return the very list they were built with, checked by identity.
		assertSame(errors, new ValidationException(errors).getErrors());
		assertSame(errors, new BasicValidationException(errors).getErrors());
	}

	@Test
	public void tooLongTextNamesTheLimitInForce() {
		final ValidationErrors<String> errors = new ValidationErrors<>();
		ValidateInputUtil.checkStringValidation("123456", "notes", 5, errors);
		// Fifty-one characters exceed the default limit of 50 and fifty do not, so only two of the
		// three calls add errors.
		ValidateInputUtil.checkStringValidation(new String(new char[51]).replace('\0', 'x'), "notes", null, errors);
		ValidateInputUtil.checkStringValidation(new String(new char[50]).replace('\0', 'x'), "notes", null, errors);
		assertEquals(2, errors.size());
		// Each message names the limit actually applied, 5 when given and 50 by default, and ends
		// with a space.
		assertEquals("Exceeded the max 5 length of the text ", errors.get(0).getErrorMessage());
		assertEquals("Exceeded the max 50 length of the text ", errors.get(1).getErrorMessage());
	}
}
