/*
 * Implements patient-scoped create, read, update and soft delete over one Jongo collection.
 * Subclasses supply the result container, the element class, a filter fragment, filter parameters
 * and the sort. fetch joins a base query (patient plus a null deleted date) with the subclass
 * filter, binds the parameters, sorts, copies the cursor into a fresh container and then records
 * an unfiltered count on it. update first loads the current item to confirm it exists and to keep
 * its created date, while delete only flags the item and stamps a date. Driver errors are passed
 * to Util helpers with internal-error or bad-request codes.
 */
package com.normetec.healthcare.common.datalayer;

import com.normetec.healthcare.common.domain.DomainBaseObject;
import com.normetec.healthcare.common.domain.DomainBaseObjects;
import com.normetec.healthcare.common.utilities.JongoQuery;
import com.normetec.healthcare.common.utilities.MongoQueryFieldEnum;
import com.normetec.healthcare.common.utilities.Util;
import com.normetec.healthcare.utility.NullChecker;
import com.mongodb.MongoException;
import com.mongodb.WriteResult;

import gov.va.vamf.lib.dto.patient.PatientIdentifier;

import java.util.Date;
import java.util.List;

import javax.ws.rs.core.MultivaluedMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.bson.types.ObjectId;
import org.jongo.MongoCursor;

public abstract class AbstractCollectionDataLayerMongo<C extends DomainBaseObjects<I>, I extends DomainBaseObject>
		extends AbstractMongoDataLayer implements CollectionDataLayer<C, I> {

	public static Log logger = LogFactory.getLog(AbstractCollectionDataLayerMongo.class);

	/**
	 * pass the Mongo DB name and collection name to this constructor
	 * @param dbName
	 * @param collectionName
	 */
	protected AbstractCollectionDataLayerMongo(String dbName, String collectionName) {
		super(dbName, collectionName);
	}

	protected abstract C getNewCollection();

	protected abstract Class<I> getObjectClass();

	/**
	 * Returns a fragment without braces that fetch appends after a comma to the base query; a null
	 * or empty result leaves the base query unchanged.
	 */
	protected abstract String buildFilterQuery(MultivaluedMap<String, String> filters);

	/**
	 * These values are passed in list order as parameters of the find call, so they must line up
	 * with the placeholders in the filter fragment; null or empty means find runs without
	 * parameters.
	 */
	protected abstract List<?> buildFilterParamList(MultivaluedMap<String, String> filters);

	/**
	 * Returned without braces; fetch wraps only a non-empty value, so a null or empty value
	 * reaches sort unchanged.
	 */
	protected abstract String getSortQuery();

	@Override
	public C fetch(PatientIdentifier patientIdentifier, MultivaluedMap<String, String> filters) {
		C results = getNewCollection();
		MongoCursor<I> mongoCursor;
		
		String mongoQueryString = getBaseQueryString(patientIdentifier);
		String filterQuery = buildFilterQuery(filters);
		String sortQuery = getSortQuery();
		List<?> filterParamList = buildFilterParamList(filters);
		
		if (NullChecker.isNotNullish(filterQuery)) {
			mongoQueryString = mongoQueryString + JongoQuery.getComma() + filterQuery;
		}
		if (NullChecker.isNotNullish(sortQuery)) {
			sortQuery = JongoQuery.encloseBraces(sortQuery);
		}

		if (filterParamList != null && filterParamList.size()>0) {
			Object[] filterParamArray=filterParamList.toArray(new Object[0]);
			mongoCursor = getMongoCollection()
					.find(JongoQuery.encloseBraces(mongoQueryString), filterParamArray)
					.sort(sortQuery)
					.as(this.getObjectClass());
		} else {
			mongoCursor = getMongoCollection()
					.find(JongoQuery.encloseBraces(mongoQueryString))
					.sort(sortQuery)
					.as(this.getObjectClass());
		}
		while (mongoCursor.hasNext()) {
			results.add(mongoCursor.next());
		}
		// The count uses only the base query, so it ignores the filters: 3 matches out of 10 live
		// items for the patient gives a 3-element container with an unfiltered count of 10.
		this.getUnfilteredCount(patientIdentifier, results);
		return results;
	}

	protected String getBaseQuery(PatientIdentifier patientIdentifier) {
		return JongoQuery.createPatientIdentifierQuery(patientIdentifier) +
				JongoQuery.getComma() +
				MongoQueryFieldEnum.DELETED_FLAG.getValue() +
				JongoQuery.getQueryOpenBraces() +
				"$ne : true" +
				JongoQuery.getQueryCloseBraces();
	}
	
	/**
	 * Matches the patient and a null deleted date, so items stamped by delete drop out of both
	 * fetch and the unfiltered count.
	 */
	protected String getBaseQueryString(PatientIdentifier patientIdentifier) {
		return JongoQuery.createPatientIdentifierQuery(patientIdentifier) +
				", " +
				MongoQueryFieldEnum.DELETED_DATE.getValue() +
				"null";
	}
	

	private void getUnfilteredCount(PatientIdentifier patientIdentifier, C collection) {
		String mongoQueryString = getBaseQueryString(patientIdentifier);
		collection.setUnfilteredCount(getMongoCollection().count(JongoQuery.encloseBraces(mongoQueryString)));
	}
	
	/**
	 * Lets subclasses run a full query of their own. Unlike fetch, it wraps the string with
	 * queryString rather than encloseBraces, passes sortQuery as given and sets no unfiltered
	 * count.
	 */
	protected C getFetchResults(String mongoQueryString, String sortQuery, List<?> filterParamList) {
		C results = getNewCollection();
		MongoCursor<I> mongoCursor;
		
		if (filterParamList != null && filterParamList.size()>0) {
			Object[] filterParamArray=filterParamList.toArray(new Object[0]);
			mongoCursor = getMongoCollection()
					.find(JongoQuery.queryString(mongoQueryString), filterParamArray)
					.sort(sortQuery)
					.as(this.getObjectClass());
		} else {
			mongoCursor = getMongoCollection()
					.find(JongoQuery.queryString(mongoQueryString))
					.sort(sortQuery)
					.as(this.getObjectClass());
		}
		while (mongoCursor.hasNext()) {
			results.add(mongoCursor.next());
		}
		return results;
	}

	@Override
	public I fetchById(PatientIdentifier patientIdentifier, String id)  {
		try {
			String mongoQueryString = JongoQuery.queryString(JongoQuery.createPatientIdentifierAndItemIdQuery(patientIdentifier) +
					JongoQuery.getComma() +
					MongoQueryFieldEnum.DELETED_FLAG.getValue() +
					JongoQuery.getQueryOpenBraces() +
					"$ne : true" +
					JongoQuery.getQueryCloseBraces());
			// The id is bound into the item-id placeholder of the query. An id string that is not
			// a valid ObjectId makes the ObjectId constructor throw IllegalArgumentException,
			// which passes by the MongoException catch.
			return getMongoCollection().findOne(mongoQueryString, new ObjectId(id)).as(this.getObjectClass());
		} catch(MongoException ex) {
			Util.throwMongoException("Mongo DB: Unable to retrieve the item", Util.getInternalError());
			return null;
		} 
	}

	@Override
	public I create(PatientIdentifier patientIdentifier, I item) {
		item.setCreatedDate(new Date());
		item.setId(ObjectId.get());
		try {
			getMongoCollection().insert(item);
			return getMongoCollection().findOne(item.getId()).as(this.getObjectClass());
		} catch(MongoException.DuplicateKey ex) {
			// DuplicateKey is a subclass of MongoException, so its catch has to come before the
			// general one; here a unique-index clash becomes a bad-request error.
			logger.error("Create failed. An entry already exist for " + item.getObjectType() + " " + ex.getMessage());
			Util.throwDuplicateEntryException(Util.getBadRequest());
		} catch(MongoException ex) {
			Util.throwMongoException("Mongo DB: Unable to create the item" + ex.getMessage(), Util.getInternalError());
		}
		return null;
	}

	@Override
	public I update(PatientIdentifier patientIdentifier, I item, String id) {
		item.setLastModifiedDate(new Date());
		// Loading the current item limits updates to this patient's items whose deleted flag is
		// not true, and it supplies the original created date.
		I current = this.fetchById(patientIdentifier, id);
		if (current != null) {
			// The id and patient come from the arguments, overriding whatever the item carried, so
			// save targets the stored document.
			item.setId(new ObjectId(id));
			item.setPatientIdentifier(patientIdentifier);
			item.setCreatedDate(current.getCreatedDate());
			try {
				// save replaces the whole document, so fields the caller leaves null overwrite the
				// stored values; the created date is carried over from the stored item above.
				getMongoCollection().save(item);
			} catch(MongoException.DuplicateKey ex) {
				logger.error("Update failed. An entry already exist for " + item.getObjectType() + " " + ex.getMessage());
				Util.throwDuplicateEntryException(Util.getBadRequest());
			} catch(MongoException ex) {
				Util.throwMongoException("Mongo DB: Unable to update the item", Util.getInternalError());
			}
		} else {
			Util.throwMongoException("Mongo DB: Unable to update the item", Util.getInternalError());

		}
		// The re-read goes by id alone, not by patient, and it also runs after the error branch if
		// the helper returns.
		return getMongoCollection().findOne(new ObjectId(id)).as(this.getObjectClass());
	}

    @Override
    public final void delete(PatientIdentifier patientIdentifier, String id) {
		//TO DO prevent multiple deletes on the same item
		String mongoQueryString = JongoQuery.queryString(JongoQuery.createPatientIdentifierAndItemIdQuery(patientIdentifier));
		// Builds a $set that marks the deleted flag and takes the deleted date from a placeholder.
		// The update call binds the item id into the query and the current date into this update.
		StringBuffer updateString = new StringBuffer().append(JongoQuery.getSet())
				.append(JongoQuery.getDeletedFlag(true))
				.append(JongoQuery.getComma())
				.append(JongoQuery.getDeletedDate())
				.append(JongoQuery.getQueryCloseBraces()).append(JongoQuery.getQueryCloseBraces());
		try {
			// soft delete: flag the item and stamp the deletion date
			WriteResult writeResult = getMongoCollection().update(mongoQueryString, new ObjectId(id)).with(updateString.toString(), new Date());
			// False when no document matched, such as an unknown id or an id belonging to another
			// patient.
			if (!writeResult.isUpdateOfExisting()) {
				Util.throwMongoException("Mongo DB: Unable to delete the item" , Util.getInternalError());
			}
		} catch(MongoException ex) {
			Util.throwMongoException("Mongo DB: Unable to delete the item" + ex.getMessage(), Util.getInternalError());
		}
	}
}
