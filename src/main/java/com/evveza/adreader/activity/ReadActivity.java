/*
 * Drives one reading session. An intent gives a book id. A background task merges the server's
 * book info into the stored shelf row and replaces the chapter list. Back on the UI thread, the
 * result opens only if no newer intent changed the id. Opening waits until the page view has a
 * size, then builds a fresh page loader and applies the stored settings before the book opens. The
 * chapter list is shared with background fetches under its own lock, and bookInfo passes between
 * threads as a volatile field.
 */
package com.evveza.adreader.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.chapter.ChapterInfo;
import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.adreader.service.db.ReadStats;
import com.evveza.adreader.service.readwords.BookReadWordsEngine;
import com.evveza.adreader.ui.main.bookshelf.BookShelfUtil;
import com.evveza.adreader.ui.read.ReadConfig;
import com.evveza.adreader.model.BookMarkItem;
import com.evveza.adreader.service.read.ReadMarkEngine;
import com.evveza.adreader.ui.read.readPage.BookDetailView;
import com.evveza.adreader.ui.read.readPage.CatalogPanel;
import com.evveza.adreader.ui.read.readPage.MarkView;
import com.evveza.adreader.ui.read.readPage.paging.PageView;
import com.evveza.adreader.ui.read.readPage.paging.PageWidgets;
import com.evveza.adreader.ui.read.readPage.paging.ReadPageCallback;
import com.evveza.adreader.ui.read.readPage.paging.ReadPageLoader;
import com.evveza.adreader.ui.read.typeface.FontFileHelper;
import com.evveza.adreader.util.NotificationUtil;
import com.evveza.adreader.view.ToastView;
import com.evveza.adreader.view.dlg.CloudyProgressDialog;
import com.evveza.common.YYHandler;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;
import com.evveza.common.http.base.ApiClient;
import com.evveza.common.util.Util;
import com.evveza.data.conf.ReadConf;
import com.evveza.data.database.AppDatabase;
import com.evveza.data.database.model.BookReadHistoryItem;
import com.evveza.data.database.model.BookShelfItem;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader. Started with the id of a book, it loads the book's info and chapters from the
 * content server in the background (or reads what is stored when the server can't be reached),
 * then builds the page loader, applies the stored reading settings and opens the book where it
 * was left; the book's info says which chapters are paid and whether it opens on its cover.
 * Progress is saved when the reader is paused. The options menu is the reading menu; its bookmark
 * list opens the bookmark panel over the page. While resumed, it hands the battery level on.
 */
public class ReadActivity extends AppCompatActivity implements ReadPageCallback, CatalogPanel.CatalogListener {
    /**
     * Read as an int with 0 as the default, so an intent without it loads book 0.
     */
    public static final String EXTRA_BOOK_ID = "book_id";
    /** Whether the book's progress goes to the cloud shelf from its first chapter on. */
    public static final String EXTRA_CLOUDY_PROGRESS = "cloudy_progress";
    /** Chapters a new user reads before the new-user report is sent. */
    private static final int NEW_USER_REPORT_CHAPTERS = 3;
    /**
     * One row per skin, eight in all, indexed by skin - 1. Each row's two colour resources are
     * resolved and passed in this order to applyTheme: skin 1 uses row 0, skin 8 uses row 7.
     */
    private static final int[][] SKIN_COLORS = {
            {R.color.color_E0EDD3, R.color.color_262C1F},
            {R.color.color_F4E9CE, R.color.color_462E0C},
            {R.color.color_E9E9E9, R.color.color_222222},
            {R.color.color_FDE4E1, R.color.color_4D1A23},
            {R.color.color_2E2620, R.color.color_B4A79F},
            {R.color.color_222222, R.color.color_707070},
            {R.color.color_F4E9CE, R.color.color_462E0C},
            {R.color.color_FFEFED, R.color.color_4D1A23},
    };
    public long mBookReadWords;
    /**
     * Taken from EXTRA_CLOUDY_PROGRESS on each intent; false when the extra is absent.
     */
    public boolean isCloudyBookProgress;
    /**
     * Wall-clock milliseconds at onCreate, handed out by getOnCreateTime.
     */
    private long onCreateTime;
    /**
     * Wall-clock time of the last onNewIntent; stays 0 until one arrives.
     */
    private long jumpOnNewIntentTime;
    /**
     * Elapsed-realtime base for getVisitMinutes. It is set in onResume and set again after onPause
     * has reported, so each span is counted once.
     */
    private long resumeTime;
    /**
     * Built by offerCloudyProgress; cleared when it is dismissed or when the next book is opened.
     */
    private CloudyProgressDialog cloudyProgressDlg;
    private int bookId;
    BookShelfItem book;
    /**
     * Replaced for each opened book. Null until the first book opens; the menu is not built before
     * then, so the menu handlers use it without a check.
     */
    ReadPageLoader pageLoader;
    PageView pageView;
    /**
     * The bookmark panel while it is attached, otherwise null.
     */
    MarkView markView;
    /**
     * Written by background fetches and read on the UI thread, so every access locks on the list
     * itself.
     */
    private final List<ChapterInfo> chapters = new ArrayList<>();
    /** The book's info from the server; null when it could not be reached. */
    private volatile JsonObject bookInfo;
    /**
     * Last level in percent, kept so a loader built after the broadcast still gets it.
     */
    private int batteryLevel;
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Scaled to percent in integer maths: level 45 of scale 50 gives 90. A missing scale
            // counts as 100.
            batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                    / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Broadcasts can arrive before any book has opened.
            if (pageLoader != null) {
                pageLoader.setBatteryLevel(batteryLevel);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateTime = System.currentTimeMillis();
        setContentView(R.layout.activity_read);
        // Looked up before loadBook so openWhenLaidOut can test its size.
        pageView = findViewById(R.id.read_page_view);
        readIntent(getIntent());
        loadBook();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        jumpOnNewIntentTime = System.currentTimeMillis();
        setIntent(intent);
        // The current book's position is saved before the new intent replaces bookId.
        if (pageLoader != null) {
            pageLoader.saveReadProgress();
        }
        readIntent(intent);
        loadBook();
    }

    private void readIntent(Intent intent) {
        bookId = intent.getIntExtra(EXTRA_BOOK_ID, 0);
        isCloudyBookProgress = intent.getBooleanExtra(EXTRA_CLOUDY_PROGRESS, false);
    }

    /** Fetches the book and its missing chapters in the background, then opens it. */
    private void loadBook() {
        // Captured so the UI step can tell whether a newer intent changed bookId in the meantime.
        int id = bookId;
        // The fetch does network and database work, so it runs off the UI thread.
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.IMMEDIATE) {
            @Override
            public void run() {
                BookShelfItem loaded = fetchBook(id);
                YYHandler.getInstance().runOnUi(() -> {
                    // The result is dropped when the activity is finishing or a newer intent asked
                    // for another book, so only the latest load opens.
                    if (isFinishing() || id != bookId) {
                        return;
                    }
                    // Null means neither the server nor the shelf had the book.
                    if (loaded == null) {
                        ToastView.show(ReadActivity.this, getString(R.string.book_load_failed), 0);
                        finish();
                        return;
                    }
                    openWhenLaidOut(loaded);
                });
            }
        });
    }

    /** The book from the server, merged into its shelf row; the shelf row alone when offline. */
    private BookShelfItem fetchBook(int id) {
        // The shelf row, if there is one, keeps the stored position and is the fallback when the
        // request fails.
        BookShelfItem shelf = AppDatabase.getInstance().bookShelfDao().getById(id);
        String json = ApiClient.get(this, "book/" + id);
        // A null response means the server could not be reached. bookInfo is then cleared too, so
        // openBook skips the pay info and the cover.
        JsonObject info = json == null ? null : JsonParser.parseString(json).getAsJsonObject();
        bookInfo = info;
        if (info == null) {
            return shelf;
        }
        // Server fields overwrite the name, author and chapter count on the stored row and keep
        // its position fields; a book not on the shelf gets a new row.
        BookShelfItem item = shelf != null ? shelf : new BookShelfItem();
        item.bookId = id;
        item.bookName = info.get("bookName").getAsString();
        item.author = info.get("author").getAsString();
        item.chapterCount = info.get("chapterCount").getAsInt();
        // Chapter ids are the book id plus the chapter number, as getThisValidChapterNo and
        // toBookDetailPage also use. So an index at or below the book id moves to chapter 1: book
        // 500 with index 0 gets 501.
        if (item.chapterIndex <= id) {
            item.chapterIndex = id + 1;
        }
        // Built apart and swapped in under the lock, so readers never see a half-filled list.
        List<ChapterInfo> list = new ArrayList<>();
        for (JsonElement element : info.getAsJsonArray("chapters")) {
            JsonObject chapter = element.getAsJsonObject();
            ChapterInfo entry = new ChapterInfo(chapter.get("chapterId").getAsInt(), chapter.get("name").getAsString(),
                    chapter.get("nextChapterId").getAsInt());
            list.add(entry);
            // A download is requested for each chapter as it is parsed.
            ChapterApi.instance().downloadChapter(this, id, item.bookName, entry.getChapterId(), true, false);
        }
        synchronized (chapters) {
            chapters.clear();
            chapters.addAll(list);
        }
        // The merged row is written back, so a later offline open finds the server's data.
        AppDatabase.getInstance().bookShelfDao().upsert(item);
        return item;
    }

    private void openWhenLaidOut(BookShelfItem loaded) {
        // Pages can be laid out only once the view has a size; a width above 0 means layout has
        // already happened.
        if (pageView.getWidth() > 0) {
            openBook(loaded);
            return;
        }
        pageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                // Removed at once so the book opens a single time.
                pageView.removeOnLayoutChangeListener(this);
                // Views changed during a layout pass would not be laid out again.
                pageView.post(() -> openBook(loaded));
            }
        });
    }

    private void openBook(BookShelfItem loaded) {
        // After onNewIntent, the previous book's loader is released before it is replaced.
        if (pageLoader != null) {
            pageLoader.release();
        }
        book = loaded;
        setTitle(book.getBookName());
        PageWidgets widgets = new PageWidgets();
        widgets.pageView = pageView;
        widgets.backgroundContainer = findViewById(R.id.read_background);
        widgets.coverView = findViewById(R.id.read_cover);
        widgets.bookDetailView = findViewById(R.id.read_book_detail);
        widgets.leftEdgeImage = findViewById(R.id.read_left_edge);
        widgets.rightEdgeImage = findViewById(R.id.read_right_edge);
        widgets.pageContainer = findViewById(R.id.read_page_container);
        widgets.payingView = findViewById(R.id.read_paying);
        widgets.recomView = findViewById(R.id.read_recom);
        widgets.bottomView = findViewById(R.id.read_bottom);
        widgets.adContainer = findViewById(R.id.read_ad_container);
        widgets.adBannerContainer = findViewById(R.id.read_ad_banner);
        ((BookDetailView) widgets.bookDetailView).setText(getString(R.string.book_detail, book.getBookName(),
                book.getAuthor(), book.getChapterCount()));
        pageLoader = new ReadPageLoader(book, new BookReadWordsEngine(), widgets);
        pageView.setPageLoader(pageLoader);
        // The receiver may have fired before this loader existed.
        pageLoader.setBatteryLevel(batteryLevel);
        JsonObject info = bookInfo;
        // Pay info and cover come only with server info; offline, both calls are skipped.
        if (info != null) {
            pageLoader.setChapterPayInfo(getChapterList(), info.get("payFrom").getAsInt(), info.get("price").getAsInt(), false);
            pageLoader.setCoverOpen(info.get("cover").getAsBoolean());
        }
        ReadConfig config = ReadConfig.getInstance();
        // The global push switch comes from storage (0 if never set) and this book's own state
        // from its history row (0 without one).
        config.pushState = DefaultKV.getInstance(this).getInt("push_state", 0);
        BookReadHistoryItem history = AppDatabase.getInstance().bookReadHistoryDao().getById(book.getBookId());
        config.bookPushState = history != null ? history.pushState : 0;
        // Stored settings are applied before openBook so the first pages are laid out with them.
        // The flip mode needs the view height, which is known now that layout has happened.
        ReadSettingInfo settings = config.getReadSettingInfo();
        pageLoader.setFontSizeValue(settings.getFontSize());
        pageLoader.setLineSpacingLevel(settings.getLineSpacing());
        pageLoader.applyTypeface(com.lrz.multi.sl0a_2.sl8c.sl9b(ReadConf.class).getFontId());
        pageLoader.setFlipModeAndLayout(settings.getFlipPageMode(), pageView.getHeight());
        applySkin(settings.getSkin());
        // Compared against the book's stored position before the loader opens the book.
        offerCloudyProgress(info);
        pageLoader.openBook(book, "", false);
        // The window showed before the book was loaded: the opened book is shown now.
        if (pageView.getWindowVisibility() == View.VISIBLE) {
            pageLoader.onVisible();
        }
        // Rebuilds the menu, which stayed empty while no loader existed.
        invalidateOptionsMenu();
    }

    /** A position saved on the cloud shelf that is not where the book opens is offered once. */
    private void offerCloudyProgress(JsonObject info) {
        // Cleared first so a dialog made for a previous book is not kept.
        cloudyProgressDlg = null;
        JsonObject cloud = info == null ? null : info.getAsJsonObject("cloudProgress");
        if (cloud == null) {
            return;
        }
        int chapterId = cloud.get("chapterId").getAsInt();
        int displayOffset = cloud.get("displayOffset").getAsInt();
        ChapterInfo chapter = getChapterInfoFromList(bookId, chapterId);
        // && binds tighter than ||, so there is no offer when the chapter is not in the list, or
        // when both chapter and offset equal the stored position. Chapter 503 at offset 0 against
        // a stored 503 at offset 120 is still offered.
        if (chapter == null || chapterId == book.getChapterIndex() && displayOffset == book.getDisplayOffset()) {
            return;
        }
        // Only built and stored here; getCloudyProgressDlg hands it out.
        CloudyProgressDialog dialog = new CloudyProgressDialog(this, getString(R.string.cloudy_progress, chapter.getName()));
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.cloudy_progress_open),
                (d, which) -> pageLoader.openChapterAt(chapterId, displayOffset));
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cloudy_progress_stay), (d, which) -> { });
        // Dismissing clears the field, so the offer is made once.
        dialog.setOnDismissListener(d -> cloudyProgressDlg = null);
        cloudyProgressDlg = dialog;
    }

    private void applySkin(int skin) {
        // Skin numbers start at 1, so skin 5 reads row 4.
        int[] colors = SKIN_COLORS[skin - 1];
        pageLoader.applyTheme(getResources().getColor(colors[0]), getResources().getColor(colors[1]), skin,
                skin == 6, skin == 2 || skin == 7, skin);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = SystemClock.elapsedRealtime();
        // The battery broadcast is sticky, so registering delivers the current level at once. It
        // is paired with the unregister in onPause.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (pageLoader != null) {
            pageLoader.onResume();
        }
        backFromNotificationSettings();
    }

    /** Back from the notification settings the push switch opened: allowed now, push is on. */
    private void backFromNotificationSettings() {
        ReadConfig config = ReadConfig.getInstance();
        if (!config.jumpToNotificationSettings) {
            return;
        }
        // The flag is cleared before the check, so one return from settings is handled once,
        // whether or not permission was given.
        config.jumpToNotificationSettings = false;
        if (NotificationUtil.isNotificationEnabled(this)) {
            // Push is switched on and stored through changePushState, and the panel's icon is
            // refreshed if the panel is open.
            config.pushState = 1;
            changePushState();
            if (markView != null) {
                markView.refreshPushIcon();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(batteryReceiver);
        // Reports whole minutes since resume (150 s gives 2), then resets the base so the next
        // report starts from here.
        ReadStats.reportRead(getVisitMinutes(), 0, bookId);
        resumeTime = SystemClock.elapsedRealtime();
        if (pageLoader != null) {
            // Progress is saved before the loader pauses.
            pageLoader.saveReadProgress();
            pageLoader.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pageLoader != null) {
            pageLoader.release();
        }
    }

    // ── Reading menu ────────────────────────────────────────────────

    static final int MENU_FONT_BIGGER = 1;
    static final int MENU_FONT_SMALLER = 2;
    static final int MENU_LINE_SPACING = 3;
    static final int MENU_TYPEFACE = 4;
    static final int MENU_SKIN = 5;
    static final int MENU_FLIP_MODE = 6;
    static final int MENU_BOOKMARK = 7;
    static final int MENU_MARKS = 8;
    static final int MENU_PREV_CHAPTER = 9;
    static final int MENU_NEXT_CHAPTER = 10;
    static final int MENU_SEEK_PERCENT = 11;

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Rebuilt on every invalidateOptionsMenu, so the bookmark label follows the current page.
        // With no loader the menu stays empty, and returning false keeps it from showing.
        menu.clear();
        if (pageLoader == null) {
            return false;
        }
        menu.add(0, MENU_FONT_BIGGER, 0, R.string.menu_font_bigger);
        menu.add(0, MENU_FONT_SMALLER, 0, R.string.menu_font_smaller);
        menu.add(0, MENU_LINE_SPACING, 0, R.string.menu_line_spacing);
        menu.add(0, MENU_TYPEFACE, 0, R.string.menu_typeface);
        menu.add(0, MENU_SKIN, 0, R.string.menu_skin);
        menu.add(0, MENU_FLIP_MODE, 0, R.string.menu_flip_mode);
        menu.add(0, MENU_BOOKMARK, 0, pageLoader.isBookmarked() ? R.string.menu_remove_bookmark : R.string.menu_add_bookmark);
        menu.add(0, MENU_MARKS, 0, R.string.menu_marks);
        menu.add(0, MENU_PREV_CHAPTER, 0, R.string.menu_prev_chapter);
        menu.add(0, MENU_NEXT_CHAPTER, 0, R.string.menu_next_chapter);
        menu.add(0, MENU_SEEK_PERCENT, 0, R.string.menu_seek_percent);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ReadConfig config = ReadConfig.getInstance();
        ReadSettingInfo settings = config.getReadSettingInfo();
        switch (item.getItemId()) {
            case MENU_FONT_BIGGER:
            case MENU_FONT_SMALLER:
                // Steps of 2 sp, clamped to 12-40: 40 plus 2 stays 40, and 13 minus 2 gives 12.
                int size = settings.getFontSize() + (item.getItemId() == MENU_FONT_BIGGER ? 2 : -2);
                settings.setFontSize(Math.max(12, Math.min(40, size)));
                pageLoader.setFontSizeValue(settings.getFontSize());
                break;
            case MENU_LINE_SPACING:
                // Cycles through 0-4, so level 4 goes back to 0.
                settings.setLineSpacing((settings.getLineSpacing() + 1) % 5);
                pageLoader.setLineSpacingLevel(settings.getLineSpacing());
                break;
            case MENU_TYPEFACE:
                // The font id is stored in ReadConf, not in the read settings.
                ReadConf conf = com.lrz.multi.sl0a_2.sl8c.sl9b(ReadConf.class);
                int fontId = nextFontId(conf.getFontId());
                conf.setFontId(fontId);
                pageLoader.applyTypeface(fontId);
                break;
            case MENU_SKIN:
                // Cycles through 1-8: skin 8 gives 8 % 8 + 1 = 1, and skin 3 gives 4.
                settings.setSkin(settings.getSkin() % SKIN_COLORS.length + 1);
                applySkin(settings.getSkin());
                break;
            case MENU_FLIP_MODE:
                int mode = settings.getFlipPageMode();
                // Cycles 1 to 2 to 4 and back to 1; any other stored mode goes to 1.
                settings.setFlipPageMode(mode == 1 ? 2 : mode == 2 ? 4 : 1);
                // Relayout needs the view height.
                pageLoader.setFlipModeAndLayout(settings.getFlipPageMode(), pageView.getHeight());
                break;
            case MENU_BOOKMARK:
                pageLoader.addBookmark();
                break;
            case MENU_MARKS:
                showMarkPanel();
                break;
            case MENU_PREV_CHAPTER:
                pageLoader.flipToPrevChapter();
                break;
            case MENU_NEXT_CHAPTER:
                pageLoader.flipToNextChapter();
                break;
            case MENU_SEEK_PERCENT:
                showSeekDialog();
                break;
            default:
                // Unknown ids return here, before the settings are saved.
                return super.onOptionsItemSelected(item);
        }
        // Every handled item saves the settings, including items that changed none.
        config.saveReadSettingInfo();
        return true;
    }

    /** The next font id after the given one that has a font file, or 0 for the default. */
    private static int nextFontId(int fontId) {
        // Tries the next nine ids. From font 3, with files only for 5, it returns 5; with no files
        // it returns 0, and from 0 the search starts again at 1.
        for (int id = fontId + 1; id < fontId + 10; id++) {
            if (FontFileHelper.getFontFile(id) != null) {
                return id;
            }
        }
        return 0;
    }

    private void showSeekDialog() {
        SeekBar seekBar = new SeekBar(this);
        seekBar.setMax(100);
        // The bar runs from 0 to 100 and starts at the read percent truncated to an int.
        seekBar.setProgress((int) pageLoader.getReadPercent());
        new AlertDialog.Builder(this)
                .setTitle(R.string.menu_seek_percent)
                .setView(seekBar)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> pageLoader.seekToPercent(seekBar.getProgress()))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    // ── Bookmark panel ──────────────────────────────────────────────

    private void showMarkPanel() {
        // Only one panel is attached at a time.
        closeMarkPanel();
        markView = new MarkView(this);
        markView.setCatalogListener(this);
        markView.setStyle(ReadConfig.getInstance().getReadSettingInfo().getSkin(), true);
        markView.setBookData(book);
        markView.setTrace("read");
        List<ChapterInfo> list = getChapterList();
        // Shows the last chapter's name and the chapter count, or an empty name when the list is
        // empty.
        markView.setDownloadState(list.isEmpty() ? "" : list.get(list.size() - 1).getName(), list.size(), 0);
        markView.refreshAdapterDeferred();
        ((ViewGroup) findViewById(R.id.read_background)).addView(markView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void closeMarkPanel() {
        if (markView != null) {
            ((ViewGroup) markView.getParent()).removeView(markView);
            markView = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the panel before it can leave the reader.
        if (markView != null) {
            closeMarkPanel();
            return;
        }
        super.onBackPressed();
    }

    /** Opens chapter 1 at its start, where the book detail page stands. */
    @Override
    public void toBookDetailPage() {
        closeMarkPanel();
        pageLoader.openChapterAt(bookId + 1, 0);
    }

    @Override
    public void gotoMark(BookMarkItem mark) {
        closeMarkPanel();
        pageLoader.openBookmark(mark);
    }

    @Override
    public void checkTopMark() {
        // Rebuilds the menu so the bookmark label matches.
        invalidateOptionsMenu();
    }

    @Override
    public void changePushState() {
        // Stores the global push state under the key that openBook reads it from.
        DefaultKV.getInstance(this).putValue("push_state", ReadConfig.getInstance().pushState);
    }

    @Override
    public ReadMarkEngine getMarkEngine() {
        return pageLoader.getReadMarkEngine();
    }

    // ── What the page loader reads ──────────────────────────────────

    /** Minutes read since the reader was last resumed, not yet counted. */
    public int getVisitMinutes() {
        return (int) ((SystemClock.elapsedRealtime() - resumeTime) / 60000);
    }

    public long getJumpOnNewIntentTime() {
        return jumpOnNewIntentTime;
    }

    public long getOnCreateTime() {
        return onCreateTime;
    }

    /** The number of the chapter being read. */
    public int getThisValidChapterNo() {
        // Chapter id minus book id: book 500 reading chapter 503 gives 3. Gives 0 before any book
        // opens.
        return pageLoader == null ? 0 : pageLoader.getChapterId() - bookId;
    }

    /** Set while a position on the cloud shelf waits to be offered. */
    public CloudyProgressDialog getCloudyProgressDlg() {
        return cloudyProgressDlg;
    }

    public void updateChapterReadState(int chapterIndex) {
        // One flag per chapter index, for example key chapter_read_3; it is only set, never
        // cleared, here.
        DefaultKV.getInstance(this).putValue("chapter_read_" + chapterIndex, Boolean.TRUE);
    }

    public int getNewUserReportNum() {
        return NEW_USER_REPORT_CHAPTERS;
    }

    // ── ReadPageCallback ────────────────────────────────────────────

    @Override
    public void closeCopyMode() {
        pageView.closeSelection();
    }

    /** Only members may read offline, and no user here is one. */
    @Override
    public boolean isCanFlipChapter(int bookId, int chapterId, int feeState) {
        // Depends only on whether the network is connected; none of the arguments are read.
        return Util.Network.isConnected();
    }

    @Override
    public void onScrollAnimFinish() {
        // Keeps the bookmark label current after a page turn.
        invalidateOptionsMenu();
    }

    @Override
    public void showReadMenuForDetail() {
        openOptionsMenu();
    }

    @Override
    public List<ChapterInfo> getChapterList() {
        synchronized (chapters) {
            // Returns a copy taken under the lock, so callers can iterate while a background fetch
            // swaps the list.
            return new ArrayList<>(chapters);
        }
    }

    @Override
    public boolean isLocalBook() {
        return BookShelfUtil.isLocalBook(bookId);
    }

    @Override
    public void goRecommend() {
        ToastView.show(this, getString(R.string.book_finished), 0);
    }

    /** The last chapter is being read: the book may have new chapters by now. */
    @Override
    public void refreshChapterCount() {
        // Reruns fetchBook at medium priority and drops its result. The chapter list, bookInfo and
        // the shelf row are refreshed, while the open loader keeps the book it has.
        int id = bookId;
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.MEDIUM) {
            @Override
            public void run() {
                fetchBook(id);
            }
        });
    }

    /** This app gives no reading awards. */
    @Override
    public void CheckReadAwardDlg() {
    }

    @Override
    public void onPageAnimationFinish() {
    }

    @Override
    public ChapterInfo getChapterInfoFromList(int bookId, int chapterId) {
        // A linear search of the current book's list; the bookId argument is not used, and null
        // means no match.
        synchronized (chapters) {
            for (ChapterInfo chapter : chapters) {
                if (chapter.getChapterId() == chapterId) {
                    return chapter;
                }
            }
        }
        return null;
    }
}
