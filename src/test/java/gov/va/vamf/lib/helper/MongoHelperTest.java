/*
 * Checks how MongoHelper picks its connection URI from a PropertyHelper backed by Cocoon settings.
 * A set value is used trimmed, while a null helper, an absent key or a blank value each give
 * DEFAULT_MONGO_URL.
 */
package gov.va.vamf.lib.helper;

import static org.junit.Assert.assertEquals;

import java.util.Properties;

import org.apache.cocoon.configuration.MutableSettings;
import org.junit.Test;

public class MongoHelperTest {

	private static PropertyHelper helperWith(final String uri) {
		final MutableSettings settings = new MutableSettings("test");
		final Properties properties = new Properties();
		// With null the key is left out entirely, which differs from setting it blank.
		if (uri != null) {
			properties.setProperty(MongoHelper.MONGO_URI_TAG, uri);
		}
		settings.configure(properties);
		final PropertyHelper helper = new PropertyHelper();
		helper.setSettings(settings);
		return helper;
	}

	@Test
	public void uriComesFromTheSettingTrimmed() {
		assertEquals("mongodb://db.example:27018/pagination",
				MongoHelper.getMongoUri(helperWith(" mongodb://db.example:27018/pagination ")).getURI());
	}

	@Test
	public void missingOrBlankSettingFallsBackToLocalhost() {
		for (final PropertyHelper helper : new PropertyHelper[] {null, helperWith(null), helperWith("  ")}) {
			assertEquals(MongoHelper.DEFAULT_MONGO_URL, MongoHelper.getMongoUri(helper).getURI());
		}
	}
}
