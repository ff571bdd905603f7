/*
 * A list view that draws its own letter bar on the right edge and jumps to a section when the bar
 * is touched. The letters come from the adapter when it implements SectionIndexer. The bar shows
 * only after setFastScrollEnabled(true), and only while indexVisible is true. The override of
 * setFastScrollEnabled switches this bar and does not call the platform's version.
 */
package com.galravik.qingyuedu.ui.view.indexable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * 右侧带字母索引条的列表，点按字母跳到该字母的分组
 */
public class IndexableListView extends ListView {

    private boolean indexEnabled;
    private boolean indexVisible = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        // Sized at 12 in scaled pixels, so the letters follow the user's font size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    public void setFastScrollEnabled(boolean enabled) {
        indexEnabled = enabled;
        invalidate();
    }

    public void setIndexVisible(boolean visible) {
        indexVisible = visible;
        invalidate();
    }

    private Object[] sections() {
        ListAdapter adapter = getAdapter();
        return adapter instanceof SectionIndexer ? ((SectionIndexer) adapter).getSections() : new Object[0];
    }

    private float barWidth() {
        // A 24 dp strip at the right edge, used by both drawing and touch.
        return 24 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the letters sit on top of the rows.
        super.dispatchDraw(canvas);
        Object[] sections = sections();
        if (indexEnabled && indexVisible && sections.length > 0) {
            // The height is split evenly: 20 sections on an 800-pixel list give 40 pixels each. A
            // baseline at 0.7 of each slot places the text near its middle.
            float step = getHeight() / (float) sections.length;
            for (int i = 0; i < sections.length; i++) {
                canvas.drawText(String.valueOf(sections[i]), getWidth() - barWidth() / 2, step * (i + 0.7f), paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Object[] sections = sections();
        if (indexEnabled && indexVisible && sections.length > 0 && ev.getX() > getWidth() - barWidth()) {
            // Example: with a height of 800 and 20 sections, a touch at y 130 gives 130 * 20 / 800
            // = 3. The clamp keeps touches past the top or bottom edge in range.
            int section = Math.max(0, Math.min(sections.length - 1, (int) (ev.getY() * sections.length / getHeight())));
            // The cast holds because sections() only returns a non-empty array for a
            // SectionIndexer adapter.
            setSelection(((SectionIndexer) getAdapter()).getPositionForSection(section));
            return true;
        }
        // Touches outside the bar scroll the list as usual.
        return super.onTouchEvent(ev);
    }
}
