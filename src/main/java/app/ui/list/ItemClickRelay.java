/*
 * Passes each list item click, with the same view, position and id, to every item click listener
 * registered on the owning PopupListLayout, in add order.
 */
package app.ui.list;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickRelay implements AdapterView.OnItemClickListener {
    final PopupListLayout owner;

    ItemClickRelay(PopupListLayout owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        for (AdapterView.OnItemClickListener listener : owner.itemClickListeners) {
            listener.onItemClick(adapterView, view, position, id);
        }
    }
}
