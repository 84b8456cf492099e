/*
 * Maps a Parse "ScorecardBranchAnswer" row, which links a scorecard answer and question to a
 * branch instance and carries a text value, a flag with its details, and a list of photos. Each
 * accessor reads or writes one named column on the underlying ParseObject. createQuery builds a
 * lookup for one branch instance across a set of answers. findInBackground runs such a query,
 * passes the results through the private callback that drops repeat deliveries, and sorts the list
 * before handing it to the caller.
 */
package com.telnonix.mobile.android.model;

import com.parse.FindCallback;
import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.telnonix.mobile.android.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The annotation value must match the server class name, because Parse uses it to build instances
 * of this subclass from query results.
 */
@ParseClassName("ScorecardBranchAnswer")
public class ScorecardBranchAnswer extends ParseObject {
	private static final String TAG = LogUtils.makeLogTag(ScorecardBranchAnswer.class);
	
	public ScorecardAnswer getScorecardAnswer() {
        return (ScorecardAnswer) get("scorecardAnswer");
    }

    public void setScorecardAnswer(ScorecardAnswer scorecardAnswer) {
        put("scorecardAnswer", scorecardAnswer);
    }	
	
	public ScorecardBranchInstance getScorecardBranchInstance() {
        return (ScorecardBranchInstance) get("scorecardBranchInstance");
    }

    public void setScorecardBranchInstance(ScorecardBranchInstance scorecardBranchInstance) {
        put("scorecardBranchInstance", scorecardBranchInstance);
    }
	
	public ScorecardQuestion getScorecardQuestion() {
        return (ScorecardQuestion) get("scorecardQuestion");
    }

    public void setScorecardQuestion(ScorecardQuestion scorecardQuestion) {
        put("scorecardQuestion", scorecardQuestion);
    }

    public String getValue() {
        return (String) get("value");
    }

    public void setValue(String value) {
        put("value", value);
    }
    
    public boolean getIsFlagged() {
        return getBoolean("branchAnswerIsFlagged");
    }
    
    public void setIsFlagged(boolean isFlagged) {
        put("branchAnswerIsFlagged", isFlagged);
    }

    /**
     * The flag details are write-only here: no getter reads flagCode, flagCategory, flagComment or
     * flaggedBy, and only branchAnswerIsFlagged has a reader.
     */
    public void setFlaggedCode(int flaggedCode) {
        put("flagCode", flaggedCode);
    }

    public void setFlaggedCategory(String flagCategory) {
        put("flagCategory", flagCategory);
    }

    public void setFlaggedComment(String comment) {
        put("flagComment", comment);
    }

    public void setFlaggedBy(ParseUser user) {
        put("flaggedBy", user);
    }
    
    /**
     * Appends one photo to the stored list, creating the list when the column is unset. The
     * contains check keeps a photo already present from being added twice, and the whole list is
     * written back to the column.
     */
    public void setPhoto(Photo photo) {
    	ArrayList<Photo> listOfPhotos = getPhotos();
    	if (listOfPhotos == null) {
    		listOfPhotos = new ArrayList<Photo>();
    		listOfPhotos.add(photo);
    	} else {
    		if (!listOfPhotos.contains(photo)) {
    			listOfPhotos.add(photo);
    		}
    	}
    	put("photos", listOfPhotos);
    }  
    
    /**
     * Replaces the whole photos column with the given list, null or empty included; unlike
     * setPhoto it does not merge with photos already stored.
     */
    public void setPhotos(List<Photo> photos) {
    	if (photos != null && photos.size() > 0) {
    		for (Photo photo : photos) {
    			if (!photos.contains(photo)) {
    				photos.add(photo);
    			}
    		}
    	}
    	put("photos", photos);
    }    

    /**
     * Unchecked cast: the stored value must be an ArrayList, so a column holding another List type
     * throws ClassCastException here and also in setPhoto, which calls this.
     */
    public ArrayList<Photo> getPhotos() {
        return (ArrayList<Photo>) get("photos");
    }
    

    /**
     * Both filters apply together: a row matches only when it points at this branch instance and
     * at one of the given answers, and rows come back newest first by createdAt.
     */
    public static ParseQuery<ScorecardBranchAnswer> createQuery(
    		ScorecardBranchInstance scorecardBranchInstance, List<ScorecardAnswer> scorecardAnswers) {
        ParseQuery<ScorecardBranchAnswer> query = ParseQuery
                .getQuery(ScorecardBranchAnswer.class);
        query.addDescendingOrder("createdAt");
        query.whereEqualTo("scorecardBranchInstance", scorecardBranchInstance);
        query.whereContainedIn("scorecardAnswer", scorecardAnswers);
        // The comparator findInBackground sorts with reads each answer's question.
        query.include("scorecardQuestion");
        
        return query;
    }       
    

    /**
     * The caller's callback gets at most one list, already sorted. Because Collections.sort is
     * stable, answers that the comparator treats as equal keep the query's newest-first order.
     */
    public static void findInBackground(final FindCallback<ScorecardBranchAnswer> callback,
    		ParseQuery<ScorecardBranchAnswer> query) {
        query.findInBackground(new ScorecardBranchAnswerFindCallback() {
            @Override
            protected void doneOnce(List<ScorecardBranchAnswer> scorecardBranchAnswers,
                                    ParseException e) {
                // A null list only ever arrives here together with an error, so sorting is skipped
                // and the error is passed through.
                if (scorecardBranchAnswers != null)
                    Collections.sort(scorecardBranchAnswers,
                            ScorecardBranchAnswerComparator.get());

                callback.done(scorecardBranchAnswers, e);
            }
        });
    }    
    
    /**
     * Collapses repeated done calls into at most one successful delivery. Trace: a first
     * done(null, err) is swallowed and isCachedResult becomes false; a following done(list, null)
     * forwards the list and sets calledCallback, so every later call returns early.
     */
    private static abstract class ScorecardBranchAnswerFindCallback implements FindCallback<ScorecardBranchAnswer> {
        private boolean isCachedResult = true;
        private boolean calledCallback = false;

        @Override
        public void done(List<ScorecardBranchAnswer> scorecardBranchAnswers, ParseException e) {
            if (e != null)
                LogUtils.LOGD(TAG, "ScorecardFindCallback done called with error: " + e.getLocalizedMessage());
            else
                LogUtils.LOGD(TAG,
                        "ScorecardFindCallback done called with scorecards size = " +
                        (scorecardBranchAnswers == null ? "null" : scorecardBranchAnswers.size()));

            // if we've already invoked a callback don't do it again
            if (calledCallback)
                return;

            // if scorecards is not null or we already got a cached result
            // which is also null now then we'll callback
            if (scorecardBranchAnswers != null) {
                calledCallback = true;
                doneOnce(scorecardBranchAnswers, null);
            } else if (!isCachedResult) {
                // An error reaches doneOnce only after a first call has already passed, and
                // calledCallback stays false on this path, so a later non-null list can still be
                // delivered.
                doneOnce(null, e);
            }

            // Set after the checks so that only the very first call is treated as the possibly
            // cached one.
            isCachedResult = false;
        }

        protected abstract void doneOnce(List<ScorecardBranchAnswer> scorecardBranchAnswers, ParseException e);
    }    

}
