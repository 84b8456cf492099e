/*
 * Sets up process-wide services when the Android application starts: crash reporting through
 * Fabric with Crashlytics first, then the Parse SDK. Each model class listed in onCreate is
 * registered as a ParseObject subclass, so that objects read from the server come back as those
 * typed classes. The local datastore is then enabled, and Parse is pointed at the app ID, client
 * key and server URL held in Config. Last, the device's installation record is saved in the
 * background, which needs the client to be initialized already.
 */
package com.telnonix.mobile.android;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.parse.Parse;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.telnonix.mobile.android.model.ActivationType;
import com.telnonix.mobile.android.model.Agency;
import com.telnonix.mobile.android.model.AgencyLabel;
import com.telnonix.mobile.android.model.AppBuild;
import com.telnonix.mobile.android.model.AppFunctionality;
import com.telnonix.mobile.android.model.Branch;
import com.telnonix.mobile.android.model.CallToAction;
import com.telnonix.mobile.android.model.CallToActionCategory;
import com.telnonix.mobile.android.model.Checkin;
import com.telnonix.mobile.android.model.Checkout;
import com.telnonix.mobile.android.model.Communication;
import com.telnonix.mobile.android.model.Correspondence;
import com.telnonix.mobile.android.model.Document;
import com.telnonix.mobile.android.model.DropDownList;
import com.telnonix.mobile.android.model.Notes;
import com.telnonix.mobile.android.model.Notification;
import com.telnonix.mobile.android.model.NotificationType;
import com.telnonix.mobile.android.model.Photo;
import com.telnonix.mobile.android.model.Principle;
import com.telnonix.mobile.android.model.PrincipleAsset;
import com.telnonix.mobile.android.model.Product;
import com.telnonix.mobile.android.model.Promotion;
import com.telnonix.mobile.android.model.PromotionType;
import com.telnonix.mobile.android.model.Ranking;
import com.telnonix.mobile.android.model.Reason;
import com.telnonix.mobile.android.model.Region;
import com.telnonix.mobile.android.model.Retailer;
import com.telnonix.mobile.android.model.ScheduleTarget;
import com.telnonix.mobile.android.model.Scorecard;
import com.telnonix.mobile.android.model.ScorecardAnswer;
import com.telnonix.mobile.android.model.ScorecardAnswerType;
import com.telnonix.mobile.android.model.ScorecardBranchAnswer;
import com.telnonix.mobile.android.model.ScorecardBranchInstance;
import com.telnonix.mobile.android.model.ScorecardCategory;
import com.telnonix.mobile.android.model.ScorecardQuestion;
import com.telnonix.mobile.android.model.Staff;
import com.telnonix.mobile.android.model.Task;
import com.telnonix.mobile.android.model.TaskValue;
import com.telnonix.mobile.android.model.TaskValueCollection;
import com.telnonix.mobile.android.model.Team;
import com.telnonix.mobile.android.model.Ticket;
import com.telnonix.mobile.android.model.TicketOption;
import com.telnonix.mobile.android.model.TicketStatus;
import com.telnonix.mobile.android.model.TicketStatusComment;
import com.telnonix.mobile.android.model.Tier;
import com.telnonix.mobile.android.model.UserInformation;
import com.telnonix.mobile.android.model.UserTask;
import com.telnonix.mobile.android.model.iSpy;

import io.fabric.sdk.android.Fabric;

public class TwoWayApp extends Application {

	/**
	 * Android runs this once per process, before any activity, service or receiver is created, so
	 * everything set up here is ready for the rest of the app.
	 */
	@Override
	public void onCreate() {
		// The Application documentation asks overriding classes to call through to the superclass
		// first.
		super.onCreate();
		// Crash reporting is started before the Parse setup, so that a failure during registration
		// or initialization can still be reported.
		Fabric.with(this, new Crashlytics());
		// Subclass registration has to happen before Parse.initialize below, so that results for
		// each server class are built as the matching Java subclass.
		ParseObject.registerSubclass(Notification.class);
		ParseObject.registerSubclass(Promotion.class);
		ParseObject.registerSubclass(NotificationType.class);
		ParseObject.registerSubclass(Communication.class);
		ParseObject.registerSubclass(Correspondence.class);
		ParseObject.registerSubclass(Photo.class);
		ParseObject.registerSubclass(Branch.class);
		ParseObject.registerSubclass(Retailer.class);
		ParseObject.registerSubclass(Agency.class);
		ParseObject.registerSubclass(PromotionType.class);
		ParseObject.registerSubclass(Scorecard.class);
		ParseObject.registerSubclass(ScorecardQuestion.class);
		ParseObject.registerSubclass(ScorecardCategory.class);
		ParseObject.registerSubclass(ScorecardAnswer.class);
        ParseObject.registerSubclass(ScorecardAnswerType.class);
		ParseObject.registerSubclass(ScorecardBranchInstance.class);
		ParseObject.registerSubclass(ScorecardBranchAnswer.class);
		ParseObject.registerSubclass(Principle.class);
		ParseObject.registerSubclass(Product.class);
		ParseObject.registerSubclass(iSpy.class);
		ParseObject.registerSubclass(PrincipleAsset.class);
		ParseObject.registerSubclass(AppBuild.class);
		ParseObject.registerSubclass(Reason.class);
		ParseObject.registerSubclass(Checkin.class);
        ParseObject.registerSubclass(Checkout.class);
		ParseObject.registerSubclass(Ranking.class);
        ParseObject.registerSubclass(AgencyLabel.class);
        ParseObject.registerSubclass(Team.class);
        ParseObject.registerSubclass(UserInformation.class);
        ParseObject.registerSubclass(Ticket.class);
        ParseObject.registerSubclass(TicketOption.class);
        ParseObject.registerSubclass(TicketStatus.class);
        ParseObject.registerSubclass(TicketStatusComment.class);
        ParseObject.registerSubclass(Task.class);
        ParseObject.registerSubclass(TaskValue.class);
        ParseObject.registerSubclass(TaskValueCollection.class);
		ParseObject.registerSubclass(ScheduleTarget.class);
        ParseObject.registerSubclass(CallToAction.class);
        ParseObject.registerSubclass(ActivationType.class);
        ParseObject.registerSubclass(CallToActionCategory.class);
        ParseObject.registerSubclass(UserTask.class);
        ParseObject.registerSubclass(Staff.class);
        ParseObject.registerSubclass(Notes.class);
        ParseObject.registerSubclass(Document.class);
        ParseObject.registerSubclass(AppFunctionality.class);
        ParseObject.registerSubclass(DropDownList.class);
        ParseObject.registerSubclass(Tier.class);
        // A new model subclass has to be registered in this block too; otherwise reads of its
        // server class produce plain ParseObject instances, and casting them to the subclass
        // fails.
        ParseObject.registerSubclass(Region.class);
        Fabric.with(this, new Crashlytics());

		// The Parse SDK requires the local datastore to be enabled before initialize; it lets
		// objects be pinned and queried on the device without the network.
		Parse.enableLocalDatastore(this);
		// The app ID and client key identify the app to the Parse Server, and the server URL from
		// Config decides where every request goes.
		Parse.initialize(new Parse.Configuration.Builder(this).applicationId(Config.APP_ID).clientKey(Config.CLIENT_ID).server(Config.URL).enableLocalDataStore().build());
		// This must stay after initialize because it uses the configured client; saving the
		// current installation creates or updates this device's record on the server without
		// blocking startup.
		ParseInstallation.getCurrentInstallation().saveInBackground();
	}
}
