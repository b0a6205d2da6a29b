/*
 * Builds a popup menu pinned to the bottom of its root layout: a white vertical panel with a grey
 * separator and a ListView backed by the given adapter, and a tap area filling the space above it.
 * Taps on that area go through PopupClickRelay to the listeners added with addClickListener. Item
 * taps go through ItemClickRelay to the listeners added with addItemClickListener. The relays read
 * the lists on every event, so listeners added after construction still fire. Before the adapter
 * is set, the list height is capped to the window's visible height.
 */
package app.ui.list;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import util.DensityUtils;

public final class PopupListLayout extends LinearLayout {
    private MenuAdapter adapter;
    private Context context;
    /**
     * Read by ItemClickRelay on every item tap; a listener added twice is called twice.
     */
    ArrayList<AdapterView.OnItemClickListener> itemClickListeners = new ArrayList<>();
    ArrayList<View.OnClickListener> clickListeners = new ArrayList<>();
    private AdapterView.OnItemClickListener itemClickForwarder = new ItemClickRelay(this);
    private View.OnClickListener clickForwarder = new PopupClickRelay(this);

    public PopupListLayout(Context context, MenuAdapter adapter) {
        super(context);
        this.context = context;
        this.adapter = adapter;

        //Root layout
        RelativeLayout parent = new RelativeLayout(this.context);
        RelativeLayout.LayoutParams parentLP = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        parentLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        LinearLayout lvlMenu = new LinearLayout(this.context);
        lvlMenu.setOrientation(LinearLayout.VERTICAL);
        lvlMenu.setBackgroundColor(0xFFFFFFFF);
        // The panel gets its hash code as its id so the tap area can be laid out ABOVE it by that
        // id.
        lvlMenu.setId(lvlMenu.hashCode());
        parent.addView(lvlMenu, parentLP);

        //Tap area above the menu
        RelativeLayout.LayoutParams blurLP = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        LinearLayout blur = new LinearLayout(this.context);
        blurLP.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        blurLP.addRule(RelativeLayout.ABOVE, lvlMenu.getId());
        parent.addView(blur, blurLP);
        blur.setOnClickListener(clickForwarder);

        // One dp in pixels, used as the separator height.
        int dpx = DensityUtils.dpToPx(context, 1.0F);

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, dpx);

        //Add a separator for indicate menu
        LinearLayout sep = new LinearLayout(this.context);
        sep.setBackgroundColor(0xFFcccccc);
        lvlMenu.addView(sep, param);

        //Populate values to list
        ListView list = new ListView(this.context);
        list.setDivider(null);
        // The list has no layout params yet, so fitListHeight creates LinearLayout params carrying
        // the capped height, and the later addView keeps them.
        fitListHeight(list, adapter);
        list.setAdapter(adapter);
        list.setCacheColorHint(0xFFFFFFFF);
        list.setOnItemClickListener(itemClickForwarder);
        lvlMenu.addView(list);

        this.addView(parent);
    }

    /**
     * Sums the rows' measured heights, each measured unconstrained, and stops once the sum passes
     * the visible window height, then gives the list the smaller of the two. With a visible height
     * of 1000 px and rows of 300 px, the loop stops after four rows at 1200 and the list gets
     * 1000. Two rows give 600, and an empty adapter gives 0.
     */
    private void fitListHeight(ListView list, ListAdapter adapter) {

        // pre-conditions
        if (adapter == null) {
            return;
        }
        ViewGroup.LayoutParams params = list.getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        Rect visibleFrame = new Rect();
        // The context must be an Activity; any other context makes this cast throw.
        Window window = ((Activity)context).getWindow();
        View decorView = window.getDecorView();
        decorView.getWindowVisibleDisplayFrame(visibleFrame);
        int height = visibleFrame.height();
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, list);
            listItem.measure(0,0);
            totalHeight += listItem.getMeasuredHeight();
            if (totalHeight > height) {
                break;
            }
        }

        params.height = Math.min(totalHeight, height);
        list.setLayoutParams(params);
    }

    public final void addClickListener(View.OnClickListener listener) {
        clickListeners.add(listener);
    }

    public final void addItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListeners.add(listener);
    }
}
