/*
 * Renders the bookmark tab of the reader's catalog panel. It shows a header with the book's cover,
 * name and serial state, a sort toggle, a push-notification switch, and a RecyclerView of the
 * bookmarks held by a ReadMarkEngine. The engine comes from the CatalogPanel.CatalogListener given
 * to setCatalogListener, which also builds the adapter; until then, list refreshes and order
 * reversal return without doing anything. setStyle stores a page style number and reruns
 * applyTheme, which colours the header and list, picks row colours and empty-state art, and then
 * schedules a deferred refreshList so the rows rebind. Mark clicks, the long-press menu and header
 * taps are sent to the listener, while the push switch writes the shared ReadConfig flags and the
 * book's push state through AppDatabase.
 */
package com.evveza.adreader.ui.read.readPage;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.model.BookMarkItem;
import com.evveza.data.database.model.BookShelfItem;
import com.evveza.adreader.service.db.StatisticsManager;
import com.evveza.adreader.service.read.ReadMarkEngine;
import com.evveza.adreader.ui.read.ReadConfig;
import com.evveza.adreader.util.NotificationUtil;
import com.evveza.adreader.util.TextUtil;
import com.evveza.adreader.view.DialogUtil;
import com.evveza.common.ClickUtil;
import com.evveza.common.YYHandler;
import com.evveza.common.YYLog;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;
import com.evveza.common.util.LanguageUtil;
import com.evveza.data.database.AppDatabase;
import com.evveza.library.adapter.base.BaseQuickAdapter;
import com.evveza.library.adapter.base.viewholder.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import flip.FlipState;
import image.ImageLoader;

/**
 * Also acts as the click listener for the two push-switch views; every other clickable child gets
 * a method reference in bindClickListeners instead.
 */
public class MarkView extends ConstraintLayout implements View.OnClickListener{
    private View headBgView;
    private View headLineView;
    private ImageFilterView bookCoverView;
    private AppCompatImageView arrowView;
    private AppCompatTextView bookNameView;
    private TextView bookStateView;

    private RecyclerView markListView;


    private Group emptyGroup;
    private AppCompatImageView emptyImageView;
    private TextView noMarkPrompt1View;
    private TextView noMarkPrompt2View;

    private TextView sortTextView;//按钮 正序
    private ImageView sortIconView;//按钮图标

    private ImageView pushImageView;//开关icon
    private TextView pushTextView;//开关文字

    private Group pushTextGroup ;//开关文字 gone临界点隐藏

    /**
     * Created at most once, by setupAdapter, and only when the engine has at least one mark. While
     * it is null, refreshList calls setupAdapter again and reverseOrder does nothing.
     */
    private MarkAdapter adapter;

    /**
     * Supplies the mark engine and receives navigation callbacks. The cover, title and arrow
     * handlers call it without a null check, so it must be set before those views can be tapped.
     */
    private CatalogPanel.CatalogListener catalogListener;
    /**
     * Taken from the listener in setCatalogListener. It owns the mark list, its sort order and
     * delete and clear operations; this view only reads the list and asks for changes.
     */
    private ReadMarkEngine markEngine;

    /**
     * Row colour resource ids used by MarkAdapter.convert. They start with the same values that
     * applyColorScheme assigns for styles 2 and 7, and they change only when a matching style is
     * applied.
     */
    private int titleColor = R.color.color_462E0C;
    private int describeColor = R.color.color_716145;
    private int timeColor = R.color.color_B9A685;
    private int lineColor = R.color.color_F4E9CE;
    /**
     * Alpha applied to row title, description and time: 1.0 when setStyle is called with animation
     * true, otherwise 0.8.
     */
    private float contentAlpha = 1.0F;
    /**
     * Stays 0 until setStyle runs. No switch in this class handles 0, so views keep their layout
     * colours, the switch icon ids stay 0 and getCatalogIcon returns -1.
     */
    private int pageStyle;
    /**
     * Set by setBookData. It is sent with the push-switch statistics and used as the key when the
     * book's push state is written to the database.
     */
    private int bookId;
    /**
     * Passed with bookId into StatisticsManager.buildParams for the push-switch events.
     */
    private String trace;

    /**
     * Drawable ids filled by applyViewColors for the current style and read by getSwitchIcon. They
     * stay 0 until a known style has been applied.
     */
    private int switchOffIcon = 0;
    private int switchOnIcon = 0;
    private int pushTextColor = 0;

    /**
     * Kept so onClick can check whether it is an Activity before opening the system notification
     * settings.
     */
    private Context context;

    /**
     * Inflates mark_list with this view as parent, so the layout's children become children of
     * this ConstraintLayout before the findViewById lookups below run.
     */
    public MarkView(Context context) {
        super(context);

        this.context = context;

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.mark_list, this);

        headBgView = findViewById(R.id.head_bg_v);
        headLineView = findViewById(R.id.head_line_v);
        bookCoverView = findViewById(R.id.book_cover_iv);
        arrowView = findViewById(R.id.arrow_iv);
        bookNameView = findViewById(R.id.book_name_tv);
        bookStateView = findViewById(R.id.book_state_tv);
        markListView = findViewById(R.id.mark_list_rv);
        emptyGroup = findViewById(R.id.mark_empty_group);
        emptyImageView = findViewById(R.id.mark_empty_iv);
        noMarkPrompt1View = findViewById(R.id.tv_no_mark_prompt1);
        noMarkPrompt2View = findViewById(R.id.tv_no_mark_prompt2);
        sortTextView = findViewById(R.id.sort_tv);
        sortIconView = findViewById(R.id.sort_iv);

        pushImageView = findViewById(R.id.chapter_view_push_img);
        pushTextView = findViewById(R.id.chapter_view_push_tv);

        pushTextGroup = findViewById(R.id.chapter_view_push_tv_group);

        // Listeners are attached last, once every view field has been looked up.
        bindClickListeners();
    }

    /**
     * Cover, title and arrow all lead to the book detail page, and the sort text and sort icon
     * both reverse the order. The two push views go through onClick so they share one
     * fast-double-click guard.
     */
    private void bindClickListeners() {
        bookCoverView.setOnClickListener(this::onCoverClick);
        bookNameView.setOnClickListener(this::onTitleClick);
        arrowView.setOnClickListener(this::onArrowClick);
        sortTextView.setOnClickListener(this::onSortClick);
        sortIconView.setOnClickListener(this::onSortIconClick);

        pushImageView.setOnClickListener(this);
        pushTextView.setOnClickListener(this);

    }


    private void onCoverClick(View view) {
        catalogListener.toBookDetailPage();
    }

    private void onTitleClick(View view) {
        catalogListener.toBookDetailPage();
    }

    private void onArrowClick(View view) {
        catalogListener.toBookDetailPage();
    }


    private void onSortClick(View view) {
        reverseOrder();
    }

    private void onSortIconClick(View view) {
        reverseOrder();
    }

    /**
     * Flips the order of the list already on screen instead of fetching a new sorted list.
     * Example: marks shown as A, B, C become C, B, A; the engine's order flag is toggled to match,
     * and the icon and label are chosen from the new flag.
     */
    private void reverseOrder() {
        if (markEngine == null) {
            return;
        }
        if (adapter == null) {
            return;
        }
        // Reverses the adapter's backing list in place, so notifyDataSetChanged below is needed
        // for the rows to rebind.
        Collections.reverse(adapter.getData());
        // Toggles the engine's flag so later getSortedMarkList calls from refreshList return the
        // same order the user now sees.
        markEngine.toggleOrder();
        sortIconView.setImageResource(getCatalogIcon(markEngine.isPositiveOrder() ? "pos" : "neg"));
        sortTextView.setText(sortTextView.getContext().getString(markEngine.isPositiveOrder() ? R.string.book_detail_chapter_zheng : R.string.book_detail_chapter_dao));
        adapter.notifyDataSetChanged();
    }

    /**
     * Binds BookMarkItem rows to mark_list_item using the colour and alpha fields of the enclosing
     * MarkView. For this reason, applyColorScheme has to run before the list rebinds.
     */
    private class MarkAdapter extends BaseQuickAdapter<BookMarkItem, MarkAdapter.MarkViewHolder> {

        public MarkAdapter() {
            super(R.layout.mark_list_item);
        }

        /**
         * Reports 0 while the adapter has no data list, rather than reading the size of a null
         * list.
         */
        @Override
        public int getItemCount() {
            if (getData() == null) {
                return 0;
            }
            return getData().size();
        }

        class MarkViewHolder extends BaseViewHolder {
            View itemView;

            public MarkViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
            }
        }

        /**
         * Fills one row and sets the title and divider flags by comparing chapter indexes with the
         * neighbouring marks. Example with chapter indexes 3, 3, 5: position 0 gets title true and
         * line false; position 1 gets title false and line true; position 2 gets title true and
         * line false because it is last.
         */
        @Override
        protected void convert(@NonNull MarkViewHolder helper, BookMarkItem item) {
            helper.setText(R.id.title, item.getChapterName())
                    .setTextColor(R.id.title, ContextCompat.getColor(EvveZaApplication.getContext(), titleColor))
                    .setText(R.id.describe, item.getMarkName())
                    .setTextColor(R.id.describe, ContextCompat.getColor(EvveZaApplication.getContext(), describeColor))
                    .setBackgroundColor(R.id.line_v, ContextCompat.getColor(EvveZaApplication.getContext(), lineColor));
            // Alpha is reapplied on every bind because recycled rows keep whatever alpha the
            // previous style left on them.
            helper.getView(R.id.title).setAlpha(contentAlpha);
            helper.getView(R.id.describe).setAlpha(contentAlpha);
            // The bound mark is stored as the row's tag. The click and long-press handlers read
            // the mark from this tag rather than from the position.
            helper.itemView.setTag(item);

            // A mark without a create time gets its time view hidden, so a recycled row never
            // shows an older mark's time.
            Date date = item.getCreateTime();
            if (date != null) {
                helper.setVisible(R.id.create_time, true);
                String pattern = "yyyy-MM-dd HH:mm:ss";
                // A new formatter is made for each bind, using a fixed pattern and the CHINA
                // locale, so the time text does not depend on the device locale.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
                String str = simpleDateFormat.format(date);
                helper.setText(R.id.create_time, str)
                        .setTextColor(R.id.create_time, ContextCompat.getColor(EvveZaApplication.getContext(), timeColor));
                helper.getView(R.id.create_time).setAlpha(contentAlpha);
            } else {
                helper.setVisible(R.id.create_time, false);
            }
            // The title and divider decisions below need the row's index in the current data. The
            // fields above are already set if the item cannot be found and the method returns
            // early.
            List<BookMarkItem> list = getData();
            int pos = getItemPosition(item);
            if (pos < 0) {
                return;
            }
            // The first row has no row above it, so its title flag is always true; later rows get
            // false only when they share the chapter index of the row above.
            if (pos == 0) {
                helper.setGone(R.id.title, true);
            } else {
                if (item.getChapterIndex() == list.get(pos - 1).getChapterIndex()) {
                    helper.setGone(R.id.title, false);
                } else {
                    helper.setGone(R.id.title, true);
                }
            }
            // The last row has no row below it, so its line flag is false; other rows get true
            // only when the next mark belongs to a different chapter.
            if (pos == list.size() - 1) {
                helper.setGone(R.id.line_v, false);
            } else {
                // Because pos is below size minus one in this branch, pos + 1 is a valid index.
                if (pos + 1 <= list.size() && item.getChapterIndex() == list.get(pos + 1).getChapterIndex()) {
                    helper.setGone(R.id.line_v, false);
                } else {
                    helper.setGone(R.id.line_v, true);
                }
            }
        }
    }

    /**
     * Re-reads the engine and either builds the adapter or swaps in a fresh sorted list. It
     * returns early without touching any view when there is no engine or no mark list.
     */
    private void refreshList() {
        if (markEngine == null) {
            return;
        }
        if (markEngine.getMarkList() == null) {
            return;
        }
        //如果有书签的话显示listview 否则显示空页面
        int cnt = markEngine.getMarkList().size();
        // The empty-state group is shown exactly when the count is 0. An empty sorted list is
        // still passed to the adapter below, so old rows are cleared.
        emptyGroup.setVisibility(cnt > 0 ? GONE : VISIBLE);
        // The first refresh with marks goes through setupAdapter, which attaches the layout
        // manager and listeners as well as the data.
        if (adapter == null) {
            setupAdapter();
        } else {
            // Takes the engine's sorted list, so any order toggled through reverseOrder is kept.
            adapter.setNewData(markEngine.getSortedMarkList());
        }
    }

    /**
     * Target of setStyle's posted call; it adds nothing to applyTheme.
     */
    private void refreshTheme() {
        applyTheme();
    }

    /**
     * Picks the empty-state image and the two prompt colours for the current page style. Styles 2
     * and 7 share the same values, as do 4 and 8; any other value changes nothing.
     */
    private void applyEmptyStyle() {
        switch (pageStyle) {
            case 2:
            case 7:
                emptyImageView.setImageResource(R.drawable.ic_parchment_mark_empty);
                noMarkPrompt1View.setTextColor(ContextCompat.getColor(noMarkPrompt1View.getContext(), R.color.color_715E40));
                noMarkPrompt2View.setTextColor(ContextCompat.getColor(noMarkPrompt1View.getContext(), R.color.color_B9A685));
                break;
            case 1:
                emptyImageView.setImageResource(R.drawable.ic_green_mark_empty);
                noMarkPrompt1View.setTextColor(ContextCompat.getColor(noMarkPrompt1View.getContext(), R.color.color_282A27));
                noMarkPrompt2View.setTextColor(ContextCompat.getColor(noMarkPrompt1View.getContext(), R.color.color_80867A));
                break;
            case 4:
            case 8:
                emptyImageView.setImageResource(R.drawable.ic_pink_mark_empty);
                noMarkPrompt1View.setTextColor(ContextCompat.getColor(noMarkPrompt1View.getContext(), R.color.color_9F5F57));
                noMarkPrompt2View.setTextColor(ContextCompat.getColor(noMarkPrompt1View.getContext(), R.color.color_BF948E));
                break;
            case 3:
                emptyImageView.setImageResource(R.drawable.ic_gray_mark_empty);
                noMarkPrompt1View.setTextColor(ContextCompat.getColor(noMarkPrompt1View.getContext(), R.color.color_666666));
                noMarkPrompt2View.setTextColor(ContextCompat.getColor(noMarkPrompt1View.getContext(), R.color.color_999999));
                break;
            case 5:
                emptyImageView.setImageResource(R.drawable.ic_brown_mark_empty);
                noMarkPrompt1View.setTextColor(ContextCompat.getColor(noMarkPrompt1View.getContext(), R.color.color_988D88));
                noMarkPrompt2View.setTextColor(ContextCompat.getColor(noMarkPrompt1View.getContext(), R.color.color_68605B));
                break;
            case 6:
                emptyImageView.setImageResource(R.drawable.ic_night_mark_empty);
                noMarkPrompt1View.setTextColor(ContextCompat.getColor(noMarkPrompt1View.getContext(), R.color.color_565656));
                noMarkPrompt2View.setTextColor(ContextCompat.getColor(noMarkPrompt1View.getContext(), R.color.color_3A3A3A));
                break;
        }
    }

    /**
     * Sets the four row colour resources for the page style, using the same pairs of shared cases
     * as the other style switches. It then always schedules a deferred refreshList so rows already
     * on screen rebind with the new colours, even when the style was not recognised.
     */
    private void applyColorScheme() {
        switch (pageStyle) {
            case 2:
            case 7:
                titleColor = R.color.color_462E0C;
                describeColor = R.color.color_716145;
                timeColor = R.color.color_B9A685;
                lineColor = R.color.color_F4E9CE;
                break;
            case 1:
                titleColor = R.color.color_282A27;
                describeColor = R.color.color_67715C;
                timeColor = R.color.color_80867A;
                lineColor = R.color.color_D8E6CA;
                break;
            case 4:
            case 8:
                titleColor = R.color.color_4D1A23;
                describeColor = R.color.color_9F5F57;
                timeColor = R.color.color_BF948E;
                lineColor = R.color.color_F8E0DD;
                break;
            case 3:
                titleColor = R.color.color_222222;
                describeColor = R.color.color_666666;
                timeColor = R.color.color_999999;
                lineColor = R.color.color_EEEEEE;
                break;
            case 5:
                titleColor = R.color.color_B4A79F;
                describeColor = R.color.color_988D88;
                timeColor = R.color.color_68605B;
                lineColor = R.color.color_413A37;
                break;
            case 6:
                titleColor = R.color.color_707070;
                describeColor = R.color.color_565656;
                timeColor = R.color.color_3A3A3A;
                lineColor = R.color.color_282828;
                break;
        }

        // Adapter颜色
        refreshAdapterDeferred();
    }

    /**
     * Order matters here: applyViewColors sets the list background that the next step copies, and
     * the colour fields must be set before the refresh that applyColorScheme schedules runs.
     */
    private void applyTheme() {
        applyViewColors();
        // The sort row between the head line and the list takes the list's colour.
        if (markListView.getBackground() instanceof ColorDrawable) {
            // applyViewColors sets the list background with setBackgroundColor, which gives a
            // ColorDrawable. For an unhandled style the background comes from the layout, so the
            // instanceof check decides whether anything is copied.
            setBackgroundColor(((ColorDrawable) markListView.getBackground()).getColor());
        }
        // This runs after applyViewColors, so the deferred refresh it schedules is queued after
        // the header colours are set.
        applyColorScheme();
        applyEmptyStyle();

        // 按钮
        if (markEngine != null) {
            // The sort icon depends on both the style and the engine's order, so it is redrawn
            // here when the style changes. The sort text is left alone because it does not depend
            // on the style.
            sortIconView.setImageResource(getCatalogIcon(markEngine.isPositiveOrder() ? "pos" : "neg"));
        }
    }

    /**
     * Sets the header, list background, text colours and arrow image for the page style, and
     * records the matching switch drawables and push-text colour. The tail of the method then
     * applies those to the push switch, even for unhandled styles, where the switch icon id is
     * whatever was recorded before.
     */
    private void applyViewColors() {
        switch (pageStyle) {
            case 2:
            case 7:
                // 头
                headBgView.setBackgroundColor(ContextCompat.getColor(headBgView.getContext(), R.color.color_F8EBCD));
                headLineView.setBackgroundColor(ContextCompat.getColor(headLineView.getContext(), R.color.color_EDDDB9));
                // 列表
                markListView.setBackgroundColor(ContextCompat.getColor(markListView.getContext(), R.color.color_FCF1D8));
                bookNameView.setTextColor(ContextCompat.getColor(bookNameView.getContext(), R.color.color_462E0C));
                bookStateView.setTextColor(ContextCompat.getColor(bookStateView.getContext(), R.color.color_B9A685));
                sortTextView.setTextColor(ContextCompat.getColor(sortTextView.getContext(), R.color.color_462E0C));
                arrowView.setImageResource(R.drawable.vector_arrow_parchment);
                switchOffIcon = R.drawable.vector_switch_off_parchment;
                switchOnIcon = R.drawable.vector_switch_on_parchment;
                pushTextColor = R.color.color_462E0C;
                break;
            case 1:
                // 头
                headBgView.setBackgroundColor(ContextCompat.getColor(headBgView.getContext(), R.color.color_D6E4C8));
                headLineView.setBackgroundColor(ContextCompat.getColor(headLineView.getContext(), R.color.color_C7DAB5));
                // 列表
                markListView.setBackgroundColor(ContextCompat.getColor(markListView.getContext(), R.color.color_E0EDD3));
                bookNameView.setTextColor(ContextCompat.getColor(bookNameView.getContext(), R.color.color_262C1F));
                bookStateView.setTextColor(ContextCompat.getColor(bookStateView.getContext(), R.color.color_929F85));
                sortTextView.setTextColor(ContextCompat.getColor(sortTextView.getContext(), R.color.color_262C1F));
                arrowView.setImageResource(R.drawable.vector_arrow_green);
                switchOffIcon = R.drawable.vector_switch_off_green;
                switchOnIcon = R.drawable.vector_switch_on_green;
                pushTextColor = R.color.color_262C1F;
                break;
            case 4:
            case 8:
                // 头
                headBgView.setBackgroundColor(ContextCompat.getColor(headBgView.getContext(), R.color.color_FDE4E1));
                headLineView.setBackgroundColor(ContextCompat.getColor(headLineView.getContext(), R.color.color_EDCBC7));
                // 列表
                markListView.setBackgroundColor(ContextCompat.getColor(markListView.getContext(), R.color.color_FFEFED));
                bookNameView.setTextColor(ContextCompat.getColor(bookNameView.getContext(), R.color.color_4D1A23));
                bookStateView.setTextColor(ContextCompat.getColor(bookStateView.getContext(), R.color.color_BF948E));
                sortTextView.setTextColor(ContextCompat.getColor(sortTextView.getContext(), R.color.color_4D1A23));
                arrowView.setImageResource(R.drawable.vector_arrow_pink);
                switchOffIcon = R.drawable.vector_switch_off_pink;
                switchOnIcon = R.drawable.vector_switch_on_pink;
                pushTextColor = R.color.color_4D1A23;
                break;
            case 3:
                // 头
                headBgView.setBackgroundColor(ContextCompat.getColor(headBgView.getContext(), R.color.color_E9E9E9));
                headLineView.setBackgroundColor(ContextCompat.getColor(headLineView.getContext(), R.color.color_D9D9D9));
                // 列表
                markListView.setBackgroundColor(ContextCompat.getColor(markListView.getContext(), R.color.color_F6F6F6));
                bookNameView.setTextColor(ContextCompat.getColor(bookNameView.getContext(), R.color.color_462E0C));
                bookStateView.setTextColor(ContextCompat.getColor(bookStateView.getContext(), R.color.color_999999));
                sortTextView.setTextColor(ContextCompat.getColor(sortTextView.getContext(), R.color.color_444444));
                arrowView.setImageResource(R.drawable.vector_arrow_gray);
                switchOffIcon = R.drawable.vector_switch_off_gray;
                switchOnIcon = R.drawable.vector_switch_on_gray;
                pushTextColor = R.color.color_444444;
                break;
            case 5:
                // 头
                headBgView.setBackgroundColor(ContextCompat.getColor(headBgView.getContext(), R.color.color_2E2926));
                headLineView.setBackgroundColor(ContextCompat.getColor(headLineView.getContext(), R.color.color_49423F));
                // 列表
                markListView.setBackgroundColor(ContextCompat.getColor(markListView.getContext(), R.color.color_2E2620));
                bookNameView.setTextColor(ContextCompat.getColor(bookNameView.getContext(), R.color.color_B4A79F));
                bookStateView.setTextColor(ContextCompat.getColor(bookStateView.getContext(), R.color.color_68605B));
                sortTextView.setTextColor(ContextCompat.getColor(sortTextView.getContext(), R.color.color_B4A79F));
                arrowView.setImageResource(R.drawable.vector_arrow_brown);
                switchOffIcon = R.drawable.vector_switch_off_brown;
                switchOnIcon = R.drawable.vector_switch_on_brown;
                pushTextColor = R.color.color_B4A79F;
                break;
            case 6:
                // 头
                headBgView.setBackgroundColor(ContextCompat.getColor(headBgView.getContext(), R.color.color_2C2C2C));
                headLineView.setBackgroundColor(ContextCompat.getColor(headBgView.getContext(), R.color.color_363636));
                // 列表
                markListView.setBackgroundColor(ContextCompat.getColor(markListView.getContext(), R.color.color_222222));
                bookNameView.setTextColor(ContextCompat.getColor(bookNameView.getContext(), R.color.color_707070));
                bookStateView.setTextColor(ContextCompat.getColor(bookStateView.getContext(), R.color.color_4F4F4F));
                sortTextView.setTextColor(ContextCompat.getColor(sortTextView.getContext(), R.color.color_707070));
                arrowView.setImageResource(R.drawable.vector_arrow_night);
                switchOffIcon = R.drawable.vector_switch_off_night;
                switchOnIcon = R.drawable.vector_switch_on_night;
                pushTextColor = R.color.color_707070;
                break;
        }

        YYLog.logE("pushState", "书签setColor == " + ReadConfig.getInstance().pushState);
        // The switch image reflects the shared ReadConfig.pushState: value 1 shows the on icon,
        // and any other value shows the off icon.
        pushImageView.setImageResource(getSwitchIcon(ReadConfig.getInstance().pushState == 1));

        pushTextView.setTextColor(ContextCompat.getColor(pushTextView.getContext(), pushTextColor));

    }

    /**
     * Returns the drawable recorded by the last applyViewColors call. Before any known style has
     * been applied, both values are 0.
     */
    private int getSwitchIcon(boolean open) {
        return open ? switchOnIcon : switchOffIcon;
    }


    /**
     * Builds and attaches the adapter only when the engine holds at least one mark; otherwise it
     * just shows the empty-state group. Calling it again reuses the existing adapter but sets a
     * new layout manager, data and listeners.
     */
    private void setupAdapter() {
        //如果有书签的话显示listview 否则显示空页面
        if (markEngine != null && markEngine.getMarkList().size() > 0) {
            // An adapter that already exists is reused, so rows keep their bindings when
            // setCatalogListener is called again.
            if (adapter == null) {
                adapter = new MarkAdapter();
            }
            // A new LinearLayoutManager is attached on every call, so the list uses a vertical
            // layout even though setupAdapter can run more than once.
            markListView.setLayoutManager(new LinearLayoutManager(markListView.getContext()));
            markListView.setAdapter(adapter);
            adapter.setNewData(markEngine.getSortedMarkList());
            // Both handlers read the mark from the row tag set in convert, not from the position
            // argument.
            adapter.setOnItemClickListener(this::onItemClick);
            adapter.setOnItemLongClickListener(this::onItemLongClick);
        } else {
            emptyGroup.setVisibility(VISIBLE);
        }
    }

    /**
     * Opens the tapped mark through the listener, then sends click event 12-46-5 with an empty
     * parameter map.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The tag is the BookMarkItem set in convert, so the right mark is found even after
        // reverseOrder has changed the positions.
        BookMarkItem markItem = (BookMarkItem) view.getTag();
        catalogListener.gotoMark(markItem);

        HashMap<String, String> maps = new HashMap<>();
        StatisticsManager.getInstance().onEvent("12-46-5",
                "click", maps);
    }

    /**
     * Shows a menu of two labels joined by '&'; the callback passes the chosen label to
     * onMenuAction together with the pressed row view, whose tag holds that row's mark.
     */
    private boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // The cast assumes this view was created with an Activity context.
        DialogUtil.showMenuDialog((Activity) getContext(), null, "删除书签&清空书签",
                "", type -> onMenuAction(view, type));
        // Returning true consumes the long press, so the item click is not also triggered.
        return true;
    }

    /**
     * Matches the menu label in both its simplified and traditional spellings. Delete removes only
     * the pressed row's mark, while clear removes every mark, and any other label does nothing.
     */
    private void onMenuAction(View view, String type) {
        if ("删除书签".equals(type)
                || "刪除書簽".equals(type)) {
            BookMarkItem markItem = (BookMarkItem) view.getTag();
            // The engine removes the mark; the list on screen is updated only when the posted
            // refresh below runs.
            markEngine.deleteMark(getContext(), markItem);
            refreshAdapterDeferred();
            // Called after every delete or clear so the listener can update its own mark display.
            catalogListener.checkTopMark();
        } else if ("清空书签".equals(type)
                || "清空書簽".equals(type)) {
            // Clearing empties the engine's list, so the deferred refreshList finds a count of 0,
            // shows the empty-state group and passes an empty list to the adapter.
            markEngine.clearMarks(getContext());
            refreshAdapterDeferred();
            catalogListener.checkTopMark();
        }
    }

    /**
     * Posts refreshList to the list view instead of running it right away, so callers such as
     * applyColorScheme and onMenuAction return first and the list is rebuilt afterwards.
     */
    public void refreshAdapterDeferred() {
        markListView.post(() -> {
            refreshList();
        });
    }

    // 设置下载状态
    public void setDownloadState(String chapterName, int shouldDownloadSize, int type) {
        // Type 0 shows the ongoing label with chapterName and shows the push text only when
        // FlipState push mode is 1. Any other type shows the end_count_chapter string with
        // shouldDownloadSize and hides the push text, so shouldDownloadSize is read only in that
        // case.
        if (type == 0) {
            bookStateView.setText(LanguageUtil.getRealStr("连载至  "+chapterName));
            if (FlipState.INSTANCE.getPushMode() == 1) {
                pushTextGroup.setVisibility(VISIBLE);
            } else {
                pushTextGroup.setVisibility(GONE);
            }
        } else {
            // The count is formatted as text with String.valueOf before it is passed into the
            // string resource.
            bookStateView.setText(bookStateView.getContext().getString(R.string.end_count_chapter, String.valueOf(shouldDownloadSize)));
            pushTextGroup.setVisibility(GONE);
        }
    }

    /**
     * Stores the style at once, but applies colours later through YYHandler.runOnUi. Any exception
     * thrown while scheduling is printed rather than rethrown.
     */
    public void setStyle(int pageStyle, boolean animation) {
        this.pageStyle = pageStyle;
        try {
            // The animation flag only chooses the row alpha: 1.0 when true, 0.8 when false.
            contentAlpha = animation ? 1.0F : 0.8F;
            YYHandler.getInstance().runOnUi(this::refreshTheme);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws only the switch icon from the shared ReadConfig.pushState, using the drawables of
     * the last applied style.
     */
    public void refreshPushIcon(){
        YYLog.logE("pushState", "阅读页同步书签通知状态 == " + ReadConfig.getInstance().pushState);
        pushImageView.setImageResource(getSwitchIcon(ReadConfig.getInstance().pushState == 1));
    }

    /**
     * Handles the push switch. From off, it records consent, marks the book as opted in and, if
     * system notifications are disabled, opens the settings screen and stores only the book flag.
     * In every other case it updates both flags, writes the book flag on a background thread,
     * redraws the icon and notifies the listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chapter_view_push_img:
            case R.id.chapter_view_push_tv:{

                // Ignores a second tap that ClickUtil treats as too fast, so one tap cannot toggle
                // twice.
                if (ClickUtil.isFastDoubleClick()) return;

                YYLog.logE("pushState", "书签点击通知开关 == ");

                // Only a pushState of exactly 0 counts as off; any other value takes the turn-off
                // branch below.
                if (ReadConfig.getInstance().pushState == 0) {
                    HashMap<String, String> maps = new HashMap<>();
                    maps.put("type", "1");
                    StatisticsManager.getInstance().onEvent("12-60-2", "click", StatisticsManager.getInstance().buildParams(bookId, trace, maps));
                    // Records in DefaultKV that the user agreed to push before the system
                    // permission is checked, so it is stored even if notifications turn out to be
                    // disabled.
                    DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_user_agree_push", Boolean.TRUE);
                    ReadConfig.getInstance().bookPushState = 1;
                    // The global pushState is set to 1 only after this check passes. When
                    // notifications are disabled, only bookPushState changes.
                    boolean isOpen = NotificationUtil.isNotificationEnabled(EvveZaApplication.getContext());
                    YYLog.logE("pushState", "书签开启通知 设置通知开关状态 == " + isOpen);
                    if (!isOpen) {
                        // Settings can be opened only from an Activity context.
                        // jumpToNotificationSettings is set first, so other ReadConfig readers can
                        // see that this screen was opened from here.
                        if (context instanceof Activity) {
                            YYLog.logE("pushState", "书签开启通知 跳往设置页 == ");
                            ReadConfig.getInstance().jumpToNotificationSettings = true;
                            NotificationUtil.openSettings((Activity) context, Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        }
                        // The book's opted-in flag is saved even on this path, because the method
                        // returns before the shared write below.
                        DefaultExecutorSupplier.getInstance().forBackgroundTasks()
                                .submit(new PriorityRunnable(Priority.HIGH) {
                            @Override
                            public void run() {
                                YYLog.logE("pushState", "目录开启通知 跳往设置页 更新书籍开关 == " + ReadConfig.getInstance().bookPushState);
                                AppDatabase.getInstance().bookReadHistoryDao().updatePushState(bookId, ReadConfig.getInstance().bookPushState);
                            }
                        });
                        // Returning here leaves pushState at 0, the icon unchanged and the
                        // listener not notified.
                        return;
                    }
                    ReadConfig.getInstance().pushState = 1;
                } else {
                    YYLog.logE("pushState", "书签关闭通知  只需更新书籍push开关状态 == ");
                    // Turning off clears both the book flag and the global flag; no system setting
                    // needs to be checked.
                    ReadConfig.getInstance().bookPushState = 0;
                    ReadConfig.getInstance().pushState = 0;
                    HashMap<String, String> maps = new HashMap<>();
                    maps.put("type", "2");
                    StatisticsManager.getInstance().onEvent("12-60-2", "click", StatisticsManager.getInstance().buildParams(bookId, trace, maps));
                }

                // Writes the book's push flag by bookId on a background task. It reads
                // bookPushState when the task runs, not when it is submitted.
                DefaultExecutorSupplier.getInstance().forBackgroundTasks()
                        .submit(new PriorityRunnable(Priority.HIGH) {
                            @Override
                            public void run() {
                                YYLog.logE("pushState", "目录开启通知 正常更新数据库 更新书籍开关 == " + ReadConfig.getInstance().bookPushState);
                                AppDatabase.getInstance().bookReadHistoryDao().updatePushState(bookId, ReadConfig.getInstance().bookPushState);
                            }
                        });
                // The icon is redrawn from the updated global state: on after a successful enable,
                // off after a disable.
                pushImageView.setImageResource(getSwitchIcon(ReadConfig.getInstance().pushState == 1));

                // Notifies the listener last, after both flags have been set.
                if (catalogListener != null) {
                    catalogListener.changePushState();
                }
            }
        }
    }

    /**
     * Any argument other than exactly "pos" selects the descending icon. Example: style 1 with
     * "pos" gives the green ascending icon, and with "neg" it gives the green descending one.
     */
    public int getCatalogIcon(String positve) {
        if (pageStyle == 1) {
            return "pos".equals(positve) ? R.drawable.vector_catalog_green_pos : R.drawable.vector_catalog_green_neg;
        } else if (pageStyle == 2 || pageStyle == 7) {
            return "pos".equals(positve) ? R.drawable.vector_catalog_yellow_pos : R.drawable.vector_catalog_yellow_neg;
        } else if (pageStyle == 4 || pageStyle == 8) {
            return "pos".equals(positve) ? R.drawable.vector_catalog_pink_pos : R.drawable.vector_catalog_pink_neg;
        } else if (pageStyle == 3) {
            return "pos".equals(positve) ? R.drawable.vector_catalog_gray_pos : R.drawable.vector_catalog_gray_neg;
        } else if (pageStyle == 6) {
            return "pos".equals(positve) ? R.drawable.vector_catalog_night_pos : R.drawable.vector_catalog_night_neg;
        } else if (pageStyle == 5) {
            return "pos".equals(positve) ? R.drawable.vector_catalog_brown_pos : R.drawable.vector_catalog_brown_neg;
        } else {
            // Styles with no icon set, such as the default 0, get -1 here.
            return -1;
        }
    }

    /**
     * A null item leaves the view as it was. bookId is stored even when name and cover are empty,
     * so the push switch and statistics use the current book.
     */
    public void setBookData(BookShelfItem bookShelfItem) {
        if (bookShelfItem == null) {
            return;
        }
        bookId = bookShelfItem.getBookId();

        if (!TextUtils.isEmpty(bookShelfItem.getBookName())) {
            // The name is passed through TextUtil.ellipsize with 8. An empty name leaves the
            // previous text in place.
            bookNameView.setText(TextUtil.ellipsize(bookShelfItem.getBookName(), 8));
        }
        if (!TextUtils.isEmpty(bookShelfItem.getBookCover())) {
            ImageLoader.loadImage(bookCoverView.getContext(), bookShelfItem.getBookCover(), bookCoverView);
        }
    }

    /**
     * Passing null only replaces the listener; the engine and adapter from any earlier call are
     * kept.
     */
    public void setCatalogListener(CatalogPanel.CatalogListener catalogListener) {
        this.catalogListener = catalogListener;
        if (this.catalogListener != null) {
            // The engine is always taken from the listener, so reverseOrder and refreshList work
            // only after this line has run.
            markEngine = this.catalogListener.getMarkEngine();
            setupAdapter();
        }
    }

    /**
     * Only stored here; the push-switch statistics in onClick read it.
     */
    public void setTrace(String trace) {
        this.trace = trace;
    }
}
