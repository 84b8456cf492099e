/*
 * Each public static method wraps one named Parse Cloud function. It builds a parameter map from
 * its arguments, starts the call with ParseCloud.callFunctionInBackground, and hands the outcome
 * to the caller's listener from the FunctionCallback. When no ParseException is raised, the result
 * goes to a completion callback, and some methods first narrow the result's type. When an
 * exception is raised, its stack trace is printed and the listener's error callback runs, in some
 * methods followed by a debug log line. The methods share no state, so callers may invoke them in
 * any order and as often as needed.
 */
package com.telnonix.mobile.android.service;

import android.content.Context;
import android.util.Log;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.telnonix.mobile.android.interfaces.ObjectCallback;
import com.telnonix.mobile.android.interfaces.ParseArrayCallbackListener;
import com.telnonix.mobile.android.interfaces.ParseObjectArrayCallbackListener;
import com.telnonix.mobile.android.interfaces.ParseObjectCallback;
import com.telnonix.mobile.android.interfaces.ParseObjectCallbackListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CloudService {
	/**
	 * The skip value travels as a decimal string, so a skip of 40 is sent as "40". The result map
	 * of row lists is handed to the listener without change, and the failure log joins storeCode
	 * and skip, for example "S1_40".
	 */
	public static void getApplications(Context context,
			final ParseArrayCallbackListener listener, final String storeCode, int skip) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("storeCode", storeCode);
		params.put("skip", String.valueOf(skip));

		ParseCloud.callFunctionInBackground("getApplications", params,
				new FunctionCallback<HashMap<String, List<HashMap<String, Object>>>>() {

					@Override
					public void done(HashMap<String, List<HashMap<String, Object>>> object,
							ParseException e) {
						// Only one of the two listener methods runs for each call, and it runs
						// once the background request has finished.
						if (e == null) {
							listener.onParseAsyncTaskComplete(object);
						} else {
							e.printStackTrace();
							listener.onParseAsyncTaskError(e);
							Log.d("APPLICATION", "Fail Network: " + storeCode + "_" + skip);
						}
					}
				});
	}
	
	public static void getProblemRepairCauseCodes(Context context,
			final ParseArrayCallbackListener listener) {
		// The map stays empty, so the cloud function is called with no inputs.
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		ParseCloud.callFunctionInBackground("getProblemRepairCauseCodes", params,
				new FunctionCallback<HashMap<String, List<HashMap<String, Object>>>>() {

					@Override
					public void done(HashMap<String, List<HashMap<String, Object>>> object,
							ParseException e) {
						if (e == null) {
							listener.onParseAsyncTaskComplete(object);
						} else {
							e.printStackTrace();
							listener.onParseAsyncTaskError(e);
							Log.d("ProblemRepairCauseCodes", "Fail Network:");
						}
					}
				});
	}

	/**
	 * This method calls the same "getServiceCalls" function as getServiceCalls, but it sends
	 * userId and serviceCallId instead of isOpen, isCarryingForward and skip. Here skip appears
	 * only in the failure log.
	 */
	public static void getServiceCallByID(Context context, final ObjectCallback listener, final String userId,
			final String serviceCallId, int skip) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("serviceCallId", serviceCallId);

		ParseCloud.callFunctionInBackground("getServiceCalls", params,
				new FunctionCallback<Object>() {

					@Override
					public void done(Object object,
							ParseException e) {
						// A ParseObject result is passed through as it is. Any other result
						// without an error, such as a list or null, is reported to the listener as
						// a successful null.
						if (e == null && object instanceof ParseObject) {
							listener.onParseAsyncTaskComplete(object);
						} else if(e == null){
							listener.onParseAsyncTaskComplete(null);
						} else {
							e.printStackTrace();
							listener.onParseAsyncTaskError(e);
							Log.d("SERVICE CALL", "Fail Network: " + userId + "_" + skip);
						}
					}
				});
	}
	
	public static void getServiceCalls(Context context,
			final ParseObjectArrayCallbackListener listener, final String userId, boolean isOpen, int skip, boolean isCarryingForward) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		// The flags go as Booleans while skip goes as a string, so the cloud function receives
		// mixed types.
		params.put("isOpen", isOpen);
		params.put("isCarryingForward", isCarryingForward);
		params.put("skip", String.valueOf(skip));

		ParseCloud.callFunctionInBackground("getServiceCalls", params,
				new FunctionCallback<Object>() {

					@Override
					public void done(Object object,
							ParseException e) {
						if (e == null) {
							// Whatever type the function returns is forwarded without narrowing,
							// which is unlike getServiceCallByID.
							listener.onParseAsyncTaskComplete(object);
						} else {
							e.printStackTrace();
							listener.onParseAsyncTaskError(e);
							Log.d("SERVICE CALLS", "Fail Network: " + userId + "_" + skip);
						}
					}
				});
	}
	
	public static void checkIn(Context context,
			final ObjectCallback listener, final String serviceCallId, final Date arrivedAt, final Boolean isCarryingForward) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("serviceCallId", serviceCallId);
		// The Date and the Boolean are put into the map as they are, and Parse encodes them when
		// the request is sent.
		params.put("arrivedAt", arrivedAt);
		params.put("isCarryingForward", isCarryingForward);

		ParseCloud.callFunctionInBackground("checkIn", params,
				new FunctionCallback<Object>() {

					@Override
					public void done(Object object,
							ParseException e) {
						// The narrowing is the same as in getServiceCallByID: a non-ParseObject
						// result without an error becomes a null completion.
						if (e == null && object instanceof ParseObject) {
							listener.onParseAsyncTaskComplete(object);
						} else if(e == null) {
							listener.onParseAsyncTaskComplete(null);
						} else {
							e.printStackTrace();
							listener.onParseAsyncTaskError(e);
							Log.d("CHECKIN", "Fail Network: " );
						}
					}
				});
	}
	
	/**
	 * The wire keys differ from the parameter names: repairCode goes as "repairCodeId", causeCode
	 * as "causeCodeId", problemCode as "problemCodeId" and imageUrl as "signatureImageUrl".
	 */
	public static void updateServiceCall(Context context,
			final ParseObjectCallback listener, final String serviceCallId, final String hotlineNotes, final double kmTravelled, final double blackAndWhiteMeterReading,final double colorMeterReading, final String partsUsed, final String partsRequested, final ArrayList<HashMap> preEmptiveParts, final String problemCode, final String causeCode, final String repairCode, final String imageUrl, final boolean isChargeable, boolean isOpen, boolean isCarryingForward) {
		// The numeric and boolean fields are always sent, even when they are zero or false. Only
		// the four fields checked below can be left out.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("serviceCallId", serviceCallId);
		params.put("hotlineNotes", hotlineNotes);
		params.put("kmTravelled", kmTravelled);
		params.put("blackAndWhiteMeterReading", blackAndWhiteMeterReading);
		params.put("colorMeterReading", colorMeterReading);
		params.put("repairCodeId", repairCode);
		params.put("causeCodeId", causeCode);
		params.put("problemCodeId", problemCode);
		params.put("isChargeable",isChargeable);
		params.put("isCarryingForward",isCarryingForward);
		params.put("isOpen", isOpen);
		// A null argument leaves its key out of the map entirely rather than sending a null value.
		if(imageUrl != null) {
			params.put("signatureImageUrl", imageUrl);
		}
		if(partsUsed != null) {
			params.put("partsUsed", partsUsed);
		}
		if(preEmptiveParts != null) {
			params.put("preEmptiveParts", preEmptiveParts);
		}
		if(partsRequested != null) {
			params.put("partsRequested", partsRequested);
		}

		// The result is typed as a ParseObject and goes to the listener unchecked, so no failure
		// log line is written here.
		ParseCloud.callFunctionInBackground("updateServiceCall", params,
				new FunctionCallback<ParseObject>() {

					@Override
					public void done(ParseObject results, ParseException e) {
						if (e == null) {
							listener.onParseAsyncTaskComplete(results);
						} else {
							e.printStackTrace();
							listener.onParseAsyncTaskError(e);
						}
					}
				});
	}
	
	public static void getFilterApplications(Context context,
			final ParseObjectCallbackListener listener, final String idNumber) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The idNumber argument is sent under the key "rsaId".
		params.put("rsaId", idNumber);

		ParseCloud.callFunctionInBackground("getFilterApplications", params,
				new FunctionCallback<HashMap<String, List<ParseObject>>>() {

					@Override
					public void done(HashMap<String, List<ParseObject>> object,
							ParseException e) {
						if (e == null) {
							listener.onParseAsyncTaskComplete(object);
						} else {
							e.printStackTrace();
							listener.onParseAsyncTaskError(e);
							Log.d("APPLICATION", "Fail Network: " + idNumber);
						}
					}
				});
	}
	
	public static void getApplicationById(Context context,
			final ParseObjectCallbackListener listener, int id) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The int id is boxed and sent as a number, not as a string.
		params.put("id", id);

		ParseCloud.callFunctionInBackground("getApplicationById", params,
				new FunctionCallback<HashMap<String, List<ParseObject>>>() {

					@Override
					public void done(HashMap<String, List<ParseObject>>  results, ParseException e) {
						if (e == null) {
							listener.onParseAsyncTaskComplete(results);
						} else {
							e.printStackTrace();
							listener.onParseAsyncTaskError(e);
						}
					}
				});
	}
	
	public static void getNewsFeed(final ParseObjectCallbackListener listener, String id, int skip) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", id);
		// The page size is fixed at 10 and skip is sent as an int. On success the map-specific
		// callback runs instead of onParseAsyncTaskComplete.
		params.put("limit", 10);
		params.put("skip", skip);

		ParseCloud.callFunctionInBackground("getNewsFeed", params,
				new FunctionCallback<HashMap<String, List<HashMap<String, Object>>>>() {

					@Override
					public void done(HashMap<String, List<HashMap<String, Object>>>  results, ParseException e) {
						if (e == null) {
							listener.onParseAsyncTaskMapComplete(results);
						} else {
							e.printStackTrace();
							listener.onParseAsyncTaskError(e);
						}
					}
				});
	}
	
	public static void getActivityFeed(final ParseObjectCallbackListener listener, String id, int skip) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", id);
		params.put("limit", 10);
		params.put("skip", skip);

		// This call has the same shape as getNewsFeed but targets the "getUserActivity" function.
		ParseCloud.callFunctionInBackground("getUserActivity", params,
				new FunctionCallback<HashMap<String, List<HashMap<String, Object>>>>() {

					@Override
					public void done(HashMap<String, List<HashMap<String, Object>>>  results, ParseException e) {
						if (e == null) {
							listener.onParseAsyncTaskMapComplete(results);
						} else {
							e.printStackTrace();
							listener.onParseAsyncTaskError(e);
						}
					}
				});
	}

	public static void getNewsFeedComment(final ParseObjectCallbackListener listener, int id) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The item is keyed "newsFeedItemId" here, while PostNewsFeedComment uses "newsFeedId".
		// The result is a list, so the list-specific callback receives it.
		params.put("newsFeedItemId", id);

		ParseCloud.callFunctionInBackground("getCommentsForNewsFeedItem", params,
				new FunctionCallback<List<HashMap<String, Object>>>() {

					@Override
					public void done(List<HashMap<String, Object>> object,
							ParseException e) {
						if (e == null) {
							listener.onParseAsyncTaskListComplete(object);

						} else {
							e.printStackTrace();
							listener.onParseAsyncTaskError(e);
							
						}
					}
				});
	}
	
	public static void PostNewsFeedComment(final ParseObjectCallbackListener listener, String userId, int itemId, String comment) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("newsFeedId", itemId);
		params.put("text", comment);

		// The function's list result goes to the same list callback that getNewsFeedComment uses.
		ParseCloud.callFunctionInBackground("comment", params,
				new FunctionCallback<List<HashMap<String, Object>>>() {

					@Override
					public void done(List<HashMap<String, Object>> object,
							ParseException e) {
						if (e == null) {
							listener.onParseAsyncTaskListComplete(object);

						} else {
							e.printStackTrace();
							listener.onParseAsyncTaskError(e);
							
						}
					}
				});
	}
	
	public static void PostNewsFeedLike(final ParseObjectCallbackListener listener, String userId, int newsFeedId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("newsFeedId", newsFeedId);
		// "liked" is always sent as 1, so this method can only register a like. The Boolean result
		// goes to the boolean callback.
		params.put("liked", 1);

		ParseCloud.callFunctionInBackground("like", params,
				new FunctionCallback<Boolean>() {

					@Override
					public void done(Boolean object,
							ParseException e) {
						if (e == null) {
							listener.onParseAsyncTaskBooleanComplete(object);
						} else {
							e.printStackTrace();
							listener.onParseAsyncTaskError(e);
							
						}
					}
				});
	}
}
