/*
 * Builds the pay page from the paying_view layout and fills its chapter name and price from a
 * ChapterInfo2; onShown rebinds only while the view is visible and the chapter has pay info, and
 * setTheme recolours both labels.
 */
package com.evveza.adreader.ui.read.readPage.paging;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.chapter.ChapterInfo;

import java.util.List;

/**
 * The pay page: the chapter's first page as background, its name and price on top.
 */
public class PayingView extends FrameLayout {
    private final TextView nameView;
    private final TextView priceView;

    public PayingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.paying_view, this);
        nameView = findViewById(R.id.paying_chapter_name);
        priceView = findViewById(R.id.paying_price);
    }

    /** Pads the top of the name and price box; the page behind it keeps the whole view. */
    public void setTopPadding(int top) {
        // The box is the name label's parent in the inflated layout, so its padding moves name and
        // price together.
        View box = (View) nameView.getParent();
        box.setPadding(box.getPaddingLeft(), top, box.getPaddingRight(), box.getPaddingBottom());
    }

    public void bind(ChapterInfo2 chapter, List<ChapterInfo> chapters) {
        if (chapter == null) {
            return;
        }
        nameView.setText(chapter.getChapterName());
        // A chapter without pay info shows a price of 0 instead of failing.
        int price = chapter.getPayInfo() != null ? chapter.getPayInfo().getPrice() : 0;
        priceView.setText(getContext().getString(R.string.paying_price, price));
    }

    public void onShown(ChapterInfo2 chapter) {
        if (getVisibility() == VISIBLE && chapter != null && chapter.getPayInfo() != null) {
            // The list is passed as null because bind reads only the chapter.
            bind(chapter, null);
        }
    }

    public void setTheme(int theme) {
        // Theme 6 takes the first colour; every other value takes the second.
        int color = getResources().getColor(theme == 6 ? R.color.color_999999 : R.color.color_462E0C);
        nameView.setTextColor(color);
        priceView.setTextColor(color);
    }
}
