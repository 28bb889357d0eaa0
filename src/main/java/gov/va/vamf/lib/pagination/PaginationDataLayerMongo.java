package gov.va.vamf.lib.pagination;

import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.MongoException;
import com.mongodb.WriteResult;

import gov.va.vamf.lib.helper.MongoHelper;
import gov.va.vamf.lib.helper.PropertyHelper;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.log4j.Logger;

/**
 * The main point of this class is to abstract away all of the underlying mechanics related to storing, retrieving, deleting and filtering
 * data that is contained within these collections.  The way this layer performs these tasks should be completely transparent to the user. User should
 * not need to know (for example) that a prerequisite is that the list needs to be first inserted before the list can be retrieved.  
 * 
 * The collection naming convention is very important: listName_facility_providerId_patientId_serviceId
 * 
 * Caching should be abstracted away from the developer, any pre-requisite steps that have to be taken should be handled transparently.
 */
public class PaginationDataLayerMongo implements PaginationDataLayer {

	private final Logger logger = Logger.getLogger(PaginationDataLayerMongo.class);
	private static final String PULL_TIME_TAG = "time_data_was_pulled_from_vista";
	private static final String RECORD_TYPE_TAG = "record_type";
	private static final String REFRESH_IN_PROGRESS_TAG = "refresh_in_progress";
	private static final String RECORD_TIMESTAMP_TAG = "timestamp";
	/**
	 * With SLEEP_INTERVAL this gives waits of about 30 seconds before giving up.
	 */
	private static final int MAX_RETRIES = 30; //When attempting to either obtain a lock or wait for a lock to clear, how many times should we attempt to do this before failing
	private static final int SLEEP_INTERVAL = 1000; //Milliseconds to sleep between attempts
	
	/**
	 * Zero means no limit, because getListData applies no limit when stop minus start is not
	 * positive.
	 */
	public static final int DEFAULT_MAX_PER_PAGE = 0;
	public static final int DEFAULT_GO_TO_PAGE = 0;
	
	/**
	 * 180000 ms is 3 minutes.
	 */
	private static final long DEFAULT_LIST_DATA_IS_STALE_AFTER = 180000L; //3 minutes and then data is considered stale
	
	private long dataIsStaleAfter = DEFAULT_LIST_DATA_IS_STALE_AFTER;
	
	private DB db;
	private MongoClient mongoClient;
	
	/**
	 * Each collection holds three kinds of records told apart by record_type: one timestamp
	 * record, one lock record and the list data records.
	 */
	private DBObject timestampRecordQuery = new BasicDBObject(RECORD_TYPE_TAG, RECORD_TIMESTAMP_TAG);
	private DBObject listDataRecordQuery = new BasicDBObject(RECORD_TYPE_TAG, "list_data");
	private DBObject lockRecordQuery = new BasicDBObject(RECORD_TYPE_TAG, "lock");
	
	
	@Resource
	PropertyHelper propertyHelper;

	
	
	public long getDataIsStaleAfter() {
		return dataIsStaleAfter;
	}

	public void setDataIsStaleAfter(long dataIsStaleAfter) {
		this.dataIsStaleAfter = dataIsStaleAfter;
	}

	/**
	 * @param ph the property helper used to look up the MongoDB URI
	 */
	public void setPropertyHelper(PropertyHelper ph){
		this.propertyHelper = ph;
	}
		

	/**
	 * Runs after injection; the property helper must already be set, or the default localhost URI
	 * is used. Failure to resolve the host stops startup with a RuntimeException.
	 */
	@PostConstruct public void init(){
		try {
			mongoClient = new MongoClient(MongoHelper.getMongoUri(propertyHelper));
			// All lists live as separate collections in the pagination database.
			db = mongoClient.getDB("pagination");
		} catch (UnknownHostException e) {
			logger.error("Unable to connect to MongoDB : Unknown Host Exception", e);
			e.printStackTrace();
			throw new RuntimeException("Unable to connect to MongoDB : Unknown Host Exception", e);
		}
	}

	
	/**
	 * Returns the sorted, filtered and paged records of a list, with the field names converted to camel case.<br>
	 * This should also be the only method that is publicly accessible to get and retrieve data from these collections in this layer
	 * 
	 * @param listName
	 * @param facility
	 * @param providerId
	 * @param patientId
	 * @param serviceId
	 * @param sortData HashMap of data that refers to the way in which the returned data set should be sorted.  The Key refers to the Column Name (in camel case, not underscores) and the Boolean refers to ascending (TRUE) or descending (FALSE)
	 * @param startRecord the first record to return (zero based)
	 * @param lastRecord the record to stop at (exclusive); if not greater than startRecord no limit is applied
	 * @param filter String that contains filter information, see addFilterDataToQuery
	 * @return
	 */
	@Override
	public List<DBObject> getList(String listName, String facility, String providerId, String patientId, String serviceId, HashMap<String, Boolean> sortData, int startRecord, int lastRecord, String filter){
		
		//Need to create an ArrayList of DB Objects and return that
		ArrayList<DBObject> returnList = new ArrayList<DBObject>();
		
		 // The argument order here differs from the public methods: serviceId comes second,
		 // matching getListData's signature.
		 DBCursor csr = getListData(listName, serviceId, facility, providerId, patientId, sortData, startRecord, lastRecord, filter);
			
		 while(csr.hasNext()){
			DBObject data = csr.next();
			
			// Field names are stored with underscores and given back in camel case, the reverse of
			// saveList.
			data = convertMongoFieldNamesToCamelCase(data);
			returnList.add(data);
		}
			

		return returnList;
	}
	
	
	@Override
	public int getStartRecord(int goToPage, int maxPerPage){
		// For example page 1 with 2 per page starts at record 2. A maxPerPage of 0 gives 0.
		return (goToPage * maxPerPage);
	}
	
	@Override
	public int getStopRecord(int goToPage, int maxPerPage){
		// For example page 1 with 2 per page stops before record 4. With maxPerPage 0 start and
		// stop are equal, so no limit is applied.
		return (goToPage * maxPerPage) + maxPerPage;
	}
	
	
	
	@Override
	public int parseMaxPerPage(String maxPerPageStr){
		int maxPerPage = 0;
		if(maxPerPageStr == null){
			maxPerPage = DEFAULT_MAX_PER_PAGE;
		} else {
			try {
				// A negative or zero number is passed through as is; only unparseable text falls
				// back to the default.
				maxPerPage = Integer.parseInt(maxPerPageStr);
			} catch(NumberFormatException e){
				maxPerPage = DEFAULT_MAX_PER_PAGE;
			}
		}
		
		return maxPerPage;
	}
	
	@Override
	public int parseGoToPage(String goToPageStr){
		int goToPage = 0;
		if(goToPageStr == null){
			goToPage = DEFAULT_GO_TO_PAGE;
		} else {
			try {
				goToPage = Integer.parseInt(goToPageStr);
			} catch(NumberFormatException e){
				goToPage = DEFAULT_GO_TO_PAGE;
			}
		}
		
		//ALSO, we need to convert the goToPage to a zero based number.  See method JavaDoc for more information on this
		goToPage--;
		
		//If the page number ends up being a negative, then just set it to zero
		if(goToPage < 0){
			// Covers both a zero page and the default, so pages 0 and 1 both map to index 0.
			goToPage = 0;
		}
		
		return goToPage;
	}
	
	@Override
	public HashMap<String, Boolean> parseSortDataMap(String sortOnString) {
		HashMap<String, Boolean> sortDataMap = null;
		// A null string gives a null map, which means no sorting; an empty string gives an empty
		// map.
		if(sortOnString != null){
			sortDataMap = new HashMap<String, Boolean>();
			StringTokenizer strtok =  new StringTokenizer(sortOnString, ";");
			
			while(strtok.hasMoreTokens()){
				String sortData = strtok.nextToken();
				StringTokenizer strtok2 = new StringTokenizer(sortData, ",");
				// Each entry needs a comma; an entry without one throws NoSuchElementException.
				// Any value other than true, in any case, means descending. A repeated column
				// keeps its last direction.
				sortDataMap.put(strtok2.nextToken().trim(), new Boolean(strtok2.nextToken().trim()));
			}
		}
		
		return sortDataMap;
	}
	
	
	/**
	 * Applies the lock wait, sort, filter and paging to build the cursor that getList reads from.
	 */
	private DBCursor getListData(String listName, String serviceId, String facility, String providerId, String patientId, HashMap<String, Boolean> sortData, int startRecord, int lastRecord, String filter){
		BasicDBObject sortCriteria = new BasicDBObject();
		
		String collectionName = createCollectionName(listName, facility, providerId, patientId, serviceId);
		DBCollection collection = db.getCollection(collectionName);
		
		//Let's check to see that the collection is not being locked before we
		//do any database work
		waitForTimingLockToClear(collectionName, false);
		
		//Build the sort criteria, converting the column names to their stored underscore form
		if(sortData != null){
			Iterator<String> sortDataIterator = sortData.keySet().iterator();
			while(sortDataIterator.hasNext()){
				String columnNameCamelCase = sortDataIterator.next();
				String columnNameUnderscores = convertFromCamelCaseToUnderscores(columnNameCamelCase);
				// Mongo sort uses 1 for ascending and -1 for descending.
				sortCriteria.put(columnNameUnderscores, sortData.get(columnNameCamelCase).booleanValue() ? 1 : -1);
			}
		}
		
		//Create the Query to return a cursor
		DBObject query = new BasicDBObject();
		// Restricts the query to list data so the timestamp and lock records are never returned.
		query.putAll(listDataRecordQuery);
		
		//Add Filter Data if there is some
		if(filter != null){
			addFilterDataToQuery(filter, query);
		} 
			
		//Create a query to return the list of data to be sorted and paginated
		DBCursor csr = collection.find(query);
		
		
		// All columns go into one sort document, since each sort call replaces the last; as the
		// map is a HashMap, the precedence of several sort columns is not fixed.
		if(!sortCriteria.isEmpty()){
			csr = csr.sort(sortCriteria);
		}
		
		//----------Apply the start record and stop record to the cursor
		int limitRecords = lastRecord - startRecord;
		
		if(limitRecords > 0){
			// Skip and limit are applied after sorting, so paging follows the sorted order.
			csr = csr.skip(startRecord).limit(limitRecords);
		} else {
			//Limit is zero, do not use...just skip
			csr = csr.skip(startRecord);
		}

		
		return csr;
	}
	
	
	
	/**
	 * This method takes a filter string and parses out the filtering instructions and appends them to a the query that you pass in.  Note that this 
	 * method does not actually filter anything and filtering should not be called here.  It should simply parse out filtering data and form a logical query
	 * that will filter MongoDB Data
	 * 
	 * @param filter String that contains filter information should be formatted According to XS,ColumnName,FilterValue;X,ColumnName,FilterValue;R,ColumnName,FilterValue1,FilterValue2;R,ColumnName,FilterValue1,FilterValue2,A
	 * @param query DBObject that has NOT yet been filtered; the filter information is added to it
	 */
	protected void addFilterDataToQuery(String filter, DBObject query){

		//Used to Append a $or query to the mongoDB query
		BasicDBList orPartOfQuery = new BasicDBList();


		// These values carry over between entries, so a four token range entry can reuse values
		// from an earlier entry.
		String filterType = "";	//The type of filter "x" for exact match, "xs" (exact match start-with), and "r"(range)
		String fieldName = ""; //Actually the name of the database column
		String filterValue = ""; //The value we are checking for
		String startValue = ""; //used for range queries and the starting value
		String endValue = ""; //used for range queries and the ending value
		String andValue = ""; //Used for range queries to denote if we should "and" or "or" them together
		boolean andParameter = true; //TRUE for "and" and FALSE for "or"

		StringTokenizer filterTokenizer = new StringTokenizer(filter.trim(), ";");
		
		while(filterTokenizer.hasMoreTokens()){
			String entryString = filterTokenizer.nextToken();
			StringTokenizer filterEntryTokenizer = new StringTokenizer(entryString, ",");
			
			// Three tokens: type, column, value, always combined with and.
			if(filterEntryTokenizer.countTokens() == 3){
				//Must be start with or regular exact match
				filterType = filterEntryTokenizer.nextToken();
				
				//Make sure Column name is converted from camel case to underscores 
				fieldName = toFilterFieldName(filterEntryTokenizer.nextToken(), filter);
				filterValue = filterEntryTokenizer.nextToken();
				andParameter = true;
			} else if(filterEntryTokenizer.countTokens() == 4){
				//Either an "and" entry or a range query that is or-ed
				filterType = filterEntryTokenizer.nextToken();
				
				//Make sure Column name is converted from camel case to underscores
				fieldName = toFilterFieldName(filterEntryTokenizer.nextToken(), filter);
				filterValue = filterEntryTokenizer.nextToken();
				andValue = filterEntryTokenizer.nextToken();
				
				// A fourth token of a means and; anything else makes the entry an or range with
				// the third and fourth tokens as its bounds.
				if(andValue.equalsIgnoreCase("a")){
					andParameter = true;
				}
				else {
					// For example r,visitDate,2010-07-01,2010-07-31 gives a range from 2010-07-01
					// to 2010-07-31 that is or-ed.
					startValue = filterValue;
					endValue = andValue;
					andParameter = false;
				}
			} else if(filterEntryTokenizer.countTokens() == 5){
				//Must be a double ended range query
				filterType = filterEntryTokenizer.nextToken();
				
				//Make sure Column name is converted from camel case to underscores
				fieldName = toFilterFieldName(filterEntryTokenizer.nextToken(), filter);
				// Five tokens: type, column, start, end and an and flag; as in the four token entry,
				// a means and, anything else or.
				startValue = filterEntryTokenizer.nextToken();
				endValue = filterEntryTokenizer.nextToken();
				andValue = filterEntryTokenizer.nextToken();
				andParameter = andValue.equalsIgnoreCase("a");
			
			} else {
				// Entries with fewer than 3 or more than 5 tokens reject the whole filter.
				throw new IllegalArgumentException("["+ filter +"] is not a valid filter string.");
			}
			
			if(filterType.equalsIgnoreCase("x")){
				if(andParameter){
					// Pattern.quote makes the value match literally anywhere in the field; regex
					// characters have no special meaning.
					query.put(fieldName, new BasicDBObject("$regex", Pattern.quote(filterValue)));
				} else {
					orPartOfQuery.add(new BasicDBObject(fieldName, new BasicDBObject("$regex", Pattern.quote(filterValue))));
				}
			} else if(filterType.equalsIgnoreCase("xs")){
				if(andParameter){
					// The anchor makes this a literal starts with match.
					query.put(fieldName, new BasicDBObject("$regex", "^" + Pattern.quote(filterValue)));
				} else {
					orPartOfQuery.add(new BasicDBObject(fieldName, new BasicDBObject("$regex", "^" + Pattern.quote(filterValue))));
				}
			} else if(filterType.equalsIgnoreCase("r")){
				if(andParameter){
					//Both bounds go into one condition so the lower bound is kept
					query.put(fieldName, new BasicDBObject("$gte", startValue).append("$lte", endValue));
				} else {
					//The range query is an "Or" so we have to do something different
					//Each range entry (filters that are passed in as "r" type, for example
					//r,visitDate,2010-07-01,2010-07-31) gets its own $and list of bounds
					BasicDBList rangeQuery = new BasicDBList();
					rangeQuery.add(new BasicDBObject(fieldName, new BasicDBObject("$gte", startValue)));
					rangeQuery.add(new BasicDBObject(fieldName, new BasicDBObject("$lte", endValue)));
					orPartOfQuery.add(new BasicDBObject("$and", rangeQuery));
				}
			} else {
				if(andParameter){
					// Unknown filter types fall back to an exact equality match on the raw value.
					query.put(fieldName, filterValue);
				} else {
					orPartOfQuery.add(new BasicDBObject(fieldName, filterValue));
				}
			}
		}
		
		if(orPartOfQuery.size() > 0){
			// All or-ed entries end up in one $or added alongside the and conditions.
			query.put("$or", orPartOfQuery);
		}
	}
	
	
	/**
	 * Rejects column names beginning with $ so a filter cannot add query operators in place of a
	 * field name.
	 */
	private String toFilterFieldName(String columnName, String filter){
		String fieldName = convertFromCamelCaseToUnderscores(columnName);
		if(fieldName.startsWith("$")){
			throw new IllegalArgumentException("["+ filter +"] is not a valid filter string.");
		}
		return fieldName;
	}
	
	/**
	 * For example list meds, facility 500 and no other ids gives meds_500_none_none_none.
	 */
	private String createCollectionName(String listName, String facility, String providerId, String patientId, String serviceId){
		StringBuffer buf = new StringBuffer();
		buf.append(listName);
		buf.append("_");
		buf.append(facility == null ? "none" : facility);
		buf.append("_");
		buf.append(providerId == null ? "none" : providerId);
		buf.append("_");
		buf.append(patientId == null ? "none" : patientId);
		buf.append("_");
		buf.append(serviceId == null ? "none" : serviceId);
		
		return buf.toString();
	}
	
	private String convertFromCamelCaseToUnderscores(String columnName){
		StringBuffer outputBuffer = new StringBuffer();
		for(int x = 0; x < columnName.length(); x++){
			char c = columnName.charAt(x);
			if(c >= 'A' && c <= 'Z'){
				// Adding 32 turns an ASCII upper case letter into lower case; for example
				// visitDate becomes visit_date. Only A to Z are converted.
				c += 32;
				outputBuffer.append("_");
			}
			
			outputBuffer.append(c);
		}
		
		return outputBuffer.toString();
	}
	
	/** 
	 * This method will return the number of records that are contained by the collection
	 * @param listName
	 * @param facility
	 * @param providerId
	 * @param patientId
	 * @param serviceId
	 * @return
	 */
	@Override
	public long getRecordCount(String listName, String facility,	String providerId, String patientId, String serviceId) {
		return getRecordCount(listName, facility, providerId, patientId, serviceId, null);
	}
	
	/**
	 * Returns the number of records in the collection that match the filter
	 * @param listName
	 * @param facility
	 * @param providerId
	 * @param patientId
	 * @param serviceId
	 * @param filter
	 * @return
	 */
	@Override
	public long getRecordCount(String listName, String facility, String providerId, String patientId, String serviceId, String filter){
		DBObject query = new BasicDBObject();
		query.putAll(listDataRecordQuery);
		
		//Add the query if a filter is present
		if(filter != null && filter.trim().length() > 0){
			addFilterDataToQuery(filter, query);
		}

		DBCollection collection = db.getCollection(createCollectionName(listName, facility, providerId, patientId, serviceId));
		return collection.find(query).count();
	}

	@Override
	public Date getLastPullTime(String listName, String facility, String providerId, String patientId, String serviceId) {
		// Reads the timestamp record written by saveList; the pull time is stored as a string of
		// milliseconds.
		DBCollection collection = db.getCollection(createCollectionName(listName, facility, providerId, patientId, serviceId));
		DBObject dbObject = collection.findOne(timestampRecordQuery);
		long pullTime = 0; 
		
		if(dbObject != null){
			pullTime = Long.parseLong((String) dbObject.get(PULL_TIME_TAG));
		} else {
			//No timestamp record, fall back to a time far in the past
			pullTime = 10000000;
		}
		
		return new Date(pullTime);
	}

	
	/**
	 * When you call this method, the list data of the collection (named after listName, facility, providerId, patientId and serviceId)
	 * is REMOVED and replaced by the list passed in, and the timestamp record is updated.
	 * 
	 * A timing lock is obtained for the collection while it is being updated, so that readers wait for the update to finish.
	 * @param dbObjectList
	 * @param listName
	 * @param facility
	 * @param providerId
	 * @param patientId
	 * @param serviceId
	 * @param fatal Whether or not an exception should be thrown if we couldn't obtain a lock within the allotted time
	 */
	@Override
	public void saveList(List<DBObject> dbObjectList, String listName, String facility, String providerId, String patientId, String serviceId, boolean fatal){
		String collectionName = createCollectionName(listName, facility, providerId, patientId, serviceId);
		DBCollection collection = db.getCollection(collectionName);

		WriteResult writeResult;

		//In order to prevent locking issues, we will aquire a timing lock first
		//This is the equivalent on a lock transaction, except that the lock will eventually time out
		//This will prevent two users from trying to store data at the same time.
		// With fatal false this returns even if the lock is still held, and the save goes on
		// without it. It stays outside the try, so that when it throws, the other writer keeps
		// its lock.
		obtainTimingLock(collectionName, fatal);

		try {
			
			//Removes the entire list so that it can be reloaded
			writeResult = collection.remove(listDataRecordQuery);
			if (!writeResult.getLastError().ok()){
				throw new MongoException(writeResult.getLastError().getErrorMessage());
			}

			//Insert the timestamp value. This records data about how fresh this collection is.
			DBObject dbObject = new BasicDBObject(RECORD_TYPE_TAG, RECORD_TIMESTAMP_TAG);
			dbObject.put(PULL_TIME_TAG, String.valueOf((new Date()).getTime()));
			// Upsert keeps exactly one timestamp record per collection.
			writeResult = collection.update(timestampRecordQuery, dbObject, true, false);
			if (!writeResult.getLastError().ok()){
				collection.remove(timestampRecordQuery); //Delete that timestamp record we just created
				throw new MongoException(writeResult.getLastError().getErrorMessage());
			}

			//The part of the list that we will insert
			Iterator<DBObject> dbObjectIterator = dbObjectList.iterator();
			while(dbObjectIterator.hasNext()){

				dbObject = dbObjectIterator.next();

				// Stored names are converted to underscores so that sort and filter columns,
				// converted the same way, match them.
				dbObject = convertMongoFieldNamesToUnderscore(dbObject);
				dbObject.put(RECORD_TYPE_TAG, "list_data");

				//--------Store the data into mongoDB------// 
				writeResult = collection.insert(dbObject);
				if (!writeResult.getLastError().ok()){
					collection.remove(timestampRecordQuery); //Delete that timestamp record we just created
					throw new MongoException(writeResult.getLastError().getErrorMessage());
				}
			}

		} finally {
			// The lock is always released, even when the save throws.
			releaseTimingLock(collectionName);
		}

	}


	@Override
	public boolean listDataIsStale(String listName, String facility, String providerId, String patientId, String serviceId) {
		// The list's own identifiers name the collection whose timestamp is checked.
		Date lastPullTime = getLastPullTime(listName, facility, providerId, patientId, serviceId);
		// Fresh while the time since the last pull is under dataIsStaleAfter, 3 minutes by
		// default.
		if((new Date()).getTime() - lastPullTime.getTime() < dataIsStaleAfter){
			//The data is fresh
			return false;
		} else {
			//The data is stale
			return true;
		}
	}
	
	/**
	 * Tries to obtain a timing lock for a collection, using findAndModify on the lock record. This lock works like a spin lock 
	 * and will timeout if it doesn't get a lock in the allotted time.
	 *
	 * @param collectionName the collection to lock
	 * @param fatal Whether or not an exception should be thrown if we couldn't obtain a lock within the allotted time
	 */
	protected void obtainTimingLock(String collectionName, boolean fatal){
		DBCollection collection = db.getCollection(collectionName);
		
		//Create this new query
		DBObject dbObject = new BasicDBObject();
		dbObject.putAll(lockRecordQuery);
		dbObject.put(REFRESH_IN_PROGRESS_TAG, true);
		
		// Sets the flag and returns the record as it was before, creating it by upsert if missing.
		// A returned flag of true means another save holds the lock.
		DBObject lockRecord = collection.findAndModify(lockRecordQuery, null, null, false, dbObject, false, true);
		
		if(lockRecord != null && (Boolean)lockRecord.get(REFRESH_IN_PROGRESS_TAG) == true){
			for(int x=0; x<MAX_RETRIES; x++){
				try {
					Thread.sleep(SLEEP_INTERVAL);
				} catch(InterruptedException e){
					//Keep the interrupt for the caller; the sleeps that follow end at once
					Thread.currentThread().interrupt();
				}
				
				// Sets the flag again and looks at the old value; false or a missing record means
				// this call has now taken the lock.
				lockRecord = collection.findAndModify(lockRecordQuery, dbObject);
				if(lockRecord == null || (Boolean)lockRecord.get(REFRESH_IN_PROGRESS_TAG) == false){
					//The lock recording isn't present or it isn't locked, break the loop and return
						return;
				}
			}
			
			if(fatal){
				throw new MongoException("Could not obtain a lock record for collection " + collectionName);
			} else {
				//Write a message to the log but don't throw an exception
				logger.error("A Non Fatal Error has occurred.  Could not obtain a collection refresh lock. Collection " + collectionName + " was continuously locked for " + MAX_RETRIES + " seconds.");
			}
		}
	}
	
	
	/**
	 * Readers only wait; they never take the lock. When fatal is false, reading goes on after the
	 * wait times out.
	 */
	protected void waitForTimingLockToClear(String collectionName, boolean fatal){
		DBCollection collection = db.getCollection(collectionName);
		
		DBObject lockRecord = collection.findOne(lockRecordQuery);
		
		if(lockRecord != null && (Boolean)lockRecord.get(REFRESH_IN_PROGRESS_TAG) == true){
			for(int x=0; x<MAX_RETRIES; x++){
				try {
					Thread.sleep(SLEEP_INTERVAL);
				} catch(InterruptedException e){
					//Keep the interrupt for the caller; the sleeps that follow end at once
					Thread.currentThread().interrupt();
				}
				
				lockRecord = collection.findOne(lockRecordQuery);
				if(lockRecord == null || (Boolean)lockRecord.get(REFRESH_IN_PROGRESS_TAG) == false){
					//The lock recording isn't present or it isn't locked, break the loop and return
						return;
				}
			}
			
			if(fatal){
				throw new MongoException("Could not wait any longer for the lock on collection " + collectionName + " to clear.");
			} else {
				//Write a message to the log but don't throw an exception
				logger.error("A Non Fatal Error has occurred.  Collection " + collectionName + " was continuously locked for " + MAX_RETRIES + " seconds.");
			}
		}
	}

	
	/**
	 * Releases the timing lock by setting the lock record's refresh flag to false
	 * 
	 * @param collectionName the collection to unlock
	 */
	protected void releaseTimingLock(String collectionName){
		DBCollection collection = db.getCollection(collectionName);

		//Create this new query
		DBObject dbObject = new BasicDBObject();
		dbObject.putAll(lockRecordQuery);

		dbObject.put(REFRESH_IN_PROGRESS_TAG, false);

		// Writes the whole lock record with the flag false; if no lock record exists nothing is
		// created.
		collection.findAndModify(lockRecordQuery, dbObject);
	}
	
	//Converts the field names (and those of nested objects one level deep; lists are kept as they are) from camel case to the underscore form stored in mongo
	public DBObject convertMongoFieldNamesToUnderscore(DBObject dbObject){
		DBObject newDbObject = new BasicDBObject();
		Iterator<String> dbObjectIterator = dbObject.keySet().iterator();
		String key = null;
		String subKey = null;
		
		while(dbObjectIterator.hasNext()){
			key = dbObjectIterator.next();
			if(dbObject.get(key) instanceof BasicDBObject){
				DBObject newSubDbObject = new BasicDBObject();
				DBObject subDbObject = (BasicDBObject) dbObject.get(key);
				Iterator<String> subDbObjectIterator = subDbObject.keySet().iterator();
				
				while(subDbObjectIterator.hasNext()){
					subKey = subDbObjectIterator.next();
					newSubDbObject.put(convertFromCamelCaseToUnderscores(subKey), subDbObject.get(subKey));
				}
				
				newDbObject.put(convertFromCamelCaseToUnderscores(key), newSubDbObject);
			} else {
				newDbObject.put(convertFromCamelCaseToUnderscores(key), dbObject.get(key));
			}
		}
		
		return newDbObject;
	}
	
	
	public DBObject convertMongoFieldNamesToCamelCase(DBObject dbObject){
		DBObject newDbObject = new BasicDBObject();
		Iterator<String> dbObjectIterator = dbObject.keySet().iterator();
		String key = null;
		String subKey = null;
		
		while(dbObjectIterator.hasNext()){
			key = dbObjectIterator.next();
			if(dbObject.get(key) instanceof BasicDBObject){
				DBObject newSubDbObject = new BasicDBObject();
				DBObject subDbObject = (BasicDBObject) dbObject.get(key);
				Iterator<String> subDbObjectIterator = subDbObject.keySet().iterator();
				
				while(subDbObjectIterator.hasNext()){
					subKey = subDbObjectIterator.next();
					newSubDbObject.put(convertFromUnderscoresToCamelCase(subKey), subDbObject.get(subKey));
				}
				
				newDbObject.put(convertFromUnderscoresToCamelCase(key), newSubDbObject);
			} else {
				newDbObject.put(convertFromUnderscoresToCamelCase(key), dbObject.get(key));
			}
		}
		
		return newDbObject;
	}
	
	private String convertFromUnderscoresToCamelCase(String columnName){
		StringBuffer outputBuffer = new StringBuffer();
		for(int x = 0; x < columnName.length(); x++){
			char c = columnName.charAt(x);
			if(c == '_' && !columnName.equalsIgnoreCase("_id")){
				// Each underscore is dropped and the next character upper cased by subtracting 32;
				// for example visit_date becomes visitDate. _id is kept as is, and a trailing
				// underscore throws StringIndexOutOfBoundsException.
				c = columnName.charAt(x+1);
				c -= 32;
				x++;
			}
			
			outputBuffer.append(c);
		}
		
		return outputBuffer.toString();
	}

}
