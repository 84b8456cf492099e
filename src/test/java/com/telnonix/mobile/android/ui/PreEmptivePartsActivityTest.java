/*
 * Tests of the pre-emptive parts form check that each empty field shows an error, that the result
 * holds an index and a map of the fields, that the date picker accepts future dates and refuses
 * past ones, and that editing an existing part keeps its stored date. open builds the activity
 * from an intent of extras. done presses Done, asserts the activity finishes with RESULT_OK,
 * checks the returned index and hands back the part map.
 */
package com.telnonix.mobile.android.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.telnonix.mobile.android.AppTest;
import com.telnonix.mobile.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PreEmptivePartsActivityTest extends AppTest {

	/**
	 * These are the four inputs that must each show an error when Done is pressed on an empty
	 * form.
	 */
	private static final int[] FIELDS = {R.id.item, R.id.quantity, R.id.date, R.id.yield_outstanding};

	/** Opens the form with the extras ServiceCallPartsActivity sends. */
	private static PreEmptivePartsActivity open(Intent extras) {
		// setClass changes the caller's intent and returns it, so the supplied extras go to the
		// activity.
		Intent intent = extras.setClass(RuntimeEnvironment.getApplication(), PreEmptivePartsActivity.class);
		return Robolectric.buildActivity(PreEmptivePartsActivity.class, intent).setup().get();
	}

	private static TextView field(Activity activity, int id) {
		return activity.findViewById(id);
	}

	private static DatePickerDialog openPicker(Activity activity) {
		field(activity, R.id.date).performClick();
		// Clicking the date field must open a DatePickerDialog. The cast of the latest dialog
		// fails otherwise.
		return (DatePickerDialog) ShadowDialog.getLatestDialog();
	}

	private static void pressOk(DatePickerDialog picker) {
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the looper lets the date-set callback reach the field before the test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses Done, checks the index sent back and returns the part's map. */
	private static HashMap<?, ?> done(Activity activity, int index) {
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		// The -2 default separates a missing index extra from -1, which a new part returns.
		assertEquals(index, result.getIntExtra("index", -2));
		return (HashMap<?, ?>) result.getSerializableExtra("preemptivePartsData");
	}

	private static Date today() {
		Calendar c = Calendar.getInstance();
		// The deprecated Date(int, int, int) constructor takes the year minus 1900 and builds
		// local midnight, so it matches a date that was picked with no time of day.
		return new Date(c.get(Calendar.YEAR) - 1900, c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	@Test
	public void everyEmptyFieldShowsItsErrorAndAFilledFormReturnsItsMapAndIndex() {
		PreEmptivePartsActivity activity = open(new Intent().putExtra("name", "Fuser unit"));
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
		assertFalse(activity.isFinishing());
		for (int id : FIELDS) {
			assertNotNull(field(activity, id).getError());
		}

		field(activity, R.id.item).setText("FU-200");
		field(activity, R.id.quantity).setText("2");
		field(activity, R.id.yield_outstanding).setText("20%");
		// OK is pressed without moving the picker, so dateRequired must equal today at midnight.
		pressOk(openPicker(activity));

		HashMap<?, ?> part = done(activity, -1);
		assertEquals("Fuser unit", part.get("name"));
		assertEquals("FU-200", part.get("itemNumber"));
		assertEquals("2", part.get("quantity"));
		assertEquals("20%", part.get("yieldOutstanding"));
		assertEquals(today(), part.get("dateRequired"));
	}

	@Test
	public void pickerKeepsALaterDateWhoseDayIsBelowTodaysAndRefusesAPastDate() {
		PreEmptivePartsActivity activity = open(new Intent().putExtra("name", "Fuser unit"));
		// The first of next month has a day-of-month below today's unless today is the 1st. The
		// assertion therefore shows the whole date is compared, not just the day.
		Calendar later = Calendar.getInstance();
		later.add(Calendar.MONTH, 1);
		later.set(Calendar.DAY_OF_MONTH, 1);
		DatePickerDialog picker = openPicker(activity);
		picker.updateDate(later.get(Calendar.YEAR), later.get(Calendar.MONTH), 1);
		pressOk(picker);
		assertEquals(new SimpleDateFormat("dd MMMM yyyy").format(later.getTime()),
				field(activity, R.id.date).getText().toString());

		picker = openPicker(activity);
		// Calling the listener directly with 31 December two years back skips the dialog's own
		// limits. The empty field shows the form itself refuses the past date.
		shadowOf(picker).getOnDateSetListenerCallback()
				.onDateSet(picker.getDatePicker(), later.get(Calendar.YEAR) - 2, Calendar.DECEMBER, 31);
		assertEquals("", field(activity, R.id.date).getText().toString());
	}

	@Test
	public void editingTheQuantityWithoutPickingADateKeepsTheStoredDate() {
		// The stored date is seven days ahead, at 86400000 ms per day. No date is picked, so Done
		// must return this exact Date.
		Date stored = new Date(System.currentTimeMillis() + 7 * 86400000L);
		HashMap<String, Object> part = new HashMap<>();
		part.put("name", "Fuser unit");
		part.put("itemNumber", "FU-200");
		part.put("quantity", "1");
		part.put("yieldOutstanding", "20%");
		part.put("dateRequired", stored);
		PreEmptivePartsActivity activity = open(new Intent().putExtra("preemptivePartsData", part)
				.putExtra("name", "Fuser unit").putExtra("index", 0));
		field(activity, R.id.quantity).setText("3");

		HashMap<?, ?> edited = done(activity, 0);
		assertEquals("3", edited.get("quantity"));
		assertEquals(stored, edited.get("dateRequired"));
	}
}
