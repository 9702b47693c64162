/*
 * Supplies cloth colors to an Android adapter view, drawing each one as a circular swatch.
 * setColors swaps in a whole list and tells attached views to refresh; they then call getCount,
 * getItem and getView in turn.
 */
package co.velvitro.shared.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import co.velvitro.shared.model.ClothColor;
import co.velvitro.shared.view.CircularView;

import java.util.ArrayList;

public class ColorAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private ArrayList<ClothColor> colors;
    private final int layout;

    public ColorAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        // The row layout is looked up by name in the running app's package, so a layout with this
        // name must exist there.
        layout = context.getResources().getIdentifier("co_velvitro_list_item_color_button", "layout", context.getPackageName());
    }

    @Override
    public int getCount() {
        // Reporting zero before any list is set keeps the view from requesting positions.
        if (colors != null) {
            return colors.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return colors.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the color's own id, not its position.
        return ((ClothColor) getItem(position)).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh swatch is inflated on every call; the layout's root must be a CircularView for
        // the cast to hold.
        CircularView button = (CircularView) inflater.inflate(layout, parent, false);
        ClothColor color = (ClothColor) getItem(position);
        button.setColor(color.getColor());
        return button;
    }

    public void setColors(ArrayList<ClothColor> colors) {
        this.colors = colors;
        notifyDataSetChanged();
    }
}
