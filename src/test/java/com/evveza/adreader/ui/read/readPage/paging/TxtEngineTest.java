/*
 * Tests TxtEngine's pagination, drawing, selection, progress text and raffle hint on a real
 * chapter under Robolectric. setUp stores one chapter of fourteen generated paragraphs through
 * storeChapter and loads it into a ChapterInfo2. It then builds an engine at font size 20 with a
 * 1080 by 1920 view, while fullText rebuilds the same title-plus-content string so that line
 * offsets can be checked against it. paragraph is a deterministic text generator that
 * ReadActivityTest also calls, to know which text it expects to copy.
 */
package com.evveza.adreader.ui.read.readPage.paging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.evveza.adreader.bean.newUserRaffle.ReadDescBean;
import com.evveza.adreader.ui.read.readPage.animation.PageAnimation2;
import com.evveza.common.database.DefaultKV;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class TxtEngineTest {
    private static final String TITLE = "第一章 海上的风";
    private static final String PUNCT = "，。！？；：…";
    private Activity activity;
    private TxtEngine engine;
    private ChapterInfo2 chapter;
    private String fullText;

    /**
     * Each character comes from k = (seed * 31 + i * 7) % 53: k below 6 gives a punctuation mark,
     * and any other k gives the letter at k % 40 in chars. For seed 10, i = 0 gives k = 310 % 53 =
     * 45 and the letter at index 5. Since 7 and 53 are coprime, every 53 consecutive characters
     * use each k once, so six of them are punctuation.
     */
    public static String paragraph(int seed, int length) {
        String chars = "天地玄黄宇宙洪荒日月盈昃辰宿列张寒来暑往秋收冬藏闰余成岁律吕调阳云腾致雨露结为霜";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int k = (seed * 31 + i * 7) % 53;
            sb.append(k < 6 ? PUNCT.charAt(k) : chars.charAt(k % chars.length()));
        }
        return sb.toString();
    }

    static void storeChapter(Activity activity, int bookId, int chapterId, String title, String content) throws Exception {
        // Writes a JSON object with title and content fields at the path ChapterInfo2.chapterFile
        // gives, creating its folders first.
        File file = ChapterInfo2.chapterFile(activity, bookId, chapterId);
        file.getParentFile().mkdirs();
        com.google.gson.JsonObject json = new com.google.gson.JsonObject();
        json.addProperty("title", title);
        json.addProperty("content", content);
        Files.write(file.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
    }

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        StringBuilder content = new StringBuilder();
        // Paragraph i has seed i and length 60 + 17 i, so lengths run from 60 to 281, joined by
        // single newlines.
        for (int i = 0; i < 14; i++) {
            if (i > 0) {
                content.append('\n');
            }
            content.append(paragraph(i, 60 + i * 17));
        }
        storeChapter(activity, 1000, 1001, TITLE, content.toString());
        chapter = new ChapterInfo2();
        assertTrue(chapter.load(activity, 1000, 1001, null, null));
        // Character offsets count over this string: the title, one newline, then the content.
        fullText = TITLE + "\n" + content;
        engine = new TxtEngine(activity);
        // The Color.WHITE passed here is the colour the drawing test expects at the page's left
        // edge.
        engine.applyTheme(0, Color.WHITE, Color.BLACK, false, false);
        engine.setFontSize(20);
        engine.setLineSpacingLevel(2);
        engine.setViewSize(1080, 1920);
    }

    /** Every line's text stands at its char offset in title + '\n' + content, and all from the offset on are there in order. */
    private void assertCoversChapter(List<TxtPage> pages, int from) {
        StringBuilder all = new StringBuilder();
        int expectedOffset = -1;
        for (TxtPage page : pages) {
            // A page starts where its first line starts.
            assertEquals(page.lines.get(0).charOffset, page.startOffset);
            for (TxtLine line : page.lines) {
                assertEquals(line.text, fullText.substring(line.charOffset, line.charOffset + line.text.length()));
                if (expectedOffset >= 0) {
                    // Consecutive lines either abut or skip exactly one character, the newline
                    // after the title or between paragraphs, which no line holds.
                    assertTrue(line.charOffset == expectedOffset || line.charOffset == expectedOffset + 1);
                }
                expectedOffset = line.charOffset + line.text.length();
                all.append(line.text);
            }
            // A page ends where its last line ends.
            assertEquals(expectedOffset, page.endOffset);
        }
        // Joined together, the lines equal fullText from the start offset with newlines removed,
        // so no character is lost or repeated.
        assertEquals(fullText.substring(from).replace("\n", ""), all.toString());
    }

    @Test
    public void paginatesEveryCharOnceWithChainedOffsets() {
        LayoutResult result = engine.paginate(chapter, 0);
        assertTrue(result.pages.size() > 2);
        assertEquals(0, result.currentPage);
        assertCoversChapter(result.pages, 0);
        TxtPage first = result.pages.get(0);
        // The first page opens with title lines, which are not content, and titleLines is the
        // index of its first content line.
        assertFalse(first.lines.get(0).isContent());
        assertTrue(first.lines.get(first.titleLines).isContent());
        for (int i = 0; i < result.pages.size(); i++) {
            assertEquals(i, result.pages.get(i).pageIndex);
            assertEquals(1, result.pages.get(i).type);
        }
    }

    @Test
    public void readPositionOpensPageStartingThere() {
        List<TxtPage> plain = engine.paginate(chapter, 0).pages;
        // The offset of the fourth line on the third page is a line start, used here as a saved
        // read position.
        int midLine = plain.get(2).lines.get(3).charOffset;
        LayoutResult result = engine.paginate(chapter, midLine);
        assertEquals(midLine, result.pages.get(result.currentPage).startOffset);
        // The pages before it end exactly there; the chapter head page is a full first page.
        assertEquals(midLine, result.pages.get(result.currentPage - 1).endOffset);
        assertEquals(0, result.pages.get(0).startOffset);
        assertCoversChapter(result.pages.subList(result.currentPage, result.pages.size()), midLine);

        // An offset of -1 opens the chapter on its last page.
        LayoutResult last = engine.paginate(chapter, -1);
        assertEquals(last.pages.size() - 1, last.currentPage);
    }

    @Test
    public void contentAreaBelowOneLineGivesALinePerPage() {
        // The height leaves 10 pixels beyond the top offset and twice the bottom padding, less
        // than one line, yet every page still gets a line and no text is lost.
        engine.setViewSize(1080, engine.getTopOffset() + engine.getPaddingBottom() * 2 + 10);
        List<TxtPage> pages = engine.paginate(chapter, 0).pages;
        assertCoversChapter(pages, 0);
        // Inside a line, so the pages before it are laid out again backwards.
        int position = pages.get(5).startOffset + 1;
        LayoutResult result = engine.paginate(chapter, position);
        assertEquals(position, result.pages.get(result.currentPage).startOffset);
    }

    @Test
    public void noLineStartsWithPunctuationUnlessAfterTwo() {
        for (TxtPage page : engine.paginate(chapter, 0).pages) {
            for (int i = 0; i < page.lines.size(); i++) {
                TxtLine line = page.lines.get(i);
                // Skips paragraph starts, empty lines and lines that do not begin with
                // punctuation; only lines that do are checked.
                if (line.isParagraphStart() || line.text.isEmpty() || PUNCT.indexOf(line.text.charAt(0)) < 0) {
                    continue;
                }
                // Such a line is allowed only when the two characters before it are punctuation as
                // well.
                String before = fullText.substring(line.charOffset - 2, line.charOffset);
                assertTrue(before, PUNCT.indexOf(before.charAt(0)) >= 0 && PUNCT.indexOf(before.charAt(1)) >= 0);
            }
        }
    }

    @Test
    public void drawsFrameAndBodyAndSelectsParagraph() {
        List<TxtPage> pages = engine.paginate(chapter, 0).pages;
        TxtPage page = pages.get(0);
        chapter.setPageListSize(pages.size());
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // Draws the frame alone into the bitmap, whose pixel at x 5, mid-height, must then be
        // white.
        engine.drawPageFrame(page, chapter, 2, pages.size(), 1, bitmap, null, null, false, false);
        assertEquals(Color.WHITE, bitmap.getPixel(5, 960));
        Bitmap frame = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        // Drawing the page through a PageAnimation2 that wraps the bitmap must change it from the
        // frame-only copy.
        engine.drawPage(page, chapter, 2, pages.size(), 1, new PageAnimation2(bitmap), 1, 0, 0, 0);
        assertFalse(frame.sameAs(bitmap));

        TxtLine body = page.lines.get(page.titleLines + 1);
        // Pressing 2 pixels inside the second body line selects its whole paragraph, the content's
        // first, which is index 1 of fullText split at newlines; a press on the title line selects
        // nothing.
        assertTrue(engine.selectAt(body.left + 2, body.top + 2, page));
        String paragraph = fullText.split("\n")[1];
        assertEquals(paragraph, engine.getSelectedText(page, pages).replace("\u3000", "").replace("\n", ""));
        assertFalse(engine.selectAt(page.lines.get(0).left + 2, page.lines.get(0).top + 2, page));
    }

    @Test
    public void progressTextCountsChapters() {
        assertEquals("0.0%", engine.getProgressText(chapter));
        // Before a total is set the text reads 0.0%; with a total of 8 and chapter 1003 loaded, it
        // reads 25.0%.
        engine.setTotalChars(8);
        ChapterInfo2 third = new ChapterInfo2();
        third.load(activity, 1000, 1003, new com.evveza.adreader.bean.chapter.DLChapterPayInfo(1003, 5), null);
        assertEquals("25.0%", engine.getProgressText(third));
    }

    @Test
    public void raffleHintFollowsItsConditions() {
        DefaultKV kv = DefaultKV.getInstance(activity);
        assertNull(engine.getRaffleDesc());
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // The template takes condType and lastDrawTime; activation is today, one draw is done, and
        // the conditions are 10 and 30.
        String cfg = "{\"activateTime\":\"" + today + "\",\"drawnCnt\":1,\"condType\":%d,"
                + "\"condList\":[{\"am\":10},{\"am\":30}],\"lastDrawTime\":\"%s\"}";
        kv.putValue("cash_raffle_cfg", String.format(cfg, 1, ""));
        kv.putValue("read_minutes", 12);
        ReadDescBean desc = engine.getRaffleDesc();
        // condType 1 counts minutes: with 12 read, 18 remain, which is 30 minus 12.
        assertEquals("再读18分钟可抽奖", desc.getTotalDesc());
        assertEquals("18分钟", desc.getMiddleDesc());

        kv.putValue("read_chapter_count", 30);
        kv.putValue("cash_raffle_cfg", String.format(cfg, 2, ""));
        // condType 2 counts chapters: 30 read gives no hint, and 4 read leaves 26, again 30 minus
        // the count.
        assertNull(engine.getRaffleDesc());
        kv.putValue("read_chapter_count", 4);
        assertEquals("再读26章可抽奖", engine.getRaffleDesc().getTotalDesc());

        // A draw recorded today, or a last_record_date of today, yields no hint, and neither does
        // an engine built on the application context.
        kv.putValue("cash_raffle_cfg", String.format(cfg, 2, today + " 08:00:00"));
        assertNull(engine.getRaffleDesc());
        kv.putValue("cash_raffle_cfg", String.format(cfg, 2, ""));
        kv.putValue("last_record_date", today);
        assertNull(engine.getRaffleDesc());
        assertNull(new TxtEngine(activity.getApplicationContext()).getRaffleDesc());
    }
}
