/*
 * Holds link relation names as static string constants, each value equal to its field name; the
 * class has no behavior.
 */
package gov.va.vamf.lib.dto.atom;

public class Rel {

	public static final String self = "self";
	public static final String alternate = "alternate";
	public static final String edit = "edit";
	public static final String related = "related";
	public static final String previous = "previous";
	public static final String next = "next";
	public static final String first = "first";
	public static final String last = "last";
	
}
