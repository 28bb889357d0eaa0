/*
 * Item rules on top of AbstractService: the data layer comes from Spring, an item must have a
 * name, and the remaining hooks do nothing. Because the data layer is field-injected, this class
 * only works as a bean of a Spring context, as ExampleServer declares it.
 */
package example;

import com.normetec.healthcare.common.datalayer.AbstractCollectionDataLayerMongo;
import com.normetec.healthcare.common.datalayer.AbstractService;
import com.normetec.healthcare.common.domain.ValidationError;
import com.normetec.healthcare.common.domain.ValidationErrors;
import com.normetec.healthcare.common.exception.ValidationException;
import com.normetec.healthcare.common.utilities.ValidateInputUtil;

import javax.ws.rs.core.MultivaluedMap;

import org.springframework.beans.factory.annotation.Autowired;

public class ItemService extends AbstractService<Items, Item> {

	/**
	 * Filled by Spring after construction; an ItemService made with new outside the context keeps
	 * null here.
	 */
	@Autowired
	private ItemDataLayer dataLayer;

	@Override
	protected AbstractCollectionDataLayerMongo<Items, Item> getDataLayer() {
		return dataLayer;
	}

	@Override
	protected void validateInputs(final Item item) {
		final ValidationErrors<ValidationError> errors = new ValidationErrors<>();
		// Whatever the check finds is added to errors; all of them are thrown together in one
		// ValidationException.
		ValidateInputUtil.checkStringValidation(item.getName(), "An item needs a name", null, errors);
		if (!errors.isEmpty()) {
			throw new ValidationException(errors);
		}
	}

	/**
	 * Left empty, so no filter is rejected and every query value reaches ItemDataLayer.
	 */
	@Override
	protected void validateFilters(final MultivaluedMap<String, String> filters) {
	}

	@Override
	protected void onSaveEnhanceObjectData(final Item item) {
	}

	@Override
	protected void onGetEnhanceObjectData(final Items itemCollection) {
	}

	@Override
	protected void onAfterSave(final Item item) {
	}
}
