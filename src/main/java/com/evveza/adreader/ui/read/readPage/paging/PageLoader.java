/*
 * Keeps a sliding window of three paginated chapters (previous, current, next) for a text reader,
 * moves the current page through it on each flip, and draws pages into animation bitmaps for the
 * page view. Each chapter's page list is paired with an override map that splices full-screen ad
 * pages in after given positions, while cover, detail, paying and recommend pages are shown
 * through overlay views chosen by page type. Opening runs from openBook or openChapterFull through
 * openChapterCore, loadChapterPages, loadChapterData and pagination, and preloads the next chapter
 * in the background. Flips end in onAnimationFinished, which shows the matching overlay and plans
 * the next ad through fillScreenAd.
 */
package com.evveza.adreader.ui.read.readPage.paging;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import adtouch.AdTouchResult;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.chapter.ChapterInfo;
import com.evveza.adreader.bean.chapter.DLChapterPayInfo;
import com.evveza.adreader.bean.cloudyShelf.CloudyBookReportBean;
import com.evveza.adreader.bean.read.ReadCopyCoordBean;
import com.evveza.adreader.model.BookMarkItem;
import com.evveza.adreader.model.BookReadWords;
import com.evveza.data.database.model.BookShelfItem;
import com.evveza.adreader.service.analytics.ChapterReadAnalytics;
import com.evveza.adreader.service.analytics.NewUserAnalytics;
import com.evveza.adreader.service.analytics.PushAnalytics;
import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.adreader.service.api.CloudyBookShelfApi;
import com.evveza.adreader.service.db.ReadStats;
import com.evveza.adreader.service.db.StatisticsManager;
import com.evveza.adreader.service.read.ReadMarkEngine;
import com.evveza.adreader.service.read.ReadSession;
import com.evveza.adreader.service.readwords.BookReadWordsEngine;
import com.evveza.adreader.service.shelf.BookShelfManager;
import com.evveza.adreader.ui.main.bookshelf.BookShelfUtil;
import com.evveza.adreader.ui.read.ReadConfig;
import com.evveza.adreader.ui.read.readPage.BookDetailView;
import com.evveza.adreader.ui.read.readPage.CoverView;
import com.evveza.adreader.ui.read.readPage.animation.PageAnimation;
import com.evveza.adreader.ui.read.readPage.animation.PageAnimation2;
import com.evveza.adreader.ui.read.readPage.data.PageFlipTracker;
import com.evveza.adreader.ui.read.readPage.paying.template.PayTemplateManager;
import com.evveza.adreader.ui.read.typeface.FontFileHelper;
import com.evveza.adreader.util.LRUCache;
import com.evveza.adreader.util.NotificationUtil;
import com.evveza.adreader.util.ReadConst;
import com.evveza.adreader.util.ReadPopupManager;
import com.evveza.adreader.util.ReadReporter;
import com.evveza.adreader.view.ToastView;
import com.evveza.adreader.view.dlg.CloudyProgressDialog;
import com.evveza.common.YYHandler;
import com.evveza.common.YYLog;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.util.ScreenUtils;
import com.evveza.common.util.Util;
import com.evveza.data.database.AppDatabase;
import com.evveza.data.database.model.BookReadHistoryItem;
import com.evveza.sea.ad.bean.read.ReadAdBean;
import com.evveza.sea.ad.bean.read.ReadAdState;
import com.evveza.sea.ad.reader.controller.AdController;
import com.evveza.sea.ad.reader.view.AdBannerLayout;
import com.evveza.sea.ad.reader.view.cover.AdRemoveCoverView;
import com.evveza.sea.ad.reader.view.page.AdPageLayer;
import com.evveza.sea.ad.reader.view.page.AdPageLayer2;
import com.evveza.sea.ad.reader.view.page.AdPageLayer2Callback;
import com.evveza.sea.ad.reader.view.page.AdPageLayerCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import readad.ReadAdSettings;
import readmode.ReaderModeState;
import readstate.ReadStateStore;
import report.ReadReportBean;

/**
 * Subclasses supply only isChapterCached, which every load path checks before reading chapter
 * content. The context taken from the page view must be a ReadPageCallback, because the
 * constructor casts it. Methods that touch word counts or activity timings also need it to be a
 * ReadActivity, and they do nothing otherwise.
 */
public abstract class PageLoader {
    /**
     * Page type codes stored in TxtPage.type. Many checks below compare against the bare literals
     * 1 to 7 instead of these names, so the values must not change. Every type except TYPE_SPARE
     * is registered in viewsByType in the constructor: TYPE_PAGE maps to the page view itself, and
     * the rest map to overlay views.
     */
    static final int TYPE_PAGE = 1;
    static final int TYPE_CONTAINER = 2;
    static final int TYPE_COVER = 3;
    static final int TYPE_PAYING = 4;
    static final int TYPE_RECOM = 5;
    static final int TYPE_SPARE = 6;
    static final int TYPE_DETAIL = 7;
    /**
     * Flip mode codes. flipMode itself is compared with bare literals. Mode 4 gets its own layout:
     * edge images are shown, overlays are sized to the content height, fillScreenAd plans no
     * screen ads and no banner is loaded. Mode 2 gets an extra recommend-page rule in
     * fillScreenAd.
     */
    static final int FLIP_SIMPLE = 1;
    public static final int FLIP_LAYERED = 2;
    // 已上报过的 "书籍id:章节id"
    static final LRUCache<String, Boolean> reportedChapterKeys = new LRUCache<>(1000);
    /**
     * Decides whether a first chapter gets a cover page (true) or a detail page (false) inserted
     * at its head. It also makes reportChapterRead send read type 2 instead of 1.
     */
    public boolean isCoverOpen;
    /**
     * Set when the ad page just left must be taken out of the override maps. onAnimationFinished
     * removes the ad at the previous page's position and then clears the flag; setPageDisplay(15,
     * 0) also sets it.
     */
    boolean pendingAdRestoreFlag;
    /**
     * Keeps the body of onAnimationFinished to one run per draw pass; startAnimation and
     * prepareAnimation clear it again.
     */
    boolean isAnimationFinished;
    /**
     * Chapter id last used for the push progress update, so onAnimationFinished sends one update
     * per chapter change rather than one per page.
     */
    private int lastReportedChapter;
    /**
     * Layer that owns the full-screen ad pages drawn into pageContainer. It is created in
     * initAdLayers and set to null by releaseAd. Most flip and draw code uses it without a null
     * check, so that code only runs between construction and release.
     */
    public AdPageLayer2 adPageLayer2;
    /**
     * Banner ad layer over the bottom container. It is created in initAdLayers, and releaseAd
     * calls its onDestroy without setting the field to null.
     */
    public AdPageLayer adPageLayer;
    /**
     * Ad overrides for the current chapter: key p holds an ad page that sits between pages p and
     * p+1. nextPageOf returns the entry keyed by the current text page's position, and prevPageOf
     * returns the entry keyed by the page before. Both helpers read the map without a check, so
     * every reset assigns a new empty map rather than null; only release sets it to null.
     */
    private HashMap<Integer, TxtPage> pageMap;
    /**
     * Pages of the preloaded next chapter; null means not loaded yet. preloadNextChapter treats
     * null as leave to load, and advanceChapter treats it as a reason to load synchronously.
     */
    private List<TxtPage> nextChapterPages;
    /**
     * Ad overrides for the next chapter, with the same key rule as pageMap. fillScreenAd writes
     * here when the ad slot falls past the end of the current chapter, and the map becomes pageMap
     * when the window moves forward.
     */
    private HashMap<Integer, TxtPage> nextPageMap;
    // 当前显示页
    private TxtPage currentPage;
    // 当前页前一页
    private TxtPage previousPage;
    /**
     * Set once the first chapter opens successfully; onViewSizeChanged only re-paginates after
     * that.
     */
    protected boolean chapterLoaded;
    // 翻页方式
    private int flipMode;
    protected boolean useDisplayOffset;
    /**
     * Chapter id of the last paying page shown, set by prepareAnimation and setChapterPayInfo.
     * reloadIfPay and reloadCurrentChapter reopen this chapter.
     */
    protected int lastPayChapter;
    /**
     * When true, reloadCurrentChapter opens the chapter with offset -1, the value callers use for
     * the chapter end.
     */
    protected boolean openAtChapterEnd;
    protected int pendingFlipType;
    /**
     * Follow state for remote progress. At 2, onRemoteProgress moves the page along with the
     * incoming selection; at 1 it does not. Manual flips, chapter jumps, seeks and refreshes drop
     * 2 back to 1.
     */
    private int jumpState;
    /**
     * Selection range from onRemoteProgress, passed unchanged to txtEngine.drawPage together with
     * readCount, which holds the chapter id of that selection.
     */
    private int selectionStart;
    private int selectionEnd;
    private int readCount;
    /**
     * Ad settings loaded from ReadStats at construction; setAdSettings replaces and persists them.
     * They are passed to both ad layers and to the recommend view.
     */
    private ReadAdSettings adSettings;
    private ReadAdState readState;
    public String trace;
    private List<TxtPage> prevChapterPages;
    private HashMap<Integer, TxtPage> prevPageMap;
    /**
     * Page list of the current chapter. Each page's position equals its index, and
     * insertCoverPage, insertDetailPage and removePagesOfType renumber the list to keep that true.
     * Override keys in pageMap use the same numbering.
     */
    private volatile List<TxtPage> currentPages;
    /**
     * Font size index given to txtEngine.setInfoTextSize and reported to the ad page layer through
     * getFontSizeIndex.
     */
    public int fontSizeOrIndex;
    /**
     * Bookmark store for the open book. openBook creates it, or addBookmark creates it on first
     * use; isBookmarked returns false while it is null.
     */
    private ReadMarkEngine readMarkEngine;
    /**
     * Ad interval last read from adPageLayer2 in fillScreenAd. It spaces ads placed in the next
     * chapter. It also sets how many text pages onAnimationFinished waits before preloading an ad:
     * 1 when the interval is 2 or less, otherwise 2.
     */
    private int pageSlot;
    /**
     * Text pages flipped since the last ad page. It goes up by 1 per forward flip, down by 1 per
     * backward flip, to 0 on an ad page, and back to 1 when pages are rebuilt. fillScreenAd uses
     * it to place the next ad and skips planning while it is negative.
     */
    private int pageOffset;
    /**
     * Value of pageOffset before the latest flip; syncCurrentPage restores it when a flip is
     * cancelled.
     */
    private int lastPageOffset;
    // 上一章节
    private ChapterInfo2 previousChapter;
    // 当前章节内容
    protected ChapterInfo2 currentChapter;
    // 下一章节内容
    private ChapterInfo2 nextChapter;
    /**
     * Reading session for the open book. recordReadTime feeds it, every ChapterInfo2.load receives
     * it, and resetBookSession replaces it.
     */
    private ReadSession bookSession;
    /**
     * Chapter id of a paying chapter, set by loadChapterData. It is written directly when the
     * current chapter loads, or taken from pendingWordCount when a newer paying chapter is
     * preloaded.
     */
    int lastWordCount;
    /**
     * Chapter id of the most recently preloaded paying chapter; the next paying preload moves it
     * into lastWordCount.
     */
    private int pendingWordCount;
    /**
     * Set by onVisible once a page has been shown; hasReadOnce exposes it.
     */
    private boolean hasReadOnceFlag;
    /**
     * Type of the first page this loader draws, recorded once while it is still 0.
     * onAnimationFinished opens the detail menu only when that first page was a detail page.
     */
    private int lastPageType;
    /**
     * Chapter ids already counted by countReadChapter, so the book's read count rises once per
     * chapter. With 100 entries, a chapter that drops out of the cache is counted again.
     */
    LRUCache<Integer, Boolean> loadedChapterCache = new LRUCache<>(100);
    /**
     * Chapter ids already reported by reportChapterOpened, with the same 100-entry limit.
     */
    LRUCache<Integer, Boolean> adRequestCache = new LRUCache<>(100);
    /**
     * Chapter id before the latest chapter change. advanceChapter and switchToPrev store the old
     * id here while bookItem gets the new one. syncCurrentPage compares the two to tell which way
     * a cancelled flip crossed.
     */
    protected int chapterIndex = 0;
    // 第一次加载书籍
    private boolean initialLoad = true;
    /**
     * Position of the last ad placed in the current chapter, or -1 before any. fillScreenAd spills
     * an ad into the next chapter only when the planned slot is at least pageSlot pages past this
     * position.
     */
    private int lastAdPosition = -1;
    // 1 初始 2 成功 3 加载失败 4 无数据
    protected int loadState = 1;
    /**
     * True from the moment syncCurrentPage restores a cancelled flip until the next real flip.
     * While it is set, onAnimationFinished only re-shows the current overlay, and onVisible does
     * not treat the previous ad page as left.
     */
    private boolean flipPending = false;
    /**
     * Screen height returned by getScreenHeight; it stays 600 until setScreenHeight receives a
     * positive value.
     */
    private int screenHeightDefault = 600;
    /**
     * Ad reset requested by requestAdReset while an ad page was showing. applyPendingAdReset
     * performs it once finishPageFlip lands on a non-ad page.
     */
    boolean needsRefresh = false;
    /**
     * Serial number for each draw pass. prepareAnimation stamps the current and neighbour
     * animations with it, and the background task redraws a neighbour only if needsRedraw still
     * holds for that serial. This lets work from an older pass be recognised.
     */
    AtomicInteger animationCounter = new AtomicInteger(0);
    HashMap<Integer, View> viewsByType = new HashMap<>();
    /**
     * fillScreenAd plans no ad before this wall-clock time; setPageDisplay(15, seconds) moves it
     * forward.
     */
    private long delayUntilTime = 0L;
    /**
     * Set by onVisible when an ad page is on screen. The next text or recommend page clears it
     * together with the chapter's hasAd flag, so another ad may be planned.
     */
    boolean pendingAdRestore = false;
    /**
     * Set after the first banner load in onAnimationFinished, so loadAd and preload run once per
     * loader.
     */
    private boolean isLoadingAd = false;
    /**
     * Shared listener for the recommend view and the full-screen ad container. It answers state
     * queries from this loader and routes touches to adPageLayer2. A touch result is passed on to
     * the banner layer and refreshes the ad page layer.
     */
    ScreenAdView.ConfigListener screenAdListener = new ScreenAdView.ConfigListener() {
        private void onAdTouchResult(AdTouchResult result) {
            AdPageLayer layer = PageLoader.this.adPageLayer;
            if (layer != null) {
                layer.onAdTouched();
            }
            AdPageLayer2 layer2 = PageLoader.this.adPageLayer2;
            if (layer2 != null) {
                layer2.refresh();
            }
        }

        @Override
        public boolean isLayeredMode() {
            // Mode 4 is the only mode this listener reports as layered.
            return PageLoader.this.getFlipMode() == 4;
        }

        @Override
        public boolean isAdShowing() {
            return PageLoader.this.isAdShowing();
        }

        @Override
        public boolean isAdVisible() {
            return PageLoader.this.isAdVisible();
        }

        @Override
        public boolean isAdContainerVisible() {
            View container = PageLoader.this.adContainer;
            return container != null && container.getVisibility() == View.VISIBLE;
        }

        @Override
        public void onAdTouch(MotionEvent event, int action, int index) {
            AdPageLayer2 layer2 = PageLoader.this.adPageLayer2;
            if (layer2 == null) {
                return;
            }
            // Nothing happens when the ad page layer is gone; otherwise the touch and its result
            // callback go to that layer.
            layer2.dispatchTouch(event, action, index, result -> onAdTouchResult(result));
        }
    };
    /**
     * Offline mode skips cover and detail insertion. It also lets onAnimationFinished report a
     * chapter read when the first text page of a report-on-show chapter appears.
     */
    boolean offlineMode;
    // 书籍内容
    protected PageView pageView;
    // 整个内容的容器
    private ViewGroup backgroundContainer;
    // 封面页
    private CoverView coverView;
    // 书籍详情页
    private BookDetailView bookDetailView;
    /**
     * Edge images are shown only in mode 4; drawAnimFrame fills them with the header and tail
     * bitmaps.
     */
    ImageView leftEdgeImage;
    ImageView rightEdgeImage;
    // 全屏广告页
    private ViewGroup pageContainer;
    // 付费页
    PayingView payingView;
    // 章节推荐页
    RecomView recomView;
    /**
     * setupViews brings this view to the front after the page view, so it stays above the content.
     */
    View bottomView;
    // 底部广告布局
    ViewGroup adContainer;
    protected Context context;
    /**
     * Receives the book's accumulated word count in saveReadProgress.
     */
    BookReadWordsEngine readWordsEngine;
    /**
     * The context cast to ReadPageCallback. It answers flip permission and chapter-list questions
     * and receives UI notifications.
     */
    ReadPageCallback readCallback;
    protected BookShelfItem bookItem;
    /**
     * Layout and drawing engine. release sets it to null, and loadChapterData, drawAnimFrame and
     * the touch methods return early when it is null. It is volatile because background tasks read
     * it.
     */
    private volatile TxtEngine txtEngine;

    /**
     * The order of steps matters. Fields are set first. setupViews runs while flipMode is still 0,
     * so the edge images start hidden. initBookState needs bookItem. initAdLayers runs last and
     * creates adPageLayer2, which much later code reads without a null check. Every overlay
     * forwards its touches to the page view, so a flip gesture works over them.
     */
    @SuppressLint("ClickableViewAccessibility")
    PageLoader(BookShelfItem bookItem, boolean offlineMode, BookReadWordsEngine readWordsEngine, PageWidgets widgets) {
        this.offlineMode = offlineMode;
        this.pageView = widgets.pageView;
        this.backgroundContainer = widgets.backgroundContainer;
        this.coverView = (CoverView) widgets.coverView;
        this.bookDetailView = (BookDetailView) widgets.bookDetailView;
        this.leftEdgeImage = widgets.leftEdgeImage;
        this.rightEdgeImage = widgets.rightEdgeImage;
        this.pageContainer = widgets.pageContainer;
        this.payingView = (PayingView) widgets.payingView;
        this.recomView = (RecomView) widgets.recomView;
        this.bottomView = widgets.bottomView;
        this.adContainer = widgets.adContainer;
        this.context = pageView.getContext();
        this.readWordsEngine = readWordsEngine;
        // Throws ClassCastException unless the hosting context implements ReadPageCallback.
        this.readCallback = (ReadPageCallback) context;
        this.bookItem = bookItem;
        this.txtEngine = new TxtEngine(context);

        this.pageContainer.setOnTouchListener(this.pageView);
        this.coverView.setOnTouchListener(this.pageView);
        this.bookDetailView.setOnTouchListener(this.pageView);
        this.payingView.setOnTouchListener(this.pageView);
        this.recomView.setOnTouchListener(this.pageView);
        // Lookup of overlay views by page type. translateView, setPageVisibility and
        // onAnimationFinished find the view for a page through this map.
        this.viewsByType.put(TYPE_PAGE, this.pageView);
        this.viewsByType.put(TYPE_CONTAINER, this.pageContainer);
        this.viewsByType.put(TYPE_COVER, this.coverView);
        this.viewsByType.put(TYPE_DETAIL, this.bookDetailView);
        this.viewsByType.put(TYPE_PAYING, this.payingView);
        this.viewsByType.put(TYPE_RECOM, this.recomView);
        setupViews();
        initBookState();
        initAdLayers(widgets.adBannerContainer, widgets.adContainer);
    }

    /**
     * Predicts the page after the current one without moving, for pre-drawing. It walks the
     * current list and its overrides. When that gives null (last page with no ad after it), it
     * uses the first page of the preloaded next chapter. Example: on position 9 of 10 with no
     * override at key 9, nextPageOf finds index 10 out of range, so the next chapter's page 0 is
     * used with nextChapter as its chapter.
     */
    private PageHolder prepareNextPageHolder() {
        TxtPage page = nextPageOf(currentPages, pageMap, currentPage);
        ChapterInfo2 chapter = this.currentChapter;
        List<TxtPage> pages = currentPages;
        HashMap<Integer, TxtPage> overrides = pageMap;
        if (page == null) {
            if (nextChapterPages != null && nextChapterPages.size() > 0) {
                page = firstPageOf(nextChapterPages);
                chapter = nextChapter;
                pages = nextChapterPages;
                overrides = nextPageMap;
            }
        }
        // An ad page that should be skipped is marked adSkipped on the shared page object, so
        // later flips and predictions pass it too. The page after it in the same list is taken
        // instead.
        if (page != null && page.type == TYPE_CONTAINER && (adPageLayer2.shouldSkipAd() || page.adSkipped)) {
            page.adSkipped = true;
            page = nextPageOf(pages, overrides, page);
        }
        return new PageHolder(page, chapter);
    }

    /**
     * 取页面中正文开头最多50个字
     */
    private String buildPreviewText(TxtPage page) {
        // Returns an empty string for no page. The loops check the length before each append, so
        // the text can run past 50 characters by up to one line.
        if (page == null) {
            return "";
        }
        int lineIndex = page.titleLines;
        StringBuilder builder = new StringBuilder();
        int i = 0;
        boolean started = false;
        // First pass: starting at titleLines, skip lines up to the first content line, then
        // take every line after it.
        for (; builder.length() < 50 && page.lines.size() > lineIndex; lineIndex++) {
            if (!started && page.lines.get(lineIndex).isContent()) {
                started = true;
            }
            if (started) {
                builder.append(page.lines.get(lineIndex).text);
            }
        }
        if (builder.length() == 0) {
            boolean found = false;
            for (; builder.length() < 50 && page.lines.size() > i; i++) {
                if (!found) {
                    String text = page.lines.get(i).text;
                    if (!TextUtils.isEmpty(text) && text.contains("\u3002")) {
                        builder.append(text.substring(text.indexOf("\u3002") + 1));
                        found = true;
                    }
                } else {
                    builder.append(page.lines.get(i).text);
                }
            }
        }
        return builder.toString();
    }

    /**
     * Steps back one page. From an ad page keyed p it returns text page p, the page the ad
     * follows. From text page q it takes page q-1, but returns the ad keyed q-1 if one exists,
     * because that ad sits between them. Example: with an ad keyed 4, page 5 steps back to the ad
     * and the ad steps back to page 4. Position 0 gives null, so callers cross into the previous
     * chapter.
     */
    private TxtPage prevPageOf(List<TxtPage> pages, HashMap<Integer, TxtPage> overrides, TxtPage page) {
        if (page == null || pages == null) {
            return null;
        }
        if (page.type == TYPE_CONTAINER) {
            return (page.position >= 0 && page.position < pages.size()) ? pages.get(page.position) : null;
        }
        int prevIdx = page.position - 1;
        if (prevIdx < 0 || prevIdx >= pages.size()) {
            return null;
        }

        TxtPage raw = pages.get(prevIdx);
        TxtPage overridePage = overrides.get(raw.position);
        if (overridePage != null) {
            return overridePage;
        }
        return raw;
    }

    /**
     * Mirror of prepareNextPageHolder that predicts the page before the current one. At the
     * chapter start it takes the last page of the preloaded previous chapter, honouring an ad
     * keyed on that last page, and it steps past a skipped ad.
     */
    private PageHolder preparePrevPageHolder() {
        TxtPage page = prevPageOf(currentPages, pageMap, currentPage);
        ChapterInfo2 chapter = this.currentChapter;
        List<TxtPage> pages = currentPages;
        HashMap<Integer, TxtPage> overrides = pageMap;
        if (page == null) {
            if (prevChapterPages != null && prevChapterPages.size() > 0) {
                page = lastPageOf(prevChapterPages, prevPageMap);
                chapter = previousChapter;
                pages = prevChapterPages;
                overrides = prevPageMap;
            }
        }
        if (page != null && page.type == TYPE_CONTAINER && (adPageLayer2.shouldSkipAd() || page.adSkipped)) {
            page.adSkipped = true;
            page = prevPageOf(pages, overrides, page);
        }
        return new PageHolder(page, chapter);
    }

    /**
     * 初始化阅读的参数状态
     */
    private void initBookState() {
        // chapterIndex starts at the bookmark chapter, settings and read state come from their
        // stores, and a new session is started for this book.
        chapterIndex = bookItem.getChapterIndex();
        adSettings = ReadStats.getAdSettings();
        readState = ReadStateStore.getReadState();
        bookSession = new ReadSession(bookItem.getBookId());
    }

    /**
     * Applies the pay template first; the template reads the loader's previous, current and next
     * chapter fields, not only the argument. A chapter with pay or unlock info then keeps only its
     * first page, retyped as the paying page. Example: 12 paginated pages become one paying page
     * at position 0. Removal goes through the iterator so the list shrinks without index shifting.
     * Null or empty lists are left alone.
     */
    private void prepareChapterList(ChapterInfo2 chapter, List<TxtPage> pages, boolean bottomActionRequired) {
        applyPayTemplate(chapter, bottomActionRequired);
        // 付费章节只保留一页付费页
        if ((chapter.getPayInfo() != null || chapter.unlockInfo != null) && pages != null && pages.size() > 0) {
            Iterator<TxtPage> it = pages.iterator();
            int pos = 0;
            while (it.hasNext()) {
                it.next();
                if (pos >= 1) {
                    it.remove();
                }
                pos++;
            }
            TxtPage pay = pages.get(0);
            pay.type = TYPE_PAYING;
            pay.hasUnlockInfo = chapter.unlockInfo != null;
        }
    }

    /**
     * Retypes the last page as the recommend page with recommend index 0, but only when the list
     * has at least two pages. A chapter reduced to one paying page by prepareChapterList, or an
     * empty-chapter placeholder, keeps its type, so callers run prepareChapterList first.
     */
    private void markChapterEnd(ChapterInfo2 chapter, List<TxtPage> pages) {
        if (txtEngine == null || chapter == null || pages == null || pages.size() <= 1) {
            return;
        }
        try {
            TxtPage last = pages.get(pages.size() - 1);
            last.type = TYPE_RECOM;
            last.recomIndex = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * bottomActionRequired is true only when onAnimationFinished re-applies the template to the
     * preloaded next chapter; every call passes true as the last argument.
     */
    private void applyPayTemplate(ChapterInfo2 chapter, boolean bottomActionRequired) {
        PayTemplateManager manager = PayTemplateManager.getInstance();
        manager.setPrevChapter(previousChapter).setCurChapter(currentChapter).setNextChapter(nextChapter).setBook(bookItem);
        manager.apply(chapter, bottomActionRequired, true);
    }

    /**
     * Sizes the overlays for the flip mode. In mode 4 the paying, cover, detail and recommend
     * views take the content height, and the paying and recommend views plus the full-screen ad
     * container sit at the top offset. The paying padding is 15dp, and the recommend and ad
     * containers are hidden. In other modes all of them take the full view height at y 0, with
     * 40dp paying padding. This must run after txtEngine knows the view size.
     */
    private void layoutPayViews() {
        ViewGroup.LayoutParams payParams = this.payingView.getLayoutParams();
        if (this.flipMode == 4) {
            payParams.height = this.txtEngine.getContentHeight();
            this.payingView.setLayoutParams(payParams);
            this.payingView.setY(this.txtEngine.getTopOffset());
            this.payingView.setTopPadding((int) ScreenUtils.dpToPx(context, 15.0F));
            ViewGroup.LayoutParams coverParams = this.coverView.getLayoutParams();
            coverParams.height = this.txtEngine.getContentHeight();
            this.coverView.setLayoutParams(coverParams);
            this.coverView.setY(0.0F);
            ViewGroup.LayoutParams detailParams = this.bookDetailView.getLayoutParams();
            detailParams.height = this.txtEngine.getContentHeight();
            this.bookDetailView.setLayoutParams(detailParams);
            this.bookDetailView.setY(0.0F);
            ViewGroup.LayoutParams recomParams = this.recomView.getLayoutParams();
            recomParams.height = this.txtEngine.getContentHeight();
            this.recomView.setLayoutParams(recomParams);
            this.recomView.setY(this.txtEngine.getTopOffset());
            this.recomView.setVisibility(View.GONE);
            this.pageContainer.setY(this.txtEngine.getTopOffset());
            this.pageContainer.setVisibility(View.GONE);
        } else {
            payParams.height = this.txtEngine.getViewHeight();
            this.payingView.setLayoutParams(payParams);
            this.payingView.setY(0.0F);
            this.payingView.setTopPadding((int) ScreenUtils.dpToPx(context, 40.0F));
            ViewGroup.LayoutParams coverParams = this.coverView.getLayoutParams();
            coverParams.height = this.txtEngine.getViewHeight();
            this.coverView.setLayoutParams(coverParams);
            this.coverView.setY(0.0F);
            ViewGroup.LayoutParams detailParams = this.bookDetailView.getLayoutParams();
            detailParams.height = this.txtEngine.getViewHeight();
            this.bookDetailView.setLayoutParams(detailParams);
            this.bookDetailView.setY(0.0F);
            ViewGroup.LayoutParams recomParams = this.recomView.getLayoutParams();
            recomParams.height = this.txtEngine.getViewHeight();
            this.recomView.setLayoutParams(recomParams);
            this.recomView.setY(0.0F);
            this.pageContainer.setY(0.0F);
        }
    }

    /**
     * True when chapterNoOf finds a next chapter id; it returns 0 for none.
     */
    private boolean hasNextChapter() {
        return chapterNoOf(currentChapter) > 0;
    }

    /**
     * 加载章节并返回要显示的页
     */
    private TxtPage loadChapterPages(boolean skipCover, boolean setLoadState, int chapterId, int offset, DLChapterPayInfo payInfo) {
        // Replaces the current chapter, its pages and pageMap, so any ad overrides on the current
        // chapter are dropped. loadState becomes 2 when there are pages. It becomes 4 when
        // pagination produced none, and an empty page is added so there is something to draw. It
        // becomes 1 when the chapter could not be loaded, and 3 if loading threw.
        int cursor = 0;
        LoadResult result = null;
        try {
            result = loadChapterData(chapterId, offset, payInfo, true);
            this.currentChapter = result.chapter;
            this.currentPages = result.pages;
            this.pageMap = new HashMap<>();
            if (this.currentPages != null) {
                if (this.currentPages.isEmpty()) {
                    this.loadState = 4;
                    TxtPage emptyPage = new TxtPage();
                    emptyPage.lines = new ArrayList<>(1);
                    this.currentPages.add(emptyPage);
                } else {
                    this.loadState = 2;
                }
                prepareChapterList(this.currentChapter, this.currentPages, false);
                markChapterEnd(this.currentChapter, this.currentPages);
                this.currentChapter.setPageListSize(this.currentPages.size());
            } else {
                this.loadState = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.currentPages = null;
            this.loadState = 3;
        }

        // cursor is the page index chosen by pagination, clamped into the list; a negative value
        // leaves it at 0.
        if (result != null && this.currentPages != null && this.currentPages.size() > 0) {
            int resultCursor = result.cursor;
            if (resultCursor >= this.currentPages.size()) {
                resultCursor = this.currentPages.size() - 1;
            }
            if (resultCursor >= 0) {
                cursor = resultCursor;
            }
            // 插入了封面/详情页时，位置后移一页
            if (!this.offlineMode
                    && (this.isCoverOpen ? insertCoverPage(currentChapter, this.currentPages) : insertDetailPage(currentChapter, this.currentPages))
                    && cursor > 0) {
                // Only one of the two head pages is tried, chosen by isCoverOpen. Example:
                // pagination puts the offset on page 3 of 10, and a detail page is then inserted
                // at 0, so the same page is now index 4. A cursor of 0 stays 0, which leaves the
                // inserted page itself as the target.
                cursor++;
            }
            // With skipCover, landing on a cover or detail page moves to index 1, the first page
            // after it; otherwise the cursor page is returned.
            int index = !skipCover || this.currentPages.get(cursor).type != TYPE_COVER && this.currentPages.get(cursor).type != TYPE_DETAIL ? cursor : 1;
            return this.currentPages.get(index);
        }
        return null;
    }

    /**
     * A previous chapter exists only when the chapter records a positive previous id.
     */
    private boolean hasPrevChapter(ChapterInfo2 chapter) {
        return chapter != null && chapter.getPrevChapterId() > 0;
    }

    private void resetBannerAd() {
        adPageLayer.reset();
    }

    /**
     * Clears the recommend page's chapter delay through setPageDisplay type 3 with no new delay.
     * It does nothing unless the current page is a recommend page.
     */
    private void resetRecomDelay() {
        setPageDisplay(3, 0);
    }

    /**
     * Hides the ad page layer, then rebuilds the page view, which also drops every ad override
     * through clearCaches.
     */
    private void hideBottom() {
        AdPageLayer2 layer2 = adPageLayer2;
        if (layer2 != null) {
            layer2.hide();
        }
        resetPageView();
    }

    /**
     * Points the pay template at the current window before toggling unlock, as applyPayTemplate
     * does.
     */
    private void setUnlockEnabled(boolean enabled) {
        PayTemplateManager manager = PayTemplateManager.getInstance();
        manager.setPrevChapter(previousChapter).setCurChapter(currentChapter).setNextChapter(nextChapter).setBook(bookItem);
        if (enabled) {
            manager.enableUnlock();
        } else {
            manager.disableUnlock();
        }
    }

    /**
     * 重新排版已加载的上一章、下一章和当前章
     */
    private void refreshPages() {
        // Neighbour chapters are re-paginated from offset 0 and lose their ad overrides and hasAd
        // flags. They then get the same pay and recommend processing as a fresh load.
        if (previousChapter != null) {
            this.prevChapterPages = txtEngine.paginate(previousChapter, 0).pages;
            previousChapter.setHasAd(false);
            prevPageMap = new HashMap<>();
            prepareChapterList(previousChapter, this.prevChapterPages, false);
            markChapterEnd(previousChapter, this.prevChapterPages);
            List<TxtPage> prevPages = this.prevChapterPages;
            if (prevPages != null) {
                previousChapter.setPageListSize(prevPages.size());
            }
        }

        if (nextChapter != null) {
            this.nextChapterPages = txtEngine.paginate(nextChapter, 0).pages;
            nextChapter.setHasAd(false);
            nextPageMap = new HashMap<>();
            prepareChapterList(nextChapter, this.nextChapterPages, false);
            markChapterEnd(nextChapter, this.nextChapterPages);
            List<TxtPage> nextPages = this.nextChapterPages;
            if (nextPages != null) {
                nextChapter.setPageListSize(nextPages.size());
            }
        }

        // Rebuilding the pages restarts the ad counter.
        pageOffset = 1;
        lastPageOffset = 1;

        PageView view = pageView;
        if (view != null) {
            view.resetBitmaps();
        }
        ChapterInfo2 chapter = this.currentChapter;
        if (chapter != null) {
            chapter.setHasAd(false);
            TxtPage page = this.currentPage;
            // The current chapter is reloaded at the current page's start offset, so the reading
            // position survives. skipCover is true when that page is a text page, so an inserted
            // cover or detail page is not chosen instead. This needs currentPage to be non-null
            // whenever currentChapter is.
            this.currentPage = loadChapterPages(page != null && page.type == TYPE_PAGE, false, this.currentChapter.getChapterId(), this.currentPage.startOffset, this.currentChapter.getPayInfo());
        }
    }

    /**
     * 设置view属性
     */
    private void setupViews() {
        // Applies flipMode to the page view and sets the stacking order: page view on top of the
        // content, edge images above it in mode 4, and the bottom view above all.
        pageView.setFlipMode(flipMode);
        pageView.setBgColor(txtEngine.getBgColor());
        pageView.bringToFront();
        if (this.flipMode == 4) {
            leftEdgeImage.setVisibility(View.VISIBLE);
            rightEdgeImage.setVisibility(View.VISIBLE);
            leftEdgeImage.bringToFront();
            rightEdgeImage.bringToFront();
        } else {
            leftEdgeImage.setVisibility(View.GONE);
            rightEdgeImage.setVisibility(View.GONE);
        }
        bottomView.bringToFront();
    }

    /**
     * Tells the banner layer about the current chapter: whether it is a recommend chapter, its
     * number, the ad settings, whether it is a locked pay chapter, and the book id. The number is
     * chapter id minus book id, the same sum isFirstChapterHead uses with 1 for the first chapter;
     * for example, book 5000 and chapter 5003 give 3. Locked means a pay chapter that is not yet
     * unlocked.
     */
    private void updateProgress() {
        ChapterInfo2 chapter = this.currentChapter;
        if (chapter == null) {
            return;
        }
        boolean recom = chapter.isRecom();
        int bookId = this.currentChapter.getBookId();
        int chapterNo = this.currentChapter.getChapterId() - bookId;
        int chapterId = this.currentChapter.getChapterId();
        boolean locked = PayTemplateManager.getInstance().isPayChapter(bookItem.getBookId(), chapterId)
                && !PayTemplateManager.getInstance().isUnlocked(chapterId);
        adPageLayer.updateChapter(recom, chapterNo, adSettings, locked, bookId);
    }

    /**
     * Both overlays that can show ads share screenAdListener. The banner layer and the full-screen
     * ad page layer each get a callback that reads the book and chapter ids from bookItem, whose
     * chapter index holds the current chapter id. Each callback toggles pay-template unlock, and
     * on close or reset runs resetAdState and then requestHideAd.
     */
    private void initAdLayers(ViewGroup bannerContainer, View bottomContainer) {
        recomView.setConfigListener(screenAdListener);
        ((ScreenAdView) pageContainer).setConfigListener(screenAdListener);
        Activity activity = (Activity) context;
        adPageLayer = new AdPageLayer(activity);
        adPageLayer.init(bannerContainer, bottomContainer, new AdPageLayerCallback() {
            @Override
            public int bookId() {
                return PageLoader.this.bookItem.getBookId();
            }

            @Override
            public int chapterId() {
                return PageLoader.this.bookItem.getChapterIndex();
            }

            @Override
            public void onClose() {
                onReset();
            }

            @Override
            public void onUnlockOff() {
                PageLoader.this.setUnlockEnabled(false);
            }

            @Override
            public void onUnlockOn() {
                PageLoader.this.setUnlockEnabled(true);
            }

            @Override
            public void onReset() {
                // The reset rebuilds pages and clears ad overrides before the banner hide is
                // posted.
                PageLoader.this.resetAdState();
                PageLoader.this.requestHideAd();
            }

            @Override
            public boolean isRecomChapter() {
                return PageLoader.this.isCurrentRecom();
            }

            @Override
            public ReadAdSettings getAdSettings() {
                return PageLoader.this.getAdSettings();
            }

            @Override
            public void showAd() {
                PageLoader.this.requestRepaint();
            }

            @Override
            public boolean isAdPageShowing() {
                AdPageLayer2 layer2 = PageLoader.this.adPageLayer2;
                if (layer2 != null) {
                    return layer2.isShowing();
                }
                return false;
            }

            @Override
            public void refreshAdPage() {
                AdPageLayer2 layer2 = PageLoader.this.adPageLayer2;
                if (layer2 != null) {
                    layer2.refresh();
                }
            }

            @Override
            public void hideAd() {
                PageLoader.this.requestHideAd();
            }
        });

        // Created after the banner layer because its callbacks call into adPageLayer.
        adPageLayer2 = new AdPageLayer2(activity);
        adPageLayer2.init(pageContainer, new AdPageLayer2Callback() {
            @Override
            public int bookId() {
                BookShelfItem book = PageLoader.this.bookItem;
                return book != null ? book.getBookId() : 0;
            }

            @Override
            public int chapterId() {
                BookShelfItem book = PageLoader.this.bookItem;
                return book != null ? book.getChapterIndex() : 0;
            }

            @Override
            public boolean isLayeredMode() {
                return PageLoader.this.flipMode == 4;
            }

            @Override
            public void onUnlockOff() {
                PageLoader.this.setUnlockEnabled(false);
            }

            @Override
            public void onClose() {
                onReset();
            }

            @Override
            public void onUnlockOn() {
                PageLoader.this.setUnlockEnabled(true);
            }

            @Override
            public void onReset() {
                PageLoader.this.resetAdState();
                PageLoader.this.requestHideAd();
            }

            @Override
            public boolean isRecomChapter() {
                ChapterInfo2 chapter = PageLoader.this.currentChapter;
                return chapter != null && chapter.isRecom();
            }

            @Override
            public ReadAdSettings getAdSettings() {
                return PageLoader.this.adSettings;
            }

            @Override
            public boolean isBannerShowing() {
                return PageLoader.this.adPageLayer.isShowing();
            }

            @Override
            public void onAdFlip(boolean isBack, int adIndex) {
                PageLoader.this.dispatchAdFlip(isBack, adIndex);
            }

            // Hides the ad layers and rebuilds the pages, then restarts the recommend view's
            // chapter delay so that it ends delayMillis from now.
            @Override
            public void onRecomDelay(long delayMillis) {
                PageLoader.this.hideBottom();
                RecomView recom = PageLoader.this.recomView;
                if (recom != null) {
                    recom.resetChapterDelay();
                    long delayTime = System.currentTimeMillis() + delayMillis;
                    PageLoader.this.recomView.setChapterDelayTime(delayTime);
                }
            }

            @Override
            public void refreshBanner() {
                PageLoader.this.adPageLayer.refresh();
            }

            @Override
            public int getFontSizeIndex() {
                return PageLoader.this.fontSizeOrIndex;
            }

            // Redraws only when the ad for the page now on screen has become ready, replacing what
            // was drawn before the ad arrived. A loaded ad for any other position waits until that
            // page is drawn.
            @Override
            public void onAdLoaded() {
                if (PageLoader.this.currentPage != null
                        && PageLoader.this.pageView != null
                        && PageLoader.this.currentPage.type == TYPE_CONTAINER
                        && PageLoader.this.adPageLayer2.isAdReadyAt(PageLoader.this.currentPage.position)) {
                    PageLoader.this.pageView.resetBitmaps();
                    PageLoader.this.refreshCurrentPage();
                }
            }

            // This callback judges the current page to be an ad page from its type alone, while
            // the banner callback's version asks the ad page layer.
            @Override
            public boolean isAdPageShowing() {
                TxtPage page = PageLoader.this.currentPage;
                if (page == null) {
                    return false;
                }
                return page.type == TYPE_CONTAINER;
            }

            @Override
            public void reloadBanner() {
                PageLoader.this.adPageLayer.reload();
            }
        });
    }

    /**
     * True on position 0 of the current list unless the current page is an ad. An ad is never at
     * the start, because keys mean "after a page".
     */
    private boolean isFirstPage() {
        return this.currentPage != null && this.currentPages != null && this.currentPage.type != TYPE_CONTAINER && this.currentPage.position == 0;
    }

    /**
     * First page of a chapter that has no next chapter; flipNextPage uses this to ask the callback
     * to refresh the chapter count.
     */
    private boolean isFirstPageOfLastChapter() {
        boolean hasNext = hasNextChapter();
        return !hasNext && this.currentPage != null && this.currentPages != null
                && this.currentPage.type != TYPE_CONTAINER && this.currentPage.position == 0;
    }

    /**
     * 在章节开头插入封面页
     */
    private boolean insertCoverPage(ChapterInfo2 chapter, List<TxtPage> pages) {
        // Local books and any chapter with a previous chapter get no cover, and a list that
        // already starts with one is left as it is.
        if (chapter != null && BookShelfUtil.isLocalBook(chapter.getBookId())) {
            return false;
        }
        if (hasPrevChapter(chapter)) {
            return false;
        }
        if (pages != null && pages.size() != 0) {
            if (pages.get(0).type == TYPE_COVER) {
                return false;
            }
            // The cover takes the first page's start offset, so progress saved on it points at the
            // chapter start. Positions are renumbered so position equals index again.
            // loadChapterPages has just emptied pageMap, so no override keys need shifting.
            TxtPage cover = new TxtPage();
            cover.type = TYPE_COVER;
            cover.startOffset = pages.get(0).startOffset;
            pages.add(0, cover);
            for (int i = 0; i < pages.size(); i++) {
                pages.get(i).position = i;
            }
            return true;
        }
        return false;
    }

    /**
     * 在章节开头插入书籍详情页
     */
    private boolean insertDetailPage(ChapterInfo2 chapter, List<TxtPage> pages) {
        // Same rules and renumbering as insertCoverPage, applied to a detail page.
        if (chapter != null && BookShelfUtil.isLocalBook(chapter.getBookId())) {
            return false;
        }
        if (hasPrevChapter(chapter)) {
            return false;
        }
        if (pages != null && pages.size() != 0) {
            if (pages.get(0).type == TYPE_DETAIL) {
                return false;
            }
            TxtPage detail = new TxtPage();
            detail.type = TYPE_DETAIL;
            detail.startOffset = pages.get(0).startOffset;
            pages.add(0, detail);
            for (int i = 0; i < pages.size(); i++) {
                pages.get(i).position = i;
            }
            return true;
        }
        return false;
    }

    /**
     * Plans the next full-screen ad. Nothing is planned in mode 4, while reading backwards
     * (negative pageOffset), for ad-free users or a blocking ad layer, or before delayUntilTime.
     */
    private void fillScreenAd() {
        if (flipMode == 4) {
            return;
        }
        if (pageOffset < 0) {
            return;
        }
        if (isAdBlocking()) {
            return;
        }
        if (System.currentTimeMillis() < delayUntilTime) {
            return;
        }

        // step is how many pages ahead of the current one the ad goes: the interval minus the
        // pages already read since the last ad, or interval - 1 once that difference reaches zero.
        // Example: interval 5 and pageOffset 2 at position 10 give step 3 and an ad keyed 13,
        // after page 13. With pageOffset 5, diff is 0 and step is 4, so the key is 14.
        int interval = this.adPageLayer2.getAdInterval();
        pageSlot = interval;
        int diff = interval - pageOffset;
        int step = diff <= 0 ? interval - 1 : diff;
        // 当前偏移页期望展示广告的位置
        int hopeShowAdPosition = currentPage.position + step;

        // Inside the current chapter the ad is placed only if canLoadPage allows it, and
        // canLoadPage refuses a chapter that already has an ad. setHasAd(true) keeps each chapter
        // to one planned ad until clearCaches or a later page clears the flag.
        if (currentPages != null && hopeShowAdPosition < currentPages.size()) {
            if (canLoadPage(currentChapter)) {
                TxtPage ad = new TxtPage();
                ad.type = TYPE_CONTAINER;
                ad.position = hopeShowAdPosition;
                ad.startOffset = currentPages.get(hopeShowAdPosition).startOffset;
                pageMap.put(hopeShowAdPosition, ad);
                currentChapter.setHasAd(true);
                lastAdPosition = hopeShowAdPosition;
                TxtPage lastPage = currentPages.get(currentPages.size() - 1);
                // In mode 2, an ad keyed on the last page or on the one before it demotes the
                // final recommend page to a text page.
                if (flipMode == 2 && lastPage.type == TYPE_RECOM) {
                    int beforeLast = currentPages.size() - 2;
                    if (pageMap.get(lastPage.position) != null || pageMap.get(beforeLast) != null) {
                        lastPage.type = TYPE_PAGE;
                    }
                }
            }
        } else {
            // Past the end of the current chapter, the slot maps into the preloaded next chapter
            // as key = hope - current size. Example: 20 pages and hope 22 give key 2 in
            // nextPageMap. This needs the next chapter to allow ads and the slot to be at least
            // pageSlot past lastAdPosition.
            List<TxtPage> pages = this.nextChapterPages;
            if (pages != null && pages.size() > 0 && canLoadPage(nextChapter) && hopeShowAdPosition - lastAdPosition >= pageSlot) {
                int position = hopeShowAdPosition - currentPages.size();
                if (position >= 0 && position < this.nextChapterPages.size()) {
                    TxtPage ad = new TxtPage();
                    ad.type = TYPE_CONTAINER;
                    ad.position = position;
                    ad.startOffset = this.nextChapterPages.get(position).startOffset;
                    nextPageMap.put(position, ad);
                    nextChapter.setHasAd(true);
                    Log.e("PageLoader", "fillScreenAd: ===fill ad in mNextPageList pos=" + position + "===");
                }
            }
        }

        // Cleared whether or not an ad was placed, so from now on canLoadPage also checks the
        // per-chapter ad rules.
        initialLoad = false;
    }

    /**
     * Blocks ad planning when the user is ad-free or the ad page layer reports blocking; a missing
     * layer counts as not blocking.
     */
    private boolean isAdBlocking() {
        AdPageLayer2 layer2 = this.adPageLayer2;
        boolean blocking = layer2 != null && layer2.isBlocking();
        return ReadStats.isAdFreeUser() || blocking;
    }

    /**
     * Stops banner loading for ad-free users or when the ad controller reports ads closed.
     */
    private boolean isAdDisabled() {
        return ReadStats.isAdFreeUser() || AdController.getInstance().isAdClosed();
    }

    /**
     * Raw index into the current list, ignoring overrides. It throws when the index is out of
     * range or the list is null.
     */
    private TxtPage getPageAt(int index) {
        return currentPages.get(index);
    }

    /**
     * 隐藏广告
     */
    private void hideAdView() {
        // Reached through requestHideAd's View.post, so it runs on the UI thread after the current
        // work.
        adPageLayer.hide();
        if (adContainer.getVisibility() != View.GONE) {
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the cloud progress dialog and closes any popup open on the cover or detail overlay.
     */
    private void showProgressDialog(CloudyProgressDialog dialog) {
        dialog.show();
        CoverView cover = this.coverView;
        if (cover != null && cover.isPopupShowing()) {
            this.coverView.hidePopup();
        }
        BookDetailView detail = this.bookDetailView;
        if (detail != null && detail.isPopupShowing()) {
            this.bookDetailView.hidePopup();
        }
    }

    /**
     * 显示广告
     */
    private void showAdView() {
        // Shows the banner only over text pages, or when no page is set; overlays such as paying
        // or recommend pages keep it hidden.
        TxtPage page = this.currentPage;
        if (page != null && page.type != TYPE_PAGE) {
            return;
        }
        adPageLayer.show();
        if (adContainer.getVisibility() != View.VISIBLE) {
            adContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * No override check is needed here: an ad is keyed after a page, so none can come before page
     * 0.
     */
    private TxtPage firstPageOf(List<TxtPage> pages) {
        if (pages != null && pages.size() > 0) {
            return pages.get(0);
        }
        return null;
    }

    /**
     * 加载章节数据并分页
     */
    private synchronized LoadResult loadChapterData(int chapterId, int offset, DLChapterPayInfo payInfo, boolean isCurrent) {
        // Synchronized with drawAnimFrame and release, because preloadNextChapter calls this on a
        // background thread. An empty result (null chapter and pages) comes back when the engine
        // is released, when the chapter is neither cached nor opened with pay info, or when
        // ChapterInfo2.load fails.
        if (txtEngine == null) {
            return new LoadResult(null, null, 0);
        }
        if (!isChapterCached(chapterId) && payInfo == null) {
            return new LoadResult(null, null, 0);
        }
        ChapterInfo2 chapter = new ChapterInfo2();
        if (!chapter.load(context, bookItem.getBookId(), chapterId, payInfo, bookSession)) {
            return new LoadResult(null, null, 0);
        }
        // Paying chapters record their id. A current load writes lastWordCount directly; a preload
        // first moves the previous pending id into lastWordCount. Example: preloading paying
        // chapters 7 and then 8 leaves pending at 8 and lastWordCount at 7.
        if (chapter.getPayInfo() != null) {
            if (isCurrent) {
                lastWordCount = chapter.getChapterId();
            } else {
                int pending = this.pendingWordCount;
                if (pending > 0) {
                    lastWordCount = pending;
                }
                this.pendingWordCount = chapter.getChapterId();
            }
        }
        // offset is a character offset into the chapter, and layout.currentPage becomes the cursor
        // that loadChapterPages clamps. Callers pass -1 when they want the chapter end.
        LayoutResult layout = txtEngine.paginate(chapter, offset);
        return new LoadResult(chapter, layout.pages, layout.currentPage);
    }

    /**
     * Returns the last page, or the ad keyed on it when one exists, since that ad is the final
     * page shown before the next chapter. Returns null for a missing or empty list.
     */
    private TxtPage lastPageOf(List<TxtPage> pages, HashMap<Integer, TxtPage> overrides) {
        if (pages != null && pages.size() > 0) {
            TxtPage raw = pages.get(pages.size() - 1);
            TxtPage overridePage = overrides.get(raw.position);
            if (overridePage != null) {
                return overridePage;
            }
            return raw;
        }
        return null;
    }

    /**
     * Destroys the banner layer, then releases the ad page layer and sets it to null; code that
     * reads adPageLayer2 without a check must not run after this.
     */
    private void releaseAd() {
        adPageLayer.onDestroy();
        AdPageLayer2 layer2 = adPageLayer2;
        if (layer2 != null) {
            layer2.release();
            adPageLayer2 = null;
        }
    }

    private void pauseAd() {
        this.adPageLayer.onPause();
        AdPageLayer2 layer2 = this.adPageLayer2;
        if (layer2 != null) {
            layer2.onPause();
        }
    }

    /**
     * A flip needs a chapter, a page list, a current page, and a loadState other than 6 or 7. A
     * failed load (state 3) is set back to 1 as a side effect, so the next attempt starts from the
     * initial state. On an ad page, the ad page layer decides through canFlip.
     */
    private boolean canFlipNow() {
        boolean result = false;
        if (currentChapter != null && currentPages != null) {
            TxtPage page = currentPage;
            if (page != null) {
                int state = loadState;
                if (state != 7 && state != 6) {
                    if (state == 3) {
                        loadState = 1;
                    }
                    if (page.type != TYPE_CONTAINER || adPageLayer2.canFlip()) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    private void swapToPrevChapter() {
        // Undoes a forward chapter crossing. chapterIndex and bookItem's chapter index swap back,
        // the window rotates backward, and the page lands on the restored chapter's last page, or
        // on the ad keyed on it, stepping back past a skipped ad. The chapter before it is dropped
        // and is reloaded on demand by switchToPrev.
        int current = this.chapterIndex;
        this.chapterIndex = bookItem.getChapterIndex();
        bookItem.setChapterIndex(current);
        this.nextChapterPages = this.currentPages;
        this.currentPages = this.prevChapterPages;
        this.prevChapterPages = null;
        this.nextPageMap = this.pageMap;
        this.pageMap = this.prevPageMap;
        this.prevPageMap = new HashMap<>();
        this.nextChapter = this.currentChapter;
        this.currentChapter = this.previousChapter;
        this.previousChapter = null;
        TxtPage page = lastPageOf(this.currentPages, this.pageMap);
        this.currentPage = page;
        if (page != null && page.type == TYPE_CONTAINER && (this.adPageLayer2.shouldSkipAd() || this.currentPage.adSkipped)) {
            this.currentPage.adSkipped = true;
            this.currentPage = prevPageOf(this.currentPages, this.pageMap, this.currentPage);
        }
        this.previousPage = null;
    }

    private void swapToNextChapter() {
        // Undoes a backward crossing: swaps the ids, rotates the window forward, and lands on raw
        // page 0 of the restored chapter. The next chapter's pages must be loaded, since getPageAt
        // throws on a null or empty list.
        int current = this.chapterIndex;
        this.chapterIndex = bookItem.getChapterIndex();
        bookItem.setChapterIndex(current);
        this.prevChapterPages = this.currentPages;
        this.currentPages = this.nextChapterPages;
        this.nextChapterPages = null;
        this.prevPageMap = this.pageMap;
        this.pageMap = this.nextPageMap;
        this.nextPageMap = new HashMap<>();
        this.previousChapter = this.currentChapter;
        this.currentChapter = this.nextChapter;
        this.nextChapter = null;
        this.currentPage = this.getPageAt(0);
        this.previousPage = null;
    }

    /**
     * Index of the first content line on the current page, or -1 when there is none.
     */
    private int findFirstContentLine() {
        for (int i = 0; i < this.currentPage.lines.size(); i++) {
            if (this.currentPage.lines.get(i).isContent()) {
                return i;
            }
        }
        return -1;
    }

    private void clearList(List list) {
        if (list != null) {
            list.clear();
        }
    }

    private void clearCaches() {
        // Removes every planned ad across the window and clears hasAd so fillScreenAd may plan
        // again, then restarts both page counters at 1. A map is cleared only when its chapter is
        // loaded.
        this.pageOffset = 1;
        this.lastPageOffset = 1;
        if (this.currentChapter != null) {
            HashMap<Integer, TxtPage> map = this.pageMap;
            if (map != null) {
                map.clear();
            }
            this.currentChapter.setHasAd(false);
        }

        if (this.previousChapter != null) {
            HashMap<Integer, TxtPage> map = this.prevPageMap;
            if (map != null) {
                map.clear();
            }
            this.previousChapter.setHasAd(false);
        }

        if (this.nextChapter != null) {
            HashMap<Integer, TxtPage> map = this.nextPageMap;
            if (map != null) {
                map.clear();
            }
            this.nextChapter.setHasAd(false);
        }
    }

    /**
     * 取书签摘要，跳过与章节标题相同的行，最多50个字
     */
    private String buildSearchText(int startLineIndex, String title) {
        // Starts at startLineIndex. The first line is dropped if it equals the title. If the first
        // two lines joined equal the title, because the title wrapped over two lines, both are
        // dropped and reading resumes after the second. Example: the title "Chapter 12 Dawn" laid
        // out as "Chapter 12 " and "Dawn" skips both lines. Later lines are appended until the
        // text reaches 50 characters or the page ends, so it can pass 50 by one line.
        String firstText = currentPage.lines.get(startLineIndex).text;
        int nextIndex = startLineIndex + 1;
        String secondText = nextIndex < currentPage.lines.size() ? currentPage.lines.get(nextIndex).text : "";
        if (!TextUtils.equals(firstText, title)) {
            if (TextUtils.equals(firstText + secondText, title)) {
                startLineIndex = nextIndex;
                firstText = "";
            }
        } else {
            firstText = "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(firstText);
        while (sb.length() < 50 && currentPage.lines.size() - 1 > startLineIndex) {
            startLineIndex++;
            sb.append(currentPage.lines.get(startLineIndex).text);
        }
        return sb.toString();
    }

    private void resumeAd() {
        this.adPageLayer.onResume();
        AdPageLayer2 layer2 = this.adPageLayer2;
        if (layer2 != null) {
            layer2.onResume();
        }
    }

    /**
     * Decides whether a full-screen ad may be planned in this chapter. It refuses a null chapter
     * and one that already has an ad. It refuses one the ad page layer disables for its number, a
     * check made only after the first fillScreenAd. It also refuses a chapter with pay info and a
     * pay chapter that is not unlocked.
     */
    private boolean canLoadPage(ChapterInfo2 chapter) {
        if (chapter == null) {
            return false;
        }
        if (chapter.hasAd()) {
            return false;
        }
        if (!initialLoad) {
            int chapterNo = chapter.getChapterId() - bookItem.getBookId();
            if (adPageLayer2.isAdDisabled(chapter.isRecom(), chapterNo, adSettings)) {
                return false;
            }
        }
        if (chapter.getPayInfo() != null) {
            return false;
        }
        return !PayTemplateManager.getInstance().isPayChapter(bookItem.getBookId(), chapter.getChapterId())
                || PayTemplateManager.getInstance().isUnlocked(chapter.getChapterId());
    }

    private boolean dispatchAdFlip(boolean isBack, int position) {
        return adPageLayer.onFlip(isBack, position);
    }

    /**
     * Preview of the next chapter, used when the reader is at the end of the current one. It takes
     * page 0 of the preloaded next chapter, or page 1 when page 0 is not a text page, and returns
     * null if that page is still not a text page. Percent is fixed at 100, chapterId is the
     * current chapter's id, and the title is the next chapter's. If the next chapter is not
     * loaded, an empty report is returned.
     */
    private ReadReportBean buildNextChapterReport() {
        ReadReportBean report = new ReadReportBean();
        List<TxtPage> pages = this.nextChapterPages;
        if (pages != null && pages.size() > 0) {
            TxtPage page = this.nextChapterPages.get(0);
            if (page == null) {
                return null;
            }
            if (page.type != TYPE_PAGE && this.nextChapterPages.size() > 1) {
                page = this.nextChapterPages.get(1);
            }
            if (page.type != TYPE_PAGE) {
                return null;
            }
            report.setContent(buildPreviewText(page));
            report.setPercent(100);
            ChapterInfo2 next = this.nextChapter;
            if (next != null) {
                report.setTitle(next.getDisplayTitle());
                report.setChapterId(String.valueOf(currentChapter.getChapterId()));
            }
            BookShelfItem book = bookItem;
            if (book != null) {
                report.setBookId(String.valueOf(book.getBookId()));
            }
            ChapterInfo2 following = this.nextChapter;
            if (following != null) {
                report.setNextChapterId(String.valueOf(following.getChapterId()));
            }
        }
        return report;
    }

    /**
     * Steps forward one page. A text page at p first yields the ad keyed p. An ad page skips that
     * lookup and yields page p+1, so an ad is never returned twice in a row. Returns null past the
     * end.
     */
    private TxtPage nextPageOf(List<TxtPage> pages, HashMap<Integer, TxtPage> overrides, TxtPage page) {
        if (page == null || pages == null) {
            return null;
        }
        if (page.type != TYPE_CONTAINER) {
            TxtPage overridePage = overrides.get(page.position);
            if (overridePage != null) {
                return overridePage;
            }
        }
        int nextIdx = page.position + 1;
        if (nextIdx < 0 || nextIdx >= pages.size()) {
            return null;
        }
        return pages.get(nextIdx);
    }

    /**
     * 翻页取消时恢复到翻页前的页
     */
    void syncCurrentPage() {
        // flipPending tells onAnimationFinished and onVisible that this was a cancel, and
        // pageOffset goes back to its value before the flip.
        flipPending = true;
        pageOffset = lastPageOffset;
        // A cancelled forward crossing leaves the reader on the new chapter's first page, with
        // bookItem's id above chapterIndex; this comparison assumes chapter ids grow through the
        // book. The previous chapter is then restored from memory, or reloaded at its end, or
        // replaced by an empty page if that fails.
        if (this.isFirstPage() && bookItem.getChapterIndex() > this.chapterIndex) {
            if (this.prevChapterPages != null) {
                swapToPrevChapter();
            } else if (switchToPrev(false, true, false).success) {
                TxtPage page = lastPageOf(this.currentPages, this.pageMap);
                this.currentPage = page;
                if (page != null && page.type == TYPE_CONTAINER && (this.adPageLayer2.shouldSkipAd() || this.currentPage.adSkipped)) {
                    this.currentPage.adSkipped = true;
                    this.currentPage = prevPageOf(this.currentPages, this.pageMap, this.currentPage);
                }
            } else {
                this.currentPage = new TxtPage();
            }
        } else if (this.isLastPage() && bookItem.getChapterIndex() < this.chapterIndex) {
            if (this.nextChapterPages != null) {
                swapToNextChapter();
            } else if (advanceChapter(false).success) {
                this.currentPage = this.currentPages.get(0);
            }
        } else {
            // A flip within a chapter just returns to the page kept before the flip.
            this.currentPage = previousPage;
        }
    }

    public boolean seekToPercent(float percent) {
        // Jumps within the current chapter by a percentage of its page count; returns false when
        // nothing is loaded.
        if (this.currentChapter != null && this.currentPages != null && this.currentPages.size() > 0) {
            if (jumpState == 2) {
                jumpState = 1;
            }
            // The target page index is (pageCount - 1) * percent / 100, truncated; for example, 21
            // pages at 50% give 10. Only text and recommend pages are matched by pageIndex, so
            // cover, paying and ad pages are never targets. If none matches, position 0 is used.
            int targetPage = (int) ((this.currentChapter.getPageCount() - 1) * (percent / 100.0F));
            List<TxtPage> textPages = new ArrayList<>();
            int page = 0;
            for (int i = 0; i < this.currentPages.size(); i++) {
                TxtPage p = this.currentPages.get(i);
                if (p.type == TYPE_PAGE || p.type == TYPE_RECOM) {
                    textPages.add(p);
                }
            }
            for (int i = 0; i < textPages.size(); i++) {
                TxtPage p = textPages.get(i);
                if (p.pageIndex == targetPage) {
                    page = p.position;
                    break;
                }
            }
            this.pageView.resetBitmaps();
            this.pageView.resetAnim();
            currentPage = this.getPageAt(page >= this.currentPages.size() ? this.currentPages.size() - 1 : page);
            this.pageView.drawCurrentPage(true);
            return true;
        }
        return false;
    }

    /**
     * Progress report for the reader's position. On the last page it hands over to the next
     * chapter's preview, or, with no next chapter, returns a report with next chapter id -1 and no
     * content. Elsewhere it previews the following page. A non-text following page is skipped by
     * looking two pages ahead, and past the end it falls back to the next chapter's preview.
     * Positions are raw list positions, so ad overrides do not count. Returns null when no chapter
     * or page is loaded.
     */
    public ReadReportBean getReadReport() {
        ReadReportBean report = new ReadReportBean();
        if (currentPage != null && currentPages != null && this.currentChapter != null) {
            int position = currentPage.position;
            if (position == currentPages.size() - 1) {
                if (hasNextChapter()) {
                    return buildNextChapterReport();
                }
                YYLog.logE("pushState", "BI上报 最后一章最后一页");
                ReadReportBean endReport = new ReadReportBean();
                endReport.setChapterId(String.valueOf(this.currentChapter.getChapterId()));
                endReport.setNextChapterId("-1");
                endReport.setContent("");
                endReport.setBookId(String.valueOf(bookItem.getBookId()));
                return endReport;
            }
            if (position < currentPages.size() - 1) {
                TxtPage next = currentPages.get(position + 1);
                if (next != null) {
                    int type = next.type;
                    if (type != 1 && type != 5) {
                        int size = currentPages.size();
                        position += 2;
                        if (size <= position) {
                            return buildNextChapterReport();
                        }
                        next = currentPages.get(position);
                    }
                }
                if (next != null && !TextUtils.isEmpty(this.currentChapter.getContent())) {
                    report.setContent(buildPreviewText(next));
                    // Percent is based on characters and truncated: a start offset of 1500 in a
                    // 6000-character chapter gives 25.
                    report.setPercent(currentPage.startOffset * 100 / this.currentChapter.getContent().length());
                }
                ChapterInfo2 chapter = this.currentChapter;
                if (chapter != null) {
                    report.setTitle(chapter.getDisplayTitle());
                    report.setChapterId(String.valueOf(this.currentChapter.getChapterId()));
                }
                BookShelfItem book = bookItem;
                if (book != null) {
                    report.setBookId(String.valueOf(book.getBookId()));
                }
                ChapterInfo2 following = this.nextChapter;
                if (following != null) {
                    report.setNextChapterId(String.valueOf(following.getChapterId()));
                }
                return report;
            }
        }
        return null;
    }

    /**
     * 打开指定章节
     */
    SwitchResult openChapterCore(boolean skipCover, boolean setLoadState, int chapterId, int offset, int cursor, DLChapterPayInfo payInfo) {
        // A positive cursor is a character position. The chapter is then paginated from offset 0
        // and the page is found by findPageAt; otherwise offset picks the page.
        currentPage = loadChapterPages(skipCover, setLoadState, chapterId, cursor > 0 ? 0 : offset, payInfo);
        if (this.currentPages != null && cursor > 0) {
            this.currentPage = findPageAt(currentPages, cursor);
        }
        ChapterInfo2 chapter = this.currentChapter;
        // Local chapters are not preloaded.
        if (chapter != null && !chapter.isLocalChapter()) {
            preloadNextChapter(null);
        }
        updateProgress();
        // Success means the current chapter produced a page list; chapterIndex in the result is
        // the requested id.
        return new SwitchResult(this.currentPages != null, chapterId);
    }

    /**
     * Moves the overlay for a page type opposite to the given distances, truncated to whole
     * pixels; unknown types are ignored.
     */
    void translateView(int viewType, float xDistance, float yDistance) {
        View v = this.viewsByType.get(viewType);
        if (v != null) {
            v.setTranslationX(-(int) xDistance);
            v.setTranslationY(-(int) yDistance);
        }
    }

    /**
     * 切换到下一章
     */
    SwitchResult advanceChapter(boolean reloadCurrentOnFail) {
        // Moves the window forward when the next chapter is local or cached. The old id goes into
        // chapterIndex and the new one into bookItem, the pair that syncCurrentPage compares. A
        // preloaded next chapter is reused as it is and currentPage is left for the caller;
        // otherwise the chapter loads synchronously and loadChapterPages sets currentPage.
        int nextId = chapterNoOf(this.currentChapter);
        ChapterInfo2 next = this.nextChapter;
        if (next != null && next.isLocalChapter() || isChapterCached(nextId)) {
            this.chapterIndex = bookItem.getChapterIndex();
            bookItem.setChapterIndex(nextId);
            this.prevChapterPages = this.currentPages;
            this.previousChapter = this.currentChapter;
            this.prevPageMap = this.pageMap;
            List<TxtPage> pages = this.nextChapterPages;
            if (pages != null) {
                this.currentPages = pages;
                this.currentChapter = this.nextChapter;
                this.pageMap = this.nextPageMap;
                this.nextChapterPages = null;
                this.nextChapter = null;
                this.nextPageMap = new HashMap<>();
            } else {
                this.currentPage = loadChapterPages(false, false, nextId, 0, null);
            }
            updateProgress();
            ChapterInfo2 chapter = this.currentChapter;
            if (chapter != null && !chapter.isLocalChapter()) {
                preloadNextChapter(null);
            }
            return new SwitchResult(currentPages != null, nextId);
        }
        // When the next chapter is not available, the preloaded next-chapter data is dropped.
        this.nextChapterPages = null;
        this.nextChapter = null;
        this.nextPageMap = new HashMap<>();
        return new SwitchResult(false, nextId);
    }

    /**
     * Type 15 applies to ad pages. With a delay, no new ads are planned for that many seconds (30
     * gives now + 30000 ms), and every planned ad is removed before redrawing. Without a delay,
     * the ad is marked for removal once the reader leaves it and the page is refreshed. Type 3
     * applies to recommend pages and restarts their delay.
     */
    public void setPageDisplay(int displayType, int delaySecond) {
        TxtPage page = this.currentPage;
        if (page == null) {
            return;
        }
        if (displayType == 15) {
            if (page.type == TYPE_CONTAINER) {
                if (delaySecond > 0) {
                    delayUntilTime = System.currentTimeMillis() + delaySecond * 1000L;
                    this.pageView.resetBitmaps();
                    clearCaches();
                    this.pageView.drawPages();
                } else {
                    pendingAdRestoreFlag = true;
                    refreshCurrentPage();
                }
            }
        } else if (displayType == 3 && page.type == TYPE_RECOM) {
            recomView.resetChapterDelay();
            if (delaySecond > 0) {
                long delayTime = System.currentTimeMillis() + delaySecond * 1000L;
                recomView.setChapterDelayTime(delayTime);
            }
        }
    }

    /**
     * 切换到上一章
     */
    SwitchResult switchToPrev(boolean reloadCurrent, boolean toChapterEnd, boolean skipCover) {
        // Mirror of advanceChapter that moves the window back when the previous chapter is local
        // or cached. toChapterEnd loads with offset -1 and skipCover is passed on; unlike
        // advanceChapter, no preload is started.
        int prevId = currentChapter.getPrevChapterId();
        ChapterInfo2 prev = this.previousChapter;
        if (prev != null && prev.isLocalChapter() || isChapterCached(prevId)) {
            this.chapterIndex = bookItem.getChapterIndex();
            bookItem.setChapterIndex(prevId);
            this.nextChapterPages = this.currentPages;
            this.nextChapter = this.currentChapter;
            this.nextPageMap = this.pageMap;
            List<TxtPage> pages = this.prevChapterPages;
            if (pages != null) {
                this.currentPages = pages;
                this.currentChapter = this.previousChapter;
                this.pageMap = this.prevPageMap;
                this.prevChapterPages = null;
                this.previousChapter = null;
                this.prevPageMap = new HashMap<>();
            } else {
                this.currentPage = loadChapterPages(skipCover, false, prevId, toChapterEnd ? -1 : 0, null);
            }
            updateProgress();
            return new SwitchResult(currentPages != null, prevId);
        }
        this.prevChapterPages = null;
        this.previousChapter = null;
        this.prevPageMap = new HashMap<>();
        return new SwitchResult(false, prevId);
    }

    protected void addReadWords(int words) {
        // Adds the character distance of a forward flip to the activity's word count; for example,
        // moving from offset 1200 to 1650 adds 450. Skipped for zero or when the context is not a
        // ReadActivity.
        if (words == 0) {
            return;
        }
        ReadActivity activity = context instanceof ReadActivity ? (ReadActivity) context : null;
        if (activity == null) {
            return;
        }
        activity.mBookReadWords += words;
    }

    public void onPause() {
        pauseAd();
    }

    public void setBatteryLevel(int level) {
        txtEngine.setBatteryLevel(level);
    }

    /**
     * Uses float division, so page index 4 of 20 gives 20. A page count of 0 gives infinity or NaN
     * rather than an exception.
     */
    public float getReadPercent() {
        TxtPage page = currentPage;
        if (page != null) {
            ChapterInfo2 chapter = currentChapter;
            if (chapter != null) {
                return page.pageIndex * 100.0F / chapter.getPageCount();
            }
        }
        return 0.0F;
    }

    /**
     * 后台预加载下一章
     */
    protected void preloadNextChapter(DLChapterPayInfo payInfo) {
        // Without pay info, the target is the current chapter's next id, which must exist and be
        // cached. With pay info, its chapter id is used and the cache check is skipped, which
        // loadChapterData also allows.
        int nextId;
        if (payInfo == null) {
            ChapterInfo2 chapter = currentChapter;
            if (chapter == null) {
                return;
            }
            nextId = chapterNoOf(chapter);
            if (!hasNextChapter() || !isChapterCached(nextId)) {
                return;
            }
        } else {
            nextId = payInfo.getChapterId();
        }

        // 已经加载过下一章了
        if (nextChapterPages != null) {
            return;
        }

        int chapterNo = nextId;
        // Loading happens on a background task, and the result is applied through
        // YYHandler.runOnUi instead of on the worker thread. The chapter id is copied into a final
        // local for the task.
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.IMMEDIATE) {
            // Installs the result as the next chapter, with an empty override map and the same pay
            // and recommend processing the current chapter gets. A chapter with no pages records a
            // size of 0.
            private void applyLoadResult(LoadResult result) {
                nextChapterPages = result.pages;
                nextChapter = result.chapter;
                nextPageMap = new HashMap<>();
                if (nextChapterPages != null) {
                    prepareChapterList(nextChapter, nextChapterPages, false);
                    markChapterEnd(nextChapter, nextChapterPages);
                    nextChapter.setPageListSize(nextChapterPages.size());
                } else if (nextChapter != null) {
                    nextChapter.setPageListSize(0);
                }
            }

            @Override
            public void run() {
                LoadResult result = loadChapterData(chapterNo, 0, payInfo, false);
                ChapterInfo2 loaded = result.chapter;
                // If the loaded chapter has no known next chapter, the chapter is downloaded again
                // and its info reloaded. Only result.chapter is replaced; the pages paginated from
                // the first load are kept.
                if (loaded != null && chapterNoOf(loaded) == 0) {
                    ChapterApi.instance().downloadChapter(context, bookItem.getBookId(), "", chapterNo, true, true);
                    ChapterInfo2 newChapter = new ChapterInfo2();
                    if (newChapter.load(context, bookItem.getBookId(), chapterNo, payInfo, bookSession)) {
                        result.chapter = newChapter;
                    }
                }
                YYHandler.getInstance().runOnUi(() -> applyLoadResult(result));
            }
        });
    }

    /**
     * Reports a chapter opening to ReadStats once per chapter id while that id stays in the
     * 100-entry cache.
     */
    void reportChapterOpened(int bookId, int chapterIndex) {
        if (!adRequestCache.containsKey(chapterIndex)) {
            adRequestCache.put(chapterIndex, Boolean.TRUE);
            ReadStats.reportRead(0, 1, bookId);
        }
    }

    public ReadAdState getReadState() {
        return readState;
    }

    public void onTouchMove(float x, float y) {
        if (txtEngine != null && currentPage != null) {
            txtEngine.updateSelection(x, y, currentPage);
        }
    }

    /**
     * 清空已加载的内容后重新打开章节
     */
    protected void openChapterFull(int chapterId, int offset, int cursor, DLChapterPayInfo payInfo, boolean posToStart, boolean isFromReadEnd) {
        // Clears the whole window, its overrides and the page bitmaps before loading. A positive
        // cursor forces offset 0, as in openChapterCore.
        currentChapter = null;
        currentPages = null;
        pageMap = new HashMap<>();
        currentPage = null;
        previousChapter = null;
        prevChapterPages = null;
        prevPageMap = new HashMap<>();
        nextChapter = null;
        nextChapterPages = null;
        nextPageMap = new HashMap<>();
        pageOffset = 1;
        lastPageOffset = 1;
        PageView view = pageView;
        if (view != null) {
            view.resetBitmaps();
            pageView.resetAnim();
        }
        if (cursor > 0) {
            offset = 0;
        }
        // The read count rises before loading, even if the load then fails.
        countReadChapter(chapterId);
        // isFromReadEnd is passed as skipCover, and posToStart as setLoadState.
        SwitchResult result = openChapterCore(isFromReadEnd, posToStart, chapterId, offset, cursor, payInfo);
        if (result.success) {
            if (!chapterLoaded) {
                chapterLoaded = true;
            }
            // previousPage becomes the opened page, so a cancelled first flip returns to it, and
            // both chapter ids now point at the new chapter.
            previousPage = this.currentPage;
            chapterIndex = chapterId;
            bookItem.setChapterIndex(chapterId);
            pageView.drawPages();
            // Opens with pay info are not reported here. Report-on-show chapters are left to
            // onAnimationFinished unless the cover is open or the offset is not 0.
            if (payInfo == null && (!this.currentChapter.isReportOnShow() || isCoverOpen || offset != 0)) {
                reportChapterRead(result.chapterIndex);
            }
        }
    }

    void onViewSizeChanged(int w, int h) {
        // Zero sizes are ignored. The engine gets the new size before refreshPages so pagination
        // uses it, then the overlays are resized and everything is redrawn. The left edge image
        // height is the top offset plus ReadConst.HEADER_EXTRA_HEIGHT.
        if (w > 0 && h > 0) {
            this.txtEngine.setViewSize(w, h);
            this.pageView.setFlipMode(flipMode);
            if (this.flipMode == 4) {
                leftEdgeImage.setVisibility(View.VISIBLE);
                rightEdgeImage.setVisibility(View.VISIBLE);
            } else {
                leftEdgeImage.setVisibility(View.GONE);
                rightEdgeImage.setVisibility(View.GONE);
            }
            ViewGroup.LayoutParams lp = this.leftEdgeImage.getLayoutParams();
            lp.height = this.txtEngine.getTopOffset() + ReadConst.HEADER_EXTRA_HEIGHT;
            this.leftEdgeImage.setLayoutParams(lp);
            if (this.chapterLoaded) {
                this.refreshPages();
            }
            this.layoutPayViews();
            this.pageView.drawPages();
        }
    }

    /**
     * 跳转章节指定位置
     */
    public boolean openChapterAt(int chapterId, int offset) {
        // Refuses only when the chapter is not cached and there is no network. It leaves copy mode
        // (select mode other than 1) before opening at the offset.
        if (!isChapterCached(chapterId) && !Util.Network.isConnected()) {
            ToastView.show(context, "网络异常，请检查网络", 0);
            return false;
        }
        if (this.jumpState == 2) {
            this.jumpState = 1;
        }
        if (ReaderModeState.INSTANCE.getSelectMode() != 1) {
            ReaderModeState.INSTANCE.setSelectMode(1);
            ReadPageCallback callback = readCallback;
            if (callback != null) {
                callback.closeCopyMode();
            }
        }
        openChapterFull(chapterId, offset, 0, null, false, false);
        return true;
    }

    /**
     * 往前翻一页
     */
    boolean flipPrevPage() {
        // Returns true when the current page changed. Within the chapter it steps back, passing a
        // skipped ad. Crossing into the previous chapter needs a previous id and the callback's
        // permission.
        if (!canFlipNow()) {
            return false;
        }
        flipPending = false;

        if (jumpState == 2) {
            jumpState = 1;
        }

        // Only a chapter that loaded with pages is walked; in other states the code goes straight
        // to the chapter crossing.
        if (this.loadState == 2) {
            TxtPage newPage = prevPageOf(this.currentPages, this.pageMap, this.currentPage);
            if (newPage != null) {
                if (newPage.type == TYPE_CONTAINER && (adPageLayer2.shouldSkipAd() || newPage.adSkipped)) {
                    // Skipping an ad resets the counter and frees the chapter to plan a new ad.
                    this.pageOffset = 0;
                    newPage.adSkipped = true;
                    this.currentChapter.setHasAd(false);
                    newPage = prevPageOf(this.currentPages, this.pageMap, newPage);
                }
                if (newPage != null) {
                    this.previousPage = this.currentPage;
                    this.chapterIndex = this.currentChapter.getChapterId();
                    this.currentPage = newPage;
                    this.pageView.onPageSwitched();
                    // The counter drops by one per backward flip, or goes to 0 on an ad page; the
                    // old value is kept for syncCurrentPage.
                    int last = this.lastPageOffset = this.pageOffset;
                    if (this.currentPage.type == TYPE_CONTAINER) {
                        this.pageOffset = 0;
                    } else {
                        this.pageOffset = last - 1;
                    }
                    PageFlipTracker.getInstance().onPageFlip(bookItem.getBookId(), currentChapter.getChapterId(), true);
                    return true;
                }
            }
        }

        // 当前章节无可翻页，获取上一章内容
        if (!hasPrevChapter(this.currentChapter)) {
            ToastView.show(context, "已到第一页", 0);
            return false;
        }
        if (!readCallback.isCanFlipChapter(bookItem.getBookId(), currentChapter.getPrevChapterId(), bookItem.getFeeState())) {
            ToastView.show(context, "只有会员才可以离线看书", 0);
            return false;
        }
        // previousPage is set before switching, so the type check and syncCurrentPage can see the
        // page left behind.
        this.previousPage = this.currentPage;
        SwitchResult result = switchToPrev(false, true, false);
        if (result.success) {
            TxtPage page = lastPageOf(this.currentPages, this.pageMap);
            this.currentPage = page;
            if (page == null) {
                return false;
            }
            int type = page.type;
            // Landing on a non-text page of the same type as the one left, such as two paying
            // pages in a row, reopens the chapter fully and reports no flip.
            if (type != 1 && type == previousPage.type) {
                openChapterFull(currentChapter.getChapterId(), 0, 0, currentChapter.getPayInfo(), false, false);
                return false;
            }
            if (type == 2 && (adPageLayer2.shouldSkipAd() || currentPage.adSkipped)) {
                pageOffset = 0;
                currentPage.adSkipped = true;
                currentChapter.setHasAd(false);
                currentPage = prevPageOf(currentPages, pageMap, currentPage);
            }
            pageView.onPageSwitched();
            reportChapterRead(result.chapterIndex);
            int last = lastPageOffset = pageOffset;
            if (currentPage.type == TYPE_CONTAINER) {
                pageOffset = 0;
            } else {
                pageOffset = last - 1;
            }
            PageFlipTracker.getInstance().onPageFlip(bookItem.getBookId(), currentChapter.getChapterId(), true);
            return true;
        }
        return false;
    }

    /**
     * Opens at the chapter start; isFromReadEnd skips a cover or detail page.
     */
    public boolean openChapter(int chapterId, boolean isFromReadEnd) {
        if (!isChapterCached(chapterId) && !Util.Network.isConnected()) {
            ToastView.show(context, "网络异常，请检查网络", 0);
            return false;
        }
        if (this.jumpState == 2) {
            this.jumpState = 1;
        }
        openChapterFull(chapterId, 0, 0, null, false, isFromReadEnd);
        return true;
    }

    /**
     * 跳转到书签位置
     */
    public void openBookmark(BookMarkItem bookMark) {
        // Opens at the bookmark's display offset with cover and detail pages skipped.
        int offset = bookMark.getDisplayOffset();
        openChapterFull(bookMark.getChapterIndex(), offset, 0, null, false, true);
    }

    public void onRemoteProgress(int targetBookId, int chapterId, int selectionStart, int selectionEnd, boolean posToStart) {
        // Ignored for other books; for this book the selection is stored for drawing.
        if (targetBookId != bookItem.getBookId()) {
            return;
        }
        this.selectionStart = selectionStart;
        this.selectionEnd = selectionEnd;
        this.readCount = chapterId;
        if (currentChapter == null) {
            return;
        }
        // Outside select mode 1, only the selection is redrawn.
        if (ReaderModeState.INSTANCE.getSelectMode() != 1) {
            PageView view = pageView;
            if (view != null) {
                view.refreshSelection();
            }
            return;
        }
        // In the same chapter, following (jumpState 2) starts if the reader is already on the page
        // holding selectionStart. While following, the page moves to the selection, bookItem's
        // progress is updated, and pages are redrawn. posToStart ends following after this call.
        if (currentChapter.getChapterId() == chapterId) {
            TxtPage byCursor = findPageAt(currentPages, selectionStart);
            TxtPage page = this.currentPage;
            if (page != null && byCursor != null) {
                if (page.position == byCursor.position) {
                    jumpState = 2;
                }
                if (jumpState == 2) {
                    this.currentPage = byCursor;
                    bookItem.setChapterIndex(chapterId);
                    bookItem.setDisplayOffset(this.currentPage.startOffset);
                    if (posToStart) {
                        jumpState = 1;
                    }
                    PageView view = pageView;
                    if (view != null) {
                        view.resetBitmaps();
                        pageView.resetAnim();
                        pageView.drawPages();
                    }
                }
                if (posToStart) {
                    jumpState = 1;
                }
            }
            return;
        }
        // Another chapter is opened only while following. It comes with a 50 ms vibration, and the
        // page is found from selectionStart used as a cursor.
        if (jumpState != 2) {
            return;
        }
        if (posToStart) {
            jumpState = 1;
        }
        try {
            ReadPopupManager.getInstance().vibrate((Activity) context, 50L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        openChapterFull(chapterId, 0, selectionStart, null, false, false);
    }

    void onAnimationFinished() {
        // Runs after a flip or draw pass settles, once per pass thanks to isAnimationFinished, and
        // needs both a chapter and a page.
        ChapterInfo2 chapter = this.currentChapter;
        if (chapter != null && this.currentPage != null) {
            if (isAnimationFinished) {
                return;
            }
            isAnimationFinished = true;
            PayingView paying = payingView;
            if (paying != null) {
                paying.onShown(chapter);
            }
            readCallback.onScrollAnimFinish();
            int adStep = 2;
            // Outside mode 4, overlays that do not match the new page are hidden and the matching
            // one goes back to zero translation. When the page is not an ad, the banner's
            // horizontal shift is set to 0.
            if (flipMode != 4) {
                if (currentPage.type != TYPE_CONTAINER) {
                    pageContainer.setVisibility(View.GONE);
                    int pageType = currentPage.type;
                    moveAdLayer(PageAnimation.Direction.NEXT, 0.0F, pageType, pageType);
                } else {
                    pageContainer.setTranslationX(0.0F);
                    pageContainer.setTranslationY(0.0F);
                }
                if (currentPage.type != TYPE_COVER) {
                    coverView.setVisibility(View.GONE);
                } else {
                    coverView.setTranslationX(0.0F);
                    coverView.setTranslationY(0.0F);
                }
                if (currentPage.type != TYPE_DETAIL) {
                    bookDetailView.setVisibility(View.GONE);
                } else {
                    bookDetailView.setTranslationX(0.0F);
                    bookDetailView.setTranslationY(0.0F);
                }
                if (currentPage.type != TYPE_PAYING) {
                    payingView.setVisibility(View.GONE);
                } else {
                    payingView.setTranslationX(0.0F);
                    payingView.setTranslationY(0.0F);
                }
                if (currentPage.type != TYPE_RECOM) {
                    recomView.setVisibility(View.GONE);
                } else {
                    recomView.setTranslationX(0.0F);
                    recomView.setTranslationY(0.0F);
                }
            }
            // The detail menu is shown when the first page this loader drew was a detail page and
            // the reader is on a detail page now.
            if (flipMode != 4 && currentPage.type == TYPE_DETAIL) {
                ReadPageCallback callback = readCallback;
                if (callback != null && lastPageType == 7) {
                    callback.showReadMenuForDetail();
                }
            }
            // Banner and ad page loads start once, outside mode 4, when ads are enabled and the
            // play state is not 3.
            if (flipMode != 4 && !isAdDisabled() && !isLoadingAd && ReaderModeState.INSTANCE.getPlayState() != 3) {
                adPageLayer.loadAd();
                adPageLayer2.preload();
                isLoadingAd = true;
            }
            // After a cancelled flip, only the current overlay is shown and raised; ad bookkeeping
            // and reports are skipped.
            if (flipPending) {
                View flipView = this.viewsByType.get(this.currentPage.type);
                if (flipView != null) {
                    flipView.setVisibility(View.VISIBLE);
                    flipView.bringToFront();
                }
                bringBadgesToFront();
                return;
            }
            // Leaving an ad page that the ad page layer reports as pending removal schedules its
            // removal.
            if (previousPage != null && currentPage != null && adPageLayer2.isPendingRemove()
                    && previousPage.type == TYPE_CONTAINER && currentPage.type != TYPE_CONTAINER) {
                pendingAdRestoreFlag = true;
            }
            if (pendingAdRestoreFlag) {
                TxtPage lastPage = previousPage;
                // Only an ad page actually left behind is removed from the override maps, after
                // which the cached page bitmaps are invalidated.
                if (lastPage != null && lastPage != currentPage) {
                    int lastType = lastPage.type;
                    if (lastType == 2) {
                        removeAdPage(lastPage.position, lastType);
                        pageView.invalidatePages();
                    }
                }
                pendingAdRestoreFlag = false;
            }

            // Push progress is updated once per chapter change, and only for the book named by the
            // current notification.
            if (currentChapter.getChapterId() != lastReportedChapter) {
                lastReportedChapter = currentChapter.getChapterId();
                if (NotificationUtil.getNotifyBookId() == bookItem.getBookId()) {
                    PushAnalytics.updateReadProgress(ReadStats.getReadRecord(bookItem.getBookId()));
                }
            }
            // First-page report in offline mode for report-on-show chapters, which openChapterFull
            // skipped.
            if (currentChapter.isReportOnShow()) {
                TxtPage shown = this.currentPage;
                if (shown.position == 0 && shown.type == TYPE_PAGE && offlineMode) {
                    reportChapterRead(currentChapter.getChapterId());
                }
            }
            // Moving off a detail page reports the chapter read. A pending trace is appended, sent
            // as a show event, and cleared, so it is sent once.
            TxtPage leftPage = previousPage;
            if (leftPage != null && leftPage != currentPage && leftPage.type == TYPE_DETAIL) {
                reportChapterRead(currentChapter.getChapterId());
                if (!TextUtils.isEmpty(trace)) {
                    try {
                        int bookId = bookItem.getBookId();
                        String traceStr = StatisticsManager.getInstance().appendTrace(trace, "12-26-1", "" + bookId);
                        trace = "";
                        StatisticsManager.getInstance().event("12-1-1", "show",
                                StatisticsManager.getInstance().buildParams(bookItem.getBookId(), traceStr, ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Outside mode 4, the overlay for the current page type is shown and raised.
            if (flipMode != 4) {
                View targetView = this.viewsByType.get(this.currentPage.type);
                if (targetView != null) {
                    if (targetView.getVisibility() != View.VISIBLE) {
                        targetView.setVisibility(View.VISIBLE);
                    }
                    targetView.bringToFront();
                }
                int currentType = this.currentPage.type;
                // An ad page clears the pending flag and frees the chapter to plan its next ad.
                // Text and recommend pages do the same if an ad was showing. They then preload an
                // ad once enough pages have passed, or clear every planned ad once the counter
                // falls below -1.
                if (currentType != 1 && currentType != 5) {
                    if (currentType == 2) {
                        pendingAdRestore = false;
                        currentChapter.setHasAd(false);
                    }
                } else {
                    if (pendingAdRestore) {
                        pendingAdRestore = false;
                        currentChapter.setHasAd(false);
                    }
                    // Example: interval 5 makes needOffset 2, so the ad is preloaded from the
                    // second text page after the last ad; interval 2 preloads from the first. No
                    // preload happens in play state 3.
                    int needOffset = pageSlot <= 2 ? 1 : adStep;
                    if (pageOffset >= needOffset && ReaderModeState.INSTANCE.getPlayState() != 3) {
                        adPageLayer2.resetCount();
                        adPageLayer2.preload();
                    } else if (pageOffset < -1) {
                        clearCaches();
                    }
                }
                // The preloaded next chapter gets the pay template again with bottomActionRequired
                // true.
                ChapterInfo2 next = this.nextChapter;
                if (next != null) {
                    List<TxtPage> nextPages = this.nextChapterPages;
                    if (nextPages != null) {
                        prepareChapterList(next, nextPages, true);
                    }
                }
                fillScreenAd();
            }
            TxtPage finished = this.currentPage;
            // A text page marked as dirty and needing a refresh triggers one full re-pagination
            // and redraw, after which its refresh flag is cleared.
            if (finished != null && finished.type == TYPE_PAGE && finished.isLayoutDirty && finished.needsRefresh) {
                refreshPages();
                pageView.drawPages();
                this.currentPage.needsRefresh = false;
            }
            bringBadgesToFront();
        }
    }

    public void setPageVisibility(int pageType, int visibility) {
        // Shows or hides the overlay for a page type and raises it when shown; in mode 4 the edge
        // images are raised again afterwards.
        View container = viewsByType.get(pageType);
        if (container != null) {
            if (container.getVisibility() != visibility) {
                container.setVisibility(visibility);
            }
            if (visibility == View.VISIBLE) {
                container.bringToFront();
            }
        }
        bringBadgesToFront();
    }

    /**
     * 请求隐藏广告
     */
    public void requestHideAd() {
        // Posted so the hide runs later on the UI thread.
        adContainer.post(this::hideAdView);
    }

    public void refreshView() {
        // Removes planned ads and redraws, making the page view visible again; drawing errors are
        // logged.
        clearCaches();
        try {
            pageView.resetBitmaps();
            if (pageView.getVisibility() != View.VISIBLE) {
                pageView.setVisibility(View.VISIBLE);
            }
            pageView.drawPages();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resetBookSession() {
        bookSession = new ReadSession(bookItem.getBookId());
    }

    void countReadChapter(int chapterId) {
        // Counts each chapter id once toward the book's read count.
        if (!loadedChapterCache.containsKey(chapterId)) {
            loadedChapterCache.put(chapterId, Boolean.TRUE);
            BookShelfItem book = bookItem;
            book.setReadCount(book.getReadCount() + 1);
        }
    }

    public void reloadIfPay() {
        // Acts only on a paying page, reopening lastPayChapter at its start.
        TxtPage page = currentPage;
        if (page != null && page.type == TYPE_PAYING) {
            openChapterFull(lastPayChapter, 0, 0, null, false, false);
        }
    }

    public boolean isAdShowing() {
        // Returns true when there is no ad page layer.
        AdPageLayer2 layer2 = adPageLayer2;
        if (layer2 != null) {
            return layer2.isAdShowing();
        }
        return true;
    }

    public void refreshRecom() {
        // Rebinds the recommend view when it is the current page, using the ad-blocking state as
        // the full flag.
        RecomView recom = recomView;
        if (recom != null) {
            TxtPage page = currentPage;
            if (page != null && page.type == TYPE_RECOM) {
                ChapterInfo2 chapter = currentChapter;
                if (chapter != null) {
                    int bookId = chapter.getBookId();
                    int chapterId = currentChapter.getChapterId();
                    TxtPage recomPage = currentPage;
                    recom.bindData(bookId, chapterId, recomPage.recomData, recomPage.recomIndex, isAdBlocking(), isCurrentRecom(), adSettings, readState, flipMode, true);
                }
            }
        }
    }

    public boolean isAdVisible() {
        AdPageLayer2 layer2 = adPageLayer2;
        if (layer2 != null) {
            return layer2.isAdVisible();
        }
        return false;
    }

    public void resetAdState() {
        // Order: reset the banner, clear the recommend delay, then hide the ad page layer and
        // rebuild the pages.
        resetBannerAd();
        resetRecomDelay();
        hideBottom();
    }

    public boolean isCurrentNormalPage() {
        return currentPage != null && currentPage.type == TYPE_PAGE;
    }

    public void removeAdPage(int position, int type) {
        // Only ad pages (type 2) are removed, by key, from the current and next override maps.
        if (currentPages == null) {
            return;
        }
        if (type == 2) {
            HashMap<Integer, TxtPage> map = this.pageMap;
            if (map != null) {
                map.remove(Integer.valueOf(position));
            }
            HashMap<Integer, TxtPage> nextMap = this.nextPageMap;
            if (nextMap != null) {
                nextMap.remove(Integer.valueOf(position));
            }
        }
    }

    /**
     * 是否在第一章的封面/详情页
     */
    public boolean isFirstChapterHead() {
        // The first chapter is the one whose id minus the book id is 1.
        if (currentPage != null) {
            ChapterInfo2 chapter = currentChapter;
            if (chapter != null && chapter.getChapterId() - currentChapter.getBookId() == 1) {
                int type = currentPage.type;
                if (type == 7 || type == 3) {
                    return true;
                }
            }
        }
        return false;
    }

    public void removePagesOfType(int type) {
        // Builds a new list without pages of the given type and renumbers positions so they match
        // indices again.
        if (currentPages == null) {
            return;
        }
        List<TxtPage> pages = new ArrayList<>();
        int position = 0;
        for (int i = 0; i < currentPages.size(); i++) {
            TxtPage page = currentPages.get(i);
            if (page.type != type) {
                page.position = position;
                position++;
                pages.add(page);
            }
        }
        currentPages = pages;
    }

    void startAnimation(PageAnimation2 anim) {
        // Draws only the current page, with no neighbours; when none is set, an empty text page is
        // created and drawn. A recommend page is drawn in full mode while ads are blocked, and
        // that flag travels in drawAnimFrame's darkMode parameter.
        anim.setSerial(animationCounter.getAndIncrement());
        int ringCursor = pageView.getBitmapRingCursor();
        isAnimationFinished = false;
        TxtPage page = this.currentPage;
        if (page == null) {
            TxtPage emptyPage = new TxtPage();
            this.currentPage = emptyPage;
            emptyPage.type = TYPE_PAGE;
            drawAnimFrame(new PageHolder(emptyPage, currentChapter), anim, ringCursor, true, false, false);
            return;
        }
        if (lastPageType == 0) {
            lastPageType = page.type;
        }
        boolean isFull = page.type == TYPE_RECOM && isAdBlocking();
        translateView(this.currentPage.type, 0.0F, 0.0F);
        drawAnimFrame(new PageHolder(this.currentPage, currentChapter), anim, ringCursor, true, isFull, false);
    }

    void reportChapterRead(int chapterId) {
        // reportedChapterKeys is static, shared by all loaders and capped at 1000 keys. The key is
        // looked up before it is recorded, so the report says whether this chapter was already
        // sent. This needs currentChapter and its content to be set.
        String key = bookItem.getBookId() + ":" + chapterId;
        boolean containsKey = reportedChapterKeys.containsKey(key);
        reportedChapterKeys.put(key, Boolean.TRUE);
        int readType = isCoverOpen ? 2 : 1;
        ChapterReadAnalytics.report(context, bookItem.getBookId(), bookItem.getBookName(), chapterId, false,
                currentChapter.getContent().length(), readType, containsKey);
    }

    /**
     * 绘制当前页，并在后台预绘制前后两页
     */
    void prepareAnimation(PageAnimation2 anim, boolean force) {
        // One serial stamps this pass on the current animation and on both neighbour animations.
        int serial = this.animationCounter.getAndIncrement();
        anim.setSerial(serial);
        int ringCursor = pageView.getBitmapRingCursor();
        isAnimationFinished = false;
        TxtPage page = this.currentPage;
        if (page == null) {
            TxtPage emptyPage = new TxtPage();
            this.currentPage = emptyPage;
            emptyPage.type = TYPE_PAGE;
            drawAnimFrame(new PageHolder(emptyPage, currentChapter), anim, ringCursor, true, false, false);
            return;
        }
        if (this.lastPageType == 0) {
            this.lastPageType = page.type;
        }
        // Remembers the paying chapter so reloadIfPay and reloadCurrentChapter can reopen it.
        if (page.type == TYPE_PAYING) {
            lastPayChapter = currentChapter.getChapterId();
        }
        boolean isFull = this.currentPage.type == TYPE_RECOM && isAdBlocking();
        // Mode 4 draws only the current page and forces rebinding.
        if (flipMode == 4) {
            drawAnimFrame(new PageHolder(this.currentPage, currentChapter), anim, ringCursor, true, isFull, true);
            return;
        }
        translateView(this.currentPage.type, 0.0F, 0.0F);
        TxtPage current = this.currentPage;
        // A bitmap already drawn for this slot, page id and type is reused; a recommend page still
        // gets its view rebound over it.
        if (anim.isDrawn(ringCursor, current.pageId, current.type)) {
            if (this.currentPage.type == TYPE_RECOM) {
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), anim.getBitmap());
                this.recomView.findViewById(R.id.iv_recommend_bg).setBackground(drawable);
                RecomView recom = this.recomView;
                int bookId = currentChapter.getBookId();
                int chapterId = currentChapter.getChapterId();
                TxtPage recomPage = this.currentPage;
                recom.bindData(bookId, chapterId, recomPage.recomData, recomPage.recomIndex, isFull, isCurrentRecom(), adSettings, readState, flipMode, true);
            }
        } else {
            drawAnimFrame(new PageHolder(this.currentPage, currentChapter), anim, ringCursor, true, isFull, false);
        }
        // Neighbours live in the ring slots on either side of the cursor. Their pages are
        // predicted here, on the calling thread, before the task starts, and the task redraws each
        // only if it is still stale for this serial. Paying, cover and detail pages are not
        // pre-drawn.
        int prevCursor = ringCursor - 1;
        int nextCursor = ringCursor + 1;
        PageAnimation2 prevAnim = pageView.getPageAnim(prevCursor);
        PageAnimation2 nextAnim = pageView.getPageAnim(nextCursor);
        prevAnim.setSerial(serial);
        nextAnim.setSerial(serial);
        if (prevAnim.needsRedraw(prevCursor, force, serial) || nextAnim.needsRedraw(nextCursor, force, serial)) {
            PageHolder prevHolder = preparePrevPageHolder();
            PageHolder nextHolder = prepareNextPageHolder();
            DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.IMMEDIATE) {
                @Override
                public void run() {
                    if (prevHolder.page != null && prevAnim.needsRedraw(prevCursor, force, serial)) {
                        int type = prevHolder.page.type;
                        if (type != 4 && type != 3 && type != 7) {
                            PageLoader.this.drawAnimFrame(prevHolder, prevAnim, prevCursor, false, isFull, false);
                        }
                    }
                    if (nextHolder.page != null && nextAnim.needsRedraw(nextCursor, force, serial)) {
                        int type = nextHolder.page.type;
                        if (type != 4 && type != 3 && type != 7) {
                            PageLoader.this.drawAnimFrame(nextHolder, nextAnim, nextCursor, false, isFull, false);
                        }
                    }
                }
            });
        }
    }

    public void onResume() {
        // A paying page with unlock info is reopened on resume. Ads resume, and bookmarks sync
        // unless an interstitial is showing.
        TxtPage page = this.currentPage;
        if (page != null && page.type == TYPE_PAYING && page.hasUnlockInfo) {
            openChapter(currentChapter.getChapterId(), false);
        }
        resumeAd();
        if (readMarkEngine != null) {
            AdPageLayer2 layer2 = adPageLayer2;
            if (layer2 != null && !layer2.isInterstitialShowing()) {
                readMarkEngine.sync(context, bookItem.getBookId());
            }
        }
    }

    /**
     * 将页面绘制到动画的Bitmap上
     */
    synchronized void drawAnimFrame(PageHolder holder, PageAnimation2 anim, int ringIndex, boolean isCenter, boolean darkMode, boolean force) {
        // Synchronized with loadChapterData and release, so a background draw never overlaps a
        // load or a release. The animation records its slot, page id and type and is marked not
        // drawn before drawing starts. Errors are caught and logged.
        if (txtEngine == null) {
            return;
        }
        try {
            Bitmap bitmap = anim.getBitmap();
            anim.setRingIndex(ringIndex);
            TxtPage page = holder.page;
            anim.setPage(page.pageId, page.type);
            anim.setDrawn(false);
            int type = holder.page.type;
            // Cover and detail pages draw only the frame. In mode 4 it goes into the page view's
            // shared background, header and tail bitmaps, which then feed the edge images.
            if (type == 3 || type == 7) {
                // 封面页和详情页
                ChapterInfo2 chapter = holder.chapter;
                int pageCount = chapter != null ? chapter.getPageCount() : 0;
                Bitmap headerBitmap = null;
                Bitmap tailBitmap;
                if (flipMode == 4) {
                    bitmap = pageView.getBgBitmap().getBitmap();
                    headerBitmap = pageView.getHeaderBitmap().getBitmap();
                    tailBitmap = pageView.getTailBitmap().getBitmap();
                } else {
                    tailBitmap = null;
                }
                txtEngine.drawPageFrame(holder.page, holder.chapter, loadState, pageCount, flipMode, bitmap, headerBitmap, tailBitmap, false, darkMode);
                if (flipMode == 4) {
                    leftEdgeImage.setImageBitmap(headerBitmap);
                    rightEdgeImage.setImageBitmap(tailBitmap);
                }
            } else if (type == 2) {
                adPageLayer2.draw(bitmap, txtEngine.getBgColor(), txtEngine.getTextColor());
            } else if (type == 1 || type == 4 || type == 5) {
                ChapterInfo2 chapter = holder.chapter;
                int pageCount = chapter != null ? chapter.getPageCount() : 0;
                Bitmap bgBitmap;
                Bitmap headerBitmap;
                Bitmap tailBitmap;
                if (flipMode == 4) {
                    bgBitmap = pageView.getBgBitmap().getBitmap();
                    headerBitmap = pageView.getHeaderBitmap().getBitmap();
                    tailBitmap = pageView.getTailBitmap().getBitmap();
                } else {
                    tailBitmap = null;
                    headerBitmap = null;
                    bgBitmap = bitmap;
                }
                txtEngine.drawPageFrame(holder.page, holder.chapter, loadState, pageCount, flipMode, bgBitmap, headerBitmap, tailBitmap, false, darkMode);
                txtEngine.drawPage(holder.page, holder.chapter, loadState, pageCount, flipMode, anim, jumpState, selectionStart, selectionEnd, readCount);
                int pageType = holder.page.type;
                // The paying view is bound and gets the drawn bitmap as its background; the
                // recommend view is rebound only for the centre page.
                if (pageType == TYPE_PAYING) {
                    BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                    View container = payingView.findViewById(R.id.paying_bg);
                    payingView.bind(currentChapter, readCallback.getChapterList());
                    container.setBackground(drawable);
                } else if (pageType == TYPE_RECOM && isCenter) {
                    BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                    this.recomView.findViewById(R.id.iv_recommend_bg).setBackground(drawable);
                    RecomView recom = this.recomView;
                    int bookId = currentChapter.getBookId();
                    int chapterId = currentChapter.getChapterId();
                    TxtPage recomPage = holder.page;
                    recom.bindData(bookId, chapterId, recomPage.recomData, recomPage.recomIndex, darkMode, isCurrentRecom(), adSettings, readState, flipMode, force);
                }
                if (flipMode == 4) {
                    leftEdgeImage.setImageBitmap(headerBitmap);
                    rightEdgeImage.setImageBitmap(tailBitmap);
                }
            }
            // Only the centre page invalidates the view; neighbours are drawn off screen.
            if (isCenter) {
                pageView.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean onTouchDown(float x, float y) {
        if (this.txtEngine != null && this.currentPage != null) {
            return this.txtEngine.touchDown(x, y);
        }
        return false;
    }

    /**
     * 保存阅读进度、阅读历史和字数，并同步云书架
     */
    public void saveReadProgress() {
        // Returns early when there is no page, when the context is not a ReadActivity, or in play
        // state 2.
        if (currentPage == null) {
            return;
        }
        ReadActivity activity = context instanceof ReadActivity ? (ReadActivity) context : null;
        if (activity == null) {
            return;
        }
        long jumpTime = activity.getJumpOnNewIntentTime();
        long sinceJump = System.currentTimeMillis() - jumpTime;
        long createTime = activity.getOnCreateTime();
        long sinceCreate = System.currentTimeMillis() - createTime;
        if (ReaderModeState.INSTANCE.getPlayState() == 2) {
            return;
        }
        // The offset is saved only when more than a second has passed since creation, and since
        // the last jump if there was one. Example: no jump and a creation 800 ms ago keep the
        // stored offset.
        if ((jumpTime == 0L || sinceJump > 1000L) && sinceCreate > 1000L) {
            bookItem.setDisplayOffset(currentPage.startOffset);
        }
        bookItem.setOffsetType(1);
        ReadPageCallback callback = readCallback;
        // Reading history is written on a background task, and only for books that are not local.
        if (callback != null && !callback.isLocalBook()) {
            BookReadHistoryItem historyItem = new BookReadHistoryItem();
            historyItem.bookId = bookItem.getBookId();
            historyItem.bookName = bookItem.getBookName();
            historyItem.chapterCount = bookItem.getChapterCount();
            historyItem.bookCover = bookItem.getBookCover();
            historyItem.source = bookItem.getSource();
            historyItem.chapterIndex = bookItem.getChapterIndex();
            historyItem.displayOffset = bookItem.getDisplayOffset();
            historyItem.lastReadTime = "" + System.currentTimeMillis();
            historyItem.author = bookItem.getAuthor();
            historyItem.copyrightName = bookItem.getCopyrightName();
            historyItem.tips = bookItem.getTips();
            historyItem.readCount = bookItem.getReadCount();
            historyItem.pushState = ReadConfig.getInstance().pushState;
            YYLog.logE("pushState", "readActivity 更新浏览历史数据库 通知状态== " + ReadConfig.getInstance().pushState);
            DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.HIGH) {
                @Override
                public void run() {
                    AppDatabase.getInstance().bookReadHistoryDao().upsert(historyItem);
                }
            });
        }
        ChapterInfo2 chapter = this.currentChapter;
        if (chapter != null) {
            bookItem.setChapterName(chapter.getChapterName());
        }
        BookShelfManager.getInstance().updateBook(bookItem);
        BookReadWords words = new BookReadWords(bookItem.getBookId(), bookItem.getBookName(), activity.mBookReadWords);
        readWordsEngine.save(words);
        // Cloud sync runs only for cloud progress or once the valid chapter number passes 4. A
        // response code of 0 marks the book as synced, and failures are ignored.
        if (!activity.isCloudyBookProgress && activity.getThisValidChapterNo() <= 4) {
            return;
        }
        CloudyBookReportBean bean = new CloudyBookReportBean(bookItem);
        CloudyBookShelfApi.instance().updateCloudyShelf(context, bean, bookItem.getBookId(), bookItem.getChapterIndex(),
                bookItem.getDisplayOffset(), Util.Time.millis2String(System.currentTimeMillis()), bookItem.getSource(),
                new ApiListener() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        if (response.getCode() != 0) {
                            return;
                        }
                        ReadStats.markCloudySynced(PageLoader.this.bookItem.getBookId());
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
    }

    public boolean onTouchClick(float x, float y) {
        if (this.txtEngine != null) {
            return this.txtEngine.touchClick(x, y);
        }
        return false;
    }

    public void recordReadTime(int start, int end) {
        bookSession.record(start, end);
    }

    /**
     * 是否是当前章节的最后一页
     */
    public boolean isLastPage() {
        // On an ad page, the page is last when its position is the last one and it is not skipped.
        // On a text page, it is not last if an unskipped ad is keyed on it, because that ad still
        // follows.
        TxtPage page = this.currentPage;
        if (page != null && this.currentPages != null) {
            boolean isLast = this.currentPage.position == this.currentPages.size() - 1;
            if (page.type == TYPE_CONTAINER) {
                return isLast && !page.adSkipped;
            }
            TxtPage adPage = this.pageMap.get(page.position);
            if (adPage != null && !adPage.adSkipped) {
                return false;
            }
            return isLast;
        }
        return false;
    }

    public void setChapterPayInfo(List<ChapterInfo> chapters, int chapterNo, int pricePerChapter, boolean vipFree) {
        if (bookItem == null) {
            return;
        }
        this.lastPayChapter = chapterNo;
        // Stores the pay info in the shared template for this book.
        PayTemplateManager.getInstance().setChapterPayInfo(chapters, bookItem.getBookId(), chapterNo, pricePerChapter, vipFree);
    }

    /**
     * 是否是全书最后一页
     */
    public boolean isBookLastPage() {
        // Same rule as isLastPage, applied only when no next chapter exists.
        boolean hasNext = hasNextChapter();
        if (!hasNext && this.currentPage != null && this.currentPages != null) {
            boolean isLast = this.currentPage.position == this.currentPages.size() - 1;
            TxtPage page = this.currentPage;
            if (page.type == TYPE_CONTAINER) {
                return isLast && !page.adSkipped;
            }
            TxtPage adPage = this.pageMap.get(page.position);
            if (adPage != null && !adPage.adSkipped) {
                return false;
            }
            return isLast;
        }
        return false;
    }

    public void setAdSettings(ReadAdSettings adSettings) {
        // Also persisted through ReadStats.
        this.adSettings = adSettings;
        ReadStats.setAdSettings(adSettings);
    }

    public ReadAdSettings getAdSettings() {
        return adSettings;
    }

    /**
     * 当前页面是否有书签
     */
    public boolean isBookmarked() {
        // Cover and detail pages are never bookmarked. The lookup uses bookItem's chapter and the
        // page's character range.
        ReadMarkEngine engine = readMarkEngine;
        if (engine != null) {
            BookShelfItem book = bookItem;
            if (book != null) {
                TxtPage page = currentPage;
                if (page != null) {
                    int type = page.type;
                    if (type != 3 && type != 7) {
                        int chapterIndex = book.getChapterIndex();
                        TxtPage markPage = currentPage;
                        return engine.hasMark(chapterIndex, markPage.startOffset, markPage.endOffset);
                    }
                }
            }
        }
        return false;
    }

    public void setFontSizeIndex(int index) {
        // Changes only the info text size and redraws only the current page.
        fontSizeOrIndex = index;
        if (txtEngine != null) {
            txtEngine.setInfoTextSize(index);
        }
        PageView view = pageView;
        if (view != null) {
            view.resetBitmaps();
            pageView.resetAnim();
            pageView.drawCurrentPage(true);
        }
    }

    public ReadCopyCoordBean getCopyCoords() {
        if (txtEngine != null) {
            return txtEngine.getCopyCoord(currentPage);
        }
        return null;
    }

    public boolean hasReadOnce() {
        return hasReadOnceFlag;
    }

    public void setAdConfig(ReadAdBean config) {
        AdPageLayer2 layer2 = adPageLayer2;
        if (layer2 != null) {
            layer2.setAdConfig(config);
        }
    }

    public String getSelectedText() {
        if (txtEngine != null) {
            return txtEngine.getSelectedText(currentPage, currentPages);
        }
        return "";
    }

    public void applyTheme(int bgColor, int textColor, int skinIndex, boolean isNight, boolean isParchment, int theme) {
        // Bitmaps are reset before theming, and every overlay plus the ad layer gets the theme. In
        // mode 4, a parchment theme replaces the background colour with the parchment drawable.
        try {
            pageView.resetBitmaps();
            txtEngine.applyTheme(0, bgColor, textColor, isNight, isParchment);
            backgroundContainer.setBackgroundColor(txtEngine.getBgColor());
            coverView.setTheme(theme, flipMode).bindBook(bookItem, flipMode);
            bookDetailView.setTheme(theme, flipMode);
            adPageLayer2.setTheme(theme, skinIndex);
            payingView.setTheme(theme);
            recomView.setTheme(theme, textColor, bgColor, skinIndex, isNight);
            if (isParchment && flipMode == 4) {
                backgroundContainer.setBackgroundResource(R.drawable.parchment);
            }
            pageView.drawPages();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getChapterName() {
        ChapterInfo2 chapter = this.currentChapter;
        if (chapter != null) {
            return chapter.getChapterName();
        }
        return "";
    }

    /**
     * 设置全面屏手机的屏幕高度
     */
    public void setScreenHeight(int screenHeight) {
        // Heights of zero or below are ignored.
        if (screenHeight > 0) {
            this.screenHeightDefault = screenHeight;
        }
    }

    public TxtPage getCurrentPage() {
        return currentPage;
    }

    public boolean isCurrentRecom() {
        ChapterInfo2 chapter = this.currentChapter;
        return chapter != null && chapter.isRecom();
    }

    public void setFlipModeAndLayout(int selectedFlipMode, int availableHeight) {
        // Mode 4 drops planned ads, hides the banner, shows the edge images, and uses the
        // parchment background when the engine's background is transparent. Mode 2 drops planned
        // ads only if a page is shown. Overlays are then laid out again and the ad page layer gets
        // the new height.
        this.flipMode = selectedFlipMode;
        this.pageView.setFlipMode(selectedFlipMode);
        BookDetailView detail = this.bookDetailView;
        if (detail != null) {
            detail.setFlipMode(this.flipMode, availableHeight);
        }
        if (selectedFlipMode == 4) {
            clearCaches();
            requestHideAd();
            if (this.txtEngine.isTransparentBackground()) {
                this.backgroundContainer.setBackgroundResource(R.drawable.parchment);
            } else {
                this.backgroundContainer.setBackgroundColor(this.txtEngine.getBgColor());
            }
            this.leftEdgeImage.setVisibility(View.VISIBLE);
            this.rightEdgeImage.setVisibility(View.VISIBLE);
        } else {
            if (selectedFlipMode == 2 && this.currentPage != null) {
                clearCaches();
            }
            this.leftEdgeImage.setVisibility(View.GONE);
            this.rightEdgeImage.setVisibility(View.GONE);
        }
        layoutPayViews();
        adPageLayer2.setLayoutHeight(availableHeight);
        pageView.drawPages();
    }

    public void applyTypeface(int typefaceId) {
        // For a non-zero id, a missing font file aborts before any state changes; id 0 clears the
        // typeface file. The read settings must also exist.
        TxtPage page = this.currentPage;
        if (page != null && page.type == TYPE_CONTAINER) {
            adPageLayer.refresh();
        }
        File fontFile;
        if (typefaceId != 0) {
            fontFile = FontFileHelper.getFontFile(typefaceId);
            if (fontFile == null) {
                return;
            }
        } else {
            fontFile = null;
        }
        ReadSettingInfo settings = ReadConfig.getInstance().getReadSettingInfo();
        if (settings == null) {
            return;
        }
        // Neighbour chapters are dropped and reloaded later as needed, and the current chapter is
        // re-paginated at the current page's start offset.
        clearCaches();
        pageView.resetBitmaps();
        txtEngine.setTypefaceFile(fontFile);
        txtEngine.setFontSize(settings.getFontSize());
        prevChapterPages = null;
        prevPageMap = new HashMap<>();
        nextChapterPages = null;
        nextPageMap = new HashMap<>();
        if (loadState == 2) {
            TxtPage current = this.currentPage;
            if (current != null && bookItem != null) {
                int index = current.position;
                int type = current.type;
                if (current.hasUnlockInfo) {
                    currentChapter.setUnlockInfo(null);
                }
                TxtPage loaded = loadChapterPages(false, false, bookItem.getChapterIndex(), this.currentPage.startOffset, currentChapter.getPayInfo());
                this.currentPage = loaded;
                if (loaded != null) {
                    // Fix-ups after re-pagination: clamp the position, take the raw page there,
                    // move a showing ad to the new position, and keep a reader who was on position
                    // 1 off an inserted cover or detail page at 0. Example: a reader on page 1
                    // after a detail page gets the detail page at 0 back from the reload, so page
                    // 1 is chosen instead.
                    if (loaded.position >= currentPages.size()) {
                        this.currentPage.position = currentPages.size() - 1;
                    }
                    this.currentPage = currentPages.get(this.currentPage.position);
                    // The ad override moves with its page and becomes the current page again.
                    if (type == 2) {
                        TxtPage ad = pageMap.remove(Integer.valueOf(index));
                        if (ad != null) {
                            TxtPage target = this.currentPage;
                            ad.position = target.position;
                            ad.startOffset = target.startOffset;
                            pageMap.put(target.position, ad);
                            this.currentPage = ad;
                        }
                    }
                    if (index == 1 && this.currentPage.position == 0 && currentPages.size() > 1) {
                        this.currentPage = currentPages.get(1);
                    }
                }
            }
        }
        if (this.currentPage != null) {
            pageView.drawPages();
        }
    }

    public int getChapterId() {
        ChapterInfo2 chapter = this.currentChapter;
        return chapter == null ? 0 : chapter.getChapterId();
    }

    public void setLineSpacingLevel(int levelIndex) {
        // Same flow as applyTypeface, for line spacing.
        TxtPage page = this.currentPage;
        if (page != null && page.type == TYPE_CONTAINER) {
            adPageLayer.refresh();
        }
        clearCaches();
        pageView.resetBitmaps();
        txtEngine.setLineSpacingLevel(levelIndex);
        prevChapterPages = null;
        prevPageMap = new HashMap<>();
        nextChapterPages = null;
        nextPageMap = new HashMap<>();
        if (loadState == 2) {
            TxtPage current = this.currentPage;
            if (current != null) {
                BookShelfItem book = bookItem;
                if (book != null) {
                    int index = current.position;
                    int type = current.type;
                    TxtPage loaded = loadChapterPages(false, false, book.getChapterIndex(), this.currentPage.startOffset, currentChapter.getPayInfo());
                    this.currentPage = loaded;
                    if (loaded != null) {
                        if (loaded.position >= currentPages.size()) {
                            this.currentPage.position = currentPages.size() - 1;
                        }
                        this.currentPage = currentPages.get(this.currentPage.position);
                        if (type == 2) {
                            TxtPage ad = pageMap.remove(Integer.valueOf(index));
                            if (ad != null) {
                                TxtPage target = this.currentPage;
                                ad.position = target.position;
                                ad.startOffset = target.startOffset;
                                pageMap.put(target.position, ad);
                                this.currentPage = ad;
                            }
                        }
                        if (index == 1 && this.currentPage.position == 0 && currentPages.size() > 1) {
                            this.currentPage = currentPages.get(1);
                        }
                    }
                }
            }
        }
        if (this.currentPage != null) {
            this.pageView.drawPages();
        }
    }

    public int getLastPayChapter() {
        return lastPayChapter;
    }

    public void setReadState(ReadAdState readState) {
        // Also persisted through ReadStateStore.
        this.readState = readState;
        ReadStateStore.setReadState(readState);
    }

    /**
     * 广告页上延后到离开广告页再重置广告
     */
    public void requestAdReset() {
        // On an ad page the reset waits in needsRefresh until finishPageFlip reaches a non-ad
        // page.
        TxtPage page = this.currentPage;
        if (page != null && page.type == TYPE_CONTAINER) {
            needsRefresh = true;
        } else {
            resetAdState();
            requestHideAd();
        }
    }

    public int getScreenHeight() {
        return screenHeightDefault;
    }

    /**
     * 添加或删除当前页书签
     */
    public void addBookmark() {
        // Toggles the bookmark on the current page. The mark engine is created on first use.
        // Nothing is added when the page has no line at titleLines.
        if (this.currentPage == null) {
            // With no page, nothing is toggled.
            ToastView.show(context, "书签未添加成功", 0);
            return;
        }
        if (readMarkEngine == null) {
            readMarkEngine = new ReadMarkEngine(context, bookItem.getBookId());
        }
        if (isBookmarked()) {
            ReadMarkEngine engine = readMarkEngine;
            int chapterIndex = bookItem.getChapterIndex();
            TxtPage page = this.currentPage;
            engine.removeMark(context, chapterIndex, page.startOffset, page.endOffset);
            ToastView.show(context, "书签已删除", 0);
        } else {
            TxtPage page = this.currentPage;
            if (page != null) {
                List<TxtLine> lines = page.lines;
                if (lines != null && lines.size() > this.currentPage.titleLines) {
                    // Progress is in ten-thousandths of the chapter, (pageIndex + 1) * 10000 /
                    // pageCount; for example, page index 4 of 20 gives 2500. It is 0 when the page
                    // count is 0.
                    int chapterProgress = currentChapter.getPageCount() > 0
                            ? (int) ((float) ((this.currentPage.pageIndex + 1) * 10000) / currentChapter.getPageCount()) : 0;
                    ReadMarkEngine engine = readMarkEngine;
                    String chapterName = currentChapter.getChapterName();
                    String summary = buildSearchText(0, currentChapter.getDisplayTitle());
                    int chapterIndex = bookItem.getChapterIndex();
                    TxtPage markPage = this.currentPage;
                    engine.addMark(context, chapterName, summary, chapterIndex, chapterProgress, markPage.startOffset, markPage.endOffset, markPage.lines.get(0).charOffset);
                    ToastView.show(context, "书签已添加", 0);
                }
            }
        }
        // The callback is notified after either an add or a removal.
        readCallback.onScrollAnimFinish();
    }

    public void onAdCoverChanged(AdRemoveCoverView.Listener listener) {
        // Passes the listener to whichever ad layers exist.
        AdPageLayer layer = adPageLayer;
        if (layer != null) {
            layer.setRemoveCoverListener(listener);
        }
        AdPageLayer2 layer2 = adPageLayer2;
        if (layer2 != null) {
            layer2.setRemoveCoverListener(listener);
        }
    }

    public int getFlipMode() {
        return this.flipMode;
    }

    /**
     * 往后翻一页
     */
    boolean flipNextPage() {
        // Returns true when the page changed. Steps run in order: the flip check, the follow
        // reset, the end-of-book check (which opens recommendations instead), the step within the
        // chapter, and finally the chapter crossing.
        if (!canFlipNow()) {
            return false;
        }
        flipPending = false;

        if (jumpState == 2) {
            jumpState = 1;
        }

        // Local chapters never keep a preloaded next chapter, so crossing out of one always loads
        // afresh.
        if (currentChapter.isLocalChapter()) {
            nextChapter = null;
            nextChapterPages = null;
        }

        if (isBookLastPage()) {
            readCallback.goRecommend();
            return false;
        }

        if (isFirstPageOfLastChapter()) {
            readCallback.refreshChapterCount();
        }

        if (loadState == 2) {
            ReadPageCallback callback = readCallback;
            if (callback != null) {
                callback.CheckReadAwardDlg();
            }
            TxtPage newPage = nextPageOf(this.currentPages, pageMap, currentPage);
            if (newPage != null) {
                // The word count grows by the character distance of the step, counted before an ad
                // is skipped.
                addReadWords(newPage.startOffset - this.currentPage.startOffset);
                if (newPage.type == TYPE_CONTAINER && (adPageLayer2.shouldSkipAd() || newPage.adSkipped)) {
                    pageOffset = 0;
                    newPage.adSkipped = true;
                    currentChapter.setHasAd(false);
                    newPage = nextPageOf(this.currentPages, pageMap, newPage);
                }
                if (newPage != null) {
                    previousPage = this.currentPage;
                    chapterIndex = bookItem.getChapterIndex();
                    this.currentPage = newPage;
                    pageView.onPageSwitched();
                    // The counter rises by one per forward text page, or goes to 0 on an ad page.
                    int last = lastPageOffset = pageOffset;
                    if (this.currentPage.type == TYPE_CONTAINER) {
                        pageOffset = 0;
                    } else {
                        pageOffset = last + 1;
                    }
                    PageFlipTracker.getInstance().onPageFlip(bookItem.getBookId(), currentChapter.getChapterId(), false);
                    return true;
                }
            }
        }

        // With no next chapter the flip fails without a message; isBookLastPage has already
        // handled the end of the book.
        if (!hasNextChapter()) {
            return false;
        }

        if (!readCallback.isCanFlipChapter(bookItem.getBookId(), chapterNoOf(currentChapter), bookItem.getFeeState())) {
            ToastView.show(context, "只有会员才可以离线看书", 0);
            return false;
        }

        previousPage = this.currentPage;
        // The chapter being entered is counted before advancing.
        countReadChapter(chapterNoOf(currentChapter));
        SwitchResult result = advanceChapter(false);
        if (result.success) {
            // Crossing lands on raw page 0 of the new chapter. A non-text page of the same type as
            // the one left reopens the chapter instead, and a skipped ad moves one page on.
            TxtPage first = currentPages.get(0);
            currentPage = first;
            int type = first.type;
            if (type != 1 && type == previousPage.type) {
                openChapterFull(currentChapter.getChapterId(), 0, 0, currentChapter.getPayInfo(), false, false);
                return false;
            }
            if (type == 2 && (adPageLayer2.shouldSkipAd() || currentPage.adSkipped)) {
                pageOffset = 0;
                currentPage.adSkipped = true;
                currentChapter.setHasAd(false);
                currentPage = nextPageOf(currentPages, pageMap, currentPage);
            }
            pageView.onPageSwitched();
            reportChapterRead(result.chapterIndex);
            int last = lastPageOffset = pageOffset;
            if (currentPage.type == TYPE_CONTAINER) {
                pageOffset = 0;
            } else {
                pageOffset = last + 1;
            }
            PageFlipTracker.getInstance().onPageFlip(bookItem.getBookId(), currentChapter.getChapterId(), false);
            return true;
        }
        return false;
    }

    public void setCoverOpen(boolean coverOpen) {
        this.isCoverOpen = coverOpen;
    }

    public void setFontSizeValue(int fontSize) {
        // Same flow as applyTypeface, for font size; the old position and type drive the same
        // fix-ups.
        TxtPage page = this.currentPage;
        if (page != null && page.type == TYPE_CONTAINER) {
            adPageLayer.refresh();
        }
        clearCaches();
        pageView.resetBitmaps();
        txtEngine.setFontSize(fontSize);
        prevChapterPages = null;
        prevPageMap = new HashMap<>();
        nextChapterPages = null;
        nextPageMap = new HashMap<>();
        if (loadState == 2) {
            TxtPage current = this.currentPage;
            if (current != null && bookItem != null) {
                int indexOnPage = current.position;
                int oldType = current.type;
                if (current.hasUnlockInfo) {
                    currentChapter.setUnlockInfo(null);
                }
                TxtPage loaded = loadChapterPages(false, false, bookItem.getChapterIndex(), this.currentPage.startOffset, currentChapter.getPayInfo());
                this.currentPage = loaded;
                if (loaded != null) {
                    if (loaded.position >= currentPages.size()) {
                        this.currentPage.position = currentPages.size() - 1;
                    }
                    this.currentPage = currentPages.get(this.currentPage.position);
                    if (oldType == 2) {
                        TxtPage adPage = pageMap.remove(Integer.valueOf(indexOnPage));
                        if (adPage != null) {
                            TxtPage target = this.currentPage;
                            adPage.position = target.position;
                            adPage.startOffset = target.startOffset;
                            pageMap.put(target.position, adPage);
                            this.currentPage = adPage;
                        }
                    }
                    if (indexOnPage == 1 && this.currentPage.position == 0 && currentPages.size() > 1) {
                        this.currentPage = currentPages.get(1);
                    }
                }
            }
        }
        if (this.currentPage != null) {
            this.pageView.drawPages();
        }
    }

    public int getTopOffset() {
        return this.txtEngine.getTopOffset();
    }

    int getContentHeight() {
        return this.txtEngine.getContentHeight();
    }

    public void setTrace(String trace) {
        // Passed on to both ad layers and the recommend view; onAnimationFinished sends it and
        // clears it when the reader leaves a detail page.
        this.trace = trace;
        AdPageLayer layer = adPageLayer;
        if (layer != null) {
            layer.trace = trace;
        }
        AdPageLayer2 layer2 = adPageLayer2;
        if (layer2 != null) {
            layer2.setTrace(trace);
        }
        RecomView recom = this.recomView;
        if (recom != null) {
            recom.setTrace(trace);
        }
    }

    public boolean isCurrentPageAd() {
        TxtPage page = currentPage;
        return page != null && page.type == TYPE_CONTAINER;
    }

    public boolean isCurrentPageRecom() {
        TxtPage page = currentPage;
        return page != null && page.type == TYPE_RECOM;
    }

    public boolean dispatchTouch(MotionEvent event) {
        // Lets callers feed touch events to the full-screen ad container.
        return pageContainer.dispatchTouchEvent(event);
    }

    public void bringBadgesToFront() {
        // Edge images exist only in mode 4 and must be raised again after any overlay is brought
        // to the front.
        if (flipMode == 4) {
            leftEdgeImage.bringToFront();
            rightEdgeImage.bringToFront();
        }
    }

    /**
     * 重新加载付费章节
     */
    public void reloadCurrentChapter() {
        // pendingFlipType is set to 6 before the last paying chapter is reopened, at its end when
        // openAtChapterEnd is set.
        int offset = openAtChapterEnd ? -1 : 0;
        this.pendingFlipType = 6;
        this.openChapterFull(lastPayChapter, offset, 0, null, false, false);
    }

    /**
     * 当前页面重新加载
     */
    public void resetPageView() {
        clearCaches();
        if (pageView == null) {
            return;
        }
        // A preloaded next chapter of one page or fewer, such as a paying chapter, is dropped so
        // that a later preload loads it again.
        List<TxtPage> pages = nextChapterPages;
        if (pages != null && pages.size() <= 1) {
            nextChapterPages = null;
            nextChapter = null;
            nextPageMap = new HashMap<>();
        }
        pageView.resetBitmaps();
        if (pageView.getVisibility() != View.VISIBLE) {
            pageView.setVisibility(View.VISIBLE);
        }
        pageView.drawPages();
    }

    void applyPendingAdReset() {
        // Runs the reset deferred by requestAdReset, once.
        if (!needsRefresh) {
            return;
        }
        needsRefresh = false;
        resetAdState();
        requestHideAd();
    }

    /**
     * 释放资源
     */
    public synchronized void release() {
        // Synchronized with loadChapterData and drawAnimFrame. Lists are cleared before their
        // fields are set to null and the ads are released. The engine recycles its skin bitmap and
        // is set to null, which makes later loads and draws return early. Exceptions are logged.
        try {
            clearList(currentPages);
            clearList(nextChapterPages);
            clearList(prevChapterPages);
            releaseAd();
            if (txtEngine != null) {
                txtEngine.recycleSkinBitmap();
                txtEngine = null;
            }
            currentChapter = null;
            previousChapter = null;
            nextChapter = null;
            currentPages = null;
            nextChapterPages = null;
            prevChapterPages = null;
            prevPageMap = null;
            pageMap = null;
            nextPageMap = null;
            currentPage = null;
            pageView = null;
            pageContainer = null;
            backgroundContainer = null;
            coverView = null;
            BookDetailView detail = this.bookDetailView;
            if (detail != null) {
                detail.release();
                this.bookDetailView = null;
            }
            HashMap<Integer, View> map = viewsByType;
            if (map != null) {
                map.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ReadMarkEngine getReadMarkEngine() {
        return readMarkEngine;
    }

    /**
     * 请求显示广告
     */
    public void requestRepaint() {
        // Posted to the ad container; showAdView then shows the banner only over a text page.
        adContainer.post(this::showAdView);
    }

    /**
     * 查找字符位置所在的页
     */
    public TxtPage findPageAt(List<TxtPage> pages, int cursor) {
        // Only text and recommend pages are considered. A page matches when the cursor lies
        // between its start offset and the end of its last line, both ends included. Example:
        // start 1200 and a last line at 1580 with 20 characters cover 1200 to 1600. The result is
        // read from the current list by position, and with no match page 0 is returned.
        List<TxtPage> validPages = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < pages.size(); i++) {
            TxtPage page = pages.get(i);
            if (page.type == TYPE_PAGE || page.type == TYPE_RECOM) {
                validPages.add(page);
            }
        }
        for (int i = 0; i < validPages.size(); i++) {
            TxtPage page = validPages.get(i);
            List<TxtLine> lines = page.lines;
            if (lines != null && lines.size() > 0) {
                TxtLine lastLine = page.lines.get(page.lines.size() - 1);
                if (cursor >= page.startOffset && cursor <= lastLine.charOffset + lastLine.text.length()) {
                    index = page.position;
                    break;
                }
            }
        }
        return getPageAt(index);
    }

    public boolean onTouchSelect(float x, float y) {
        if (txtEngine != null && currentPage != null) {
            return txtEngine.selectAt(x, y, currentPage);
        }
        return false;
    }

    /**
     * Redraws only when an ad page is current.
     */
    public void refreshIfAd() {
        TxtPage page = currentPage;
        if (page != null && page.type == TYPE_CONTAINER) {
            refreshCurrentPage();
        }
    }

    public int getNextChapterId() {
        return chapterNoOf(currentChapter);
    }

    void finishPageFlip() {
        // Runs when the flip animation ends. An ad page tells the ad page layer which position is
        // shown. Any other page applies a deferred ad reset, notifies a recommend page, and tells
        // both ad layers that a normal page is shown.
        if (this.currentPage == null) {
            return;
        }
        ReadPageCallback callback = this.readCallback;
        if (callback != null) {
            callback.onPageAnimationFinish();
        }
        TxtPage page = this.currentPage;
        if (page.type == TYPE_CONTAINER) {
            adPageLayer2.onAdPageShown(page.position);
        } else {
            applyPendingAdReset();
            if (this.currentPage.type == TYPE_RECOM) {
                recomView.onShown();
            }
            dispatchAdFlip(false, 0);
            adPageLayer2.onNormalPageShown();
        }
    }

    public void flipToNextChapter() {
        // Jumps to the start of the next chapter with planned ads cleared; this needs a next id
        // and the callback's permission.
        if (!hasNextChapter()) {
            ToastView.show(context, "已到最新章节", 0);
            return;
        }
        if (!readCallback.isCanFlipChapter(bookItem.getBookId(), chapterNoOf(currentChapter), bookItem.getFeeState())) {
            ToastView.show(context, "只有会员才可以离线看书", 0);
            return;
        }
        if (this.jumpState == 2) {
            this.jumpState = 1;
        }
        this.pageView.resetBitmaps();
        clearCaches();
        countReadChapter(chapterNoOf(currentChapter));
        SwitchResult result = advanceChapter(false);
        if (result.success) {
            reportChapterRead(result.chapterIndex);
            this.currentPage = this.getPageAt(0);
            this.pageView.drawPages();
        }
    }

    /**
     * 获取下一章的章节id，没有时返回0
     */
    public int chapterNoOf(ChapterInfo2 chapter) {
        // Prefers the chapter's own next id, then the callback's chapter list entry resolved
        // through resolveNextChapterId. A result of 0 means none, which hasNextChapter and
        // preloadNextChapter rely on.
        if (chapter == null) {
            return 0;
        }
        if (chapter.getNextChapterId() > 0) {
            return chapter.getNextChapterId();
        }
        ChapterInfo info = readCallback.getChapterInfoFromList(chapter.getBookId(), chapter.getChapterId());
        if (info == null) {
            return 0;
        }
        return chapter.resolveNextChapterId(context, info.getNextChapterId());
    }

    public void onVisible() {
        // Called when a page becomes visible. An ad page sets pendingAdRestore and tells the layer
        // it resumed, while leaving an ad page by a real flip tells the layer the ad was left.
        adPageLayer2.onPageStart();
        TxtPage page = this.currentPage;
        if (page != null && page.type == TYPE_CONTAINER) {
            pendingAdRestore = true;
            adPageLayer2.onAdPageResumed(page.position);
        }
        TxtPage prev = this.previousPage;
        if (prev != null && !flipPending && prev.type == TYPE_CONTAINER) {
            adPageLayer2.onAdPageLeft();
        }
        adPageLayer.onPageShown();
        Context ctx = context;
        if (!(ctx instanceof ReadActivity)) {
            return;
        }
        ReadActivity activity = (ReadActivity) ctx;
        CloudyProgressDialog cloudyProgressDlg = activity.getCloudyProgressDlg();
        // The cloud progress dialog is shown 600 ms later when the popup manager allows it.
        if (cloudyProgressDlg != null && ReadPopupManager.getInstance().canShowDialog(cloudyProgressDlg, activity)) {
            new Handler().postDelayed(() -> showProgressDialog(cloudyProgressDlg), 600L);
        }
        hasReadOnceFlag = true;
        // For chapter numbers of 1 or more, the opening is reported once. A popup may show unless
        // the page is an ad, cover or detail page or those overlays are visible.
        if (bookItem.getChapterIndex() - bookItem.getBookId() >= 1) {
            reportChapterOpened(bookItem.getBookId(), bookItem.getChapterIndex());
            TxtPage current = this.currentPage;
            if (current != null) {
                int type = current.type;
                if (type != 2 && type != 3 && this.coverView.getVisibility() != View.VISIBLE
                        && this.currentPage.type != TYPE_DETAIL && this.bookDetailView.getVisibility() != View.VISIBLE) {
                    ReadPopupManager.getInstance().tryShowPopup((Activity) this.context);
                }
            }
        }
        if (bookItem.getChapterIndex() - bookItem.getBookId() >= 1) {
            ReadReporter.INSTANCE.report(context, ReadStats.getUserId(), String.valueOf(bookItem.getBookId()),
                    String.valueOf(bookItem.getChapterIndex()));
            activity.updateChapterReadState(bookItem.getChapterIndex());
        }
        // The earlier return guarantees a ReadActivity here. New users are reported once the read
        // chapter count plus one reaches the threshold: a threshold of 3 with 2 chapters read
        // reports and clears the flag, while 1 chapter read only updates the counter.
        int newUserReportNum = ((ReadActivity) context).getNewUserReportNum();
        if (EvveZaApplication.getInstance().isNewUser && newUserReportNum > 0) {
            if (ReadStats.getReadChapterCount() + 1 >= newUserReportNum) {
                NewUserAnalytics.report(context, bookItem.getBookId(), bookItem.getBookName(), new ApiListener() {
                    @Override
                    public void onFailure(int code, String msg) {
                    }

                    @Override
                    public void onResponse(ApiResponse response) {
                    }
                });
                ReadStats.updateNewUserReport(true, 0);
                EvveZaApplication.getInstance().isNewUser = false;
            } else {
                ReadStats.updateNewUserReport(false, 1);
            }
        }
    }

    public void flipToPrevChapter() {
        // Jumps to the start of the previous chapter, skipping a cover or detail page at index 0,
        // with planned ads cleared.
        if (!hasPrevChapter(currentChapter)) {
            ToastView.show(context, "已到第一章", 0);
            return;
        }
        if (!readCallback.isCanFlipChapter(bookItem.getBookId(), currentChapter.getPrevChapterId(), bookItem.getFeeState())) {
            ToastView.show(context, "只有会员才可以离线看书", 0);
            return;
        }
        if (this.jumpState == 2) {
            this.jumpState = 1;
        }
        pageView.resetBitmaps();
        clearCaches();
        SwitchResult result = switchToPrev(false, false, true);
        if (result.success) {
            reportChapterRead(result.chapterIndex);
            TxtPage first = this.getPageAt(0);
            this.currentPage = first;
            int type = first.type;
            if (type == 3 || type == 7) {
                this.currentPage = this.getPageAt(1);
            }
            this.pageView.drawPages();
        }
    }

    /**
     * 翻页时随页面横向移动底部广告
     */
    public void moveAdLayer(PageAnimation.Direction direction, float progress, int pageType, int targetPageType) {
        // Shifts the banner by a fraction of the flip progress. Toward an ad page it uses progress
        // going forward and 1 - progress going back; away from one it uses 1 - progress going
        // forward and progress going back. Example: progress 0.3 forward into an ad gives 0.3, and
        // backward gives 0.7. Other flips keep the shift at 0.
        AdBannerLayout bannerLayout = this.adPageLayer.getBannerLayout();
        if (targetPageType == TYPE_CONTAINER) {
            bannerLayout.setMoveX(direction == PageAnimation.Direction.PRE ? 1.0F - progress : progress);
        } else if (pageType == TYPE_CONTAINER) {
            bannerLayout.setMoveX(direction == PageAnimation.Direction.NEXT ? 1.0F - progress : progress);
        } else {
            bannerLayout.setMoveX(0.0F);
        }
    }

    public void refreshCurrentPage() {
        // Refreshes in place only when a flip would be allowed, and ends follow mode.
        if (!canFlipNow()) {
            return;
        }
        if (jumpState == 2) {
            jumpState = 1;
        }
        pageView.refreshCurrentPage();
    }

    /**
     * 打开书籍，听书进度优先
     */
    public void openBook(BookShelfItem book, String source, boolean skipCover) {
        // Resets the window and stops any running animation direction. If the page view is not
        // ready, it returns after the reset without loading.
        bookItem = book;
        currentPage = null;
        previousPage = null;
        previousChapter = null;
        currentChapter = null;
        nextChapter = null;
        prevChapterPages = null;
        currentPages = null;
        nextChapterPages = null;
        prevPageMap = new HashMap<>();
        pageMap = new HashMap<>();
        nextPageMap = new HashMap<>();
        PageView view = pageView;
        if (view != null) {
            PageAnimation animation = view.pageAnimation;
            if (animation != null) {
                animation.setDirection(PageAnimation.Direction.NONE);
            }
        }
        clearCaches();
        pageView.resetBitmaps();
        if (!pageView.isReady()) {
            return;
        }
        readMarkEngine = new ReadMarkEngine(context, bookItem.getBookId());
        txtEngine.setTotalChars(bookItem.getChapterCount());
        int chapterId = bookItem.getChapterIndex();
        int displayOffset = bookItem.getDisplayOffset();
        int listenChapterIndex = bookItem.getListenChapterIndex();
        int listenOffset = bookItem.getListenOffset();
        int cursor;
        // Listening progress wins when the offset type is 2 or the source is "speech". Its chapter
        // and offset are written to bookItem, and the offset is used as a character cursor.
        if (bookItem.getOffsetType() != 2 && !"speech".equals(source)) {
            cursor = 0;
        } else {
            bookItem.setChapterIndex(listenChapterIndex);
            bookItem.setDisplayOffset(listenOffset);
            chapterId = listenChapterIndex;
            displayOffset = listenOffset;
            cursor = displayOffset;
        }
        // setLoadState is true here. On success the first chapter is marked loaded and reported;
        // the page is drawn in either case, and the ad counter starts at 1.
        SwitchResult result = openChapterCore(skipCover, true, chapterId, displayOffset, cursor, null);
        if (result.success) {
            previousPage = currentPage;
            chapterIndex = chapterId;
            chapterLoaded = true;
            reportChapterRead(result.chapterIndex);
        }
        pageView.drawPages();
        pageOffset = 1;
    }

    public void requestFlipRecom() {
        // Reloads the current page when a flip would be allowed.
        if (!canFlipNow()) {
            return;
        }
        if (jumpState == 2) {
            jumpState = 1;
        }
        pageView.reloadCurrentPage();
    }

    /**
     * 章节内容是否已在本地
     */
    public abstract boolean isChapterCached(int chapterId);

    /**
     * Result of one chapter load. chapter and pages are null on refusal, and cursor is the page
     * index pagination chose for the offset.
     */
    static class LoadResult {
        ChapterInfo2 chapter;
        List<TxtPage> pages;
        int cursor;

        LoadResult(ChapterInfo2 chapter, List<TxtPage> pages, int cursor) {
            this.chapter = chapter;
            this.pages = pages;
            this.cursor = cursor;
        }
    }

    /**
     * success is true when the chapter produced a page list; chapterIndex is the requested id even
     * on failure.
     */
    static class SwitchResult {
        boolean success;
        int chapterIndex;

        SwitchResult(boolean success, int chapterIndex) {
            this.success = success;
            this.chapterIndex = chapterIndex;
        }
    }

    /**
     * A page paired with the chapter it belongs to, so a neighbour from another chapter is drawn
     * with that chapter's data.
     */
    static class PageHolder {
        TxtPage page;
        ChapterInfo2 chapter;

        PageHolder(TxtPage page, ChapterInfo2 chapter) {
            this.page = page;
            this.chapter = chapter;
        }
    }
}
