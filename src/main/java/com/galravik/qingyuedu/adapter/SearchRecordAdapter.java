/*
 * Lists recent search strings below a first "clear" row, so record i sits at list position i + 1.
 * Each record row sets its text, a remove button and a row click. The remove button deletes the
 * string from PrefsStore and the list. A row click hands the string to OnRecordListener. The clear
 * row empties both PrefsStore history and the list. After a removal or a clear the adapter redraws
 * itself and calls dataEmptyListener if a listener is set.
 */
package com.galravik.qingyuedu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galravik.qingyuedu.R;
import com.galravik.qingyuedu.util.PrefsStore;

import java.util.ArrayList;

/**
 * 近期搜索记录
 */
public class SearchRecordAdapter extends BaseAdapter implements Filterable {
	/**
	 * Kept by reference and changed in place by the remove and clear actions, so the caller's list
	 * changes too.
	 */
	private ArrayList<String> records;
	private Context context;
	private static final int TYPE_CLEAR = 0;
	private static final int TYPE_RECORD = 1;
	private OnRecordListener recordListener;

	public SearchRecordAdapter(ArrayList<String> records, Context context) {
		this.records = records;
		this.context = context;
	}

	public void setRecords(ArrayList<String> list) {
		// Does not redraw; call notifyDataSetChanged after replacing the list.
		this.records = list;
	}

	@Override
	public int getCount() {
		// A null list shows no rows, not even the clear row; otherwise one extra row is added, so
		// 3 records give 4 rows.
		return records == null ? 0 : records.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return records == null ? null : records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return TYPE_CLEAR;
		} else {
			return TYPE_RECORD;
		}
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		RecordViewHolder viewHolder = null;
		ClearViewHolder clearViewHolder = null;
		int type = getItemViewType(position);
		if (contentView == null) {
			switch (type) {
			case TYPE_CLEAR:
				contentView = LayoutInflater
						.from(context)
						.inflate(R.layout.item_list_search_record_clear,
								parent, false);
				clearViewHolder = new ClearViewHolder();
				clearViewHolder.clearText = (TextView) contentView
						.findViewById(R.id.tv_clear_record);
				contentView.setTag(clearViewHolder);
				break;
			case TYPE_RECORD:
				contentView = LayoutInflater.from(context).inflate(
						R.layout.item_list_search_record, parent, false);
				viewHolder = new RecordViewHolder();
				viewHolder.text = (TextView) contentView
						.findViewById(R.id.tv_search_record);
				viewHolder.removeButton = (ImageButton) contentView
						.findViewById(R.id.iv_remove_record);
				contentView.setTag(viewHolder);
				break;
			default:
				break;
			}
		} else {
			switch (type) {
			case TYPE_CLEAR:
				clearViewHolder = (ClearViewHolder) contentView.getTag();
				break;
			case TYPE_RECORD:
				viewHolder = (RecordViewHolder) contentView.getTag();
				break;
			default:
				break;
			}
		}
		switch (type) {
		case TYPE_CLEAR:
			clearViewHolder.clearText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 清空历史搜索记录
					PrefsStore.getInstance().clearHistory();
					// Storage is cleared before the in-memory list, so both are empty when the
					// redraw runs.
					records.clear();
					notifyDataSetChanged();
					if (recordListener != null) {
						recordListener.dataEmptyListener();
					}
				}
			});
			break;
		case TYPE_RECORD:
			// Shift past the clear row: position 2 shows records.get(1). The index is fixed at
			// bind time, and the redraw after each removal rebinds every row with new indices.
			final int index = position - 1;
			final String record = records.get(index);
			viewHolder.text.setText(records.get(index));
			viewHolder.removeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The stored history entry is removed by value, the list entry by index.
					PrefsStore.getInstance().removeHistory(record);
					records.remove(index);
					notifyDataSetChanged();
					if (recordListener != null) {
						// Runs after each single removal as well as after a clear, whether or not
						// records remain.
						recordListener.dataEmptyListener();
					}
				}
			});

			assert contentView != null;
			contentView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (recordListener != null) {
						// Reads the list at click time rather than using the string captured at
						// bind time.
						recordListener.dataChangedListener(records.get(index));
					}
				}
			});

			break;
		default:
			break;
		}

		return contentView;
	}

	@Override
	public Filter getFilter() {
		// No filter is offered when the list is null or empty.
		return records != null && records.size() > 0 ? new RecordFilter()
				: null;
	}

	class RecordFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Returns every record, with its size as the count, whatever the constraint.
			FilterResults filterResults = new RecordFilterResults();
			return filterResults;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {

		}

		class RecordFilterResults extends FilterResults {
			public RecordFilterResults() {
				this.values = records;
				this.count = records.size();
			}
		}
	}

	static class RecordViewHolder {
		private TextView text;
		private ImageButton removeButton;

	}

	static class ClearViewHolder {
		private TextView clearText;
	}

	public void setOnRecordListener(OnRecordListener recordListener){
		this.recordListener = recordListener;
	}
	public interface OnRecordListener {
		// 点击历史记录时回调
		void dataChangedListener(String keyWord);

		/**
		 * Called after the clear row is used and after each record removal.
		 */
		void dataEmptyListener();
	}
}
