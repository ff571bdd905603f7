/*
 * A single-line EditText inside a linear layout, with Search as its keyboard action. Pressing that
 * key calls the registered SearchListener. getText reads the current input, and getEditView
 * exposes the inner EditText for further setup.
 */
package com.galravik.qingyuedu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galravik.qingyuedu.R;

/**
 * 搜索输入框：软键盘的搜索键回调onSearch
 */
public class SearchEditView extends LinearLayout {

    private final EditText editText;
    private SearchListener listener;

    public SearchEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        // With an id set, the framework can save and restore the EditText's state.
        editText.setId(R.id.id_et_search_content);
        editText.setSingleLine(true);
        // Together with single-line mode, this makes the keyboard offer a Search key instead of
        // Enter.
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH && listener != null) {
                    listener.onSearch();
                    // Returning true consumes the action. For other actions, or when no listener
                    // is set, false leaves the event to the default handling.
                    return true;
                }
                return false;
            }
        });
    }

    public EditText getEditView() {
        return editText;
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setSearchOnClick(SearchListener listener) {
        this.listener = listener;
    }

    public interface SearchListener {
        void onSearch();
    }
}
