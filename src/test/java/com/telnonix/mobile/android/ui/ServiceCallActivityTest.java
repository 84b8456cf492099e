/*
 * Tests of the service-call screen cover loading a call by id, the mode set by isCarryingForward,
 * check-in gating the Done action, completing with a signature upload, and carrying a call forward
 * with result code 521. The helpers save Parse calls, open the activity and wait for its progress
 * view to hide, check in through the confirm dialog, fill the required fields, and answer the Done
 * dialog. UpShadow records up navigation, and the temporary folder path is passed to the uploader
 * through the s3.stub.dir system property.
 */
package com.telnonix.mobile.android.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.telnonix.mobile.android.AppTest;
import com.telnonix.mobile.android.R;
import com.telnonix.mobile.android.model.Branch;
import com.telnonix.mobile.android.ui.phone.GenericSignatureActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * UpShadow applies to every test in this class.
 */
@Config(shadows = ServiceCallActivityTest.UpShadow.class)
public class ServiceCallActivityTest extends AppTest {

	@Rule
	public TemporaryFolder s3 = new TemporaryFolder();

	/** Saves an open call of tech's at one of tech's branches, with the given extra fields. */
	private static ParseObject newCall(Object... fields) throws Exception {
		// The call is open, not closed, belongs to the current user at one of their branches, and
		// has a unique number. The extra pairs are put last, so they override these defaults.
		ParseObject call = ParseObject.create("ServiceCall");
		call.put("technician", ParseUser.getCurrentUser());
		call.put("branch", ParseQuery.getQuery(Branch.class).whereEqualTo("user", ParseUser.getCurrentUser()).getFirst());
		call.put("callNumber", "T" + System.nanoTime());
		call.put("isOpen", true);
		call.put("isClosed", false);
		for (int i = 0; i < fields.length; i += 2) {
			call.put((String) fields[i], fields[i + 1]);
		}
		call.save();
		return call;
	}

	private static ServiceCallActivity open(String id) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceCallActivity.class);
		ServiceCallActivity activity = Robolectric.buildActivity(ServiceCallActivity.class,
				intent.putExtra("serviceCallId", id)).setup().get();
		// progress_status going to GONE marks the end of the query, including for an unknown id.
		await(() -> activity.findViewById(R.id.progress_status).getVisibility() == View.GONE);
		return activity;
	}

	private static TextView view(ServiceCallActivity activity, int id) {
		return activity.findViewById(id);
	}

	private static void checkIn(ServiceCallActivity activity) throws Exception {
		activity.findViewById(R.id.icon_arrived_at).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
		// The check-in counts as finished once the arrival text is non-empty.
		await(() -> view(activity, R.id.arrived_at_value).length() > 0);
	}

	private static void fill(ServiceCallActivity activity) {
		int[] ids = {R.id.hotline_value, R.id.km_traveled_value, R.id.black_white_meter_reading_value,
				R.id.colour_meter_reading_value, R.id.problem_codes_value, R.id.causes_codes_value, R.id.repair_codes_value};
		// The code fields use a "code | description" form. The values line up by index with ids.
		String[] values = {"Replaced roller", "12", "5000", "700", "P01 | Paper jam", "C01 | Worn", "R01 | Replaced"};
		for (int i = 0; i < ids.length; i++) {
			view(activity, ids[i]).setText(values[i]);
		}
	}

	/** Done, then the COMPLETE (positive) or CARRY FORWARD (negative) choice. */
	private static void done(ServiceCallActivity activity, int choice) {
		shadowOf(activity).clickMenuItem(R.id.action_done);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(choice).performClick();
		// Idling runs the work triggered by the dialog button.
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void opensInTheModeOfTheStoredFlagOrShowsTheBlankSlate() throws Exception {
		logInTechnician();
		// With isCarryingForward false, the km field is editable and starts empty even though 14
		// is stored. With true, the fields are disabled and show the stored values. An unknown id
		// shows the blank slate with no fragment.
		ParseObject edit = newCall("isCarryingForward", false, "kmTravelled", 14);
		ServiceCallActivity activity = open(edit.getObjectId());
		assertEquals("#" + edit.getString("callNumber"), view(activity, R.id.service_call_value).getText().toString());
		assertTrue(view(activity, R.id.km_traveled_value).isEnabled());
		assertEquals("", view(activity, R.id.km_traveled_value).getText().toString());
		shadowOf(getMainLooper()).idle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.map_view).getVisibility());

		activity = open(newCall("isCarryingForward", true, "kmTravelled", 14, "hotlineNotes", "Waiting").getObjectId());
		assertEquals("14", view(activity, R.id.km_traveled_value).getText().toString());
		assertFalse(view(activity, R.id.km_traveled_value).isEnabled());
		assertFalse(view(activity, R.id.hotline_value).isEnabled());

		activity = open("noSuchCall");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.blank_slate_view).getVisibility());
		assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame));
	}

	@Test
	public void theCallShowsWhenItLoadsInTheBackgroundOrAfterARecreationWithAnEarlyPick() throws Exception {
		logInTechnician();
		ParseObject call = newCall();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceCallActivity.class);
		ActivityController<ServiceCallActivity> controller = Robolectric.buildActivity(ServiceCallActivity.class,
				intent.putExtra("serviceCallId", call.getObjectId())).setup();
		ServiceCallActivity activity = controller.get();
		await(() -> activity.findViewById(R.id.progress_status).getVisibility() == View.GONE);
		Fragment first = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// The activity saves its state and stops, and then a query completes. The fragment must
		// still be swapped, and after the restart it shows the call.
		controller.pause().saveInstanceState(new Bundle()).stop();
		activity.queryServiceCalls(call.getObjectId());
		await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) != first);
		controller.restart().resume();
		shadowOf(getMainLooper()).idle();
		assertEquals("#" + call.getString("callNumber"), view(controller.get(), R.id.service_call_value).getText().toString());

		// After recreate, onActivityResult arrives before the reload finishes. The call must still
		// show once progress hides.
		controller.recreate();
		ServiceCallActivity again = controller.get();
		again.onActivityResult(ServiceCallActivity.REQUEST_ISSUE_CODE, Activity.RESULT_OK,
				new Intent().putExtra("problemCodesString", "problemCodes").putExtra("problemCodes", "P01"));
		await(() -> again.findViewById(R.id.progress_status).getVisibility() == View.GONE);
		assertEquals("#" + call.getString("callNumber"), view(again, R.id.service_call_value).getText().toString());
	}

	@Test
	public void doneIsRefusedUntilCheckInShowsTheArrivalTime() throws Exception {
		logInTechnician();
		ParseObject call = newCall();
		ServiceCallActivity activity = open(call.getObjectId());
		// Before check-in, Done only sets an error on the arrival field and opens no dialog.
		shadowOf(activity).clickMenuItem(R.id.action_done);
		assertNotNull(view(activity, R.id.arrived_at_value).getError());
		assertNull(ShadowDialog.getLatestDialog());

		checkIn(activity);
		call.fetch();
		// The shown arrival must be the server's arrivedAt in the same pattern, trailing space
		// included.
		assertEquals(new SimpleDateFormat("dd MMMM yyyy HH:mm:ss ").format(call.getDate("arrivedAt")),
				view(activity, R.id.arrived_at_value).getText().toString());
		assertNull(view(activity, R.id.arrived_at_value).getError());
		shadowOf(activity).clickMenuItem(R.id.action_done);
		assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
	}

	/** Records the up navigation, which Robolectric's activity manager drops. */
	@Implements(NavUtils.class)
	public static class UpShadow {
		/**
		 * Static, so the test can read the last intent passed to navigateUpTo. It is not reset
		 * between tests.
		 */
		static Intent up;

		@Implementation
		protected static void navigateUpTo(Activity activity, Intent intent) {
			up = intent;
		}
	}

	@Test
	public void completingValidatesThenUploadsTheSignatureAndClosesTheCall() throws Exception {
		logInTechnician();
		ParseObject call = newCall();
		ServiceCallActivity activity = open(call.getObjectId());
		checkIn(activity);
		// Completing with empty fields marks errors and does not start the signature activity.
		done(activity, DialogInterface.BUTTON_POSITIVE);
		assertNotNull(view(activity, R.id.hotline_value).getError());
		assertNotNull(view(activity, R.id.repair_codes_value).getError());
		assertNull(shadowOf(activity).getNextStartedActivity());

		fill(activity);
		// Pressing toggleButton1 is what later makes isChargable true on the saved call.
		activity.findViewById(R.id.toggleButton1).performClick();
		done(activity, DialogInterface.BUTTON_POSITIVE);
		Intent signing = shadowOf(activity).getNextStartedActivity();
		assertEquals(GenericSignatureActivity.class.getName(), signing.getComponent().getClassName());
		assertEquals(call.getObjectId(), signing.getStringExtra("serviceCallId"));

		GenericSignatureActivity pad = Robolectric.buildActivity(GenericSignatureActivity.class, signing).setup().get();
		shadowOf(getMainLooper()).idle();
		((SignaturePad) pad.findViewById(R.id.signature_pad)).setSignatureBitmap(
				Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
		// A failed upload gives the pad back for another try.
		System.setProperty("s3.stub.dir", s3.newFile().getPath());
		// s3.stub.dir points at a file, not a directory, so the upload fails. The save button is
		// re-enabled and the pad stays visible for a retry.
		pad.findViewById(R.id.save_button).performClick();
		await(() -> pad.findViewById(R.id.save_button).isEnabled());
		assertEquals(View.VISIBLE, pad.findViewById(R.id.signature_pad).getVisibility());

		System.setProperty("s3.stub.dir", s3.getRoot().getPath());
		// With the folder root set, the upload succeeds and the completed-call toast appears.
		pad.findViewById(R.id.save_button).performClick();
		await(() -> pad.getString(R.string.completed_service_call).equals(ShadowToast.getTextOfLatestToast()));
		// Saved, the screen stays blocked until it leaves.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.GONE, pad.findViewById(R.id.signature_pad).getVisibility());

		// Exactly one file lands in the bucket subfolder, named ending in _<objectId>.jpg.
		// signatureImageUrl must be the bucket host plus that file name. completedAt must be set,
		// isChargable true, and kmTravelled 12 from the filled field.
		File[] uploaded = new File(s3.getRoot(), "example-uploads").listFiles();
		assertEquals(1, uploaded.length);
		assertTrue(uploaded[0].getName().endsWith("_" + call.getObjectId() + ".jpg"));
		call.fetch();
		assertEquals("https://example-uploads.s3.eu-west-2.amazonaws.com/" + uploaded[0].getName(),
				call.getString("signatureImageUrl"));
		assertNotNull(call.getDate("completedAt"));
		assertTrue(call.getBoolean("isChargable"));
		assertEquals(12, call.getInt("kmTravelled"));

		// Advancing the looper by two seconds lets the delayed up navigation fire toward
		// MainActivity.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(MainActivity.class.getName(), UpShadow.up.getComponent().getClassName());
	}

	@Test
	public void carryingForwardSavesWithoutSignatureAndReturns521() throws Exception {
		logInTechnician();
		ParseObject call = newCall();
		ServiceCallActivity activity = open(call.getObjectId());
		checkIn(activity);
		fill(activity);
		done(activity, DialogInterface.BUTTON_NEGATIVE);
		await(() -> {
			// Each poll advances the looper by 200 ms so delayed finishing work can run.
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
			return activity.isFinishing();
		});
		// The call stays open and carrying forward, with no completion date and no signature. The
		// hotline notes are still saved.
		assertEquals(521, shadowOf(activity).getResultCode());
		call.fetch();
		assertTrue(call.getBoolean("isCarryingForward"));
		assertTrue(call.getBoolean("isOpen"));
		assertNull(call.getDate("completedAt"));
		assertNull(call.getString("signatureImageUrl"));
		assertEquals("Replaced roller", call.getString("hotlineNotes"));
	}

	@Test
	public void carryForwardModeSendsTheChargeableToggleAsShown() throws Exception {
		logInTechnician();
		ServiceCallActivity activity = open(newCall("isCarryingForward", true, "isChargable", true).getObjectId());
		checkIn(activity);
		fill(activity);
		// In carry-forward mode, Done starts the signature activity directly. Its extras must
		// carry the mode flag and the stored chargeable value of true.
		shadowOf(activity).clickMenuItem(R.id.action_done);
		Intent signing = shadowOf(activity).getNextStartedActivity();
		assertTrue(signing.getBooleanExtra("isCarryingForward", false));
		assertTrue(signing.getBooleanExtra("isChargeable", false));
	}
}
