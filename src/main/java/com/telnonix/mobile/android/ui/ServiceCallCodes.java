/*
 * Shows one kind of code (problem, cause or repair) fetched through CloudService, lets the user
 * filter it by typing in a SearchView, and returns the tapped code to the calling screen. onCreate
 * records the requested kind in one of three strings and starts the fetch. The fetch callback
 * binds the result list whose key equals that string and clears hasSearched. Typing rebuilds
 * filteredCodes from codesList and sets hasSearched, while clearing the query refetches. A tap
 * reads from whichever list hasSearched names and returns the code, its objectId and the kind
 * string through setResult.
 */
package com.telnonix.mobile.android.ui;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.telnonix.mobile.android.R;
import com.telnonix.mobile.android.adapter.ListServiceCallCodesAdapter;
import com.telnonix.mobile.android.interfaces.ParseArrayCallbackListener;
import com.telnonix.mobile.android.service.CloudService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceCallCodes extends AppCompatActivity implements SearchView.OnQueryTextListener,MenuItem.OnActionExpandListener
{
    LinearLayout progressStatus;
    ListView codesListView;
    // Empty until the codes arrive, so a search before then finds nothing.
    ArrayList<ParseObject> codesList = new ArrayList<ParseObject>();
    /**
     * Null until the first non-blank query, then rebuilt from codesList on every change, so each
     * query filters the full list rather than the previous result.
     */
    ArrayList<ParseObject> filteredCodes;
    ListServiceCallCodesAdapter serviceCallCodesAdapter;

    /**
     * Each of these three holds the value passed under the extra of the same kind, or stays empty
     * when that kind was not requested. The value is used both to pick the fetched list and as the
     * extra echoed back on selection.
     */
    String problemCodesString = "";
    String repairCodesString = "";
    String causeCodesString = "";
    /**
     * Decides which list a clicked position indexes into: filteredCodes while a search is active,
     * codesList otherwise.
     */
    boolean hasSearched = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_call_codes);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("My Service Calls");

        progressStatus = (LinearLayout) findViewById(R.id.progress_status);
        codesListView = (ListView) findViewById(R.id.codesListView);
        // The kinds are checked in the order problem, cause, repair, and the first non-empty one
        // decides the result keys. For example, if both problemCodes and causeCodes were passed,
        // the result carries objectId, problemCodes and problemCodesString. If all three strings
        // are empty, the tap does nothing.
        codesListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // While a filter is shown, position counts rows of filteredCodes, which differ
                // from codesList positions. For example, row 0 of a filtered list may be item 5 of
                // the full list.
                if (hasSearched)
                {
                    String itemCode = filteredCodes.get(position).getString("code");
                    String objectId = filteredCodes.get(position).getObjectId();
                    Intent output = new Intent();
                    if (!problemCodesString.isEmpty())
                    {
                        output.putExtra("objectId", objectId);
                        output.putExtra("problemCodes", itemCode);
                        output.putExtra("problemCodesString", problemCodesString);
                        setResult(RESULT_OK, output);
                        finish();
                    }
                    else if (!causeCodesString.isEmpty())
                    {
                        output.putExtra("objectId", objectId);
                        output.putExtra("causeCodes", itemCode);
                        output.putExtra("causeCodesString", causeCodesString);
                        setResult(RESULT_OK, output);
                        finish();
                    }
                    else if (!repairCodesString.isEmpty())
                    {
                        output.putExtra("objectId", objectId);
                        output.putExtra("repairCodes", itemCode);
                        output.putExtra("repairCodesString", repairCodesString);
                        setResult(RESULT_OK, output);
                        finish();
                    }
                }
                else
                {
                    // The unfiltered rows are codesList as bound by the fetch callback.
                    String itemCode = codesList.get(position).getString("code");
                    String objectId = codesList.get(position).getObjectId();
                    Intent output = new Intent();
                    if (!problemCodesString.isEmpty())
                    {
                        output.putExtra("objectId", objectId);
                        output.putExtra("problemCodes", itemCode);
                        output.putExtra("problemCodesString", problemCodesString);
                        setResult(RESULT_OK, output);
                        finish();
                    }
                    else if (!causeCodesString.isEmpty())
                    {
                        output.putExtra("objectId", objectId);
                        output.putExtra("causeCodes", itemCode);
                        output.putExtra("causeCodesString", causeCodesString);
                        setResult(RESULT_OK, output);
                        finish();
                    }
                    else if (!repairCodesString.isEmpty())
                    {
                        output.putExtra("objectId", objectId);
                        output.putExtra("repairCodes", itemCode);
                        output.putExtra("repairCodesString", repairCodesString);
                        setResult(RESULT_OK, output);
                        finish();
                    }
                }
            }
        });

        //Get passed in array objects string values if any

        if (getIntent().getExtras().containsKey("problemCodes"))
        {
            // getExtras() must be non-null here, so the screen has to be started with extras. If
            // several kinds are passed, the later setTitle calls win, giving repair, then cause,
            // then problem.
            setTitle("Problem Codes");
            problemCodesString = getIntent().getExtras().getString("problemCodes");
        }
        if (getIntent().getExtras().containsKey("causeCodes"))
        {
            setTitle("Cause Codes");
            causeCodesString = getIntent().getExtras().getString("causeCodes");
        }
        if (getIntent().getExtras().containsKey("repairCodes"))
        {
            setTitle("Repair Codes");
            repairCodesString = getIntent().getExtras().getString("repairCodes");
        }

        // Starts only after the three strings are set, because the callback compares result keys
        // against them.
        getProblemRepairCauseCodes();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.service_call_search, menu);
        SearchView searchView =
                (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));

        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Assumes current activity is the searchable activity
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Filtering is driven by onQueryTextChange on every keystroke.
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint("Search");
        return true;
    }

    public void resetSearch()
    {
        // The reload clears hasSearched when it shows the full list, so until then clicks still
        // index the filtered list on screen.
        getProblemRepairCauseCodes();
    }

    @Override
    public boolean onQueryTextSubmit(String query)
    {
        // Returning false leaves the submit to SearchView's default handling, since the list is
        // already filtered as the user types.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText)
    {

        // A null or whitespace-only query restores the full list by refetching it rather than
        // reusing codesList.
        if (newText != null && !newText.trim().isEmpty())
        {
            final ArrayList<ParseObject> listClone = new ArrayList();
            // Matching is a case-insensitive substring test on either the desc or the code field.
            // For example, "ab" matches code "AB12" or a desc containing "Cable".
            for (ParseObject itemInList : codesList)
            {
                String desc = itemInList.getString("desc").toLowerCase();
                String code = itemInList.getString("code").toLowerCase();
                if (desc.toLowerCase().contains(newText.toLowerCase()) ||
                        code.toLowerCase().contains(newText.toLowerCase()))
                {
                    listClone.add(itemInList);
                }
            }
            // Clicks while searching index into the shown (filtered) list
            filteredCodes = listClone;
            // The new adapter is bound directly to the filtered copy, so codesList itself is left
            // untouched.
            serviceCallCodesAdapter = new ListServiceCallCodesAdapter(getApplicationContext(), listClone);
            codesListView.setAdapter(serviceCallCodesAdapter);
            serviceCallCodesAdapter.notifyDataSetChanged();
            // Set after filteredCodes is assigned, so a tap never reads a stale filtered list
            // while hasSearched is true.
            hasSearched = true;
        }
        else
        {
            resetSearch();
        }
        // Returning false lets SearchView apply its default handling, such as suggestions.
        return false;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item)
    {
        return false;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item)
    {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        //Navigate Back
        if (item.getItemId() == android.R.id.home)
        {
            // onBackPressed finishes without setResult, so the caller receives the default
            // canceled result. The call then still falls through to super.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    public void getProblemRepairCauseCodes()
    {
        // Results arrive as a map from code kind to its list. Only the entry whose key equals the
        // requested string is shown, and clicks index it.
        CloudService.getProblemRepairCauseCodes(this, new ParseArrayCallbackListener()
        {
            @Override
            public void onParseAsyncTaskComplete(HashMap<String,List<HashMap<String,Object>>> results)
            {
                Log.i("success", results.toString());
                // The progress view is hidden on both success and error, so it is shown only for
                // the first load.
                progressStatus.setVisibility(View.GONE);
                // Cleared before binding so that taps index codesList again. Until the reply
                // arrives, the filtered list and flag stay as they were.
                hasSearched = false;
                // Every entry is checked against all three strings. Each match replaces codesList
                // and rebinds the adapter, so if more than one entry matches, the last one
                // iterated stays on screen.
                for (Map.Entry pair : results.entrySet())
                {
                    if (pair.getKey().equals(problemCodesString))
                    {
                        // The matched list becomes codesList and is reused by later searches and
                        // unfiltered taps.
                        codesList = (ArrayList) pair.getValue();
                        Log.d("TESTCODE","SIZE: " + codesList.size());
                        serviceCallCodesAdapter = new ListServiceCallCodesAdapter(getApplicationContext(), codesList);
                        codesListView.setAdapter(serviceCallCodesAdapter);
                        System.out.println(codesList.toString());
                    }
                    if (pair.getKey().equals(repairCodesString))
                    {
                        codesList = (ArrayList) pair.getValue();
                        System.out.println(codesList.toString());
                        serviceCallCodesAdapter = new ListServiceCallCodesAdapter(getApplicationContext(), codesList);
                        codesListView.setAdapter(serviceCallCodesAdapter);
                    }
                    if (pair.getKey().equals(causeCodesString))
                    {
                        codesList = (ArrayList) pair.getValue();
                        System.out.println(codesList.toString());
                        serviceCallCodesAdapter = new ListServiceCallCodesAdapter(getApplicationContext(), codesList);
                        codesListView.setAdapter(serviceCallCodesAdapter);
                    }
                }
            }

            @Override
            public void onParseAsyncTaskError(ParseException e)
            {
                // On failure, codesList keeps its earlier contents, which is the empty initial
                // list on the first load, so searches and taps see nothing new.
                Log.i("error", e.getMessage());
                progressStatus.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Unable to load the codes, please try again later.", Toast.LENGTH_LONG).show();
            }
        });
    }

}
