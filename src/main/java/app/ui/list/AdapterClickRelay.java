/*
 * Forwards each click it receives to every listener in the adapter's clickListeners list, in the
 * order they were added.
 */
package app.ui.list;

import android.view.View;

final class AdapterClickRelay implements View.OnClickListener {
    final SectionAdapter adapter;

    AdapterClickRelay(SectionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        for (View.OnClickListener listener : adapter.clickListeners) {
            listener.onClick(view);
        }
    }
}
