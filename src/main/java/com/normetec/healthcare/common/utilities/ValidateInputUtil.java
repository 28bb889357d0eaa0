package com.normetec.healthcare.common.utilities;

import com.normetec.healthcare.common.domain.ValidationError;
import com.normetec.healthcare.common.domain.ValidationErrors;
import com.normetec.healthcare.utility.NullChecker;

import java.util.Date;
import java.util.List;

/**
 * ValidateInputUtil
 * Utility functions to verify input.
 *
 */
public class ValidateInputUtil {
    /**
     * The default limit used by checkStringValidation when no maximum is given.
     */
    public static final Integer MAX_STRING_LENGTH = 50;
    public static final Integer MAX_NOTES_LENGTH = 250;

    /**
     * This function validates a String and generates
     * an error message if the input is null or empty.
     *
     * @param stringInput
     */
    public static <T> void checkStringNotNullValidation(String stringInput,
                                                        String errorMessage, ValidationErrors<T> validationErrors) {
        // All checks add errors to the caller's list instead of throwing, so several can be
        // gathered before one ValidationException.
        if(NullChecker.isNullish(stringInput)) {
            validationErrors.add(new ValidationError(errorMessage, Util.getBadRequest()));
        }
    }

    /**
     * This function validates a String and generates
     * an error message if the input is null or empty,
     * or longer than the given maximum length.
     *
     * @param stringInput
     */
    public static <T> void checkStringValidation(String stringInput,
                                                 String errorMessage, Integer maxLength,
                                                 ValidationErrors<T> validationErrors) {
        // fall back to the default limit when no maximum is given
        int limit = maxLength != null ? maxLength : MAX_STRING_LENGTH;
        // The length is checked only for values that passed the nullish check, so one call adds at
        // most one error.
        if(NullChecker.isNullish(stringInput)) {
            validationErrors.add(new ValidationError(errorMessage, Util.getBadRequest()));
        }
        else if (stringInput.length() > limit) {
            validationErrors.add(new ValidationError("Exceeded the max " + limit + " length of the text ", Util.getBadRequest()));
        }
    }

    /**
     * This function validates an array and generates
     * an error message if the input is null or empty.
     *
     * @param arrayInput
     */
    public static <T> void checkArrayNotNullValidation(List<String> arrayInput, String errorMessage, ValidationErrors<T> validationErrors) {
        if(NullChecker.isNullish(arrayInput)) {
            validationErrors.add(new ValidationError(errorMessage, Util.getBadRequest()));
        }
    }

    /**
     * This function validates a date and generates
     * an error message if the input is null or empty.
     *
     * @param dateObject
     */
    public static <T> void checkDateNotNullValidation(Date dateObject, String errorMessage, ValidationErrors<T> validationErrors) {
        if(NullChecker.isNullish(dateObject)) {
            validationErrors.add(new ValidationError(errorMessage, Util.getBadRequest()));
        }
    }

    /**
     * This function validates a boolean and generates
     * an error message if the input is null.
     *
     * @param boolFlag
     */
    public static <T> void checkBooleanNotNullValidation(Boolean boolFlag, String errorMessage, ValidationErrors<T> validationErrors) {
        // Only null fails here, so false is a valid answer.
        if(boolFlag == null) {
            validationErrors.add(new ValidationError(errorMessage, Util.getBadRequest()));
        }
    }
}
