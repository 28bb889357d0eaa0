package gov.va.vamf.lib.dto.atom;

import javax.xml.bind.annotation.XmlElement;

/** 
 * Exposes the type of the contained object so it can be determined without inspecting the object itself.
 */
public interface ObjectTypeable {
	
	/**
	 * This field indicates the type of the object.  
	 * @return The type representing the object contained by this object (e.g. BasicPatientInformation)
	 */
	@XmlElement(name = "object-type")
	public String getObjectType();
	
}
