/*
 * Relays a tap on the popup's empty area to every listener in the owning layout's clickListeners,
 * in add order.
 */
package app.ui.list;

import android.view.View;

final class PopupClickRelay implements View.OnClickListener {
    final PopupListLayout owner;

    PopupClickRelay(PopupListLayout owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        for (View.OnClickListener listener : owner.clickListeners) {
            listener.onClick(view);
        }
    }
}
