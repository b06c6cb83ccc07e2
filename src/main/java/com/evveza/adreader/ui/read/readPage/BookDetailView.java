package com.evveza.adreader.ui.read.readPage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evveza.adreader.R;

/**
 * The book detail page before chapter 1, shown when the cover is not: the book's tips.
 */
public class BookDetailView extends FrameLayout {
    private final TextView detailView;

    public BookDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.book_detail_view, this);
        detailView = findViewById(R.id.book_detail_text);
    }

    /** The plain detail page opens no popup. */
    public boolean isPopupShowing() {
        return false;
    }

    public void hidePopup() {
    }

    public void setTheme(int theme, int flipMode) {
        detailView.setTextColor(getResources().getColor(theme == 6 ? R.color.color_999999 : R.color.color_462E0C));
    }

    /** In scroll mode the page takes the available height. */
    public void setFlipMode(int flipMode, int availableHeight) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && flipMode == 4 && availableHeight > 0) {
            params.height = availableHeight;
            setLayoutParams(params);
        }
    }

    public void setText(CharSequence text) {
        detailView.setText(text);
    }

    public void release() {
        detailView.setText(null);
    }
}
