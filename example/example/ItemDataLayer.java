/*
 * Supplies the hooks that the Mongo data-layer base needs for items: a fresh Items to fill, Item
 * as the document class, a filter built from the request's query parameters, a sort by name and
 * the indexes. The filter query and its parameter list come from two separate methods, which both
 * test the same "name" value, so a query is never returned without its parameter.
 */
package example;

import com.normetec.healthcare.common.datalayer.AbstractCollectionDataLayerMongo;
import com.normetec.healthcare.common.utilities.JongoQuery;
import com.normetec.healthcare.common.utilities.MongoIndexes;
import com.normetec.healthcare.common.utilities.MongoQueryFieldEnum;
import com.normetec.healthcare.utility.NullChecker;

import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import javax.ws.rs.core.MultivaluedMap;

/**
 * Items in the collection "items" of the database "example"; ?name=... keeps the items whose name
 * holds the text, in any case.
 */
public class ItemDataLayer extends AbstractCollectionDataLayerMongo<Items, Item> {

	/**
	 * ExampleServer uses this constant both as the database name in the MongoConfiguration and as
	 * the key of the factory's configuration map, so the data layer and the client factory always
	 * agree.
	 */
	public static final String DATABASE = "example";

	public ItemDataLayer() {
		super(DATABASE, "items");
	}

	@Override
	protected Items getNewCollection() {
		return new Items();
	}

	@Override
	protected Class<Item> getObjectClass() {
		return Item.class;
	}

	@Override
	protected String buildFilterQuery(final MultivaluedMap<String, String> filters) {
		// Null and blank both count as no filter: "?name=" or "?name=%20%20" gives null, so every
		// item is returned.
		return NullChecker.isNotNullish(filters.getFirst("name")) ? JongoQuery.getNameCaseInsensitive() : null;
	}

	@Override
	protected List<?> buildFilterParamList(final MultivaluedMap<String, String> filters) {
		final String name = filters.getFirst("name");
		// Pattern.quote makes the user's text literal inside the query: "a.b" matches only names
		// holding "a.b", not "axb".
		return NullChecker.isNotNullish(name) ? Collections.singletonList(Pattern.quote(name)) : null;
	}

	@Override
	protected String getSortQuery() {
		// The name field followed by 1, an ascending sort in Mongo's notation.
		return MongoQueryFieldEnum.NAME.getValue() + " 1";
	}

	@Override
	public void createIndexes() {
		getMongoCollection().ensureIndex(JongoQuery.encloseBraces(MongoIndexes.createPatientIdentifierIndex()));
		// Marked unique, so saving a second item whose indexed fields equal those of a stored one
		// fails in MongoDB.
		getMongoCollection().ensureIndex(JongoQuery.encloseBraces(MongoIndexes.createPreventiveServiceIndexObject()),
				"{ unique : true }");
	}
}
