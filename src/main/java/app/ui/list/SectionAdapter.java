/*
 * Turns a list of maps into list rows: an optional header text row at position 0, then one row per
 * map with a selection icon, its "style" text as a title, and right-aligned columns built from its
 * "keys" and "values" lists. Wherever a map is looked up, the adapter position is shifted down by
 * headerCount(). The row whose position equals selected shows one icon and all other rows show
 * another. Rows whose "available" entry is Boolean.FALSE keep their icon hidden and report
 * themselves disabled. Every getView call builds fresh views.
 */
package app.ui.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import icon.IconFactory;
import resources.Dimens;
import util.DensityUtils;

public final class SectionAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, Object>> items;
    private String header = null;
    private String footer = null;
    private int selected = 1;
    private Drawable icon;
    /**
     * Called by AdapterClickRelay, in add order, on each click it receives.
     */
    ArrayList<View.OnClickListener> clickListeners = new ArrayList<>();
    private View.OnClickListener clickForwarder = new AdapterClickRelay(this);

    public SectionAdapter(Context context, List<Map<String, Object>> items, String header) {
        this.context = context;
        this.items = items;
        this.header = header;

        // Holds an adapter position, not an item index. With a header, position 0 is the header
        // row, so no item row shows the selected icon until setSelected is called.
        this.selected = 0;
        this.icon = IconFactory.forContext(this.context).drawable(1015, -1, -1);
    }

    private boolean hasHeader() {
        return null != header && !TextUtils.isEmpty(header);
    }

    /**
     * Maps the position to an item index and treats a missing item list, or the slot just past the
     * last item, as available. A map with no "available" entry also counts as available. With a
     * header and 3 items, position 4 gives index 3, which equals the size, so it returns true.
     * Callers must rule out the header position first, since it would give index -1.
     */
    private boolean isAvailable(int position) {
        int itemIndex = position - headerCount();
        if (null == items) {
            return true;
        } else if (itemIndex == items.size()) {
            return true;
        }

        Map<String, Object> item = items.get(itemIndex);
        Object available = item.get("available");
        return null == available || Boolean.FALSE != (Boolean) available;
    }

    public final int headerCount() {
        return hasHeader() ? 1 : 0;
    }

    /**
     * Sets selected option
     *
     * @param position Selected item section adapter position
     */
    public final void setSelected(int position) {
        // Only rows built after this call reflect the new value, because existing rows are not
        // updated.
        selected = position;
    }

    @Override
    public final int getCount() {
        if (null == items) {
            return 0;
        }

        int result = headerCount() + items.size();
        return null == footer || TextUtils.isEmpty(footer) ? result : result + 1;
    }

    @Override
    public final Object getItem(int position) {
        // Returns null for the header slot and for any slot past the items.
        if (position < headerCount()) {
            return null;
        } else if (null == items || position - headerCount() >= items.size()) {
            return null;
        }

        return items.get(position - headerCount());
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int sectionPos, View convertView, ViewGroup viewGroup) {
        // The header row is a plain grey label and, like every row here, ignores convertView.
        if (hasHeader() && sectionPos == 0) {
            TextView lblHeader = new TextView(context);
            lblHeader.setText(header);
            lblHeader.setTextSize(Dimens.textSize);
            lblHeader.setTextColor(0xFF999999);
            lblHeader.setPadding(Dimens.padding, Dimens.padding, Dimens.padding, Dimens.padding);
            return lblHeader;
        }
        // Shifts past the header: with a header, position 3 reads items index 2.
        Map<String, Object> data = items.get(sectionPos - headerCount());

        String style = (String) data.get("style");
        // The loop below indexes both lists by the size of keys, so keys must be non-null and
        // values must hold at least as many entries.
        List keys = (List) data.get("keys");
        List values = (List) data.get("values");

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        //Title and selection row
        RelativeLayout titleLayout = new RelativeLayout(context);
        titleLayout.setPadding(Dimens.padding, Dimens.padding, Dimens.padding, Dimens.padding);
        layout.addView(titleLayout);

        //Prepare views and layout params
        LinearLayout divider = new LinearLayout(context);
        divider.setBackgroundColor(0xFFCBD0D9);
        LinearLayout.LayoutParams divParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, 1
        );

        ImageView selIcon = new ImageView(context);
        selIcon.setVisibility(View.INVISIBLE);
        // Its hash code doubles as its id so the title can be placed RIGHT_OF it.
        selIcon.setId(selIcon.hashCode());

        TextView lblTitle = new TextView(context);
        lblTitle.setSingleLine(true);
        lblTitle.setEllipsize(TextUtils.TruncateAt.END);
        lblTitle.setText(style);
        lblTitle.setTextSize(Dimens.titleTextSize);
        lblTitle.setTextColor(0xFF666666);

        //Render selection icon
        int iconSize = DensityUtils.dpToPx(context, 20.0F);
        // Compares the adapter position, header included, with selected.
        int iconId = sectionPos == selected ? 1008 : 1007;
        Drawable selDrawable = IconFactory.forContext(context).drawable(iconId, iconSize, iconSize);
        // Unavailable rows leave the icon INVISIBLE, which still takes its 20 dp, so titles stay
        // aligned across rows.
        if (isAvailable(sectionPos)) {
            selIcon.setVisibility(View.VISIBLE);
        }
        selIcon.setBackgroundDrawable(selDrawable);

        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
        iconParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        titleLayout.addView(selIcon, iconParams);

        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        titleParams.addRule(RelativeLayout.RIGHT_OF, selIcon.hashCode());
        titleParams.setMargins(Dimens.padding, 0, 0, 0);
        titleLayout.addView(lblTitle, titleParams);

        // key value pairs
        LinearLayout lvlKeys = new LinearLayout(context);
        lvlKeys.setOrientation(LinearLayout.VERTICAL);
        lvlKeys.setGravity(Gravity.RIGHT);
        lvlKeys.setId(lvlKeys.hashCode());
        LinearLayout lvlValues = new LinearLayout(context);
        lvlValues.setOrientation(LinearLayout.VERTICAL);
        lvlValues.setGravity(Gravity.RIGHT);
        lvlValues.setId(lvlValues.hashCode());

        // Each pair adds one key label and one value label, both using the same params, so key i
        // and value i line up in their columns.
        for (int i = 0; i < keys.size(); i++) {
            TextView lblTitleKey = new TextView(context);
            lblTitleKey.setSingleLine(true);
            lblTitleKey.setEllipsize(TextUtils.TruncateAt.END);
            lblTitleKey.setText((CharSequence) keys.get(i));
            lblTitleKey.setTextSize(Dimens.textSize);
            lblTitleKey.setTextColor(0xFF999999);

            LinearLayout.LayoutParams kvLParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            kvLParams.gravity = Gravity.RIGHT;
            lvlKeys.addView(lblTitleKey, kvLParams);

            TextView lblTitleValue = new TextView(context);
            lblTitleValue.setSingleLine(true);
            lblTitleValue.setEllipsize(TextUtils.TruncateAt.END);
            lblTitleValue.setText((CharSequence) values.get(i));
            lblTitleValue.setTextSize(Dimens.textSize);
            lblTitleValue.setTextColor(0xFF999999);

            lvlValues.addView(lblTitleValue, kvLParams);
        }

        // The 120 dp values column is pinned to the right edge, and the 100 dp keys column is
        // placed left of it by the values column's id.
        RelativeLayout.LayoutParams valuesParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(context, 120.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        valuesParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        titleLayout.addView(lvlValues, valuesParams);

        RelativeLayout.LayoutParams keysParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(context, 100.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        keysParams.addRule(RelativeLayout.LEFT_OF, lvlValues.getId());
        titleLayout.addView(lvlKeys, keysParams);

        //Render divider
        divParams.setMargins(Dimens.padding, 0, Dimens.padding, 0);
        layout.addView(divider, divParams);

        return layout;
    }

    @Override
    public final boolean isEnabled(int position) {
        // The header row and unavailable rows cannot be clicked; other rows use BaseAdapter's
        // default.
        if (hasHeader() && position == 0) {
            return false;
        } else if (!isAvailable(position)) {
            return false;
        }
        return super.isEnabled(position);
    }
}
