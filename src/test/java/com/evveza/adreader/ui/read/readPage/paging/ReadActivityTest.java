/*
 * Drives ReadActivity end to end under Robolectric against a local ContentServer that serves a
 * book written into a temporary folder. The tests check page turns, jumps, pay, cover and ad
 * pages, saved and cloud progress, text selection, menu settings and the toasts at the book's
 * bounds. Each test calls start to launch the reader, then acts through simulated touches on the
 * PageView, direct PageLoader calls or menu clicks. After each gesture the main looper is idled so
 * queued work finishes before the current page is read back. setUp creates the book and starts the
 * server, start fills the per-test controller, activity, loader and view fields, and tearDown
 * stops the server.
 */
package com.evveza.adreader.ui.read.readPage.paging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.ReadLauncher;
import com.evveza.adreader.ui.read.ReadConfig;
import com.evveza.data.conf.ReadConf;
import com.evveza.data.database.AppDatabase;
import com.evveza.data.database.model.BookReadHistoryItem;
import com.evveza.sea.ad.bean.read.ReadAdBean;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import contentserver.ContentServer;
import readmode.ReaderModeState;
import selection.SelectionState;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ReadActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ContentServer server;
    private ActivityController<ReadActivity> controller;
    private ReadActivity activity;
    private PageLoader loader;
    private PageView pageView;

    @Before
    public void setUp() throws Exception {
        // The database outlives a test: no book starts with a position saved by another.
        AppDatabase.getInstance().clearAllTables();
        // Writes the book before the server starts so each test begins from the same files;
        // bookOptions appends to it later, but always before start.
        ReadLauncher.writeBook(folder.getRoot(), 4, 16);
        server = new ContentServer(0, folder.getRoot());
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void start(boolean cloudyProgress) throws Exception {
        // Only the save test passes true for the cloudy-progress flag; every other test opens book
        // 1000 with it off.
        controller = ReadLauncher.startReader(server, ReadLauncher.bookIntent(1000)
                .putExtra(ReadActivity.EXTRA_CLOUDY_PROGRESS, cloudyProgress));
        activity = controller.get();
        loader = ReadLauncher.loaderOf(activity);
        pageView = activity.findViewById(R.id.read_page_view);
    }

    private void idle() {
        // Runs the main-looper tasks due within the next 400 ms, which the helpers use as the
        // settling time after a gesture or a dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private void touch(int action, float x) {
        touchAt(action, x, pageView.getHeight() / 2f);
    }

    private void touchAt(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant and the meta state is 0; the event goes
        // straight to onTouchEvent, bypassing view dispatch, and is recycled afterwards.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        pageView.onTouchEvent(event);
        event.recycle();
    }

    private void tap(float fraction) {
        // A tap is a down and an up at the same x, given as a fraction of the view width: 0.9 lies
        // near the right edge and 0.1 near the left.
        touch(MotionEvent.ACTION_DOWN, pageView.getWidth() * fraction);
        touch(MotionEvent.ACTION_UP, pageView.getWidth() * fraction);
        idle();
    }

    private void next() {
        // The tests use this right-side tap to turn forward and a tap at 0.1 to turn back.
        tap(0.9f);
    }

    private TxtPage page() {
        return loader.getCurrentPage();
    }

    @Test
    public void opensOnDetailPageThenChapterOneText() throws Exception {
        start(false);
        // Opening lands on a type 7 page, shown together with the book detail view; one forward
        // turn reaches chapter 1001's first text page, whose first line is the chapter title.
        assertEquals(7, page().type);
        assertFalse(loader.isCurrentPageRecom());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.read_book_detail).getVisibility());
        next();
        assertEquals(1, page().type);
        assertEquals(1001, loader.getChapterId());
        assertEquals("第1章", page().lines.get(0).text);
        assertEquals(View.GONE, activity.findViewById(R.id.read_book_detail).getVisibility());
    }

    @Test
    public void flipsIntoChapterTwoPastTheRecommendPageAndBack() throws Exception {
        start(false);
        int lastType = 0;
        // Turns forward until the chapter id changes, keeping the type of 1001's last page; the
        // cap of 40 ends a loop that never leaves the chapter.
        for (int i = 0; i < 40 && loader.getChapterId() == 1001; i++) {
            lastType = page().type;
            next();
        }
        assertEquals("a recommend page ends chapter 1", 5, lastType);
        assertEquals(1002, loader.getChapterId());
        assertEquals(0, page().startOffset);
        // A backward tap from offset 0 of 1002 must return to that type 5 page rather than to
        // chapter 1's last text page.
        tap(0.1f);
        assertEquals(1001, loader.getChapterId());
        assertEquals(5, page().type);
        assertTrue(loader.isCurrentPageRecom());
    }

    @Test
    public void cancelledDragRestoresThePage() throws Exception {
        start(false);
        next();
        TxtPage before = page();
        // A down at 80 % and a move to 70 % of the width start a drag, and the loader already
        // reports another page while the finger is down; releasing there without completing the
        // turn must restore the very same page object.
        touch(MotionEvent.ACTION_DOWN, pageView.getWidth() * 0.8f);
        touch(MotionEvent.ACTION_MOVE, pageView.getWidth() * 0.7f);
        assertNotSame(before, page());
        touch(MotionEvent.ACTION_UP, pageView.getWidth() * 0.7f);
        idle();
        assertSame(before, page());
        next();
        // The next forward turn still advances by exactly one position, so the cancelled drag left
        // nothing half done.
        assertEquals(before.position + 1, page().position);
    }

    @Test
    public void jumpsLandWhereAsked() throws Exception {
        start(false);
        // openChapter returns true when it succeeds and places the reader at offset 0 of that
        // chapter.
        assertTrue(loader.openChapter(1003, false));
        assertEquals(1003, loader.getChapterId());
        assertEquals(0, page().startOffset);
        loader.flipToNextChapter();
        assertEquals(1004, loader.getChapterId());
        // Seeking to 100 percent gives the last page index, getPageCount minus 1, and 0 percent
        // gives index 0.
        loader.seekToPercent(100);
        assertEquals(loader.currentChapter.getPageCount() - 1, page().pageIndex);
        loader.seekToPercent(0);
        assertEquals(0, page().pageIndex);
    }

    @Test
    public void fontSizeChangeKeepsTheText() throws Exception {
        start(false);
        for (int i = 0; i < 4; i++) {
            next();
        }
        int offset = page().startOffset;
        loader.setFontSizeValue(30);
        // After relayout at size 30, the shown page must still hold the old start offset: start <=
        // offset < end.
        assertTrue(page().startOffset <= offset && offset < page().endOffset);
    }

    private void bookOptions(String lines) throws java.io.IOException {
        // Appends key=value lines to book 1000's book.txt, so the options are part of the book
        // when the reader opens it.
        Files.write(new File(folder.getRoot(), "1000/book.txt").toPath(), lines.getBytes(StandardCharsets.UTF_8),
                java.nio.file.StandardOpenOption.APPEND);
    }

    @Test
    public void paidChapterFromTheBookInfoShowsOnePayPage() throws Exception {
        bookOptions("payFrom=3\nprice=25\n");
        start(false);
        // With payFrom=3, chapter 1003 opens on a single type 4 page with the pay view showing 25
        // through the paying_price string.
        loader.openChapter(1003, false);
        assertEquals(4, page().type);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.read_paying).getVisibility());
        assertEquals(activity.getString(R.string.paying_price, 25),
                ((TextView) activity.findViewById(R.id.paying_price)).getText().toString());
        // A forward turn from that page goes straight to 1004, which is also paid, instead of to
        // further pages of 1003.
        next();
        assertEquals(1004, loader.getChapterId());
        assertEquals(4, page().type);
    }

    @Test
    public void bookInfoWithCoverOpensOnTheCoverPage() throws Exception {
        bookOptions("cover=true\n");
        start(false);
        // cover=true makes opening land on a type 3 page whose cover view shows the book name.
        assertEquals(3, page().type);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.read_cover).getVisibility());
        assertEquals("Sea", ((TextView) activity.findViewById(R.id.cover_book_name)).getText().toString());
    }

    @Test
    public void batteryBroadcastReachesTheFooter() throws Exception {
        start(false);
        // Level 30 over scale 50 must reach the engine as 60, that is 30 * 100 / 50.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 50));
        idle();
        // The value is read by reflection from PageLoader's private txtEngine and TxtEngine's
        // private batteryLevel.
        Field engine = PageLoader.class.getDeclaredField("txtEngine");
        engine.setAccessible(true);
        Field level = TxtEngine.class.getDeclaredField("batteryLevel");
        level.setAccessible(true);
        assertEquals(60, level.getInt(engine.get(loader)));
    }

    private int flipsToAd() {
        int flips = 0;
        // Counts forward turns up to and including the one that lands on a type 2 page; the cap of
        // 12 ends the loop if none appears, and the caller's count then fails.
        do {
            next();
            flips++;
        } while (page().type != 2 && flips < 12);
        return flips;
    }

    @Test
    public void adPageAppearsAfterTheInterval() throws Exception {
        start(false);
        ReadAdBean config = new ReadAdBean();
        config.adInterval = 3;
        loader.setAdConfig(config);
        // The first ad was placed on opening, with the default interval of 5.
        assertEquals(5, flipsToAd());
        // Three text pages, then the ad.
        assertEquals(4, flipsToAd());
        next();
        assertEquals(1, page().type);
    }

    private String posts() {
        try {
            return new String(Files.readAllBytes(new File(folder.getRoot(), "posts.log").toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return "";
        }
    }

    @Test
    public void adSpacingCarriesIntoTheNextChapter() throws Exception {
        start(false);
        // Logs chapter:type after each turn until the reader is past 1001 and on a type 2 page,
        // with 600 characters as the bound that stops an endless loop. The final pattern requires
        // the log to end with 1001's last type 2 entry, exactly five entries of type 1 or 5 in any
        // chapter, and then 1002:2.
        StringBuilder seen = new StringBuilder();
        while (loader.getChapterId() == 1001 || page().type != 2) {
            next();
            seen.append(loader.getChapterId()).append(':').append(page().type).append(' ');
            assertTrue(seen.toString(), seen.length() < 600);
        }
        // The ad placed past chapter 1's end keeps the five pages of spacing after the last one.
        assertTrue(seen.toString(), seen.toString().matches(".*1001:2 (\\d+:[15] ){5}1002:2 $"));
    }

    @Test
    public void pauseSavesHistoryAndCloudProgress() throws Exception {
        // Only this test starts with cloudy progress on, so pausing must post to /shelf/progress
        // as well as write the local history.
        start(true);
        next();
        next();
        next();
        // The start offset of the third text page is what both the history row and the posted JSON
        // must hold.
        int offset = page().startOffset;
        // The position shown in the first second after opening is not saved.
        Thread.sleep(1100);
        // Two minutes of reading.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        // With the clock advanced two minutes before pausing, ReadStats reports 2 read minutes.
        // The loop below polls until the server's posts.log contains the progress path and the
        // history row for book 1000 exists, and only then reads the row.
        controller.pause();
        assertEquals(2, com.evveza.adreader.service.db.ReadStats.getReadMinutes(null));
        ReadLauncher.idleUntil(() -> posts().contains("/shelf/progress")
                && AppDatabase.getInstance().bookReadHistoryDao().getById(1000) != null);
        BookReadHistoryItem history = AppDatabase.getInstance().bookReadHistoryDao().getById(1000);
        assertNotNull(history);
        assertEquals(1001, history.chapterIndex);
        assertEquals(offset, history.displayOffset);
        assertEquals("Sea", history.bookName);
        assertTrue(posts(), posts().contains("\"displayOffset\":" + offset));
    }

    @Test
    public void cloudPositionElsewhereIsOfferedAndOpened() throws Exception {
        // Another device left the book in chapter 3.
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(
                "http://localhost:" + server.getPort() + "/shelf/progress").openConnection();
        // Posts the position straight to the server before the reader starts, so the reader finds
        // chapter 1003, offset 900, when it opens.
        post.setDoOutput(true);
        post.getOutputStream().write("{\"bookId\":1000,\"chapterIndex\":1003,\"displayOffset\":900}".getBytes(StandardCharsets.UTF_8));
        assertEquals(200, post.getResponseCode());
        start(false);
        // Two idle periods let the queued work run before the latest dialog is read.
        idle();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The message names the chapter as 第3章 through the cloudy_progress string.
        assertEquals(activity.getString(R.string.cloudy_progress, "第3章"), shadowOf(dialog).getMessage().toString());
        // Accepting opens chapter 1003 on the page that contains offset 900: start <= 900 < end.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1003, loader.getChapterId());
        assertTrue(page().startOffset <= 900 && 900 < page().endOffset);
    }

    @Test
    public void remoteProgressFollowsTheCursor() throws Exception {
        start(false);
        next();
        TxtPage first = page();
        // Both ranges lie in chapter 1001 of book 1000; the first falls inside the shown page and
        // the second starts 10 characters past its end, so the reader must move to the page that
        // holds it.
        loader.onRemoteProgress(1000, 1001, first.startOffset + 3, first.startOffset + 8, false);
        int later = first.endOffset + 10;
        loader.onRemoteProgress(1000, 1001, later, later + 5, false);
        assertTrue(page().startOffset <= later && later <= page().endOffset);
    }

    /** A long press on the first text line of chapter 1's first text page. */
    private void longPressFirstLine() {
        next();
        // Index titleLines is the first line after the title lines, so the press lands in body
        // text, 5 pixels in from the line's top-left corner.
        TxtLine line = page().lines.get(page().titleLines);
        touchAt(MotionEvent.ACTION_DOWN, line.left + 5, line.top + 5);
        // Idling past the long-press timeout lets the view's delayed long-press run before the
        // finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        touchAt(MotionEvent.ACTION_UP, line.left + 5, line.top + 5);
        assertEquals(2, SelectionState.current.getMode());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.read_copy).getVisibility());
    }

    private String copy() {
        activity.findViewById(R.id.read_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Takes the first clip item and strips ideographic spaces and line breaks, so only the
        // paragraph's characters are compared.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString().replace("\u3000", "").replace("\n", "");
    }

    @Test
    public void longPressThenCopyPutsTheParagraphOnTheClipboard() throws Exception {
        start(false);
        longPressFirstLine();
        // The long press selects the whole first paragraph of chapter 1, expected to equal
        // paragraph(10, 150); copying returns both selection states to 1 and hides the copy
        // button.
        assertEquals(TxtEngineTest.paragraph(10, 150), copy());
        assertEquals(1, SelectionState.current.getMode());
        assertEquals(1, ReaderModeState.INSTANCE.getSelectMode());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.read_copy).getVisibility());
    }

    @Test
    public void draggingTheEndHandleUpShortensTheSelection() throws Exception {
        start(false);
        longPressFirstLine();
        TxtLine first = page().lines.get(page().titleLines);
        TxtLine end = first;
        // Walks from the first body line to the line that ends its paragraph; if the first line
        // already ends it, the loop body never runs.
        for (int i = page().titleLines; !end.isParagraphEnd(); i++) {
            end = page().lines.get(i);
        }
        // Pressing at the last line's bottom-right corner grabs the end handle, mode 4; dragging
        // it to the first line's end and releasing leaves a shorter selection back in mode 2.
        touchAt(MotionEvent.ACTION_DOWN, end.right, end.bottom);
        assertEquals(4, SelectionState.current.getMode());
        touchAt(MotionEvent.ACTION_MOVE, first.right, first.bottom);
        touchAt(MotionEvent.ACTION_UP, first.right, first.bottom);
        assertEquals(2, SelectionState.current.getMode());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.read_copy).getVisibility());
        String copied = copy();
        String paragraph = TxtEngineTest.paragraph(10, 150);
        // The copied text must be a non-empty proper prefix of the paragraph.
        assertTrue(copied, !copied.isEmpty() && copied.length() < paragraph.length() && paragraph.startsWith(copied));
    }

    @Test
    public void tapWhileSelectingClosesTheSelectionWithoutFlipping() throws Exception {
        start(false);
        longPressFirstLine();
        TxtPage before = page();
        // With a selection open, a right-side tap only closes it: the page object is unchanged,
        // and the tap after it turns exactly one page.
        tap(0.9f);
        assertSame(before, page());
        assertEquals(1, ReaderModeState.INSTANCE.getSelectMode());
        next();
        assertEquals(before.position + 1, page().position);
    }

    /** ReadActivity's typeface item of the reading menu. */
    private static final int MENU_TYPEFACE = 4;

    @Test
    public void emptyFontFileKeepsTheReaderOnItsText() throws Exception {
        File fonts = new File(RuntimeEnvironment.getApplication().getFilesDir(), "fonts");
        fonts.mkdirs();
        // Creates an empty 1.ttf under the app's files/fonts folder before the reader starts.
        Files.write(new File(fonts, "1.ttf").toPath(), new byte[0]);
        start(false);
        next();
        int offset = page().startOffset;
        // Picking the typeface item must not move the reader off its page start; after the second
        // pick, the stored ReadConf font id is 0.
        shadowOf(activity).clickMenuItem(MENU_TYPEFACE);
        assertEquals(offset, page().startOffset);
        shadowOf(activity).clickMenuItem(MENU_TYPEFACE);
        assertEquals(0, com.lrz.multi.sl0a_2.sl8c.sl9b(ReadConf.class).getFontId());
    }

    /** ReadActivity's flip-mode item of the reading menu. */
    private static final int MENU_FLIP_MODE = 6;

    private int flipModeFromMenu() {
        shadowOf(activity).clickMenuItem(MENU_FLIP_MODE);
        idle();
        // Each click is followed by an idle, and the mode now saved in ReadConfig is returned.
        return ReadConfig.getInstance().getReadSettingInfo().getFlipPageMode();
    }

    private void dragUp(float from, float to) {
        // Drags vertically along the horizontal middle, with from and to as fractions of the
        // height; 0.7 to 0.3 moves the finger up by 40 % of the view.
        float x = pageView.getWidth() / 2f;
        touchAt(MotionEvent.ACTION_DOWN, x, pageView.getHeight() * from);
        touchAt(MotionEvent.ACTION_MOVE, x, pageView.getHeight() * to);
        touchAt(MotionEvent.ACTION_UP, x, pageView.getHeight() * to);
        idle();
    }

    @Test
    public void scrollModeFromTheMenuTurnsPagesByVerticalDrag() throws Exception {
        start(false);
        // Two clicks set the flip mode to 2 and then to 4, the mode in which this test turns pages
        // by vertical drags; the last click brings it to 1.
        assertEquals(2, flipModeFromMenu());
        assertEquals(4, flipModeFromMenu());
        assertEquals(7, page().type);
        dragUp(0.7f, 0.3f);
        assertEquals(1, page().type);
        assertEquals(View.GONE, activity.findViewById(R.id.read_book_detail).getVisibility());
        // Leaving the detail page in this mode shows read_left_edge with a drawable set.
        ImageView header = activity.findViewById(R.id.read_left_edge);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertNotNull(header.getDrawable());
        TxtPage before = page();
        dragUp(0.7f, 0.3f);
        assertEquals(before.position + 1, page().position);
        // Six more upward drags must never land on a type 2 page in this mode.
        for (int i = 0; i < 6; i++) {
            dragUp(0.7f, 0.3f);
            assertTrue("no ad page in scroll mode", page().type != 2);
        }
        assertEquals(1, flipModeFromMenu());
    }

    @Test
    public void shortScrollDragGoesBackToTheSamePage() throws Exception {
        start(false);
        flipModeFromMenu();
        flipModeFromMenu();
        // A first long drag leaves the detail page; the drag from 0.7 to 0.65, 5 % of the height,
        // is too short to turn and returns the same page object.
        dragUp(0.7f, 0.3f);
        TxtPage before = page();
        dragUp(0.7f, 0.65f);
        assertSame(before, page());
        dragUp(0.7f, 0.3f);
        assertEquals(before.position + 1, page().position);
        assertEquals(1, flipModeFromMenu());
    }

    @Test
    public void bookBoundsRefuseWithToasts() throws Exception {
        start(false);
        // At chapter 1, a previous-chapter request only shows a toast; from 1004, a next-chapter
        // request does the same.
        loader.flipToPrevChapter();
        assertEquals("已到第一章", ShadowToast.getTextOfLatestToast());
        loader.openChapter(1004, false);
        loader.flipToNextChapter();
        assertEquals("已到最新章节", ShadowToast.getTextOfLatestToast());
        // On the last page of 1004, a forward tap stays in that chapter and shows the
        // book_finished toast.
        loader.seekToPercent(100);
        next();
        assertEquals(1004, loader.getChapterId());
        assertEquals(activity.getString(R.string.book_finished), ShadowToast.getTextOfLatestToast());
    }
}
