/*
 * The list of items the service returns for a patient.
 */
package example;

import com.normetec.healthcare.common.domain.DomainBaseObjects;

public class Items extends DomainBaseObjects<Item> {

	private static final long serialVersionUID = 1L;

}
