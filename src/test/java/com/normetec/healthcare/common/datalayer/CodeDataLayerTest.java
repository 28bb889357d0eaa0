/*
 * Checks that CodeDataLayer, given three resource paths, finds codes from the first and third
 * files by their mapping and returns null for unknown or null mappings.
 */
package com.normetec.healthcare.common.datalayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CodeDataLayerTest {

	/**
	 * The paths are given in this order; the lookups below expect codes from units.json and
	 * routes.json.
	 */
	private final CodeDataLayer codes = new CodeDataLayer("/codes/units.json", "/codes/missing.json", "/codes/routes.json");

	@Test
	public void codeOfEveryFileIsFoundByMapping() {
		assertEquals("Milligrams", codes.get("mg").getUiName());
		assertEquals("10", codes.get("oral").getId());
		assertEquals("Topical route", codes.get("topical").getStandardName());
	}

	@Test
	public void unknownMappingGivesNull() {
		assertNull(codes.get("intravenous"));
		// A null mapping must give null, not an exception.
		assertNull(codes.get(null));
	}
}
