/*
 * Reads configuration values by key, passing each lookup to a Settings object that Spring injects.
 */
package gov.va.vamf.lib.helper;

import javax.annotation.Resource;

import org.apache.cocoon.configuration.Settings;
import org.springframework.stereotype.Component;

@Component(value="propertyHelper")
public class PropertyHelper {

	@Resource
	Settings settings;
	
	/**
	 * Throws NullPointerException if settings was never injected or set.
	 */
	public String getProperty(String key){
		return settings.getProperty(key);
	}
	
	protected void setSettings(Settings newSettings){
		settings = newSettings;
	}
	
}
