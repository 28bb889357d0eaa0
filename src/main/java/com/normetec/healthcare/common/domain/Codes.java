/*
 * Typed collection of Code items, inheriting the item list and unfiltered count of
 * DomainBaseObjects.
 */
package com.normetec.healthcare.common.domain;

public class Codes extends DomainBaseObjects<Code> {

	
}
