// Stand-in for cardslib's CardGridStaggeredArrayAdapter (not served by any registry): one view per card.
package it.gmariotti.cardslib.library.extra.staggeredgrid.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.List;

public class CardGridStaggeredArrayAdapter extends ArrayAdapter<Card> {

    private int mInnerViewTypeCount = 1;

    public CardGridStaggeredArrayAdapter(Context context, List<Card> cards) {
        super(context, 0, cards);
    }

    public void setInnerViewTypeCount(int viewTypeCount) {
        mInnerViewTypeCount = viewTypeCount;
    }

    @Override
    public int getViewTypeCount() {
        return mInnerViewTypeCount;
    }

    /**
     * Inflates the card's inner layout (a recycled view may hold another card type's layout, so
     * none is reused), lets the card bind it and sends taps to the card's listener.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Card card = getItem(position);
        View view = LayoutInflater.from(getContext()).inflate(card.getInnerLayout(), parent, false);
        card.setupInnerViewElements(parent, view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (card.getOnClickListener() != null) {
                    card.getOnClickListener().onClick(card, v);
                }
            }
        });
        return view;
    }
}
