/*
 * Adapter for a city list topped by a row of recent-choice buttons. Position 0 is built fresh each
 * time from the stored recent searches, and position n shows cities.get(n - 1). One-letter entries
 * act as section headers and get a grey background. The SectionIndexer methods scan the same list
 * for those headers, so each header must come before its cities for index jumps to land correctly.
 */
package com.galravik.qingyuedu.ui.view.indexable;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.galravik.qingyuedu.util.PrefsStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市索引列表：第0行是最近选择的城市按钮，其后是城市列表，其中单个字母的项是分组标题
 */
public class IndexAdapter extends BaseAdapter implements SectionIndexer {

    private final Context context;
    private final int resource;
    /**
     * The constructor stores the list as given, while setCities turns null into an empty list.
     */
    private List<String> cities;
    private OnCityClickListener listener;

    public IndexAdapter(Context context, int resource, List<String> cities) {
        this.context = context;
        this.resource = resource;
        this.cities = cities;
    }

    public void setCities(List<String> cities) {
        this.cities = cities == null ? new ArrayList<String>() : cities;
        notifyDataSetChanged();
    }

    public void setOnCityClickListener(OnCityClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // One extra row for the recent-cities header.
        return cities.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Row 0 has no item of its own, so it returns null.
        return position == 0 ? null : cities.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep the header row's view from being recycled into a city row, and the
        // reverse.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            // Never recycled: a new button row is built on every call, so it reflects the current
            // recent list. A button tap reports its city name through the same listener as the
            // rest of the list.
            LinearLayout recent = new LinearLayout(context);
            for (final String name : PrefsStore.getInstance().getRecentSearches()) {
                Button button = new Button(context);
                button.setText(name);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onCityClickListener(name);
                        }
                    }
                });
                recent.addView(button);
            }
            return recent;
        }
        // Here convertView can only be a city row, because row 0 has its own view type.
        TextView text = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(resource, parent, false));
        String item = cities.get(position - 1);
        text.setText(item);
        // Length 1 marks a section letter.
        text.setBackgroundColor(item.length() == 1 ? Color.LTGRAY : Color.TRANSPARENT);
        return text;
    }

    @Override
    public Object[] getSections() {
        // Letters come in list order, which is the top-to-bottom order of the index bar.
        List<String> letters = new ArrayList<>();
        for (String item : cities) {
            if (item.length() == 1) {
                letters.add(item);
            }
        }
        return letters.toArray();
    }

    /** 该字母标题所在的行 */
    @Override
    public int getPositionForSection(int section) {
        // Counts headers in order and returns the adapter position, which is the list index + 1
        // because of the top row. Example: for [A, Ax, B, By], section 1 finds B at index 2 and
        // returns 3. A section that is not found returns 0, the top row.
        int seen = -1;
        for (int i = 0; i < cities.size(); i++) {
            if (cities.get(i).length() == 1 && ++seen == section) {
                return i + 1;
            }
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Counts the headers among the first position list entries and returns the last one seen,
        // clamped to 0. position is compared with list indexes directly. Example: for [A, Ax, B,
        // By], position 3 sees A and B, so section is 2 and the result is 1.
        int section = 0;
        for (int i = 0; i < position && i < cities.size(); i++) {
            if (cities.get(i).length() == 1) {
                section++;
            }
        }
        return Math.max(0, section - 1);
    }

    public interface OnCityClickListener {
        void onCityClickListener(String cityName);
    }
}
