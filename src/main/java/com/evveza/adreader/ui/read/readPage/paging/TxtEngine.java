package com.evveza.adreader.ui.read.readPage.paging;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.newUserRaffle.ReadDescBean;
import com.evveza.adreader.bean.read.ReadCopyCoordBean;
import com.evveza.adreader.service.db.ReadStats;
import com.evveza.adreader.ui.read.ReadConfig;
import com.evveza.adreader.ui.read.readPage.animation.PageAnimation2;
import com.evveza.adreader.ui.read.typeface.FontFileHelper;
import com.evveza.adreader.util.NotificationUtil;
import com.evveza.adreader.util.ReadConst;
import com.evveza.adreader.util.TextUtil;
import com.evveza.adreader.util.cache.DisplayCache;
import com.evveza.adreader.util.cache.RaffleCache;
import com.evveza.common.StringUtils;
import com.evveza.common.YYUtils;
import com.evveza.common.util.LanguageUtil;
import com.evveza.common.util.ScreenUtils;
import com.evveza.common.util.Util;
import com.evveza.data.conf.ReadConf;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import logging.Logger;
import selection.SelectionState;

/**
 * Lays out chapter text into TxtPages and draws them: justified body text, selection, copy
 * underline, header, footer, battery and clock. paginate yields no pages until setViewSize has
 * given a positive content area.
 */
public class TxtEngine {

    private static final String TAG = "TxtEngine";

    // ── Layout constants ────────────────────────────────────────────
    private static final int SIDE_PADDING_DP = 18;
    private static final int BOTTOM_PADDING_DP = 50;
    private static final int INFO_TEXT_SIZE_SP = 12;
    private static final int BOLD_EXTRA_SIZE_SP = 6;
    private static final float SPACING_DP = 4.0f;

    /**
     * Footer tips, shown in rotation by page index when no raffle hint applies.
     */
    private static final String[] TIPS = new String[]{
            "广告是为了更多图书可以免费",
            "点击屏幕中央进行阅读设置",
            "点击屏幕中央可以调节亮度",
            "点击屏幕中央可以设置字体大小",
            "点击屏幕中央可以切换夜间模式",
            "点击屏幕中央可以查看目录",
            "有问题请在我的-意见反馈里反馈",
            "向您索要银行卡信息的都可能诈骗",
            "要求事先打款汇款的都可能是诈骗",
            "网上汇款需谨慎以防被骗"
    };

    // ── Theme flags ─────────────────────────────────────────────────
    private boolean transparentBackground;
    private boolean darkMode;
    private int selectionColorRes = R.color.color_F1DAA7;
    private int handleColorRes = R.color.color_FCA746;
    private float handleGapX = Util.Size.dp2px(2);
    private float handleWidth = Util.Size.dp2px(10);
    private float handleHeight = Util.Size.dp2px(12);

    // ── Context, measurement & paints ───────────────────────────────
    private Context context;
    private TextMetrics textMetrics;
    private Paint infoPaint;
    private Paint batteryPaint;
    private Paint alertPaint;
    private Paint titlePaint;
    private Paint maskPaint;
    private Paint textPaint;
    private Paint linePaint;
    private Paint selectionPaint;
    private Paint handlePaint;

    private Bitmap skinBitmap;
    private Bitmap leftTopLogo;
    private Bitmap middleLogo;
    private Bitmap bottomLogo;

    // ── Layout geometry (pixels) ────────────────────────────────────
    private int viewWidth;
    private int viewHeight;
    private int paddingLeft;
    private int paddingBottom;
    private int contentWidth;
    private int contentHeight;
    private int topOffset;

    // ── Theme colors ────────────────────────────────────────────────
    private int bgColor;
    private int textColor;
    private int lineColor;
    private int dividerColor;

    // ── Paragraph / glyph layout ────────────────────────────────────
    private int textSize;
    private int titleTextSize;
    private int paragraphGap;
    private int paragraphIndentGap;
    private int firstLineIndent;
    private int lineSpacing;
    private int lineSpacingLevel;
    private float densityScale;

    // ── Selection and status state ──────────────────────────────────
    private float selectStartX;
    private float selectStartY;
    private float selectEndX;
    private float selectEndY;
    private int batteryLevel;
    private int totalChars;

    // -------------------------------------------------------------------------
    // Constructor
    // -------------------------------------------------------------------------
    public TxtEngine(Context context) {
        this.context = context;
        // Colours and text sizes are still 0 when the paints are built; applyTheme and setFontSize
        // set them.
        initDimensions();
        initPaints();

        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inMutable = true;
        // Skin background; rescaled to the view size in setViewSize().
        skinBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.yy_read_skin, options);
    }

    // -------------------------------------------------------------------------
    // Initialisation helpers (private)
    // -------------------------------------------------------------------------

    private void initDimensions() {
        paddingLeft = (int) ScreenUtils.dpToPx(context, SIDE_PADDING_DP);
        paddingBottom = (int) ScreenUtils.dpToPx(context, BOTTOM_PADDING_DP);
        // topOffset is read from ReadConst once, at construction.
        topOffset = ReadConst.topInset;
    }

    private void initPaints() {
        // Info text paint (header / footer)
        infoPaint = new Paint();
        infoPaint.setColor(textColor);
        infoPaint.setTextAlign(Paint.Align.LEFT);
        infoPaint.setTextSize(ScreenUtils.spToPx(context, INFO_TEXT_SIZE_SP));
        infoPaint.setAntiAlias(true);
        infoPaint.setSubpixelText(true);

        alertPaint = new Paint();
        alertPaint.setColor(Color.parseColor("#FD454A"));
        alertPaint.setTextAlign(Paint.Align.LEFT);
        alertPaint.setTextSize(ScreenUtils.spToPx(context, INFO_TEXT_SIZE_SP));
        alertPaint.setAntiAlias(true);
        alertPaint.setSubpixelText(true);

        // Body text paint
        textPaint = new Paint();
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

        // Underline paint
        linePaint = new Paint();
        linePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(ScreenUtils.dpToPx(context, 1));

        // Chapter title paint (bold)
        titlePaint = new Paint();
        titlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        titlePaint.setAntiAlias(true);
        titlePaint.setFakeBoldText(true);
        titlePaint.setColor(textColor);
        titlePaint.setTextSize(titleTextSize);

        // Selection highlight paint
        selectionPaint = new Paint();
        selectionPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        selectionPaint.setAntiAlias(true);
        selectionPaint.setColor(context.getResources().getColor(selectionColorRes));
        selectionPaint.setStrokeWidth(ScreenUtils.dpToPx(context, 20));

        handlePaint = new Paint();
        handlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        handlePaint.setAntiAlias(true);
        handlePaint.setColor(context.getResources().getColor(handleColorRes));
        handlePaint.setStrokeWidth(ScreenUtils.dpToPx(context, 5));

        // Text metrics cache
        textMetrics = new TextMetrics(textPaint, titlePaint, infoPaint);

        // Mask paint (fills background behind text)
        maskPaint = new Paint();
        maskPaint.setColor(bgColor);

        // Battery indicator paint
        batteryPaint = new Paint();
        batteryPaint.setAntiAlias(true);
        batteryPaint.setDither(true);

        // Apply the stored font preference, if any
        int fontId = com.lrz.multi.sl0a_2.sl8c.sl9b(ReadConf.class).getFontId();
        // A font id of 0 means the default typeface; a font that fails to load falls back to it as
        // well.
        if (fontId != 0) {
            try {
                File fontFile = FontFileHelper.getFontFile(fontId);
                if (fontFile != null) {
                    Typeface typeface = Typeface.createFromFile(fontFile);
                    textPaint.setTypeface(typeface);
                    titlePaint.setTypeface(typeface);
                }
            } catch (Exception e) {
                Logger.error(TAG, "", e);
                textPaint.setTypeface(Typeface.DEFAULT);
                titlePaint.setTypeface(Typeface.DEFAULT);
            }
        } else {
            textPaint.setTypeface(Typeface.DEFAULT);
            titlePaint.setTypeface(Typeface.DEFAULT);
        }
    }

    private void applyTextSize(int textSize) {
        this.textSize = textSize;
        // Title text is 6 sp larger than body text.
        titleTextSize = textSize + ScreenUtils.spToPx(context, BOLD_EXTRA_SIZE_SP);
    }

    /**
     * Re-flows the pages before the read position backwards from that position,
     * so that a page boundary falls exactly on it. The last page built this way
     * is replaced by the original first page.
     */
    private List<TxtPage> rearrangePages(List<TxtPage> list) {
        if (list == null || list.size() <= 0) {
            return new ArrayList<>();
        }

        TxtPage firstPage = list.get(0);
        int remaining = this.contentHeight;
        List<TxtPage> newList = new ArrayList<>();
        List<TxtLine> pendingLines = new ArrayList<>();

        // Walks the lines bottom-up, from the last line before the read position toward the
        // chapter start. The first page closed is then the one ending exactly at the read
        // position. newList is built in reverse reading order and flipped at the end.
        for (int i = list.size() - 1; i >= 0; i--) {
            TxtPage page = list.get(i);
            int lineIndex = page.lines.size() - 1;
            while (lineIndex >= 0) {
                TxtLine line = page.lines.get(lineIndex);
                // Only the original first page carries title lines, and only its first titleLines
                // lines.
                boolean isHead = i == 0 && lineIndex < page.titleLines;
                if (isHead) {
                    // A title line that starts its paragraph also pays the firstLineIndent space
                    // reserved above the title, as in layoutPage.
                    remaining = (int) (remaining - textMetrics.getTitleLineHeight());
                    if (line.isParagraphStart()) {
                        remaining -= this.firstLineIndent;
                    }
                } else {
                    remaining = (int) (remaining - textMetrics.getLineHeight());
                }

                if (remaining >= 0 || pendingLines.isEmpty()) {
                    pendingLines.add(line);
                    // After a line is placed, the gap above it is charged, because the next line
                    // placed sits above that gap. The gap is paragraphIndentGap above a paragraph
                    // start, firstLineIndent when the line above is a title line, and paragraphGap
                    // inside a paragraph. These are the same gaps layoutPage and drawPage use
                    // going downward.
                    if (isHead) {
                        if (!line.isParagraphStart()) {
                            remaining -= this.lineSpacing;
                        }
                    } else if (line.isParagraphStart()) {
                        if (lineIndex > 0 && lineIndex - 1 < page.titleLines) {
                            remaining -= this.firstLineIndent;
                        } else {
                            remaining -= this.paragraphIndentGap;
                        }
                    } else {
                        remaining -= this.paragraphGap;
                    }
                    lineIndex--;
                } else {
                    // Page is full: close it and retry the same line on a new page
                    Collections.reverse(pendingLines);
                    TxtPage newPage = new TxtPage();
                    // pageIndex and position here count in reverse; paginate renumbers every page
                    // once the list is assembled.
                    newPage.type = PageLoader.TYPE_PAGE;
                    newPage.pageIndex = newList.size();
                    newPage.position = newList.size();
                    newPage.title = page.title;
                    newPage.lines = new ArrayList<>(pendingLines);
                    newPage.titleLines = 0;
                    newList.add(newPage);
                    pendingLines.clear();
                    remaining = this.contentHeight;
                }
            }
        }

        // Lines left over hold the top of the chapter, so this page takes the original first
        // page's title and titleLines.
        if (pendingLines.size() != 0) {
            Collections.reverse(pendingLines);
            TxtPage lastPage = new TxtPage();
            lastPage.type = PageLoader.TYPE_PAGE;
            lastPage.pageIndex = newList.size();
            lastPage.position = newList.size();
            lastPage.title = firstPage.title;
            lastPage.lines = new ArrayList<>(pendingLines);
            lastPage.titleLines = firstPage.titleLines;
            newList.add(lastPage);
            pendingLines.clear();
        }

        // The topmost re-flowed page is dropped and the original first page takes its place.
        // paginate then swaps it for a fresh single-page layout of the chapter head.
        if (newList.size() > 0) {
            newList.remove(newList.size() - 1);
            newList.add(firstPage);
        }
        // Back to reading order: chapter head first, the page ending at the read position last.
        Collections.reverse(newList);
        return newList;
    }

    /**
     * Scales {@code origin} to width x height and recycles {@code origin}.
     * Returns null if the source is null or a size is not positive.
     */
    private Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        if (origin == null || newWidth <= 0 || newHeight <= 0) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale((float) newWidth / width, (float) newHeight / height);
        Bitmap newBm = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        // origin is recycled here, so callers must drop every other reference to it. A null result
        // stays null on later calls, since a null source returns null.
        origin.recycle();
        return newBm;
    }

    /**
     * Returns the text of {@code page} up to the end of its first paragraph, or
     * all lines followed by {@code "..."} if no paragraph ends on the page.
     */
    private String getPageText(TxtPage page) {
        if (page == null || YYUtils.isEmptyOrNull(page.lines)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < page.lines.size(); i++) {
            TxtLine txtLine = page.lines.get(i);
            builder.append(txtLine.text);
            if (txtLine.isParagraphEnd()) {
                return builder.toString();
            }
            // The ellipsis marks that the paragraph goes on past this page.
            if (i == page.lines.size() - 1) {
                builder.append("...");
            }
        }
        return builder.toString();
    }

    /**
     * Collects the trailing lines of {@code page} back to the start of its last
     * paragraph. Used when a selection spans across a page break.
     */
    private String getPageTail(TxtPage page) {
        if (page == null || YYUtils.isEmptyOrNull(page.lines)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = page.lines.size() - 1; i >= 0; i--) {
            TxtLine txtLine = page.lines.get(i);
            if (txtLine.isParagraphStart()) {
                // Two ideographic spaces (U+3000) reproduce in text the indent that drawPage
                // renders as a pixel offset.
                builder.insert(0, "\u3000\u3000" + txtLine.text);
                return builder.toString();
            }
            builder.insert(0, txtLine.text);
        }
        return builder.toString();
    }

    /**
     * Returns the left edge X of the glyph that spans {@code x} in
     * {@code lineText}, given the inter-character spacing {@code spacing}.
     * Returns {@code right} if {@code x >= right}, 0 if {@code lineText} is
     * empty and {@code left} if no glyph spans {@code x}.
     */
    private float findCharStartX(float x, String lineText, float spacing, float left, float right) {
        if (x >= right) {
            return right;
        }
        if (TextUtils.isEmpty(lineText)) {
            return 0.0f;
        }
        float currentX = left;
        for (int i = 0; i < lineText.length(); i++) {
            float charWidth = textMetrics.measureChar(lineText.substring(i, i + 1)) + spacing;
            if (currentX <= x && x <= currentX + charWidth) {
                // Returns the end of the previous glyph, before its spacing, so the glyph under x
                // is left out. E.g. left 0, glyph width 20, spacing 4: x = 30 falls in the second
                // cell [24, 48) and 20 is returned.
                return currentX - spacing;
            }
            currentX += charWidth;
        }
        return left;
    }

    /**
     * Returns the vertical space taken by line {@code lineIndex} in
     * {@code page} including the gap to the next line.
     */
    private float getLineGap(int lineIndex, TxtPage page) {
        // drawPage sets each body line's bottom to its baseline plus this value, and the next
        // line's top to that bottom, so the hit boxes tile the page without holes.
        if (lineIndex == page.lines.size() - 1) {
            return textMetrics.getLineHeight();
        }
        if (page.lines.get(lineIndex + 1).isParagraphStart()) {
            return textMetrics.getLineHeight() + this.paragraphIndentGap;
        }
        return textMetrics.getLineHeight() + this.paragraphGap;
    }

    /**
     * Returns the right edge X of the glyph that covers {@code x} in
     * {@code lineText}. Returns {@code left} if {@code left >= x}, or
     * {@code right} if {@code right <= x}.
     */
    private float findCharEndX(float x, String lineText, float spacing, float left, float right) {
        if (left >= x) {
            return left;
        }
        if (right <= x) {
            return right;
        }
        if (TextUtils.isEmpty(lineText)) {
            return 0.0f;
        }
        float currentX = left;
        for (int i = 0; i < lineText.length(); i++) {
            float charWidth = textMetrics.measureChar(lineText.substring(i, i + 1)) + spacing;
            if (currentX <= x) {
                float charEnd = currentX + charWidth;
                if (x <= charEnd) {
                    // The whole cell under x, spacing included, is taken. With the same numbers, x
                    // = 30 returns 48.
                    return charEnd;
                }
            }
            currentX += charWidth;
        }
        return left;
    }

    private boolean isPointInLine(float x, float y, TxtLine line) {
        if (line == null) {
            return false;
        }
        return line.left <= x && line.right >= x && line.top <= y && line.bottom >= y;
    }

    private boolean isPunctuation(String charText) {
        // ASCII and full-width forms, the closing double quote and the ellipsis; layoutPage keeps
        // these from starting a line.
        return ",".equals(charText) ||
                "\uff0c".equals(charText) ||
                ".".equals(charText) ||
                "\u3002".equals(charText) ||
                "!".equals(charText) ||
                "\uff01".equals(charText) ||
                ";".equals(charText) ||
                "\uff1b".equals(charText) ||
                ":".equals(charText) ||
                "\uff1a".equals(charText) ||
                "?".equals(charText) ||
                "\uff1f".equals(charText) ||
                "\"".equals(charText) ||
                "\u201d".equals(charText) ||
                "\u2026".equals(charText);
    }

    /**
     * Core pagination engine. Measures text and splits it into pages.
     *
     * @param title          chapter title, laid out first when {@code titleMode} is set
     * @param content        content to paginate, split into paragraphs at '\n'
     * @param titleMode      whether to lay out the title before the content
     * @param paragraphStart whether the first paragraph starts indented
     * @param splitAt        if > 0, stop at the line that reaches this char offset
     * @param charOffset     char offset of the first character of the content
     * @param singlePage     if true, stop filling once the first page is full
     * @return {@link LayoutResult} with the pages and the split information
     */
    private LayoutResult layoutPage(String title, String content,
                                    boolean titleMode, boolean paragraphStart,
                                    int splitAt, int charOffset,
                                    boolean singlePage) {
        // Before setViewSize has run the content area is 0. The result then has null pages, which
        // paginate returns unchanged.
        if (this.contentHeight <= 0 || this.contentWidth <= 0) {
            return new LayoutResult(false, null, 0, false);
        }

        // Each '\n' separates paragraphs and counts as one char offset (see the increment after
        // each paragraph). The title therefore takes offsets 0 to title.length() - 1, and content
        // starts at title.length() + 1.
        String[] paragraphs = content.split("\n");
        List<TxtPage> pages = new ArrayList<>();
        List<TxtLine> lines = new ArrayList<>();
        int remaining = this.contentHeight;
        int paragraphIndex = 0;
        int titleLines = 0;
        boolean atParagraphStart = true;
        int splitPage = 0;

        boolean isSplit = false;
        boolean splitHandled = false;

        try {
            // The title is laid out once as a pseudo-paragraph before the first content paragraph;
            // titleMode is cleared after it.
            while (titleMode || paragraphIndex < paragraphs.length) {
                String paragraph;
                if (titleMode) {
                    // Space above the title; the gap below it is settled after the title's last
                    // line.
                    remaining -= this.firstLineIndent;
                    paragraph = title;
                } else {
                    paragraph = paragraphs[paragraphIndex];
                    paragraphIndex++;
                }
                boolean indented;
                // Only the first paragraph can start unindented, when the content resumes
                // mid-paragraph. The flag is set back so every later paragraph is indented.
                if (!paragraphStart) {
                    paragraphStart = true;
                    indented = false;
                } else {
                    indented = true;
                }

                while (paragraph.length() > 0) {
                    float lineHeight = titleMode ? textMetrics.getTitleLineHeight() : textMetrics.getLineHeight();
                    // Height left if this line were placed, truncated to int.
                    int afterLine = (int) (remaining - lineHeight);
                    // A line taller than the whole content area still goes on an empty page.
                    if (afterLine < 0 && lines.size() > 0) {
                        // Page is full: close it
                        TxtPage page = new TxtPage();
                        page.type = PageLoader.TYPE_PAGE;
                        page.position = page.pageIndex = pages.size();
                        // Page height is the space actually used, contentHeight minus what is
                        // left.
                        page.height = this.contentHeight - remaining;
                        page.title = title;
                        page.lines = new ArrayList<>(lines);
                        page.titleLines = titleLines;
                        if (lines.size() > 0) {
                            page.startOffset = lines.get(0).charOffset;
                            TxtLine lastLine = page.lines.get(page.lines.size() - 1);
                            int length = !TextUtils.isEmpty(lastLine.text) ? lastLine.text.length() : 0;
                            page.endOffset = lastLine.charOffset + length;
                        }
                        pages.add(page);
                        // With singlePage the lines are not cleared for another page; paginate
                        // reads only the first page of such a result.
                        if (singlePage) {
                            remaining = afterLine;
                            break;
                        }
                        lines.clear();
                        remaining = this.contentHeight;
                        titleLines = 0;
                        continue;
                    }

                    // Measure how many characters fit on this line
                    int maxWidth = this.contentWidth - (int) (textMetrics.getCharWidth() * 0.2f);
                    float[] measuredWidth = new float[1];
                    int count;
                    if (titleMode) {
                        count = this.titlePaint.breakText(paragraph, true, maxWidth, measuredWidth);
                    } else {
                        if (indented) {
                            maxWidth = (int) (maxWidth - textMetrics.getCharWidth() * 2.0f);
                        }
                        count = this.textPaint.breakText(paragraph, true, maxWidth, measuredWidth);
                    }

                    // Avoid starting the next line with punctuation, unless the break
                    // already sits inside a run of punctuation
                    if (paragraph.length() > count) {
                        boolean keepBreak;
                        // Applies only with more than 3 chars on the line. If the next line would
                        // start with punctuation and the two chars before the break are
                        // punctuation too, the break stays where it is.
                        if (count > 3 && isPunctuation(paragraph.substring(count, count + 1))) {
                            keepBreak = isPunctuation(paragraph.substring(count - 1, count)) &&
                                    isPunctuation(paragraph.substring(count - 2, count - 1));
                        } else {
                            keepBreak = false;
                        }
                        // Otherwise the break moves left past each punctuation char. "…ABC" + "。"
                        // becomes "…AB" + "C。", so a char goes down together with its punctuation.
                        // count never drops below 3 here.
                        for (; !keepBreak && count > 3; count--) {
                            if (!isPunctuation(paragraph.substring(count, count + 1))) {
                                break;
                            }
                        }
                    }

                    String lineText = paragraph.substring(0, count);
                    paragraph = paragraph.substring(count);
                    // A line ends its paragraph only when no chars remain; drawPage justifies such
                    // lines differently.
                    boolean paragraphEnd = paragraph.length() <= 0;
                    lines.add(new TxtLine(lineText, charOffset, indented, paragraphEnd, !titleMode));
                    charOffset += count;
                    int gap;
                    if (titleMode) {
                        titleLines++;
                        gap = this.lineSpacing;
                    } else {
                        gap = this.paragraphGap;
                    }
                    // The gap below each line is reserved at once; after the last line of a
                    // paragraph it is corrected below.
                    remaining = afterLine - gap;

                    // Stop at the line that reaches the split offset
                    if (!splitHandled && splitAt > 0 && charOffset >= splitAt) {
                        // The unread rest of the paragraph is written back into paragraphs, so the
                        // outer loop resumes from it when layout goes on. A stop mid-paragraph
                        // reports paragraphStart false, so the continuation is laid out
                        // unindented.
                        if (paragraph.length() > 0) {
                            paragraphStart = false;
                            atParagraphStart = false;
                        }
                        paragraphIndex--;
                        isSplit = true;
                        paragraphs[paragraphIndex] = paragraph;
                        break;
                    }
                    indented = false;
                }

                // End of paragraph: replace the line gap by the paragraph gap
                if (!isSplit) {
                    // Counts the '\n' that closes the paragraph.
                    charOffset++;
                    if (titleMode) {
                        // After the title, the lineSpacing reserved below its last line becomes
                        // firstLineIndent. E.g. lineSpacing 20 and firstLineIndent 39 take 19 px
                        // more.
                        remaining = remaining - this.firstLineIndent + this.lineSpacing;
                    } else if (lines.size() != 0) {
                        // After a paragraph, the paragraphGap below its last line becomes the
                        // larger paragraphIndentGap before the next one. This is skipped on a
                        // fresh page, which has no gap to replace.
                        remaining = remaining - this.paragraphIndentGap + this.paragraphGap;
                    }
                }
                if (titleMode) {
                    titleMode = false;
                }
                // Also catches a read position that falls on the newline closing the paragraph.
                if (!splitHandled && splitAt > 0 && charOffset >= splitAt) {
                    isSplit = true;
                }
                if (isSplit) {
                    // Closed pages plus the still open page holding the split line.
                    splitPage = pages.size();
                    if (lines.size() > 0) {
                        splitPage++;
                    }
                    // Go on only if the split offset ends the page exactly
                    if (remaining >= this.textMetrics.getLineHeight() || charOffset != splitAt) {
                        break;
                    }
                    isSplit = false;
                    // Once handled, the split is not checked again and the layout runs to the
                    // chapter end.
                    splitHandled = true;
                }
            }

            // Flush remaining lines into a new page
            if (!singlePage && lines.size() != 0) {
                // singlePage results never get the open page flushed.
                TxtPage lastPage = new TxtPage();
                lastPage.type = PageLoader.TYPE_PAGE;
                lastPage.position = lastPage.pageIndex = pages.size();
                // remaining can be negative after the last gap, so the height is clamped to
                // contentHeight.
                if (remaining <= 0) {
                    lastPage.height = this.contentHeight;
                } else {
                    lastPage.height = this.contentHeight - remaining;
                }
                lastPage.title = title;
                lastPage.lines = new ArrayList<>(lines);
                lastPage.titleLines = titleLines;
                if (lines.size() > 0) {
                    lastPage.startOffset = lines.get(0).charOffset;
                    TxtLine lastLine = lastPage.lines.get(lastPage.lines.size() - 1);
                    int length = !TextUtils.isEmpty(lastLine.text) ? lastLine.text.length() : 0;
                    lastPage.endOffset = lastLine.charOffset + length;
                }
                pages.add(lastPage);
                lines.clear();
            }
        } catch (Exception e) {
            // Any exception ends the layout; the pages gathered so far are still returned.
            e.printStackTrace();
        }

        return new LayoutResult(isSplit, pages, splitPage, atParagraphStart);
    }

    // -------------------------------------------------------------------------
    // Public setters
    // -------------------------------------------------------------------------

    public void setTotalChars(int totalChars) {
        this.totalChars = totalChars;
    }

    /**
     * Applies the full colour scheme. Call this whenever the theme changes.
     *
     * @param dividerColor   stored divider colour
     * @param bgColor        background colour
     * @param textColor      body text colour
     * @param darkMode       true for dark / night theme
     * @param transparent    true to draw the skin bitmap as background
     */
    public void applyTheme(int dividerColor, int bgColor, int textColor,
                           boolean darkMode, boolean transparent) {
        this.darkMode = darkMode;
        this.transparentBackground = transparent;

        this.bgColor = bgColor;
        this.textColor = textColor;
        this.dividerColor = dividerColor;

        infoPaint.setColor(textColor);
        // 0x82 is alpha 130 of 255, about half opacity, for the header, footer and battery.
        infoPaint.setAlpha(0x82);
        titlePaint.setColor(this.textColor);
        textPaint.setColor(this.textColor);
        batteryPaint.setColor(this.textColor);
        batteryPaint.setAlpha(0x82);
        maskPaint.setColor(this.bgColor);

        if (this.darkMode) {
            this.lineColor = -8191996;
            alertPaint.setColor(Color.parseColor("#999999"));
        } else {
            this.lineColor = -178870;
            alertPaint.setColor(Color.parseColor("#FD454A"));
        }
        linePaint.setColor(this.lineColor);

        // Load skin-specific colours and decorative bitmaps
        int skin = ReadConfig.getInstance().getReadSettingInfo().getSkin();
        ReadSettingInfo info = ReadConfig.getInstance().getReadSettingInfo();
        int middleRes;
        int leftTopRes;
        int bottomRes;
        switch (skin) {
            case 1:
                this.selectionColorRes = R.color.color_C0D6AB;
                this.handleColorRes = R.color.color_7EB04D;
                middleRes = 0;
                leftTopRes = 0;
                bottomRes = 0;
                break;
            case 3:
                this.selectionColorRes = R.color.color_DBDBDB;
                this.handleColorRes = R.color.color_666666;
                middleRes = 0;
                leftTopRes = 0;
                bottomRes = 0;
                break;
            case 4:
                this.selectionColorRes = R.color.color_F7CAC5;
                this.handleColorRes = R.color.color_DB786C;
                middleRes = 0;
                leftTopRes = 0;
                bottomRes = 0;
                break;
            case 5:
                this.selectionColorRes = R.color.color_4A4543;
                this.handleColorRes = R.color.color_C69B4E;
                middleRes = 0;
                leftTopRes = 0;
                bottomRes = 0;
                break;
            case 6:
                this.selectionColorRes = R.color.color_252525;
                this.handleColorRes = R.color.color_666666;
                middleRes = 0;
                leftTopRes = 0;
                bottomRes = 0;
                break;
            case 7:
                this.selectionColorRes = R.color.color_F1DAA7;
                if (info.getFlipPageMode() == 4) {
                    leftTopRes = R.mipmap.skin_angle_read_left_top_logo_scroll;
                    bottomRes = R.mipmap.skin_angle_read_bottom_logo_scroll;
                } else {
                    leftTopRes = R.mipmap.skin_angle_read_left_top_logo;
                    bottomRes = R.mipmap.skin_angle_read_bottom_logo;
                }
                this.handleColorRes = R.color.color_FCA746;
                middleRes = R.mipmap.skin_angle_read_middle_logo;
                break;
            case 8:
                this.selectionColorRes = R.color.color_F7CAC5;
                this.handleColorRes = R.color.color_DB786C;
                middleRes = R.mipmap.skin_plum_blossom_read_middle_logo;
                if (info.getFlipPageMode() == 4) {
                    leftTopRes = R.mipmap.skin_plum_blossom_read_left_top_logo_scroll;
                    bottomRes = R.mipmap.skin_plum_blossom_read_bottom_logo_scroll;
                } else {
                    leftTopRes = R.mipmap.skin_plum_blossom_read_left_top_logo;
                    bottomRes = R.mipmap.skin_plum_blossom_read_bottom_logo;
                }
                break;
            default:
                this.selectionColorRes = R.color.color_F1DAA7;
                this.handleColorRes = R.color.color_FCA746;
                middleRes = 0;
                leftTopRes = 0;
                bottomRes = 0;
                break;
        }

        // Without a context the paints and logos keep their old state, though the colour resource
        // ids above are already stored.
        if (this.context == null) {
            return;
        }

        selectionPaint.setColor(this.context.getResources().getColor(this.selectionColorRes));
        handlePaint.setColor(this.context.getResources().getColor(this.handleColorRes));

        // A resource id of 0 means no logo: the old bitmap is recycled and the field cleared, so
        // drawPageFrame skips it.
        if (leftTopRes > 0) {
            this.leftTopLogo = BitmapFactory.decodeResource(this.context.getResources(), leftTopRes);
        } else {
            if (this.leftTopLogo != null) {
                this.leftTopLogo.recycle();
            }
            this.leftTopLogo = null;
        }
        if (middleRes > 0) {
            this.middleLogo = BitmapFactory.decodeResource(this.context.getResources(), middleRes);
        } else {
            if (this.middleLogo != null) {
                this.middleLogo.recycle();
            }
            this.middleLogo = null;
        }
        if (bottomRes > 0) {
            this.bottomLogo = BitmapFactory.decodeResource(this.context.getResources(), bottomRes);
        } else {
            if (this.bottomLogo != null) {
                this.bottomLogo.recycle();
            }
            this.bottomLogo = null;
        }
    }

    /**
     * Loads and applies a custom font file, or restores the default typeface.
     *
     * @param file font file to load, or {@code null} for the system default
     */
    public void setTypefaceFile(File file) {
        if (file != null) {
            // A file that is no font (e.g. cut short) falls back to the default, as in initPaints.
            try {
                Typeface typeface = Typeface.createFromFile(file);
                this.textPaint.setTypeface(typeface);
                this.titlePaint.setTypeface(typeface);
            } catch (Exception e) {
                Logger.error(TAG, "", e);
                this.textPaint.setTypeface(Typeface.DEFAULT);
                this.titlePaint.setTypeface(Typeface.DEFAULT);
            }
        } else {
            this.textPaint.setTypeface(Typeface.DEFAULT);
            this.titlePaint.setTypeface(Typeface.DEFAULT);
        }
    }

    /**
     * Sets the line spacing level and recomputes the line and paragraph gaps.
     *
     * @param level spacing level chosen by the user
     */
    public void setLineSpacingLevel(int level) {
        this.lineSpacingLevel = level;
        // densityScale is 0 until setFontSize runs, and the gap is then baseGap alone.
        int baseGap = ScreenUtils.spToPx(this.context, 5);
        // densityScale scales the gap with the chosen font size
        int gap = (int) (this.lineSpacingLevel * 0.9f * DisplayCache.getInstance().getDensity() * densityScale) + baseGap;
        // E.g. level 2, density 3, densityScale 1 and baseGap 15: gap (int)5.4 + 15 = 20,
        // paragraphIndentGap (int)(15 + 32) = 47, firstLineIndent (int)39.95 = 39.
        this.paragraphGap = gap;
        this.lineSpacing = gap;
        this.paragraphIndentGap = (int) (baseGap + (this.paragraphGap * 1.6f));
        this.firstLineIndent = (int) (this.paragraphIndentGap * 0.85f);
    }

    /**
     * Sets the horizontal and vertical content padding.
     *
     * @param paddingLeft      left (and right) padding in pixels
     * @param paddingBottom    top and bottom padding in pixels
     */
    public void setPadding(int paddingLeft, int paddingBottom) {
        // Content size is derived only in setViewSize, so new padding takes effect at the next
        // setViewSize call.
        this.paddingLeft = paddingLeft;
        this.paddingBottom = paddingBottom;
    }

    /**
     * Rescales all text paints for a new font size and invalidates the
     * {@link TextMetrics} cache.
     *
     * @param fontSizeSp user-chosen font size
     */
    public void setFontSize(int fontSizeSp) {
        // Reference size by device pixel density
        float defaultSize = 24.0f;
        // scaledDensity above 3 uses 24, from 2 up to 3 uses 23, below 2 uses 22.
        if (DisplayCache.getInstance().getDisplayMetrics().scaledDensity <= 3.0f) {
            defaultSize = DisplayCache.getInstance().getDisplayMetrics().scaledDensity < 2.0f ? 22.0f : 23.0f;
        }

        // Float division; e.g. 24 sp at reference size 24 gives 1.0.
        this.densityScale = fontSizeSp / defaultSize;
        int sizePx = NotificationUtil.sizeToPx(this.context, fontSizeSp);
        applyTextSize(sizePx);

        // Scale the selection handles with the font size
        this.handleWidth = Util.Size.dp2px(4) + (Util.Size.dp2px(6) * fontSizeSp) / 24.0f;
        // At 24 sp the handles are 4 + 6 = 10 dp wide and 4 + 8 = 12 dp high, the sizes set at
        // construction.
        this.handleHeight = Util.Size.dp2px(4) + (Util.Size.dp2px(8) * fontSizeSp) / 24.0f;

        textPaint.setTextSize(textSize);
        titlePaint.setTextSize(titleTextSize);
        // Cached measurements depend on the paint sizes, so they are dropped here.
        textMetrics.invalidate();

        // Re-apply line spacing so it tracks the font size
        if (lineSpacingLevel > 0) {
            // A level of 0 leaves the gaps unchanged.
            setLineSpacingLevel(lineSpacingLevel);
        }
    }

    /**
     * Sets the size of the small info text (clock, chapter name, page position).
     *
     * @param textSizeSp user-chosen size
     */
    public void setInfoTextSize(int textSizeSp) {
        int sizePx = NotificationUtil.sizeToPx(this.context, textSizeSp);
        infoPaint.setTextSize(sizePx);
    }

    /**
     * Updates the battery icon fill level.
     *
     * @param batteryLevel 0-100
     */
    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    /**
     * Updates the text-selection geometry as the user drags a selection handle.
     * Only active while the selection mode is 3 (dragging start) or 4
     * (dragging end).
     *
     * @param x    finger X coordinate
     * @param y    finger Y coordinate
     * @param page the page shown beneath the selection
     */
    public void updateSelection(float x, float y, TxtPage page) {
        // Mode 3 drags the start handle and mode 4 the end handle; any other mode changes nothing.
        boolean isStart = SelectionState.current.getMode() == 3;
        boolean isEnd = SelectionState.current.getMode() == 4;
        if ((!isStart && !isEnd) || page.lines == null || page.lines.isEmpty()) {
            return;
        }

        // Move the dragged handle
        if (isStart) {
            selectStartX = x;
            selectStartY = y;
            // Snap to the first body line if touching the chapter title
            if (y < page.lines.get(page.titleLines).top) {
                selectStartX = page.lines.get(page.titleLines).left;
                selectStartY = page.lines.get(page.titleLines).top;
            }
        } else if (isEnd) {
            selectEndX = x;
            selectEndY = y;
            // Snap to last line if dragged below it
            if (y > page.lines.get(page.lines.size() - 1).bottom) {
                selectEndX = page.lines.get(page.lines.size() - 1).right;
                selectEndY = page.lines.get(page.lines.size() - 1).bottom;
            }
        }

        // Resolve the indices of the start and end selection lines
        int startLineIdx = -1;
        int endLineIdx = -1;
        if (YYUtils.isEmptyOrNull(page.lines)) {
            return;
        }
        for (int i = 0; i < page.lines.size(); i++) {
            TxtLine txtLine = page.lines.get(i);
            // Clamp start Y to the enclosing line
            if (selectStartY >= txtLine.top && txtLine.bottom - selectStartY > 1.5d) {
                selectStartY = txtLine.top;
                if (selectStartX < txtLine.left) {
                    selectStartX = txtLine.left;
                }
                startLineIdx = i;
            }
            // Clamp end Y to the enclosing line
            if (selectEndY - txtLine.top > 1.5f && selectEndY <= txtLine.bottom) {
                selectEndY = txtLine.bottom;
                if (selectEndX > txtLine.right) {
                    selectEndX = txtLine.right;
                }
                endLineIdx = i;
            }
        }

        // Without a line for both handles nothing more is adjusted.
        if (startLineIdx == -1 || endLineIdx == -1) {
            return;
        }

        // Snap to previous / next line when the finger overshoots horizontally
        if (selectStartX >= page.lines.get(startLineIdx).right - this.textMetrics.getCharWidth() &&
                startLineIdx < page.lines.size() - 1) {
            if (startLineIdx < endLineIdx) {
                selectStartX = page.lines.get(startLineIdx + 1).left;
                selectStartY = page.lines.get(startLineIdx + 1).top;
            } else if (startLineIdx == endLineIdx) {
                selectStartX = page.lines.get(startLineIdx).left;
                selectStartY = page.lines.get(startLineIdx).top;
            }
        }
        // A start within one char width of its line's right edge moves to the next line's start,
        // or to its own line's start when both handles share it. An end within one char plus
        // spacing of its line's left edge moves back to the previous line's end.
        float selectEndSpacing = getCharSpacing(page.lines.get(endLineIdx));
        if (endLineIdx > 0 &&
                selectEndX < page.lines.get(endLineIdx).left +
                        this.textMetrics.getCharWidth() + selectEndSpacing) {
            selectEndX = page.lines.get(endLineIdx - 1).right;
            selectEndY = page.lines.get(endLineIdx - 1).bottom;
        }

        // Swap start / end handles if they are in the wrong order
        if (startLineIdx > endLineIdx ||
                (selectStartX > selectEndX && startLineIdx == endLineIdx)) {
            // Handles crossed: their roles swap and the mode switches between 3 and 4, so the
            // finger keeps dragging the handle now at its position.
            float temp = selectStartY;
            // selectEndY is a line bottom and selectStartY a line top; the line gap converts one
            // into the other.
            selectStartY = selectEndY - getLineGap(endLineIdx, page);
            selectEndY = temp + getLineGap(startLineIdx, page);
            if (SelectionState.current.getMode() == 3) {
                SelectionState.current.setMode(4);
                temp = selectEndX;
                selectEndX = selectStartX;
                if (page.lines.get(endLineIdx).right <= temp) {
                    if (endLineIdx < page.lines.size() - 1) {
                        selectStartX = page.lines.get(endLineIdx + 1).left;
                        selectStartY = page.lines.get(endLineIdx + 1).top;
                    }
                    if (selectEndX <= selectStartX + this.textMetrics.getCharWidth() + selectEndSpacing) {
                        selectEndX = selectStartX + this.textMetrics.getCharWidth() + selectEndSpacing;
                    }
                } else {
                    // The width of a full-width comma is taken as one char width, keeping at least
                    // one char selected.
                    selectStartX = temp - this.textMetrics.measureChar("\uff0c");
                    selectStartY = page.lines.get(endLineIdx).top;
                }
            } else if (SelectionState.current.getMode() == 4) {
                SelectionState.current.setMode(3);
                temp = selectStartX;
                selectStartX = selectEndX;
                if (startLineIdx <= 0 || page.lines.get(startLineIdx).left < temp) {
                    selectEndX = temp + this.textMetrics.measureChar("\uff0c");
                    selectEndY = page.lines.get(startLineIdx).bottom;
                } else {
                    selectEndX = page.lines.get(startLineIdx - 1).right;
                    selectEndY = page.lines.get(startLineIdx - 1).bottom;
                    if (selectStartX >=
                            selectEndX - this.textMetrics.getCharWidth()) {
                        selectStartX = selectEndX - this.textMetrics.getCharWidth();
                    }
                }
            }
        }
    }

    /**
     * Records the view dimensions, derives the content area and rescales the
     * skin bitmap to the view size.
     *
     * @param width  view width in pixels
     * @param height view height in pixels
     */
    void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        // E.g. width 1080 with padding 54 gives contentWidth 972; height 2400, padding 150 and
        // topOffset 80 give contentHeight 2020.
        contentWidth = viewWidth - (paddingLeft * 2);
        contentHeight = (viewHeight - (paddingBottom * 2)) - topOffset;
        // Rescales the current skin bitmap; after recycleSkinBitmap it stays null.
        skinBitmap = scaleBitmap(skinBitmap, width, height);
    }

    /**
     * Recycles the skin background bitmap.
     */
    public void recycleSkinBitmap() {
        if (skinBitmap != null && !skinBitmap.isRecycled()) {
            skinBitmap.recycle();
            skinBitmap = null;
        }
    }

    /**
     * Renders the page text body onto the animation's current frame bitmap,
     * together with the text selection and the copy underline.
     *
     * @param page         page data to render
     * @param chapterInfo  chapter info (for the copy underline)
     * @param state        page state (2 = content, 5 = book removed)
     * @param pageCount    number of pages in the chapter
     * @param flipMode     flip mode (4 = scroll)
     * @param animation    animation controller providing the current frame bitmap
     * @param copyMode     2 underlines the chars from copyStart to copyEnd
     * @param copyStart    first char offset to underline
     * @param copyEnd      last char offset to underline
     * @param chapterIndex chapter the underline belongs to
     */
    public void drawPage(TxtPage page, ChapterInfo2 chapterInfo, int state, int pageCount,
                         int flipMode, PageAnimation2 animation, int copyMode,
                         int copyStart, int copyEnd, int chapterIndex) {
        if (animation == null) {
            return;
        }
        Bitmap currentBm = animation.getCurrentBitmap();
        if (currentBm == null) {
            return;
        }
        Canvas canvas = new Canvas(currentBm);

        // Scroll mode clears the bitmap first; other modes draw the text over what the bitmap
        // already holds.
        if (flipMode == 4) {
            if (transparentBackground) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            } else {
                canvas.drawColor(bgColor);
            }
        }

        if (state == 2) {
            float fontBottom = textPaint.getFontMetrics().bottom;
            // Height the lines take without extra spacing
            float usedHeight = 0.0f;
            // These advances match the drawing loops below, so freeHeight is exactly what they
            // would leave unused.
            for (int i = 0; i < page.lines.size(); i++) {
                int titleLines = page.titleLines;
                float step;
                if (i < titleLines) {
                    if (i == 0) {
                        usedHeight += this.firstLineIndent;
                    }
                    if (i == titleLines - 1) {
                        step = this.firstLineIndent + this.textMetrics.getLineHeight();
                    } else {
                        step = this.textMetrics.getTitleLineHeight() + this.lineSpacing;
                    }
                } else if (i == page.lines.size() - 1) {
                    step = this.textMetrics.getLineHeight();
                } else if (page.lines.get(i + 1).isParagraphStart()) {
                    step = this.textMetrics.getLineHeight() + this.paragraphIndentGap;
                } else {
                    step = this.textMetrics.getLineHeight() + this.paragraphGap;
                }
                usedHeight += step;
            }

            // Spread the free height over the lines, except on the last page
            float freeHeight = this.contentHeight - fontBottom - usedHeight;
            float extraSpacing = 0.0f;
            // The last page of the chapter keeps natural spacing. E.g. contentHeight 2000,
            // fontBottom 10, usedHeight 1900 and 11 lines spread 90 px as 9 px per gap.
            if (page.lines.size() > 1 && page.position != pageCount - 1) {
                extraSpacing = freeHeight / (page.lines.size() - 1);
            }

            // Baseline of the first line, one line height below the content top minus 1 px. Scroll
            // mode leaves out topOffset and padding.
            float actualBase = (flipMode == 4 ?
                    this.textMetrics.getLineHeight() :
                    this.topOffset + this.paddingBottom + this.textMetrics.getLineHeight()) - 1.0f;
            float drawX = paddingLeft;

            // Pages of type 4 stop at 40% of the view height. In scroll mode the limit is 40% of
            // the content height, or 60% with extendedPreview.
            int truncateLimit = (int) (getViewHeight() * 0.4f);
            if (flipMode == 4) {
                truncateLimit = (int) (getContentHeight() * 0.4f);
                if (page.extendedPreview) {
                    truncateLimit = (int) (getContentHeight() * 0.6f);
                }
            }

            for (int i = 0; i < page.titleLines; i++) {
                TxtLine txtLine = page.lines.get(i);
                if (i == 0) {
                    actualBase += this.firstLineIndent;
                }
                String text = txtLine.text;
                canvas.drawText(text, drawX, actualBase, this.titlePaint);
                txtLine.left = drawX;
                txtLine.top = actualBase;
                float lineAdvance;
                float gapAfter;
                if (i == page.titleLines - 1) {
                    lineAdvance = this.firstLineIndent;
                    gapAfter = this.textMetrics.getLineHeight();
                } else {
                    lineAdvance = this.textMetrics.getTitleLineHeight();
                    gapAfter = this.lineSpacing;
                }
                actualBase += lineAdvance + gapAfter + extraSpacing;
                txtLine.right = drawX + this.textMetrics.measureText(text);
                txtLine.bottom = actualBase;
            }

            for (int i = page.titleLines; i < page.lines.size(); i++) {
                TxtLine txtLine = page.lines.get(i);
                // Two char widths of indent, the same width layoutPage took off indented lines.
                int indent = txtLine.isParagraphStart() ? (int) (this.textMetrics.getCharWidth() * 2.0f) : 0;
                float charSpacing = getCharSpacing(txtLine);

                float lineGap = getLineGap(i, page);
                int selectMode = SelectionState.current.getMode();
                if (selectMode == 2 || selectMode == 3 || selectMode == 4) {
                    // The stroke is a line height plus 8 px thick, so the highlight covers the
                    // whole text row.
                    this.selectionPaint.setStrokeWidth(this.textMetrics.getLineHeight() + 8.0f);
                    float startY = this.selectStartY;
                    float lineTop = txtLine.top;
                    float highlightY = actualBase - this.textMetrics.getLineHeight() / 2.0f + 2.0f;
                    if (startY >= lineTop && startY - lineTop < lineGap && this.selectEndY <= txtLine.bottom) {
                        // Selection starts and ends on this line
                        if (selectMode == 4) {
                            // Keeps a single-line selection at least one char wide.
                            if (selectEndX < selectStartX + this.textMetrics.measureChar(txtLine.text.substring(0, 1)) * 2.0f + charSpacing - 5.0f) {
                                selectEndX = selectStartX + this.textMetrics.measureChar(txtLine.text.substring(0, 1)) + charSpacing;
                            }
                        } else if (selectMode == 3 && selectStartX > selectEndX - this.textMetrics.measureChar(txtLine.text.substring(0, 1)) * 2.0f - charSpacing + 5.0f) {
                            selectStartX = selectEndX - this.textMetrics.measureChar(txtLine.text.substring(0, 1)) - charSpacing;
                        }
                        float startX = findCharEndX(selectStartX, txtLine.text, charSpacing, txtLine.left, txtLine.right);
                        float endX = findCharStartX(selectEndX, txtLine.text, charSpacing, txtLine.left, txtLine.right);
                        float handleBottom = actualBase + 10.0f;
                        // Each handle is a bar handleGapX wide from the line top to 10 px below
                        // the baseline, with a rounded knob under the baseline.
                        canvas.drawRect(startX - handleGapX, actualBase - this.textMetrics.getLineHeight(), startX, handleBottom, this.handlePaint);
                        canvas.drawRoundRect(startX - handleWidth, actualBase, startX, actualBase + handleHeight, 6.0f, 6.0f, this.handlePaint);
                        canvas.drawRect(endX + handleGapX, actualBase - this.textMetrics.getLineHeight(), endX, handleBottom, this.handlePaint);
                        canvas.drawRoundRect(endX, actualBase, endX + handleWidth, actualBase + handleHeight, 6.0f, 6.0f, this.handlePaint);
                        canvas.drawLine(startX, highlightY, endX, highlightY, this.selectionPaint);
                    } else if (startY >= lineTop && txtLine.bottom > startY && this.selectEndY >= txtLine.bottom) {
                        // Selection starts on this line and continues below
                        float startX = findCharEndX(selectStartX, txtLine.text, charSpacing, txtLine.left, txtLine.right);
                        canvas.drawRect(startX - handleGapX, actualBase - this.textMetrics.getLineHeight(), startX, actualBase + 10.0f, this.handlePaint);
                        canvas.drawRoundRect(startX - handleWidth, actualBase, startX, actualBase + handleHeight, 6.0f, 6.0f, this.handlePaint);
                        canvas.drawLine(startX, highlightY, txtLine.right, highlightY, this.selectionPaint);
                    } else if (startY < lineTop && this.selectEndY > txtLine.bottom) {
                        // Whole line selected
                        canvas.drawLine(txtLine.left, highlightY, txtLine.right, highlightY, this.selectionPaint);
                    } else if (startY < lineTop) {
                        float endY = this.selectEndY;
                        if (endY > lineTop && endY <= txtLine.bottom) {
                            // Selection ends on this line
                            float endX = findCharStartX(selectEndX, txtLine.text, charSpacing, txtLine.left, txtLine.right);
                            canvas.drawRect(this.handleGapX + endX, actualBase - this.textMetrics.getLineHeight(), endX, actualBase + 10.0f, this.handlePaint);
                            canvas.drawRoundRect(endX, actualBase, endX + handleWidth, actualBase + handleHeight, 6.0f, 6.0f, this.handlePaint);
                            canvas.drawLine(txtLine.left, highlightY, endX, highlightY, this.selectionPaint);
                        }
                    }
                }

                float lineAdvance;
                if (i < page.lines.size() - 1) {
                    float lineHeight = this.textMetrics.getLineHeight();
                    int gap = page.lines.get(i + 1).isParagraphStart() ? this.paragraphIndentGap : this.paragraphGap;
                    lineAdvance = lineHeight + gap + extraSpacing;
                } else {
                    lineAdvance = 0.0f;
                }
                // Truncate the line that crosses the limit
                if (page.type == PageLoader.TYPE_PAYING && actualBase + lineAdvance > truncateLimit) {
                    int length = txtLine.text.length();
                    if (length > 2) {
                        txtLine.text = txtLine.text.substring(0, length - 2) + "\u2026\u2026";
                    } else {
                        txtLine.text = txtLine.text + "\u2026\u2026";
                    }
                }

                // Draw char by char with justified spacing
                int lx = paddingLeft + indent;
                int underlineStartX = 0;
                int underlineEndX = 0;
                for (int j = 0; j < txtLine.text.length(); j++) {
                    String charStr = txtLine.text.substring(j, j + 1);
                    float charX = lx;
                    canvas.drawText(charStr, charX, actualBase, this.textPaint);
                    int charIndex = txtLine.charOffset + j;
                    // 0 doubles as "not set". The first char at or after copyStart sets the start;
                    // the end follows the right edge of each char up to copyEnd.
                    if (charIndex >= copyStart && underlineStartX == 0) {
                        underlineStartX = lx;
                    }
                    // x advances as an int, so each char position is rounded down.
                    lx = (int) (charX + (this.textMetrics.measureChar(charStr) + charSpacing));
                    if (charIndex <= copyEnd) {
                        underlineEndX = lx;
                    }
                }
                if (copyMode == 2 && underlineStartX != 0 && underlineEndX != 0 && chapterInfo.getChapterId() == chapterIndex) {
                    // The underline sits 2 dp plus 2/5 of paragraphGap below the baseline.
                    float underLineY = ScreenUtils.dpToPx(context, 2.0f) + paragraphGap * 2 / 5.0f + actualBase;
                    canvas.drawLine(underlineStartX, underLineY, underlineEndX, underLineY, linePaint);
                }

                txtLine.left = paddingLeft + indent;
                // Each line's top is the previous line's bottom, and right is where the last
                // char's advance ends. These bounds feed selectAt, updateSelection and the copy
                // helpers.
                if (i > 0) {
                    txtLine.top = page.lines.get(i - 1).bottom;
                } else {
                    txtLine.top = actualBase;
                }
                txtLine.right = lx;
                txtLine.bottom = actualBase + lineGap;
                actualBase += lineAdvance;
                if (page.type == PageLoader.TYPE_PAYING && actualBase > truncateLimit) {
                    break;
                }
            }
            // The page height ends as the baseline after the last drawn line.
            page.height = (int) actualBase;
            // In scroll mode, a page without title lines passes the gap above its first line, less
            // the font descent, to the animation.
            if (flipMode == 4 && page.titleLines == 0 && page.lines.size() > 0) {
                animation.setFirstLineOffset((page.lines.get(0).isParagraphStart() ?
                        this.paragraphIndentGap : this.paragraphGap) - ((int) fontBottom));
            }
        } else {
            String notice = "";
            if (state == 5) {
                // State 5 shows the removed-book notice; any other non-content state draws an
                // empty string.
                notice = "该图书已下架";
            }

            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            // top is negative and bottom positive, so this is minus the text height. E.g. top -40
            // and bottom 10 give -50, and a baseline at (viewHeight + 50) / 2.
            float minusTextHeight = -metrics.bottom + metrics.top;
            float width = this.textPaint.measureText(notice);
            canvas.drawText(notice, (this.viewWidth - width) / 2.0f, (this.viewHeight - minusTextHeight) / 2.0f, this.textPaint);
        }
    }

    /**
     * Returns whether the touch coordinates land on the end handle.
     * A horizontal tolerance of 100 px and a vertical tolerance of
     * 2.5 line heights are used to make the handles easy to grab.
     */
    public boolean isOnEndHandle(float x, float y) {
        return Math.abs(this.selectEndX - x) < 100.0f &&
                Math.abs(this.selectEndY - y) < this.textMetrics.getLineHeight() * 2.5f;
    }

    /**
     * Returns whether the touch coordinates land on the start handle.
     */
    public boolean isOnStartHandle(float x, float y) {
        return Math.abs(this.selectStartX - x) < 100.0f &&
                Math.abs(this.selectStartY - y) < this.textMetrics.getLineHeight() * 2.5f;
    }

    public boolean isTransparentBackground() {
        return this.transparentBackground;
    }

    /**
     * Performs hit-testing on {@code page} at (x, y). On success the selection
     * start and end handles are set to the start and end of the paragraph
     * containing the tapped line.
     *
     * @param x     touch X coordinate
     * @param y     touch Y coordinate
     * @param page  the page under the finger
     * @return {@code true} if a body line was hit and the selection was set
     */
    public boolean selectAt(float x, float y, TxtPage page) {
        if (page == null || page.lines == null || page.lines.size() <= 0) {
            return false;
        }

        // Locate the tapped line
        TxtLine selectedLine = null;
        for (TxtLine txtLine : page.lines) {
            if (isPointInLine(x, y, txtLine)) {
                selectedLine = txtLine;
                break;
            }
        }
        if (selectedLine == null) {
            return false;
        }

        int selectedLineIndex = page.lines.indexOf(selectedLine);
        if (selectedLineIndex < 0) {
            return false;
        }
        // Title lines cannot be selected.
        if (selectedLineIndex < page.titleLines) {
            return false;
        }
        // Walk back to the first line of the paragraph
        for (int i = selectedLineIndex; i >= 0; i--) {
            TxtLine txtLine = page.lines.get(i);
            if (txtLine.isParagraphStart()) {
                selectStartX = txtLine.left;
                selectStartY = txtLine.top;
                break;
            } else if (i == 0) {
                selectStartX = txtLine.left;
                selectStartY = txtLine.top;
            }
        }
        // Walk forward to the last line of the paragraph
        for (int i = selectedLineIndex; i < page.lines.size(); i++) {
            TxtLine txtLine = page.lines.get(i);
            if (txtLine.isParagraphEnd()) {
                selectEndX = txtLine.right;
                selectEndY = txtLine.bottom;
                return true;
            } else if (i == page.lines.size() - 1) {
                selectEndX = txtLine.right;
                selectEndY = txtLine.bottom;
            }
        }

        return true;
    }

    /**
     * Splits a chapter into {@link TxtPage}s by calling {@link #layoutPage} as
     * needed, so that a page starts at the read position.
     *
     * @param chapterInfo  chapter data (title + full content)
     * @param readPosition char offset to start from (negative means the last page)
     * @return {@link LayoutResult} with pages and the current page index
     */
    public LayoutResult paginate(ChapterInfo2 chapterInfo, int readPosition) {
        boolean disablePosition = false; // whether readPosition was negative
        int readPos = readPosition;
        if (readPos < 0) {
            readPos = 0;
            disablePosition = true;
        }

        // The first pass stops at the read position. With readPos 0 no split is searched, and the
        // full chapter layout is returned as it is.
        LayoutResult parseResult = layoutPage(chapterInfo.getTitle(), chapterInfo.getContent(), true,
                true, readPos, 0, false);
        if (parseResult.pages == null) {
            return parseResult;
        }
        if (parseResult.splitFound) {
            // Re-flow the pages before the read position so one ends exactly on it
            List<TxtPage> parsePageList = rearrangePages(parseResult.pages);
            if (readPos > 0) {
                // The top page is replaced by a fresh single-page layout of the chapter head,
                // marked adjusted and chapterHead.
                LayoutResult layoutResult = layoutPage(chapterInfo.getTitle(), chapterInfo.getContent(),
                        true, parseResult.paragraphStart, 0, 0, true);

                if (parsePageList.size() > 0 && layoutResult.pages.size() > 0) {
                    parsePageList.remove(0);
                    TxtPage txtPage = layoutResult.pages.get(0);
                    txtPage.adjusted = true;
                    txtPage.chapterHead = true;
                    parsePageList.add(0, txtPage);
                }
            }
            // Content offsets start after the title and its newline. E.g. a 5-char title and
            // readPos 120 give content index 114. The value is clamped to 0 when readPos falls
            // inside the title.
            int remainingStart = readPos - chapterInfo.getTitle().length() - 1;
            if (remainingStart < 0) {
                remainingStart = 0;
            }
            String remainingText = chapterInfo.getContent().substring(remainingStart);
            // Layout resumes at readPos with offsets continuing from there. paragraphStart false
            // keeps a resumed paragraph unindented.
            LayoutResult restResult = layoutPage(chapterInfo.getTitle(), remainingText, false,
                    parseResult.paragraphStart, 0, readPos, false);
            // The page at the read position follows the re-flowed pages
            parseResult.currentPage = parsePageList.size();
            if (restResult.pages != null) {
                parsePageList.addAll(restResult.pages);
            }
            parseResult.pages = parsePageList;
            // Renumbers so that pageIndex equals the list position; getSelectedText indexes pages
            // by pageIndex.
            for (int i = 0; i < parseResult.pages.size(); i++) {
                TxtPage txtPage = parseResult.pages.get(i);
                txtPage.pageIndex = i;
                txtPage.position = i;
                if (txtPage.lines.size() > 0) {
                    txtPage.startOffset = txtPage.lines.get(0).charOffset;
                    TxtLine lastLine = txtPage.lines.get(txtPage.lines.size() - 1);
                    int length = 0;
                    if (!TextUtils.isEmpty(lastLine.text)) {
                        length = lastLine.text.length();
                    }
                    txtPage.endOffset = lastLine.charOffset + length;
                }
            }
        }
        // A negative readPosition opens the last page. pages is non-null here, since a null result
        // returned earlier.
        if (disablePosition) {
            parseResult.currentPage = parseResult.pages.size() - 1;
        }
        return parseResult;
    }

    /**
     * Renders the page chrome (background, skin logos, header, footer, battery
     * and clock) onto the page bitmap, and copies the header and footer strips
     * into {@code topLayer} and {@code bottomLayer} when both are given.
     *
     * @param page          current page data
     * @param chapterInfo   chapter info (for progress text)
     * @param state         page state (2 = content)
     * @param pageIndex     page index within chapter
     * @param flipMode      flip mode (4 = scroll)
     * @param pageBitmap    the bitmap to draw onto
     * @param topLayer      header strip bitmap, may be null
     * @param bottomLayer   footer strip bitmap, may be null
     * @param transparentBg true to redraw only the area under battery and clock
     * @param isLastPage    whether this is the last page of the chapter
     */
    public void drawPageFrame(TxtPage page, ChapterInfo2 chapterInfo, int state, int pageIndex,
                              int flipMode, Bitmap pageBitmap, Bitmap topLayer, Bitmap bottomLayer,
                              boolean transparentBg, boolean isLastPage) {
        if (pageBitmap == null) {
            return;
        }
        Canvas canvas = new Canvas(pageBitmap);
        Canvas topCanvas = null;
        Canvas bottomCanvas = null;
        // Strip canvases exist only when both layers are given; every strip copy below checks the
        // same.
        if (topLayer != null && bottomLayer != null) {
            topCanvas = new Canvas(topLayer);
            bottomCanvas = new Canvas(bottomLayer);
        }

        int margin = (int) ScreenUtils.dpToPx(context, 12);

        if (!transparentBg) {
            // Background fill
            if (transparentBackground) {
                // The skin is drawn at 0,0 and relies on setViewSize having scaled it to the view.
                canvas.drawBitmap(skinBitmap, 0.0f, 0.0f, this.textPaint);
            } else {
                canvas.drawColor(bgColor);
                if (topCanvas != null) {
                    topCanvas.drawColor(bgColor);
                    bottomCanvas.drawColor(bgColor);
                }
            }

            // Corner / centre decorative logos
            if (this.leftTopLogo != null) {
                canvas.drawBitmap(this.leftTopLogo, 0.0f, 0.0f, this.textPaint);
            }
            if (this.middleLogo != null) {
                canvas.drawBitmap(this.middleLogo,
                        (viewWidth - this.middleLogo.getWidth()) / 2.0f,
                        (this.viewHeight - this.middleLogo.getHeight()) / 2.0f,
                        this.textPaint);
            }
            if (this.bottomLogo != null) {
                canvas.drawBitmap(this.bottomLogo,
                        viewWidth - this.bottomLogo.getWidth(),
                        this.viewHeight - this.bottomLogo.getHeight(),
                        this.textPaint);
            }

            // Header text -- chapter title, cut to 12 chars
            float headerY = this.topOffset +
                    margin +
                    this.textMetrics.getInfoTextHeight() + 5.0f;
            if (state == 2) {
                if (page.title != null) {
                    String title = page.title;
                    // E.g. a 15-char title draws its first 12 chars plus "...".
                    if (title.length() > 12) {
                        title = title.substring(0, 12) + "...";
                    }
                    float titleX = this.paddingLeft + Util.Size.dp2px(16);
                    canvas.drawText(title, titleX, headerY, this.infoPaint);
                } else {
                    canvas.drawText("", this.paddingLeft, headerY, this.infoPaint);
                }
            }

            int pageType = page.type;
            // && binds tighter than ||, so this means type 4, or type 5 when not the chapter's
            // last page. These pages get no footer: the strips are copied and drawing ends.
            boolean stripsOnly = pageType == PageLoader.TYPE_PAYING || pageType == PageLoader.TYPE_RECOM && !isLastPage;
            if (stripsOnly) {
                if (topLayer != null && bottomLayer != null) {
                    topCanvas.drawBitmap(pageBitmap,
                        new Rect(0, 0, viewWidth, this.paddingBottom + ReadConst.topInset),
                        new Rect(0, 0, viewWidth, this.paddingBottom + ReadConst.topInset),
                        null);
                    bottomCanvas.drawBitmap(pageBitmap,
                        new Rect(0, this.viewHeight - this.paddingBottom, viewWidth, this.viewHeight),
                        new Rect(0, 0, viewWidth, this.paddingBottom),
                        null);
                }
                return;
            }

            // Footer -- bottom-right progress, bottom-centre tip or raffle hint
            float footerY = this.viewHeight - margin;
            if (state == 2) {
                String progress = getProgressText(chapterInfo);
                canvas.drawText(progress, (viewWidth - this.paddingLeft) - this.infoPaint.measureText(progress), footerY, this.infoPaint);

                ReadDescBean raffleDesc = getRaffleDesc();
                if (raffleDesc == null) {
                    // The tip rotates through the 10 entries by page index.
                    String tip = LanguageUtil.getRealStr(TIPS[page.pageIndex % TIPS.length]);
                    canvas.drawText(tip, (viewWidth / 2.0f) - (this.infoPaint.measureText(tip) / 2.0f), footerY, this.infoPaint);
                } else {
                    // The whole hint is centred by its total width, then drawn in three pieces.
                    // The middle piece uses alertPaint, but all offsets are measured with
                    // infoPaint.
                    float descX = (viewWidth / 2.0f) - (this.infoPaint.measureText(raffleDesc.getTotalDesc()) / 2.0f);
                    canvas.drawText(raffleDesc.getLeftDesc(), descX, footerY, this.infoPaint);

                    canvas.drawText(raffleDesc.getMiddleDesc(), descX + this.infoPaint.measureText(raffleDesc.getLeftDesc()), footerY, this.alertPaint);
                    canvas.drawText(raffleDesc.getRightDesc(), descX + this.infoPaint.measureText(raffleDesc.getLeftDesc()) + this.infoPaint.measureText(raffleDesc.getMiddleDesc()), footerY, this.infoPaint);
                }
            }
        } else {
            // transparentBg only refreshes the battery and clock; the pages that skip the footer
            // above skip this too.
            if (page.type == PageLoader.TYPE_PAYING || page.type == PageLoader.TYPE_RECOM && !isLastPage) {
                if (topLayer != null && bottomLayer != null) {
                    topCanvas.drawBitmap(pageBitmap,
                        new Rect(0, 0, viewWidth, this.paddingBottom + ReadConst.topInset),
                        new Rect(0, 0, viewWidth, this.paddingBottom + ReadConst.topInset),
                        null);
                    bottomCanvas.drawBitmap(pageBitmap,
                        new Rect(0, this.viewHeight - this.paddingBottom, viewWidth, this.viewHeight),
                        new Rect(0, 0, viewWidth, this.paddingBottom),
                        null);
                }
                return;
            }
            // Only redraw the bottom-left area under the battery and clock
            float stripTop = this.viewHeight - this.paddingBottom + this.textPaint.getFontMetrics().bottom;
            // Repaints from just below the content area, plus the descent, over the left half of
            // the footer. It uses plain colour, except for a skin background outside scroll mode,
            // where the skin is copied back into the same rect.
            if (!transparentBackground || flipMode == 4) {
                this.maskPaint.setColor(bgColor);
                canvas.drawRect(0.0f, stripTop, viewWidth / 2.0f, this.viewHeight, this.maskPaint);
            } else {
                int stripTopPx = (int) stripTop;
                Rect srcRect = new Rect(0, stripTopPx, viewWidth / 2, this.viewHeight);
                Rect dstRect = new Rect(0, stripTopPx, viewWidth / 2, this.viewHeight);
                canvas.drawBitmap(skinBitmap, srcRect, dstRect, null);
            }
        }

        // Battery icon and clock (bottom-left of footer)
        int footerBaseline = this.viewHeight - margin;
        int batteryHeight = (int) this.textMetrics.getBatteryHeight();
        int batteryWidth = (int) this.infoPaint.measureText("xxx") - (int) ScreenUtils.dpToPx(this.context, 3.0f);
        int innerHeight = batteryHeight - (int) ScreenUtils.dpToPx(this.context, 1.2f);
        int capHeight = (int) ScreenUtils.dpToPx(this.context, 3.6f);
        int capWidth = (int) ScreenUtils.dpToPx(this.context, 1.8f);
        int batteryLeft = this.paddingLeft;
        int batteryRight = batteryWidth + batteryLeft;
        // The body is innerHeight tall and centred half a batteryHeight above the footer baseline;
        // the cap is centred on the same line.
        int batteryTop = footerBaseline - ((batteryHeight + innerHeight) / 2);
        int batteryBottom = footerBaseline - ((batteryHeight - innerHeight) / 2);
        RectF bodyRect = new RectF(batteryLeft, batteryTop, batteryRight, batteryBottom);
        this.batteryPaint.setStyle(Paint.Style.STROKE);
        this.batteryPaint.setStrokeWidth(1);
        float cornerRadius = ScreenUtils.dpToPx(this.context, 1.2f);
        canvas.drawRoundRect(bodyRect, cornerRadius, cornerRadius, this.batteryPaint);
        // E.g. a 40 px wide icon at 50% fills (40 - 6) * 0.5 = 17 px, inset 3 px from the left,
        // top and bottom.
        float levelWidth = (bodyRect.width() - 4 - 2) * (this.batteryLevel / 100.0f);
        float fillLeft = batteryLeft + 3;
        RectF levelRect = new RectF(fillLeft, batteryTop + 3, levelWidth + fillLeft, batteryBottom - 3);
        this.batteryPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(levelRect, this.batteryPaint);
        int capRight = capWidth + batteryRight;
        int capTop = footerBaseline - ((batteryHeight + capHeight) / 2);
        Rect capRect = new Rect(batteryRight, capTop, capRight, capHeight + capTop);
        this.batteryPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(capRect, this.batteryPaint);
        canvas.drawText(StringUtils.dateConvert(System.currentTimeMillis(), "HH:mm"), capRight + ScreenUtils.dpToPx(this.context, 4.0f), footerBaseline, this.infoPaint);
        // Strips are copied last so they include the battery and clock. The top strip is
        // paddingBottom + topInset tall; the bottom strip is the last paddingBottom rows.
        if (topLayer == null || bottomLayer == null) {
            return;
        }

        // Copy the header and footer strips into their layers
        topCanvas.drawBitmap(pageBitmap,
                new Rect(0, 0, viewWidth, this.paddingBottom + ReadConst.topInset),
                new Rect(0, 0, viewWidth, this.paddingBottom + ReadConst.topInset),
                null);
        bottomCanvas.drawBitmap(pageBitmap,
                new Rect(0, (this.viewHeight - this.paddingBottom), viewWidth, this.viewHeight),
                new Rect(0, 0, viewWidth, this.paddingBottom),
                null);
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTopOffset() {
        return topOffset;
    }

    /**
     * A touch down on a selection handle starts dragging it: mode 3 for the start handle, 4 for
     * the end handle.
     */
    public boolean touchDown(float x, float y) {
        if (isOnStartHandle(x, y)) {
            SelectionState.current.setMode(3);
            return true;
        }
        if (isOnEndHandle(x, y)) {
            SelectionState.current.setMode(4);
            return true;
        }
        return false;
    }

    /** Whether a tap lands on either selection handle. */
    public boolean touchClick(float x, float y) {
        return isOnStartHandle(x, y) || isOnEndHandle(x, y);
    }

    /**
     * Returns the footer hint for the next cash-raffle reward condition, or
     * {@code null} if no hint should be shown.
     */
    public ReadDescBean getRaffleDesc() {
        try {
            // No hint on a day matching the last recorded read date, or after a draw today.
            if (TextUtil.Companion.isToday(ReadStats.getLastRecordDate())) {
                return null;
            }
            // ReadStats.getReadMinutes needs an Activity.
            if (!(this.context instanceof Activity)) {
                return null;
            }
            AppBasicInfo.CashRaffleCfgBean raffleCfg = RaffleCache.getInstance().getCashRaffleCfg();
            if (raffleCfg == null || raffleCfg.getCondList() == null) {
                return null;
            }
            String lastDrawTime = raffleCfg.getLastDrawTime();
            if (!TextUtils.isEmpty(lastDrawTime) && TextUtil.Companion.isToday(lastDrawTime)) {
                return null;
            }
            int days = TextUtil.Companion.daysSince(raffleCfg.getActivateTime());
            // Only within days 0 to 6 after activation and for drawn counts 0 to 6; the drawn
            // count picks the next condition.
            if (days <= 6 && days >= 0) {
                int drawnCnt = raffleCfg.getDrawnCnt();
                if (drawnCnt >= 0 && drawnCnt <= 6) {
                    AppBasicInfo.CashRaffleCfgBean.CondListBean condListBean = raffleCfg.getCondList().get(drawnCnt);
                    int condType = raffleCfg.getCondType();
                    ReadDescBean readDescBean = new ReadDescBean();
                    readDescBean.setLeftDesc("再读");
                    readDescBean.setRightDesc("可抽奖");
                    // condType 1 counts minutes and 2 counts chapters; a goal already met gives
                    // null. E.g. a 30-minute goal with 12 read shows "18分钟".
                    if (condType == 1) {
                        int readMinutes = ReadStats.getReadMinutes((Activity) this.context);
                        if (readMinutes < condListBean.getAm()) {
                            readDescBean.setMiddleDesc(condListBean.getAm() - readMinutes + "分钟");
                            readDescBean.setTotalDesc("再读" + (condListBean.getAm() - readMinutes) + "分钟可抽奖");
                            return readDescBean;
                        }
                        return null;
                    }
                    if (condType == 2) {
                        int readChapters = ReadStats.getReadChapterCount();
                        int am = condListBean.getAm() - readChapters;
                        if (am > 0) {
                            readDescBean.setMiddleDesc(am + "章");
                            readDescBean.setTotalDesc("再读" + am + "章可抽奖");
                            return readDescBean;
                        }
                    }
                    return null;
                }
            }
            return null;
        } catch (Exception e) {
            // Any exception yields no hint.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the bounding coordinates of the text selection on {@code page}
     * for use by the copy menu.
     *
     * @param page current page
     * @return selection coordinates, or {@code null} if {@code page} is empty
     */
    public ReadCopyCoordBean getCopyCoord(TxtPage page) {
        ReadCopyCoordBean copyCoordBean = new ReadCopyCoordBean();
        if (page == null || YYUtils.isEmptyOrNull(page.lines)) {
            return null;
        }

        for (int i = 0; i < page.lines.size(); i++) {
            TxtLine txtLine = page.lines.get(i);
            float charSpacing = getCharSpacing(txtLine);
            float lineGap = getLineGap(i, page);
            if (this.selectStartY >= txtLine.top && this.selectStartY - txtLine.top < lineGap &&
                    this.selectEndY <= txtLine.bottom && txtLine.bottom - this.selectEndY <= lineGap) {
                // Selection inside this line
                float startX = findCharEndX(this.selectStartX, txtLine.text, charSpacing, txtLine.left, txtLine.right);
                float endX = findCharStartX(this.selectEndX, txtLine.text, charSpacing, txtLine.left, txtLine.right);
                copyCoordBean.setTopStartX(startX);
                copyCoordBean.setTopEndX(endX);
                copyCoordBean.setTopStartY(txtLine.top);
                copyCoordBean.setBottomStartX(startX);
                copyCoordBean.setBottomEndX(endX);
                // bottom - (bottom - top) equals top, so the lower y is the line top plus one line
                // height.
                copyCoordBean.setBottomEndY((txtLine.bottom - (txtLine.bottom - txtLine.top)) + this.textMetrics.getLineHeight());
                return copyCoordBean;
            }
            if (this.selectStartY >= txtLine.top && this.selectStartY < txtLine.bottom &&
                    this.selectEndY >= txtLine.bottom) {
                // Selection starts on this line and continues below
                copyCoordBean.setTopStartX(findCharEndX(this.selectStartX, txtLine.text, charSpacing, txtLine.left, txtLine.right));
                copyCoordBean.setTopEndX(txtLine.right);
                copyCoordBean.setTopStartY(txtLine.top);
            } else if (this.selectStartY < txtLine.top && txtLine.top < this.selectEndY &&
                    this.selectEndY <= txtLine.bottom && txtLine.bottom - this.selectEndY < lineGap) {
                // Selection ends on this line
                float endX = findCharStartX(this.selectEndX, txtLine.text, charSpacing, txtLine.left, txtLine.right);
                copyCoordBean.setBottomStartX(txtLine.left);
                copyCoordBean.setBottomEndX(endX);
                copyCoordBean.setBottomEndY((txtLine.bottom - (txtLine.bottom - txtLine.top)) + this.textMetrics.getLineHeight());
                return copyCoordBean;
            }
        }
        // If no line closes the selection, the bean is returned with only the fields set so far.
        return copyCoordBean;
    }

    // -------------------------------------------------------------------------
    // Selection / text extraction helpers
    // -------------------------------------------------------------------------

    /**
     * Extracts the text selected on {@code page}, extended into the previous
     * or next page when the selection touches a page edit mid-paragraph.
     *
     * @param page the selected page
     * @param pages the chapter's full page list
     * @return the selected text, or "" if nothing is selected
     */
    public String getSelectedText(TxtPage page, List<TxtPage> pages) {
        // Neighbour pages are read by position, which equals the list index in paginate's list and,
        // after a head page is inserted, in PageLoader's.
        if (page == null || YYUtils.isEmptyOrNull(pages) || page.lines == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < page.lines.size(); i++) {
            TxtLine txtLine = page.lines.get(i);
            float lineGap = getLineGap(i, page);
            if (this.selectStartY >= txtLine.top && this.selectStartY - txtLine.top < lineGap &&
                    this.selectEndY <= txtLine.bottom && txtLine.bottom - this.selectEndY <= lineGap) {
                // Single-line selection
                if (i == 0 && this.selectStartX <= txtLine.left && page.position > 0 &&
                        !txtLine.isParagraphStart()) {
                    // A selection from the very start of the first line, when that line continues
                    // a paragraph, gets that paragraph's tail from the previous page.
                    return getPageTail(pages.get(page.position - 1)) +
                            getLineTextInRange(txtLine, this.selectStartX, this.selectEndX);
                }
                // A selection to the end of the last line, mid-paragraph, gets the next page's
                // text up to its first paragraph end.
                if (i == page.lines.size() - 1 && this.selectEndX >= txtLine.right &&
                        page.position < pages.size() - 1 && !txtLine.isParagraphEnd()) {
                    return getLineTextInRange(txtLine, this.selectStartX, this.selectEndX) +
                            getPageText(pages.get(page.position + 1));
                }
                return getLineTextInRange(txtLine, this.selectStartX, this.selectEndX);
            } else if (this.selectStartY >= txtLine.top && this.selectStartY < txtLine.bottom &&
                    this.selectEndY >= txtLine.bottom) {
                // Selection starts on this line and continues below
                if (i == 0 && this.selectStartX <= txtLine.left && page.position > 0 &&
                        !txtLine.isParagraphStart()) {
                    builder.append(getPageTail(pages.get(page.position - 1)));
                    builder.append(getLineTextInRange(txtLine, this.selectStartX, txtLine.right));
                } else {
                    builder.append(getLineTextInRange(txtLine, this.selectStartX, txtLine.right));
                }
                if (txtLine.isParagraphEnd()) {
                    // Paragraph ends become newlines in the copied text.
                    builder.append("\n");
                }
            } else {
                if (this.selectStartY < txtLine.top && this.selectEndY > txtLine.bottom) {
                    // Select the entire line
                    if (txtLine.isParagraphStart()) {
                        builder.append("\u3000\u3000");
                    }
                    builder.append(txtLine.text);
                    if (txtLine.isParagraphEnd()) {
                        builder.append("\n");
                    }
                } else if (this.selectStartY < txtLine.top && txtLine.top < this.selectEndY &&
                        this.selectEndY <= txtLine.bottom && txtLine.bottom - this.selectEndY < lineGap) {
                    // Selection ends on this line
                    if (i == page.lines.size() - 1 && this.selectEndX >= txtLine.right &&
                            page.position < pages.size() - 1 && !txtLine.isParagraphEnd()) {
                        builder.append(getLineTextInRange(txtLine, txtLine.left, this.selectEndX));
                        builder.append(getPageText(pages.get(page.position + 1)));
                    } else {
                        builder.append(getLineTextInRange(txtLine, txtLine.left, this.selectEndX));
                    }
                }
            }
        }
        return builder.toString();
    }

    public int getViewHeight() {
        return viewHeight;
    }

    /**
     * Returns the characters on {@code txtLine} that lie between the
     * horizontal positions {@code startX} and {@code endX} (with 2 px
     * tolerance), using the same justified spacing as {@link #drawPage}.
     */
    public String getLineTextInRange(TxtLine txtLine, float startX, float endX) {
        // The same spacing as drawPage, so the chars picked here are the chars drawn.
        float charSpacing = getCharSpacing(txtLine);
        StringBuilder sb = new StringBuilder();
        // The indent is added only when the range starts at or before the line's left edge, which
        // drawPage set to paddingLeft plus the indent.
        if (txtLine.isParagraphStart() && startX <= txtLine.left) {
            sb.append("\u3000\u3000");
        }
        float x = txtLine.left;
        for (int i = 0; i < txtLine.text.length(); i++) {
            String charStr = txtLine.text.substring(i, i + 1);
            // The last char has no trailing spacing.
            float charAdvance = (i == txtLine.text.length() - 1) ?
                    this.textMetrics.measureChar(charStr) : this.textMetrics.measureChar(charStr) + charSpacing;
            // A char is taken only if its whole cell lies in [startX, endX + 2].
            if (x >= startX && x + charAdvance <= endX + 2.0f) {
                sb.append(charStr);
            }
            // Advances as drawPage does, rounding down after each char, so x stays on the drawn
            // char positions and right edge.
            x = (int) (x + this.textMetrics.measureChar(charStr) + charSpacing);
        }
        return sb.toString();
    }

    /**
     * Computes the inter-character spacing that distributes leftover
     * horizontal space evenly (justified alignment). {@link #drawPage} draws with it and the
     * selection helpers measure with it.
     */
    public float getCharSpacing(TxtLine txtLine) {
        int indentOffset = txtLine.isParagraphStart() ? (int) (this.textMetrics.getCharWidth() * 2.0f) : 0;
        float textWidth = this.textMetrics.measureText(txtLine.text);
        // Lines inside a paragraph spread the free width over the gaps between chars. E.g.
        // contentWidth 972, no indent, 18 chars measuring 900 give 72 / 17 ≈ 4.24 px. At a
        // paragraph end with 18 chars, the spacing is 5 px unless 17 * 5 + indent + text width
        // exceeds contentWidth.
        if (!txtLine.isParagraphEnd()) {
            if (txtLine.text.length() > 1) {
                return (this.contentWidth - indentOffset - textWidth) / (txtLine.text.length() - 1);
            }
        } else if (txtLine.text.length() > 1) {
            if ((txtLine.text.length() - 1) * 5.0f + indentOffset + textWidth > this.contentWidth) {
                return (this.contentWidth - indentOffset - textWidth) / (txtLine.text.length() - 1);
            }
            return 5.0f;
        }
        return 0.0f;
    }

    // =========================================================================
    // Simple getters used by external callers
    // =========================================================================

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public Bitmap getSkinBitmap() {
        return skinBitmap;
    }

    /**
     * Returns the book progress as a percentage string (e.g. "42.5%").
     */
    public String getProgressText(ChapterInfo2 chapterInfo) {
        // A zero totalChars or chapterId returns early, so the division never sees a zero divisor.
        if (totalChars == 0 || chapterInfo == null || chapterInfo.getChapterId() == 0) {
            return "0.0%";
        }
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        // E.g. chapterId 150, first chapter 100 and totalChars 200 give 50 * 100 / 200 = "25.0%".
        // The product is an int before the float division.
        return decimalFormat.format((float) ((chapterInfo.getChapterId() - chapterInfo.getFirstChapterId()) * 100) / totalChars) + "%";
    }

    public int getContentHeight() {
        return contentHeight;
    }
}
