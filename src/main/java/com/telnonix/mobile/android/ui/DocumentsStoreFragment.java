/*
 * Gives the document page its title, its query and its row text; StoreListFragment runs that query
 * newest first on each resume, but only once a branch is set, and lists one document name per row.
 */
package com.telnonix.mobile.android.ui;

import com.parse.ParseQuery;
import com.telnonix.mobile.android.R;
import com.telnonix.mobile.android.model.Document;

/**
 * The store page listing the branch's documents by name.
 */
public class DocumentsStoreFragment extends StoreListFragment<Document> {

    @Override
    public int getTitleResourceId() {
        return R.string.title_tab_documents;
    }

    @Override
    protected ParseQuery<Document> createQuery() {
        return ParseQuery.getQuery(Document.class).whereEqualTo("branch", mBranch);
    }

    @Override
    protected String getRowText(Document document) {
        return document.getString("name");
    }
}
