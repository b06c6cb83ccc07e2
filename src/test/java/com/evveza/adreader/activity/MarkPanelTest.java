/*
 * Robolectric tests of ReadActivity's mark panel against a local ContentServer that serves a
 * two-chapter book written to a temporary folder. Helpers turn the page with a tap, click
 * options-menu items, lay out the mark list so its rows exist, and pick items from a row's
 * long-press dialog. After each step they run the main looper for 600 ms so posted work finishes.
 * The tests cover bookmark toggling, grouping, sorting, deleting and opening marks, the push
 * switch with notification permission, and the panel colours.
 */
package com.evveza.adreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.ui.read.ReadConfig;
import com.evveza.adreader.ui.read.readPage.paging.PageLoader;
import com.evveza.common.database.DefaultKV;
import com.evveza.data.database.AppDatabase;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MarkPanelTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ContentServer server;
    private ActivityController<ReadActivity> controller;
    private ReadActivity activity;
    private PageLoader loader;

    @Before
    public void setUp() throws Exception {
        // Two chapters of 16 paragraphs each. writeBook names the book folder 1000, which is the
        // book that bookIntent(1000) opens.
        ReadLauncher.writeBook(folder.getRoot(), 2, 16);
        // Port 0 is passed here, and startReader builds the base URL from whatever getPort
        // reports.
        server = new ContentServer(0, folder.getRoot());
        server.start();
        controller = ReadLauncher.startReader(server, ReadLauncher.bookIntent(1000));
        activity = controller.get();
        loader = ReadLauncher.loaderOf(activity);
    }

    @After
    public void tearDown() {
        // Each test stops its server so the next setUp can start a fresh one on its own folder.
        server.stop();
    }

    private void idle() {
        // Moves the main looper clock forward 600 ms, running everything posted or delayed within
        // that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private void next() {
        View pageView = activity.findViewById(R.id.read_page_view);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up share one timestamp, at x = 90% of the page width and y = 100. Both go
            // straight to onTouchEvent, and each event is recycled after use.
            MotionEvent event = MotionEvent.obtain(now, now, action, pageView.getWidth() * 0.9f, 100, 0);
            pageView.onTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    private void menu(int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        idle();
    }

    private RecyclerView list() {
        // The list is measured and laid out by hand at 1080 x 1600 px so RecyclerView creates the
        // child rows that getChildAt reads.
        RecyclerView list = activity.markView.findViewById(R.id.mark_list_rv);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1600);
        return list;
    }

    private int visibility(int row, int id) {
        return list().getChildAt(row).findViewById(id).getVisibility();
    }

    private void chooseMenu(int row, int label) {
        // The long press opens an AlertDialog. label is the index of the dialog item to click, not
        // a string.
        list().getChildAt(row).performLongClick();
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(label);
        idle();
    }

    @Test
    public void bookmarkTogglesOnThePage() {
        next();
        menu(ReadActivity.MENU_BOOKMARK);
        assertTrue(loader.isBookmarked());
        menu(ReadActivity.MENU_MARKS);
        assertEquals(1, list().getAdapter().getItemCount());
        activity.onBackPressed();
        // After back closes the panel, the same menu item on the same page removes the mark again.
        menu(ReadActivity.MENU_BOOKMARK);
        assertFalse(loader.isBookmarked());
    }

    @Test
    public void panelGroupsSortsDeletesAndOpensMarks() {
        next();
        menu(ReadActivity.MENU_BOOKMARK);
        next();
        menu(ReadActivity.MENU_BOOKMARK);
        // Turns pages until the reader leaves chapter 1001, then turns one more. The third mark
        // therefore lands on the second page of the next chapter.
        while (loader.getChapterId() == 1001) {
            next();
        }
        next();
        menu(ReadActivity.MENU_BOOKMARK);
        menu(ReadActivity.MENU_MARKS);
        // Three marks: two in chapter 1001 and one in the next chapter. The title shows on rows 0
        // and 2, the first of each chapter group. line_v shows only on row 1, the second mark of
        // the first group.
        assertEquals(3, list().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, visibility(0, R.id.title));
        assertEquals(View.GONE, visibility(1, R.id.title));
        assertEquals(View.VISIBLE, visibility(2, R.id.title));
        assertEquals(View.GONE, visibility(0, R.id.line_v));
        assertEquals(View.VISIBLE, visibility(1, R.id.line_v));
        assertEquals(View.GONE, visibility(2, R.id.line_v));

        TextView sort = activity.markView.findViewById(R.id.sort_tv);
        // Sorting flips the order. The label becomes the book_detail_chapter_dao string, and row 0
        // now carries the second chapter's heading.
        sort.performClick();
        idle();
        assertEquals(activity.getString(R.string.book_detail_chapter_dao), sort.getText().toString());
        assertEquals("第2章", ((TextView) list().getChildAt(0).findViewById(R.id.title)).getText().toString());

        // Dialog item 0 deletes only that row, the next chapter's mark, so two chapter 1001 marks
        // are left. Item 1, used later, clears both remaining marks.
        chooseMenu(0, 0);
        assertEquals(2, list().getAdapter().getItemCount());
        // Clicking a remaining row jumps the reader to chapter 1001, onto a page that is still
        // bookmarked.
        list().getChildAt(0).performClick();
        idle();
        assertEquals(1001, loader.getChapterId());
        assertTrue(loader.isBookmarked());

        menu(ReadActivity.MENU_MARKS);
        chooseMenu(0, 1);
        assertEquals(0, list().getAdapter().getItemCount());
        // With no marks left, the empty image shows and the current page no longer counts as
        // bookmarked.
        assertEquals(View.VISIBLE, activity.markView.findViewById(R.id.mark_empty_iv).getVisibility());
        assertFalse(loader.isBookmarked());
    }

    @Test
    public void pushSwitchNeedsNotificationsAndStoresTheBookState() throws Exception {
        // After a pause and resume, the test waits until a read-history row for book 1000 exists
        // in the database.
        controller.pause().resume();
        ReadLauncher.idleUntil(() -> AppDatabase.getInstance().bookReadHistoryDao().getById(1000) != null);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications disabled, a tap stores pushState 1 in the book's history row but
        // leaves ReadConfig's pushState at 0, and it opens the app notification settings screen.
        shadowOf(notifications).setNotificationsEnabled(false);
        menu(ReadActivity.MENU_MARKS);
        View push = activity.markView.findViewById(R.id.chapter_view_push_img);
        push.performClick();
        ReadLauncher.idleUntil(() -> AppDatabase.getInstance().bookReadHistoryDao().getById(1000).pushState == 1);
        assertEquals(0, ReadConfig.getInstance().pushState);
        assertEquals(1, AppDatabase.getInstance().bookReadHistoryDao().getById(1000).pushState);

        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // Back from the settings with notifications allowed: push is on, stored and shown.
        shadowOf(notifications).setNotificationsEnabled(true);
        // Only this pause/resume comes between allowing notifications and the checks below, so
        // resuming is where the reader turns push on.
        controller.pause().resume();
        idle();
        assertEquals(1, ReadConfig.getInstance().pushState);
        assertEquals(1, DefaultKV.getInstance(activity).getInt("push_state", 0));
        // getCreatedFromResId shows which drawable resource the switch image was built from.
        assertEquals(R.drawable.vector_switch_on_parchment, shadowOf(((ImageView) push).getDrawable()).getCreatedFromResId());
        // Tapping while push is on turns it off both in ReadConfig and in the book's history row.
        push.performClick();
        ReadLauncher.idleUntil(() -> AppDatabase.getInstance().bookReadHistoryDao().getById(1000).pushState == 0);
        assertEquals(0, ReadConfig.getInstance().pushState);
        assertEquals(0, AppDatabase.getInstance().bookReadHistoryDao().getById(1000).pushState);
        // With notifications allowed, a tap turns push on at once.
        idle();
        push.performClick();
        idle();
        assertEquals(1, ReadConfig.getInstance().pushState);
        // push_state is read with a default of 0, so a 1 proves the value was written.
        assertEquals(1, DefaultKV.getInstance(activity).getInt("push_state", 0));
    }

    @Test
    public void unknownPageStyleKeepsTheColours() {
        menu(ReadActivity.MENU_MARKS);
        // Style 1 gives the green colours: the header uses color_D6E4C8 and the panel background
        // uses color_E0EDD3.
        activity.markView.setStyle(1, true);
        idle();
        View head = activity.markView.findViewById(R.id.head_bg_v);
        int green = activity.getColor(R.color.color_D6E4C8);
        assertEquals(green, ((ColorDrawable) head.getBackground()).getColor());
        // The sort row shows the list's colour, not the page behind the panel.
        assertEquals(activity.getColor(R.color.color_E0EDD3), ((ColorDrawable) activity.markView.getBackground()).getColor());
        // An unrecognised style number, 42, leaves the previous style's colours in place.
        activity.markView.setStyle(42, true);
        idle();
        assertEquals(green, ((ColorDrawable) head.getBackground()).getColor());
    }
}
