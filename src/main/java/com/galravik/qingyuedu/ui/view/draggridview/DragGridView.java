/*
 * GridView that lets the user lift a tile with a long press and slide it to a new place while
 * canDrag is true. The long press snapshots the tile into a bitmap, which WindowManager shows in a
 * separate floating window under the finger. Each ACTION_MOVE repositions that window and, when
 * the finger reaches another cell, asks the adapter to move the tile there. ACTION_UP or
 * ACTION_CANCEL detaches the floating view and clears the hover slot. The adapter must be a
 * ColumnAdapter, since each drag step casts to it.
 */
package com.galravik.qingyuedu.ui.view.draggridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

public class DragGridView extends GridView {
    private static final int TAG_HIDDEN = 0; //dragView is not shown
    private static final int TAG_SHOWN = 1; //dragView is showing
    private static final String LOG_TAG = "DragGridView";
    /**
     * Multiplies the snapshot size; 1.0 keeps the tile's own size.
     */
    private static final float SCALE = 1.0f; //尺寸
    private boolean canDrag = false;
    /**
     * Raw screen coordinates of the latest ACTION_DOWN, used to centre the snapshot when the long
     * press fires.
     */
    private int touchX, touchY;

    private boolean dragging = false; //true while an item is being dragged
    /**
     * Adapter index the dragged tile occupies now; updated after each move so that the next move
     * starts from it.
     */
    private int dragPosition = -1;

    /**
     * Floating snapshot attached directly to the window. Its tag holds TAG_SHOWN or TAG_HIDDEN, so
     * removeView is called only while it is attached.
     */
    private ImageView dragView;
    private WindowManager.LayoutParams dragParams;
    private WindowManager windowManager;

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    public DragGridView(Context context) {
        super(context);
        initView();
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Called by every constructor. It creates one reusable floating ImageView and its window
     * params, and hooks up the long-press listener that starts a drag.
     */
    public void initView() {
        setOnItemLongClickListener(itemLongClickListener);
        dragView = new ImageView(getContext()); //infact, we can use any view, ImageView is convenient because we will set Bitmap
        dragView.setTag(TAG_HIDDEN); //initial state
        dragParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {//panel is being touched
            touchX = (int) ev.getRawX();
            touchY = (int) ev.getRawY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && dragging) {//panel is being dragged
            Log.i(LOG_TAG, ev.getRawX() + " " + ev.getRawY());
            // Raw coordinates position the floating window centred on the finger; for example, a
            // 200-pixel-wide snapshot at raw x 500 gets x 400.
            dragParams.x = (int) (ev.getRawX() - dragView.getWidth() / 2);
            dragParams.y = (int) (ev.getRawY() - dragView.getHeight() / 2);
            windowManager.updateViewLayout(dragView, dragParams); //move drag view

            //get target position under the finger
            int tempPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
            // Only a valid cell other than the current one triggers a move, so gaps and the tile's
            // own cell do nothing.
            if (tempPosition != AdapterView.INVALID_POSITION && tempPosition != dragPosition) {
                ((ColumnAdapter) getAdapter()).moveColumn(dragPosition, tempPosition);
                dragPosition = tempPosition;
            }
        } else if ((ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) && dragging) {
            ((ColumnAdapter) getAdapter()).clearHoverPosition();

            // The tag check avoids removing a view that is not attached.
            if ((Integer) dragView.getTag() == TAG_SHOWN) {
                windowManager.removeView(dragView);
                dragView.setTag(TAG_HIDDEN);
            }
            dragging = false;
        }
        // The event still goes to GridView in every case.
        return super.onTouchEvent(ev);
    }

    private OnItemLongClickListener itemLongClickListener = new OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (canDrag) {
                dragPosition = position;

                // Dropping the old cache first makes the snapshot show the tile as it looks now.
                view.destroyDrawingCache();
                view.setDrawingCacheEnabled(true);
                Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache()); //use drawing cache to get view image

                dragParams.gravity = Gravity.LEFT | Gravity.TOP;
                dragParams.width = (int) (bitmap.getWidth() * SCALE);
                dragParams.height = (int) (bitmap.getHeight() * SCALE);
                dragParams.x = touchX - dragParams.width / 2;
                dragParams.y = touchY - dragParams.height / 2;
                // NOT_FOCUSABLE and NOT_TOUCHABLE keep the floating window from taking focus or
                // touches, so the gesture keeps reaching this grid's onTouchEvent.
                dragParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
                dragParams.format = PixelFormat.TRANSLUCENT;
                dragParams.windowAnimations = 0;

                // A window left over from an earlier drag is removed first, since WindowManager
                // rejects adding a view that is already attached.
                if ((Integer) dragView.getTag() == TAG_SHOWN) {
                    windowManager.removeView(dragView);
                    dragView.setTag(TAG_HIDDEN);
                }

                dragView.setImageBitmap(bitmap);
                windowManager.addView(dragView, dragParams);
                dragView.setTag(TAG_SHOWN);
                // The setHoverPosition call that follows turns the tile's own slot into the dotted
                // placeholder, so only the floating copy looks like the tile.
                dragging = true;
                ((ColumnAdapter) getAdapter()).setHoverPosition(position); //hide the column
            } else {
                dragging = false;
            }
            // Returning true consumes the long press, so no item click follows it.
            return true;
        }

    };

    float downX = 0;

    /**
     * While canDrag, each DOWN, MOVE and UP asks the parent not to intercept, so an enclosing
     * scroller can't take the move events mid-drag. Whether the grid itself intercepts is still
     * left to GridView.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                if (canDrag) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (canDrag) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Math.abs(ev.getX() - downX);
                if (canDrag) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
