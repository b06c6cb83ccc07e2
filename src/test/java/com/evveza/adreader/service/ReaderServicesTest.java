/*
 * Robolectric tests of reader services against a local ContentServer that serves book 2000,
 * written with two chapter files to a temporary folder. They cover paid-chapter locking in
 * PayTemplateManager, LRUCache eviction, ReadStats counters, downloading a chapter and loading it
 * from local storage, and cloud-shelf progress posts. The last of these reports either the
 * server's code or a failure code. setUp points api_base_url at the server's port before each
 * test, and tearDown stops the server.
 */
package com.evveza.adreader.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.adreader.service.api.CloudyBookShelfApi;
import com.evveza.adreader.service.db.ReadStats;
import com.evveza.adreader.bean.cloudyShelf.CloudyBookReportBean;
import com.evveza.adreader.ui.read.readPage.paging.ChapterInfo2;
import com.evveza.adreader.ui.read.readPage.paying.template.PayTemplateManager;
import com.evveza.adreader.util.LRUCache;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.data.database.model.BookShelfItem;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class ReaderServicesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Context context;
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Folder 2000 is the book id. Files 1.txt and 2.txt are requested below as chapter ids
        // 2001 and 2002.
        File book = folder.newFolder("2000");
        Files.write(new File(book, "book.txt").toPath(), "Tide\nAuthor\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(book, "1.txt").toPath(), "Chapter 1\nFirst line.\nSecond line.\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(book, "2.txt").toPath(), "Chapter 2\nEnd.\n".getBytes(StandardCharsets.UTF_8));
        server = new ContentServer(0, folder.getRoot());
        server.start();
        DefaultKV.getInstance(context).putValue("api_base_url", "http://localhost:" + server.getPort() + "/");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void paidChaptersStayLocked() {
        PayTemplateManager manager = PayTemplateManager.getInstance();
        // Pay info is set for book 2000 with arguments 2 and 30. As checked below, chapter 2002
        // becomes paid and 2001 stays free, chapters of book 3000 are not paid, and 2002 starts
        // locked.
        manager.setChapterPayInfo(null, 2000, 2, 30, true);
        assertFalse(manager.isPayChapter(2000, 2001));
        assertTrue(manager.isPayChapter(2000, 2002));
        assertFalse(manager.isPayChapter(3000, 3002));
        assertFalse(manager.isUnlocked(2002));

        // Chapter 2001 is downloaded first because load reads only the locally stored copy, as
        // downloadedChapterLoadsFromStore shows.
        assertTrue(ChapterApi.instance().downloadChapter(context, 2000, "", 2001, true, true));
        ChapterInfo2 free = new ChapterInfo2();
        free.load(context, 2000, 2001, null, null);
        manager.apply(free, false, true);
        // Applying to a free chapter leaves it with no pay info.
        assertNull(free.getPayInfo());

        ChapterInfo2 paid = new ChapterInfo2();
        assertTrue(paid.load(context, 2000, 2002, new com.evveza.adreader.bean.chapter.DLChapterPayInfo(2002, 0), null));
        // enableUnlock and disableUnlock wrap the single apply call. The paid chapter still ends
        // up with pay info carrying the price 30 given to setChapterPayInfo.
        manager.enableUnlock();
        manager.apply(paid, false, true);
        manager.disableUnlock();
        assertEquals(30, paid.getPayInfo().getPrice());
    }

    @Test
    public void lruCacheEvictsLeastRecentlyUsed() {
        // Capacity is 2. Reading key 1 makes key 2 the least recently used, so putting key 3
        // evicts key 2.
        LRUCache<Integer, Boolean> cache = new LRUCache<>(2);
        cache.put(1, true);
        cache.put(2, true);
        cache.get(1);
        cache.put(3, true);
        assertTrue(cache.containsKey(1));
        assertFalse(cache.containsKey(2));
        assertTrue(cache.containsKey(3));
    }

    @Test
    public void readCountersAccumulate() {
        // Three reports are made: book 2000 twice and book 2001 once, with first arguments 0, 3
        // and 0. The chapter count is 3, the minutes come to 3 (matching 0 + 3 + 0), and book
        // 2000's record has readChapters 2.
        ReadStats.reportRead(0, 1, 2000);
        ReadStats.reportRead(3, 1, 2000);
        ReadStats.reportRead(0, 1, 2001);
        assertEquals(3, ReadStats.getReadChapterCount());
        assertEquals(3, ReadStats.getReadMinutes(null));
        assertEquals(2, ReadStats.getReadRecord(2000).get("readChapters").getAsInt());
        assertFalse(ReadStats.isNewUserReported());
        // The new-user report flag reads false until updateNewUserReport(true, 0) sets it.
        ReadStats.updateNewUserReport(true, 0);
        assertTrue(ReadStats.isNewUserReported());
        // getUserId returns the same value on repeated calls.
        assertEquals(ReadStats.getUserId(), ReadStats.getUserId());
        assertFalse(ReadStats.isAdFreeUser());
    }

    @Test
    public void downloadedChapterLoadsFromStore() {
        // Before any download the chapter is not stored, so load returns false.
        assertFalse(new ChapterInfo2().load(context, 2000, 2001, null, null));
        assertTrue(ChapterApi.instance().downloadChapter(context, 2000, "", 2001, true, true));
        ChapterInfo2 chapter = new ChapterInfo2();
        assertTrue(chapter.load(context, 2000, 2001, null, null));
        assertEquals("Chapter 1", chapter.getTitle());
        // The file's first line becomes the title and the remaining lines the content, without the
        // trailing newline. Previous id 0 means there is no earlier chapter, and the next id is
        // 2002.
        assertEquals("First line.\nSecond line.", chapter.getContent());
        assertEquals(2002, chapter.getNextChapterId());
        assertEquals(0, chapter.getPrevChapterId());
        // The server has no file for chapter 2003, so the download reports false.
        assertFalse(ChapterApi.instance().downloadChapter(context, 2000, "", 2003, true, true));
    }

    private int postProgress() throws Exception {
        BookShelfItem book = new BookShelfItem();
        book.bookId = 2000;
        // MIN_VALUE means no answer has arrived yet. It differs from the codes this test expects,
        // 0 from the server and -1 on failure.
        AtomicInteger code = new AtomicInteger(Integer.MIN_VALUE);
        CloudyBookShelfApi.instance().updateCloudyShelf(context, new CloudyBookReportBean(book), 2000, 2002, 40,
                "2024-05-01 10:00:00", "web", new ApiListener() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        code.set(response.getCode());
                    }

                    @Override
                    public void onFailure(int failure, String msg) {
                        code.set(failure);
                    }
                });
        // Polls up to 500 times, sleeping 10 ms each time and running the main looper so the
        // listener's callback gets delivered. If nothing arrives, MIN_VALUE is returned.
        for (int i = 0; i < 500 && code.get() == Integer.MIN_VALUE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return code.get();
    }

    @Test
    public void cloudShelfHearsServerCode() throws Exception {
        assertEquals(0, postProgress());
        String log = new String(Files.readAllBytes(new File(folder.getRoot(), "posts.log").toPath()), StandardCharsets.UTF_8);
        // posts.log must start with the request path and contain displayOffset 40, the offset
        // passed to updateCloudyShelf.
        assertTrue(log, log.startsWith("/shelf/progress ") && log.contains("\"displayOffset\":40"));
        server.stop();
        // With the server stopped, the request fails and onFailure reports -1.
        assertEquals(-1, postProgress());
    }
}
