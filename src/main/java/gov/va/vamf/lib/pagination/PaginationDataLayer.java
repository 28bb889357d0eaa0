package gov.va.vamf.lib.pagination;

import com.mongodb.DBObject;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Stores, counts and pages lists kept per list name, facility, provider, patient and service; null
 * identifiers are allowed for those parts.
 */
public interface PaginationDataLayer {
	
	/**
	 * startRecord is zero based and inclusive, lastRecord exclusive; sortData and filter may be
	 * null.
	 */
	public List<DBObject> getList(String listName, String facility, String providerId, String patientId, String serviceId, HashMap<String, Boolean> sortData, int startRecord, int lastRecord, String filter);
	/**
	 * Replaces any list already stored for the same identifiers; fatal decides whether failing to
	 * get the lock throws or only logs.
	 */
	public void saveList(List<DBObject> list, String listName, String facility, String providerId, String patientId, String serviceId, boolean fatal);
	/**
	 * True when the last pull is older than the configured stale interval.
	 */
	public boolean listDataIsStale(String listName, String facility, String providerId, String patientId, String serviceId);
	public Date getLastPullTime(String listName, String facility, String providerId, String patientId, String serviceId);
	public long getRecordCount(String listName, String facility, String providerId, String patientId, String serviceId);
	public long getRecordCount(String listName, String facility, String providerId, String patientId, String serviceId, String filter);
	
	/**
	 * This method converts a maxPerPage string that passed in on the URL to an integer, if the string can not be parsed
	 * it will return integer 0
	 * @param maxPerPageStr
	 * @return An Integer that represents the number of records per page.  
	 */
	public int parseMaxPerPage(String maxPerPageStr);
	
	/**
	 * This method converts a goToPage string that passed in on the URL to an integer, if the string can not be parsed
	 * it will return integer 0
	 * 
	 * Also, this method will handle converting the incoming one based goToPage to a zero based number, as expected
	 * by the paging methods.
	 * 
	 * So incoming numbers from the the goToPage string of the URL will look something like the following
	 * 0, 1, 2, 3, 4, 5, 6, 7
	 * will get translated to the following numbers:
	 * 0, 0, 1, 2, 3, 4, 5, 6
	 * 
	 * @param goToPageStr
	 * @return An Integer that represents the page that will be used to index records
	 */
	public int parseGoToPage(String goToPageStr);
	
	/**
	 * Gathers data related to the way that this collection will be sorted.  In order for this method to work, the string parameter
	 * should be formatted in the following way: [columnName],[true/false];[columnName],[true/false];
	 * @param sortOnString
	 * @return A map with the HashMap entry where the String is the name of the column and the Boolean is ascending (true) and descending (false)
	 */
	public HashMap<String, Boolean> parseSortDataMap(String sortOnString);

	
	/**
	 * This method converts the goToPage field and the maxPerPage field into a starting count (zero based and inclusive)
	 * @param goToPage The page that we are trying to go to (0 = page 1, 1 = page 2, etc)
	 * @param maxPerPage The maximum number of records to add to every page
	 * @return The list index to start (zero based and inclusive).  For example if the Max Per Page is 2 and the goToPage I want is 1 
	 * then the start record would be 2.  (Zero based and inclusive)  If you use this number to index and arraylist remember the starting position is the return
	 * and then you add the max per page to it to get the exclusive ending position.  For example:
	 * 		for(int x = startRecord; x < startRecord + maxPerPage; x++){...}
	 * 		Remember to make sure that this record number doesn't go out of bounds.
	 * 		0-indexed and Inclusive
	 * 		
	 */
	public int getStartRecord(int goToPage, int maxPerPage);
	
	
	/**
	 * This method converts the goToPage field and the maxPerPage field into a stopping record (non zero based and non inclusive) <br>
	 * This means that the number that this method returns shouldn't be treated like an index into an ArrayList.
	 * 
	 * @param goToPage
	 * @param maxPerPage
	 * @return the stop record (one based and exclusive)
	 */
	public int getStopRecord(int goToPage, int maxPerPage);
	
	
	
}
