/*
 * Inflates recom_view and shows one prompt whose text depends on a stored deadline: bindData
 * leaves it empty until the chapter delay time passes, onShown sets it unconditionally, and
 * setTheme changes only its colour.
 */
package com.evveza.adreader.ui.read.readPage.paging;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.sea.ad.bean.read.ReadAdState;

import readad.ReadAdSettings;

/**
 * The recommend page at a chapter's end: the page as background, and below it a prompt to read
 * on, shown after the chapter delay has passed.
 */
public class RecomView extends FrameLayout {
    private final TextView textView;
    private ScreenAdView.ConfigListener configListener;
    /**
     * Zero means no wait, because the current time is always past it; resetChapterDelay restores
     * that state.
     */
    private long chapterDelayTime;
    private String trace;

    public RecomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.recom_view, this);
        textView = findViewById(R.id.recom_text);
    }

    public void setConfigListener(ScreenAdView.ConfigListener configListener) {
        this.configListener = configListener;
    }

    /** The prompt waits until this time (epoch millis). */
    public void setChapterDelayTime(long epochMillis) {
        chapterDelayTime = epochMillis;
    }

    public void resetChapterDelay() {
        chapterDelayTime = 0;
    }

    public void bindData(int bookId, int chapterId, Object recomData, int recomIndex, boolean full, boolean isRecomChapter,
                         ReadAdSettings settings, ReadAdState state, int flipMode, boolean force) {
        // Example: with chapterDelayTime set to now + 3000, a bind within those 3 seconds shows an
        // empty prompt, and a bind after them shows the read-on text.
        boolean waiting = System.currentTimeMillis() < chapterDelayTime;
        textView.setText(waiting ? "" : getContext().getString(R.string.recom_read_on));
    }

    public void setTheme(int theme, int textColor, int bgColor, int skinIndex, boolean isNight) {
        textView.setTextColor(textColor);
    }

    public void setTrace(String trace) {
        this.trace = trace;
    }

    public void onShown() {
        // Sets the prompt whatever chapterDelayTime holds, so showing the page ends any wait that
        // bindData left.
        textView.setText(getContext().getString(R.string.recom_read_on));
    }
}
