/*
 * Immutable Jackson-bound value describing one code entry: an identifier, a display name, and
 * which standard it belongs to, plus a mapping string. Instances are built only through the
 * annotated constructor, and JSON properties the class does not know are ignored.
 */
package com.normetec.healthcare.common.domain;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import gov.va.vamf.lib.dto.DomainTransferObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Code extends DomainTransferObject {
	private final String id;
	private final String uiName;
	private final String standard;
	private final String standardName;
	private final String mapping;
	
	/**
	 * Jackson passes each named JSON property to the matching argument. A property missing from
	 * the input leaves that field null for good, since there are no setters.
	 */
	@JsonCreator
	public Code(@JsonProperty("id") String id,@JsonProperty("uiName") String uiName, @JsonProperty("standard") String standard,@JsonProperty("standardName") String standardName,@JsonProperty("mapping") String mapping){
		this.id = id;
		this.uiName = uiName;
		this.standard = standard;
		this.standardName = standardName;
		this.mapping = mapping;
	}
	
	public String getId() {
		return id;
	}
	public String getUiName() {
		return uiName;
	}
	public String getStandard() {
		return standard;
	}
	public String getStandardName() {
		return standardName;
	}
	public String getMapping() {
		return mapping;
	}
	
}
