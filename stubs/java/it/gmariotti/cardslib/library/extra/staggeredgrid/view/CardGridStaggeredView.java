// Stand-in for cardslib's staggered card grid view (not served by any registry): a plain one-column list.
package it.gmariotti.cardslib.library.extra.staggeredgrid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

import it.gmariotti.cardslib.library.extra.staggeredgrid.internal.CardGridStaggeredArrayAdapter;

public class CardGridStaggeredView extends ListView {

    public CardGridStaggeredView(Context context) {
        super(context);
    }

    public CardGridStaggeredView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the cards through the adapter that wraps the card adapter (e.g. an animation adapter).
     */
    public void setExternalAdapter(ListAdapter adapter, CardGridStaggeredArrayAdapter cardAdapter) {
        setAdapter(adapter);
    }
}
