/*
 * Inflates the cover layout into itself and keeps its name and author text views, which setTheme
 * colours and bindBook fills. The popup methods answer for a view with nothing to show, the same
 * way BookDetailView does.
 */
package com.evveza.adreader.ui.read.readPage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.data.database.model.BookShelfItem;

/**
 * The book's cover page before chapter 1: its name and author.
 */
public class CoverView extends FrameLayout {
    private final TextView nameView;
    private final TextView authorView;

    public CoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as root attaches the layout, so the lookups below find its text
        // views.
        LayoutInflater.from(context).inflate(R.layout.cover_view, this);
        nameView = findViewById(R.id.cover_book_name);
        authorView = findViewById(R.id.cover_book_author);
    }

    /** The plain cover opens no popup. */
    public boolean isPopupShowing() {
        return false;
    }

    public void hidePopup() {
    }

    public CoverView setTheme(int theme, int flipMode) {
        // Theme 6 takes color_999999 and every other theme color_462E0C; both text views get the
        // same colour.
        int color = getResources().getColor(theme == 6 ? R.color.color_999999 : R.color.color_462E0C);
        nameView.setTextColor(color);
        authorView.setTextColor(color);
        // Returns this so a caller can chain the next call.
        return this;
    }

    /**
     * flipMode is not used here; book must not be null.
     */
    public void bindBook(BookShelfItem book, int flipMode) {
        nameView.setText(book.getBookName());
        authorView.setText(book.getAuthor());
    }
}
