// Stand-in for cardslib's Card (not served by any registry): a card inflates its inner layout and binds it.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class Card {

    /**
     * Called when the card's view is tapped.
     */
    public interface OnCardClickListener {
        void onClick(Card card, View view);
    }

    private final Context mContext;

    private final int mInnerLayout;

    private OnCardClickListener mOnClickListener;

    public Card(Context context, int innerLayout) {
        mContext = context;
        mInnerLayout = innerLayout;
    }

    public Context getContext() {
        return mContext;
    }

    public int getInnerLayout() {
        return mInnerLayout;
    }

    public OnCardClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public void setOnClickListener(OnCardClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * Fills the views of the inflated inner layout; subclasses override it.
     */
    public void setupInnerViewElements(ViewGroup parent, View view) {
    }
}
