/*
 * An EditText that records every TextWatcher added through it, so all of them can be removed at
 * once with clearTextChangedListeners. Adding and removing keep the private list in step with the
 * watchers registered on the base view.
 */
package com.torsarex.base.widget;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;

public class WatchEditText extends EditText {
    /**
     * Created on the first add and set back to null on clear. Duplicates are kept, one entry per
     * add call.
     */
    private ArrayList<TextWatcher> mListeners = null;

    public WatchEditText(Context context) {
        super(context);
    }

    public WatchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WatchEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 添加一个textWatcher <br>
     * 调用方法：clearTextChangedListeners()
     */
    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        if (mListeners == null) {
            mListeners = new ArrayList<TextWatcher>();
        }
        mListeners.add(watcher);
        super.addTextChangedListener(watcher);
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        if (mListeners != null) {
            // Removes only the first matching entry, so a watcher added twice stays listed once.
            int i = mListeners.indexOf(watcher);
            if (i >= 0)
                mListeners.remove(i);
        }
        super.removeTextChangedListener(watcher);
    }

    public void clearTextChangedListeners() {
        if (mListeners != null) {
            // Calls the superclass method directly, so the overridden remove does not change the
            // list while it is being iterated.
            for (TextWatcher watcher : mListeners) {
                super.removeTextChangedListener(watcher);
            }
            mListeners.clear();
            mListeners = null;
        }
    }
}
