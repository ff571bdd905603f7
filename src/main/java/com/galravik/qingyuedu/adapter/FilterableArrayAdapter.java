/*
 * A list adapter that shows items as text rows and filters them by typed text, matching either an
 * item's own text or any of the strings PinyinAbbrGenerator produces for it. Each constructor
 * precomputes one such string set per item, in list order. The first filter run copies the
 * starting list into originalValues, and every run searches that copy, pairing item i with set i.
 * Publishing a result swaps the displayed list and notifies observers.
 */
package com.galravik.qingyuedu.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.galravik.qingyuedu.util.PinyinAbbrGenerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FilterableArrayAdapter<T> extends BaseAdapter implements Filterable {
    private Context context;
    private int resourceId;
    private List<T> objects;
    private final Object lock = new Object();
    private int fieldId = 0;
    private ArrayList<T> originalValues;
    private List<Set<String>> objectSets;
    /**
     * A value of zero or less turns off the cap on filter results.
     */
    private int maxResults = DEFAULT_MAX_RESULTS;
    private ArrayFilter filter;
    private LayoutInflater inflater;
    /**
     * Compared against indexOf results, where -1 means the search text was not found.
     */
    public final static int INVALID_POSITION = -1;
    private static final int DEFAULT_MAX_RESULTS = 10;

    public FilterableArrayAdapter(Context context, int resource, List<T> objects, int maxResults) {
        init(context, resource, 0, objects);
        objectSets = buildTokenSetsFromList(objects);
        this.maxResults = maxResults;
    }

    public FilterableArrayAdapter(Context context, int resource, T[] objects, int maxResults) {
        init(context, resource, 0, Arrays.asList(objects));
        this.objectSets = buildTokenSetsFromArray(objects);
        this.maxResults = maxResults;
    }

    /**
     * Both constructors pass zero as textViewResourceId, so fieldId stays 0 and each inflated row
     * must itself be a TextView.
     */
    private void init(Context context, int resource, int textViewResourceId, List<T> objects) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.resourceId = resource;
        this.objects = objects;
        this.fieldId = textViewResourceId;
    }

    private List<Set<String>> buildTokenSetsFromArray(T[] objects) {
        List<Set<String>> objectSets = new ArrayList<Set<String>>();
        PinyinAbbrGenerator abbr = new PinyinAbbrGenerator();

        for (int i = 0; i < objects.length; i++) {
            objectSets.add(abbr.generateAbbreviations(objects[i].toString()));
        }
        return objectSets;
    }

    private List<Set<String>> buildTokenSetsFromList(List<T> objects) {
        List<Set<String>> objectSets = new ArrayList<Set<String>>();
        PinyinAbbrGenerator abbr = new PinyinAbbrGenerator();

        for (int i = 0; i < objects.size(); i++) {
            objectSets.add(abbr.generateAbbreviations(objects.get(i).toString()));
        }
        return objectSets;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public T getItem(int position) {
        return objects.get(position);
    }

    public int getPosition(T item) {
        return objects.indexOf(item);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, resourceId);
    }

    private View createViewFromResource(int position, View convertView, ViewGroup parent,
            int resource) {
        View view;
        TextView text;

        if (convertView == null) {
            view = inflater.inflate(resource, parent, false);
        } else {
            view = convertView;
        }

        // A row that is not a TextView fails the cast, and the failure is rethrown as
        // IllegalStateException with the ClassCastException as its cause.
        try {
            if (fieldId == 0) {
                text = (TextView) view;
            } else {
                text = (TextView) view.findViewById(fieldId);
            }
        } catch (ClassCastException e) {
            Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
            throw new IllegalStateException(
                    "ArrayAdapter requires the resource ID to be a TextView", e);
        }

        text.setText(getItem(position).toString());

        return view;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new ArrayFilter();
        }
        return filter;
    }

    public <T> Set<T> toHashSet(final List<T> main) {
        return new HashSet<T>(main);
    }

    public <T> List<T> toList(final Set<T> main) {
        return new ArrayList<T>(main);
    }

    private class ArrayFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // The snapshot is taken before any result is published, so it still holds the
            // constructor list and its indexes line up with objectSets.
            if (originalValues == null) {
                synchronized (lock) {
                    originalValues = new ArrayList<T>(objects);
                }
            }

            // A null or empty search string returns a copy of the whole original list.
            if (prefix == null || prefix.length() == 0) {
                synchronized (lock) {
                    ArrayList<T> list = new ArrayList<T>(originalValues);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                // Both sides are lowercased and indexOf may match at any position, so this is a
                // case-insensitive substring search, not a prefix match.
                String prefixString = prefix.toString().toLowerCase();

                ArrayList<T> values = originalValues;
                final int count = values.size();

                Set<T> newValues = new HashSet<T>(count);

                for (int i = 0; i < count; i++) {
                    final T value = values.get(i);
                    final String valueText = value.toString().toLowerCase();

                    /* match value or its abbreviation for this entry */
                    Set<String> valueSet = objectSets.get(i);
                    // An item is added when the search text occurs in any of its abbreviation
                    // strings or in its full text. The full-text check sits inside this loop, so
                    // it runs only for items with at least one abbreviation. For abbreviations
                    // {ab, xyz} and search text b, the item matches on ab. Adding the same item
                    // twice does nothing extra, because newValues is a set.
                    for (String valueAbbr : valueSet) {
                        String abbrText = valueAbbr.toString().toLowerCase();
                        if (abbrText.indexOf(prefixString) != INVALID_POSITION) {
                            newValues.add(value);
                            continue;
                        }

                        // test if the original phrase partially matches the search string
                        if (valueText.indexOf(prefixString) != INVALID_POSITION) {
                            newValues.add(value);
                        }
                    }

                    /* truncate the results if we limit the number of results */
                    if (maxResults > 0 && newValues.size() > maxResults - 1) {
                        // Scanning stops once the set holds maxResults items. With maxResults 10,
                        // the item that brings the set to 10 ends the loop.
                        break;
                    }
                }

                // The result follows HashSet iteration order, not the order of the original list.
                List<T> result = toList(newValues);
                results.values = result;
                results.count = result.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The displayed list becomes the filtered one. When nothing matches, observers are
            // told the data is invalid rather than changed.
            objects = (List<T>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
