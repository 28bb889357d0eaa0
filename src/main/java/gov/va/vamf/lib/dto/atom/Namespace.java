/*
 * Holds namespace URI strings as static constants; the private constructor stops instances.
 */
package gov.va.vamf.lib.dto.atom;

public class Namespace {
	
	public static final String MobileHealthPlatform = "http://healthcare.normetec.com/mobilehealthplatform";
	public static final String Atom = "http://www.w3.org/2005/Atom";
	
	private Namespace(){
		//Prevents a default constructor
	}
}
