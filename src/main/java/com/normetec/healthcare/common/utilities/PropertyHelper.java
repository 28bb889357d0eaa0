package com.normetec.healthcare.common.utilities;

import javax.annotation.Resource;

import org.apache.cocoon.configuration.Settings;
import org.springframework.stereotype.Component;

@Component("propertyHelper")
public class PropertyHelper {

    /**
     * Spring injects this, so an instance made with new has null settings and getProperty throws.
     */
    @Resource
    Settings settings;


    /**
     * Method to get the property
     *
     * @param key
     * @return String
     */
    public String getProperty(final String key) {
        return settings.getProperty(key);
    }

    /**
     * Method to obtain the settings
     *
     * @return
     */
    public Settings getSettings() {
        return settings;
    }


}
