/*
 * A cardslib card holding one Branch. When the library sets up the card's inner views, it writes
 * the branch's name and address into the two text views of the card_branch layout.
 */
package com.telnonix.mobile.android.ui.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnonix.mobile.android.R;
import com.telnonix.mobile.android.model.Branch;

import it.gmariotti.cardslib.library.internal.Card;

/**
 * A branch shown by its name and address.
 */
public class BranchCard extends Card {

    /**
     * Must be set through setBranch before setupInnerViewElements runs, because that method reads
     * the name and address from it with no null check.
     */
    private Branch branch;

    public BranchCard(Context context) {
        super(context, R.layout.card_branch);
    }

    public Branch getBranch() {
        return branch;
    }

    public void setBranch(Branch branch) {
        this.branch = branch;
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        ((TextView) view.findViewById(R.id.branch_name)).setText(branch.getName());
        ((TextView) view.findViewById(R.id.branch_address)).setText(branch.getAddress());
    }
}
