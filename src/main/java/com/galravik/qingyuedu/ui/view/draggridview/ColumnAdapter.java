/*
 * Binds a list of ColumnBean tiles to a grid. Each tile shows a banner loaded from the server and,
 * in edit mode, an add or delete icon whose taps go to a ColumnActionListener. The add, remove and
 * move methods change the list in place and redraw the grid. A hover position marks the tile being
 * dragged. DragGridView sets it on long press, moves the tile with moveColumn as the finger
 * crosses cells, and clears it on release; meanwhile that slot shows a dotted placeholder.
 */
package com.galravik.qingyuedu.ui.view.draggridview;

import com.galravik.qingyuedu.AppConstants;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galravik.qingyuedu.R;
import com.galravik.qingyuedu.bean.ColumnBean;
import com.galravik.qingyuedu.database.ColumnDao;

import java.util.List;

public class ColumnAdapter extends BaseAdapter {
    /**
     * type is compared only with TYPE_ADD; any other value, TYPE_DELETE included, gives the delete
     * icon and onRemoveColumn.
     */
    public static int TYPE_ADD = 0;
    public static int TYPE_DELETE = 1;

    /**
     * Held by reference, so every add, remove and move here also changes the list the caller
     * passed in.
     */
    public List<ColumnBean> columns;
    private boolean editMode = false;
    private int hoverPosition = -1; //if in drag event, this value is the column index which being draged;

    private int type;
    private Context context;
    private ColumnDao columnDao;
    private ColumnActionListener listener;

    public interface ColumnActionListener {
        public void onAddColumn(int position, ColumnBean column);

        public void onRemoveColumn(int position, ColumnBean column);
    }

    @Override
    public Object getItem(int position) {
        return getColumn(position);
    }

    public ColumnAdapter(Context context, List<ColumnBean> columns, int type) {
        this.context = context;
        this.columns = columns;
        this.type = type;
        columnDao = new ColumnDao(context);
    }

    @Override
    public int getCount() {
        return columns.size();
    }

    /**
     * Replaces the list without redrawing; call notifyDataSetChanged afterwards.
     */
    public void setColumns(List<ColumnBean> columns) {
        this.columns = columns;
    }

    /**
     * Removes the first element equal to column through List.remove(Object).
     */
    public void removeColumn(ColumnBean column) {
        columns.remove(column);
        notifyDataSetChanged();
    }

    public void addColumn(ColumnBean column) {
        columns.add(column);
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void setListener(ColumnActionListener listener) {
        this.listener = listener;
    }

    public ColumnBean getColumn(int position) {
        return columns.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView through a ColumnViewHolder kept in its tag. Each bind resets the image,
     * icon, visibility and click listener, because the view may last have shown another position.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ColumnViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item_column, parent, false);
            holder = new ColumnViewHolder();
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.id_rl_column_item);
            holder.bgImage = (ImageView) convertView.findViewById(R.id.id_iv_column_item_bg);
            holder.actionImage = (ImageView) convertView.findViewById(R.id.id_iv_column_add_cancel);
            convertView.setTag(holder);
        } else {
            holder = (ColumnViewHolder) convertView.getTag();
        }

        final ColumnBean bean = columns.get(position);
        bean.getColumnId();

        if (position != hoverPosition) {
            holder.bgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Clearing first keeps a recycled view from showing another tile's banner before the
            // new one loads.
            holder.bgImage.setImageBitmap(null);
            ImageLoader.getInstance().displayImage(AppConstants.PORT_SERVER_URL + bean.getBanner(), holder.bgImage);

            //cancel or add image
            if (type == TYPE_ADD) {
                holder.actionImage.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_add_column));
            } else {
                holder.actionImage.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_delete_red_column));
            }
            if (editMode) {
                holder.actionImage.setVisibility(View.VISIBLE);
            } else {
                holder.actionImage.setVisibility(View.GONE);
            }

            //set onclick event
            holder.actionImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (type == TYPE_ADD) {
                        listener.onAddColumn(position, bean);
                    } else {
                        listener.onRemoveColumn(position, bean);
                    }
                }
            });
        } else {
            // The dragged tile's slot shows a stretched dotted-outline image and no icon.
            holder.bgImage.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.bgImage.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.img_dotted_line));
            holder.actionImage.setVisibility(View.GONE);
        }
        convertView.setId(position);
        return convertView;
    }

    public void setHoverPosition(int position) {
        this.hoverPosition = position;
        notifyDataSetChanged();
    }

    public void clearHoverPosition() {
        this.hoverPosition = -1;
        notifyDataSetChanged();
    }

    public void removeColumnAt(int position) {
        columns.remove(position);
        notifyDataSetChanged();
    }

    //move column
    public void moveColumn(int from, int to) {
        if (from < to) {
            columns.add(to + 1, getColumn(from));
            columns.remove(from);
        } else if (from > to) {
            columns.add(to, getColumn(from));
            columns.remove(from + 1);
        }
        hoverPosition = to;
        notifyDataSetChanged();
    }

    class ColumnViewHolder {
        private RelativeLayout itemLayout;
        private ImageView bgImage;
        private ImageView actionImage;
    }
}
