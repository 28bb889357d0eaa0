/*
 * Checks that JsonFileLoader fills the Codes collection it is given from each listed JSON
 * resource. The missing file is expected to be skipped, so two loads of the same file give two
 * items.
 */
package com.normetec.healthcare.common.utilities;

import static org.junit.Assert.assertEquals;

import com.normetec.healthcare.common.domain.Code;
import com.normetec.healthcare.common.domain.Codes;

import org.junit.Test;

public class JsonFileLoaderTest {

	@Test
	public void fileListAddsEachFilesItemToTheCollection() {
		final Codes codes = new Codes();
		final JsonFileLoader<Codes, Code> loader = new JsonFileLoader<>(Code.class, codes, "codes/inhaled.json",
				"codes/missing.json", "codes/inhaled.json");
		assertEquals(2, loader.get().size());
		assertEquals("inhaled", codes.get(1).getMapping());
	}
}
