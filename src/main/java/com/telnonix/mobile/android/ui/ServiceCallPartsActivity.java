/*
 * Edits a list of part names of one kind (used, requested or pre-emptive) that arrives as a string
 * array extra, and returns the edited array when the done action is chosen. In pre-emptive mode it
 * also keeps preemptivePartsList, a list of detail maps matched to partsList by position.
 * PreEmptivePartsActivity fills or updates those maps through onActivityResult, and it is opened
 * when a part is tapped or added. Deleting goes through a confirmation dialog that drops the name
 * and the map at the tapped position. The result keys are chosen by a layout marker extra rather
 * than by the array extra that was received.
 */
package com.telnonix.mobile.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.telnonix.mobile.android.R;
import com.telnonix.mobile.android.adapter.ListPartAdapter;
import com.telnonix.mobile.android.ui.dialogs.ConfirmationDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class ServiceCallPartsActivity extends AppCompatActivity
{
    TextInputEditText partEditText;
    Button addPart;
    ListView partsListView;
    ListPartAdapter listPartAdapter;
    /**
     * These hold the incoming arrays and are overwritten with the edited list when the done action
     * returns it.
     */
    String[] partsUsed;
    String[] partsRequested;
    String[] preemptiveParts;
    String partValue;
    /**
     * This is the list the adapter displays, shared by reference so that adds and removes show
     * after notifyDataSetChanged. It is assigned only when one of the three array extras is
     * present.
     */
    ArrayList<String> partsList;
    /**
     * The position of the part waiting for delete confirmation. partItem holds that part's name.
     */
    Integer partPositionIndex;
    Integer index;

    /**
     * Entry i holds the details for partsList entry i. It can be shorter than partsList when some
     * parts have no details yet.
     */
    ArrayList<HashMap> preemptivePartsList;


    /**
     * Identifies replies from PreEmptivePartsActivity in onActivityResult.
     */
    public static int REQUEST_PREEMPTIVE_PARTS  = 6002;
    String partItem;
    //Dialogs
    ConfirmationDialog confirmationDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_call_parts);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle("My Service Calls");

        partEditText = (TextInputEditText) findViewById(R.id.text_part_value);
        addPart = (Button) findViewById(R.id.btn_add);
        partsListView = (ListView) findViewById(R.id.partsListView);

        //Get passed in array objects string values if any

        if (getIntent().getExtras().containsKey("partsUsed"))
        {
            // If more than one array extra is present, later checks replace partsList, so
            // preemptiveParts wins over partsRequested, which wins over partsUsed.
            partsUsed = getIntent().getStringArrayExtra("partsUsed");
            toolbar.setTitle("Parts Used");
            if (partsUsed.length > 0)
            {
                // Copied into an ArrayList because the list from Arrays.asList is fixed-size, and
                // the add and remove calls below would throw on it.
                partsList = new ArrayList<String>(Arrays.asList(partsUsed));
            }
            else
            {
                partsList = new ArrayList<String>();
            }
        }
        if (getIntent().getExtras().containsKey("partsRequested"))
        {
            partsRequested = getIntent().getStringArrayExtra("partsRequested");
            toolbar.setTitle("Parts Requested");
            if (partsRequested.length > 0)
            {
                partsList = new ArrayList<String>(Arrays.asList(partsRequested));
            }
            else partsList = new ArrayList<String>();
        }
        if (getIntent().getExtras().containsKey("preemptiveParts"))
        {
            preemptiveParts = getIntent().getStringArrayExtra("preemptiveParts");

            if (preemptiveParts.length > 0)
            {
                partsList = new ArrayList<String>(Arrays.asList(preemptiveParts));
            }
            else partsList = new ArrayList<String>();

            // The title changes only when detail maps are passed, and those maps arrive as a
            // Serializable ArrayList.
            if (getIntent().getExtras().containsKey("setPreemptivePartsList"))
            {
                preemptivePartsList = (ArrayList<HashMap>) getIntent().getSerializableExtra( "setPreemptivePartsList" );
                setTitle("Pre-emptive Parts");
            }
            // Defaults to an empty list so that the size checks in the click handlers can run.
            if (preemptivePartsList == null)
            {
                preemptivePartsList = new ArrayList<HashMap>();
            }
        }


            // The dialog is built once and reused. Confirming removes the first entry of partsList
            // equal to partItem and the detail map at partPositionIndex.
            confirmationDialog = new ConfirmationDialog(this, new ConfirmationDialog.onConfirmationListener() {
                @Override
                public void onConfirmationClick() {
                    partsList.remove(partItem);
                    // The tapped part's details go with its name.
                    if (preemptivePartsList != null && partPositionIndex < preemptivePartsList.size())
                        preemptivePartsList.remove((int) partPositionIndex);
                    Log.d("partList",partItem);
                    listPartAdapter.notifyDataSetChanged();
                    confirmationDialog.dismiss();
                }

                @Override
                public void onCancelClick() {
                    confirmationDialog.dismiss();
                }
            },"Delete Part?","Are you sure about deleting this part?");

            // The adapter's remove callback only records the part and asks for confirmation.
            // Nothing changes until the user confirms.
            listPartAdapter = new ListPartAdapter(getApplicationContext(), partsList, new ListPartAdapter.removePartListener() {
                @Override
                public void removePart(ArrayList<String> partList, int position) {
                    partItem = partList.get(position);
                    partPositionIndex = position;
                    confirmationDialog.show();
                }
            });

        partsListView.setAdapter(listPartAdapter);
        partsListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only pre-emptive mode reacts to taps. The index extra marks an edit of an
                // existing map, so the result replaces that entry instead of appending.
                if (getIntent().getExtras() != null) {
                    if ( getIntent().getExtras().containsKey("preemptiveParts") )
                    {
                        Intent intent = new Intent(ServiceCallPartsActivity.this, PreEmptivePartsActivity.class);
                        if ( preemptivePartsList.size()!=0 ) {


                            // If the tapped part has no map yet, only its name is sent. For
                            // example, with 3 parts and 2 maps, tapping position 2 gives 2 < 3, so
                            // the reply is appended as a new map.
                            if (preemptivePartsList.size() < position+1) {
                                intent.putExtra( "name", partsList.get( position ) );
                                startActivityForResult(intent, REQUEST_PREEMPTIVE_PARTS);
                            } else {
                                try {
                                    intent.putExtra( "preemptivePartsData", preemptivePartsList.get( position ) );
                                    intent.putExtra( "name", partsList.get( position ) );
                                    intent.putExtra( "index", position );
                                    startActivityForResult( intent, REQUEST_PREEMPTIVE_PARTS );

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // With no maps at all, the screen opens without even the part name.
                            startActivityForResult(intent, REQUEST_PREEMPTIVE_PARTS);
                        }
                    }
                }

            }
        });

        addPart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Whitespace-only input is rejected here, but the untrimmed text is what gets
                // stored.
                if ((partEditText.getText().toString().trim().length() > 0) && (!partEditText.getText().toString().trim().equalsIgnoreCase("")))
                {
                    partValue = partEditText.getText().toString();
                    partEditText.setText("");
                    addPart(partValue);
                    if (getIntent().getExtras().containsKey("preemptiveParts"))
                    {
                        Intent intent = new Intent(ServiceCallPartsActivity.this, PreEmptivePartsActivity.class);
                        if ( preemptivePartsList.size()!=0 ) {
                            if (preemptivePartsList.size() > 0) {

                                // The name sent is the part at the index equal to the current
                                // number of maps. For example, with 2 maps and parts [A, B, C]
                                // after the add, C is sent, the part just added when names and
                                // maps are in step.
                                intent.putExtra( "name", partsList.get(preemptivePartsList.size()) );
                                startActivityForResult(intent, REQUEST_PREEMPTIVE_PARTS);

                            } else {
                                try {

                                    intent.putExtra("preemptivePartsData", preemptivePartsList.get(preemptivePartsList.size()));
                                    intent.putExtra("name", partValue);
                                    intent.putExtra("index", preemptivePartsList.size());
                                    startActivityForResult(intent, REQUEST_PREEMPTIVE_PARTS);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            intent.putExtra( "name", partValue );
                            startActivityForResult(intent, REQUEST_PREEMPTIVE_PARTS);

                        }
                    }

                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        //Navigate Back
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
        }

        // Marker extras are checked in the order requested, used, pre-emptive, and the first one
        // present picks the result keys.
        if (item.getItemId() == R.id.action_done)
        {
            Intent output = new Intent();

            // getExtras() is null-checked here, unlike in onCreate and the add handler, which call
            // it directly.
            if ( getIntent().getExtras() != null && getIntent().getExtras().containsKey("partsRequestLayout"))
            {
                output.putExtra("partsRequestLayout", "partsRequestLayout");
                partsRequested = partsList.toArray(new String[partsList.size()]);
                output.putExtra("partsRequested", partsRequested);
                setResult(RESULT_OK, output);
                finish();
                return true;
            }
            else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("partsUsedLayout"))
            {
                output.putExtra("partsUsedLayout", "partsUsedLayout");
                partsUsed = partsList.toArray(new String[partsList.size()]);
                output.putExtra("partsUsed", partsUsed);
                setResult(RESULT_OK, output);
                finish();
                return true;
            }
            else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("preemptivePartsLayout"))
            {
                output.putExtra("preemptivePartsLayout", "preemptivePartsLayout");
                preemptiveParts = partsList.toArray(new String[partsList.size()]);
                output.putExtra("preemptiveParts", preemptiveParts);
                // Pre-emptive results also carry the detail maps, which can be put as an extra
                // because ArrayList is Serializable.
                output.putExtra("preemptivePartsData", preemptivePartsList);
                setResult(RESULT_OK, output);
                finish();
                return true;
            }

            // With no marker extra, the done action is consumed but the screen stays open and
            // nothing is returned.
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_service_call, menu);
        return true;
    }

    public void addPart(String part)
    {
        // The add button has already rejected blank text, so this check matters only for other
        // callers.
        if (part.isEmpty())
        {
            partEditText.setError("Part Field cannot be empty.");
            return;
        }

        partsList.add(part);
        listPartAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult( requestCode, resultCode, data );
        if ( requestCode == REQUEST_PREEMPTIVE_PARTS && resultCode == RESULT_OK ) {
            try {
                // A missing index defaults to -1, which appends a new map. Any other value
                // replaces the map at that position.
                index = data.getIntExtra( "index", -1 );
                if (index == -1)
                {
                    HashMap<String,Object> partDetailsMap = (HashMap<String,Object>) data.getSerializableExtra( "preemptivePartsData" );
                    preemptivePartsList.add(partDetailsMap);
                    Log.i( "ADD", preemptivePartsList.toString() );
                } else {
                    HashMap<String,Object> partDetailsMap = (HashMap<String,Object>) data.getSerializableExtra( "preemptivePartsData" );
                    // set throws IndexOutOfBoundsException when the index is at or beyond the list
                    // size, and the catch below absorbs it.
                    preemptivePartsList.set(index,partDetailsMap);

                }

            } catch (Exception e) {
                // Any failure here, such as a missing extra, a bad cast or an out-of-range index,
                // is printed, and the returned details are dropped.
                e.printStackTrace();
            }
        }

        }


}
