/*
 * Loads code definitions from one or more classpath JSON resources into a JsonFileLoader. It looks
 * a code up by its mapping value through a query object passed to the loader.
 */
package com.normetec.healthcare.common.datalayer;

import com.normetec.healthcare.common.domain.Code;
import com.normetec.healthcare.common.domain.Codes;
import com.normetec.healthcare.common.utilities.JsonFileLoader;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Provides a data layer for codes.
 */
public class CodeDataLayer {

    /**
     * Internal cache of the codes.
     */
    private JsonFileLoader<Codes, Code> fileLoader;
    
    private static Logger LOGGER = Logger.getLogger(CodeDataLayer.class);

    public CodeDataLayer(String... filePaths) {
    	
    	// Each path is resolved relative to this class, and a path that names no resource leaves
    	// null in its array slot.
    	InputStream [] inputStreams = new InputStream[filePaths.length];
    	int i=0;
    	
    	for (String filePath: filePaths) {
    		LOGGER.info("CodeDataLayer filePath .. " + filePath);
    		inputStreams[i++] = CodeDataLayer.class.getResourceAsStream(filePath);
    		LOGGER.info("CodeDataLayer filePath array size.. " + inputStreams.length);
    		
    	}
        this.fileLoader = new JsonFileLoader<>(Codes.class, inputStreams);
    }

    /**
     * Get the code represented by the provided mapping
     * @param mapping
     * @return
     */
    public Code get(String mapping) {

        Map<String, String> params = new HashMap<>();
        params.put("mapping", mapping);

        Codes codes = fileLoader.getItemByParams(params, new JsonFileLoader.Query<Codes, Code>() {

            // Only findByParams does work in this lookup; findById returns null.
            @Override
            public Code findById(String s, Codes codes) {
                return null;
            }

            @Override
            public Codes findByParams(Map<String, String> params, Codes codes) {
            	
            	LOGGER.info("CodeDataLayer findByParams : " + params.get("mapping") + " codes.");


                Codes returnCodes = new Codes();
                String mapping = params.get("mapping");

                // Only the stored mapping is trimmed, so a stored " A1 " matches the argument
                // "A1", but the argument " A1" matches nothing. The first match is returned alone.
                for (Code code: codes) {
                    if (code.getMapping() != null && code.getMapping().trim().equals(mapping)) {
                        returnCodes.add(code);
                        return returnCodes;
                    }
                }

                // No match yields null, which the final check in get treats like an empty result.
                return null;
            }
        });

        return codes != null && codes.size() > 0 ? codes.get(0) : null;
    }
}
