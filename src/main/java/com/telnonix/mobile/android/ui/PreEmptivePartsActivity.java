/*
 * Shows a form for one pre-emptive part with item, quantity, yield outstanding and required date,
 * filled in from a "preemptivePartsData" map extra when one is passed. The date field opens a date
 * picker limited to today onward, and only a date from today on is written into the field. The
 * done action runs isFormValid, which reads the four fields and flags each empty one. When all are
 * filled it writes them into the part map and returns the map and the received index as the
 * result, then finishes.
 */
package com.telnonix.mobile.android.ui;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TimePicker;

import com.telnonix.mobile.android.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class PreEmptivePartsActivity extends AppCompatActivity {
    /**
     * Returned to the caller; when editing it is the map received, so keys the form does not write
     * keep their values.
     */
    HashMap<String, Object> partDetails;
    TextInputEditText itemField;
    TextInputEditText quantityField;
    TextInputEditText dateField;
    TextInputEditText yieldOutstandingField;
    DatePickerDialog datePickerDialog;
    ImageView dateSelector;
    Date dateSelected;
    String item;
    String quantity;
    String date;
    String yieldOutstanding;
    String partName;
    /**
     * Passed back unchanged; stays -1 when no index extra is given.
     */
    Integer index = -1;
    /**
     * mYear, mMonth and mDay hold the day on which the picker was last opened, used as the
     * earliest accepted date.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;
    /**
     * Only the time callback appends to this builder.
     */
    private  StringBuilder dateText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_emptive_parts);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        dateField = (TextInputEditText)findViewById(R.id.date);

        setTitle("Pre-emptive Parts");

        dateText = new StringBuilder();
        yieldOutstandingField = (TextInputEditText)findViewById(R.id.yield_outstanding);
        quantityField = (TextInputEditText)findViewById(R.id.quantity);
        itemField = (TextInputEditText)findViewById(R.id.item);
        partDetails = new HashMap<>();
        // Prefill the form when editing an existing part
        Intent extras = getIntent();
        // Without any extras the part name stays null and the form starts empty.
        if(extras.getExtras() != null) {
            if (extras.getExtras().containsKey("preemptivePartsData")) {
                // A missing key makes toString fail on null; the exception is printed, fields
                // filled before it keep their text and the rest stay empty.
                try {
                    index = extras.getIntExtra("index", -1);
                    partName = extras.getStringExtra("name");
                    partDetails = (HashMap) extras.getSerializableExtra("preemptivePartsData");
                    itemField.setText(partDetails.get("itemNumber").toString());
                    quantityField.setText(partDetails.get("quantity").toString());
                    yieldOutstandingField.setText(partDetails.get("yieldOutstanding").toString());
                    // The stored value is shown through toString, so a stored Date appears in
                    // Date.toString form rather than the picker's "dd MMMM yyyy".
                    dateField.setText(partDetails.get("dateRequired").toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                partName = extras.getStringExtra("name");
            }
        }

        dateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scheduleCalendar();
            }
        });

    }
    /**
     * Besides validating, this copies the field texts into the members that onOptionsItemSelected
     * writes into the map, so it must run first.
     */
    public boolean isFormValid() {
        boolean valid = true;
        item = itemField.getText().toString();
        quantity = quantityField.getText().toString();
        date = dateField.getText().toString();
        yieldOutstanding = yieldOutstandingField.getText().toString();

        if (item.isEmpty()) {
            valid = false;
            itemField.setError("Item name or Number cannot be empty.");
        }

        if (quantity.isEmpty()) {
            valid = false;
            quantityField.setError("Item quantity  cannot be empty.");
        }

        if (date.isEmpty()) {
            valid = false;
            dateField.setError("Due Date cannot be empty.");
        }

        if (yieldOutstanding.isEmpty()) {
            valid = false;
            yieldOutstandingField.setError("Yield Outstanding cannot be empty.");
        }

        return valid;
    }

    private void  scheduleCalendar() {
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        dateField.setText("");
                        String pattern = "dd MMMM yyyy";
                        // The three-argument Date constructor counts years from 1900 and takes a
                        // 0-based month, the same month numbering the picker passes in.
                        int correct_year = year - 1900;
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
                        // dateSelected is kept even when the date is rejected; the field is then
                        // empty and validation fails.
                        dateSelected = new Date(correct_year, monthOfYear, dayOfMonth);
                        // The field is filled only when the chosen date is not before today.
                        // Otherwise it stays cleared.
                        if(!dateSelected.before(new Date(mYear - 1900, mMonth, mDay))) {
                            dateField.setText(simpleDateFormat.format(dateSelected));
                        }

                        // The time picker is created but not shown
                        TimePickerDialog timePickerDialog = new TimePickerDialog(PreEmptivePartsActivity.this, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                dateText.append("  ").append(String.format(Locale.ENGLISH, "%02d", hourOfDay)).append(":").append(String.format(Locale.ENGLISH, "%02d", minute)).append("");
                                Log.i("date", dateText.toString());
                                dateField.setText(dateText);
                            }
                        }, mHour, mMinute, false);

                    }
                }, mYear, mMonth, mDay);
                        datePickerDialog.show();
        // The lower bound is set after show(), at one second before now, so today stays
        // selectable.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Invalid input leaves the activity open with the field errors shown; the item is reported
        // as handled either way.
        if (menuItem.getItemId() == R.id.action_done) {
            if (isFormValid()) {
                try {
                    partDetails.put("name", partName);
                    partDetails.put("itemNumber", item);
                    partDetails.put("quantity", quantity);
                    partDetails.put("yieldOutstanding", yieldOutstanding);
                    // Stores the Date picked in this session; without one the stored date stays.
                    if (dateSelected != null) {
                        partDetails.put("dateRequired", dateSelected);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The caller gets the map under "preemptivePartsData" and the index under "index"
                // with RESULT_OK.
                Intent output = new Intent();
                output.putExtra("preemptivePartsData", partDetails);
                output.putExtra("index", index);
                setResult(RESULT_OK, output);
                finish();

            }
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the service call menu, which must contain action_done for the form to be
        // submitted.
        getMenuInflater().inflate(R.menu.menu_service_call, menu);
        return true;
    }
}
