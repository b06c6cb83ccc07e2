/*
 * Runs ReadActivity under Robolectric against a local ContentServer. It can run as a JUnit class
 * started from main, and it also provides helpers for other reader tests. The helpers write a
 * generated book, point api_base_url at the server, start the reader and run the main looper until
 * a page exists. start then draws the whole window into a bitmap and saves it as a PNG.
 */
package com.evveza.adreader.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.evveza.common.database.DefaultKV;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import contentserver.ContentServer;

/**
 * The host's part: starts the content server stand-in on the sample books and ReadActivity for
 * book 1000 under Robolectric, and writes the screen to the PNG named by -Dpng.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ReadLauncher {
    public static void main(String[] args) {
        // The property is set before runClasses so the Robolectric runner sees it when it starts.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(ReadLauncher.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        // The exit status is 0 only when every test passed, and each failure's stack trace is
        // printed before exiting.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Lets the main looper run until the condition holds, for at most ten seconds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Each round sleeps 10 ms so background threads can make progress, then runs 50 ms of
        // looper time to deliver their posted results. On timeout the loop simply returns, so
        // callers must check the condition themselves.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Points the app at the server and starts the reader on the book, once its page shows. */
    public static ActivityController<ReadActivity> startReader(ContentServer server, Intent intent) throws InterruptedException {
        // The base URL is stored before the activity is built, so requests made during create
        // already go to this server.
        DefaultKV.getInstance(RuntimeEnvironment.getApplication())
                .putValue("api_base_url", "http://localhost:" + server.getPort() + "/");
        // setup brings the activity to resumed, but the page may still be loading, so the helper
        // then waits for pageLoader and its current page.
        ActivityController<ReadActivity> controller = Robolectric.buildActivity(ReadActivity.class, intent).setup();
        ReadActivity activity = controller.get();
        idleUntil(() -> activity.pageLoader != null && activity.pageLoader.getCurrentPage() != null);
        return controller;
    }

    /** Book 1000 in the folder: chapters of paragraphs enough for several pages each. */
    public static void writeBook(File folder, int chapters, int paragraphs) throws java.io.IOException {
        // The folder name is the book id. book.txt gets two header lines, and chapter n goes to
        // n.txt starting from 1.
        File book = new File(folder, "1000");
        book.mkdirs();
        java.nio.file.Files.write(new File(book, "book.txt").toPath(), "Sea\nAuthor\n".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        for (int n = 1; n <= chapters; n++) {
            // Each chapter starts with its heading line, followed by paragraph(n * 10 + p, 150)
            // lines. For example, chapter 2, paragraph 3 passes 23.
            StringBuilder text = new StringBuilder("第" + n + "章\n");
            for (int p = 0; p < paragraphs; p++) {
                text.append(com.evveza.adreader.ui.read.readPage.paging.TxtEngineTest.paragraph(n * 10 + p, 150)).append('\n');
            }
            java.nio.file.Files.write(new File(book, n + ".txt").toPath(), text.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
    }

    public static com.evveza.adreader.ui.read.readPage.paging.PageLoader loaderOf(ReadActivity activity) {
        return activity.pageLoader;
    }

    public static Intent bookIntent(int bookId) {
        return new Intent(RuntimeEnvironment.getApplication(), ReadActivity.class).putExtra(ReadActivity.EXTRA_BOOK_ID, bookId);
    }

    @Test
    public void start() throws Exception {
        // -Dbooks chooses the book folder, with sample/books as the default.
        ContentServer server = new ContentServer(0, new File(System.getProperty("books", "sample/books")));
        server.start();
        try {
            ReadActivity activity = startReader(server, bookIntent(1000)).get();
            View decor = activity.getWindow().getDecorView();
            // The decor view is measured and laid out again at its current size before drawing, so
            // the bitmap shows a complete layout.
            decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, decor.getWidth(), decor.getHeight());
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // -Dpng chooses the output file, with target/reader.png as the default. PNG is
            // lossless, so the quality value of 100 has no effect.
            try (FileOutputStream out = new FileOutputStream(System.getProperty("png", "target/reader.png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            // The server is stopped in finally so a failed render does not leave it running.
            server.stop();
        }
    }
}
