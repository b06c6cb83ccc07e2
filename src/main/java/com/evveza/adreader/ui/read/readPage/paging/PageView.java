package com.evveza.adreader.ui.read.readPage.paging;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.read.ReadCopyCoordBean;
import com.evveza.adreader.ui.read.readPage.animation.PageAnimation;
import com.evveza.adreader.ui.read.readPage.animation.PageAnimation2;
import com.evveza.adreader.util.ReadConst;
import com.evveza.adreader.view.ToastView;

import readmode.ReaderModeState;
import selection.SelectionState;

/**
 * Shows the loader's pages. It keeps a ring of three page bitmaps (previous, current, next) and
 * draws the current one. A tap on the right or left third flips forward or back with a short
 * slide, a drag flips along with the finger and is cancelled when released short of a fifth of
 * the width, and a tap in the middle opens the reading menu. A long press on a text page selects
 * its paragraph: while the selection shows, no page flips, its handles can be dragged, the copy
 * action copies it and a tap elsewhere closes it. The overlay views forward their touches here.
 * In flip mode 4 (scroll reading) the same moves run vertically: the page's text slides up or
 * down inside the content area between the header and footer strips, a tap in the lower or upper
 * third turns the page, and only the current page's overlay shows.
 */
public class PageView extends View implements View.OnTouchListener {
    private static final long FLIP_MILLIS = 200;
    PageAnimation pageAnimation = new PageAnimation();
    private PageLoader loader;
    private PageAnimation2[] ring;
    private PageAnimation2 bgBitmap;
    private PageAnimation2 headerBitmap;
    private PageAnimation2 tailBitmap;
    private int cursor;
    private int flipMode;
    private int bgColor;
    private float downX;
    private float downY;
    private boolean dragging;
    /** The paragraph was selected by the long press of the touch still going on. */
    private boolean pressSelected;
    private final Runnable longPress = this::selectAtDown;
    private int fromType;
    private ValueAnimator animator;
    private boolean settling;
    private final int touchSlop;

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Hands the view its loader; a view already laid out passes its size on at once. */
    public void setPageLoader(PageLoader loader) {
        this.loader = loader;
        if (isReady()) {
            loader.onViewSizeChanged(getWidth(), getHeight());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) {
            return;
        }
        ring = new PageAnimation2[3];
        for (int i = 0; i < ring.length; i++) {
            ring[i] = new PageAnimation2(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
        }
        bgBitmap = new PageAnimation2(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
        headerBitmap = new PageAnimation2(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
        tailBitmap = new PageAnimation2(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
        if (loader != null) {
            loader.onViewSizeChanged(w, h);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE && loader != null && loader.currentChapter != null) {
            loader.onVisible();
        }
    }

    boolean isReady() {
        return ring != null;
    }

    void setFlipMode(int flipMode) {
        this.flipMode = flipMode;
        // Scroll mode's slots hold the content area alone, as the pay and recommend views show them.
        int height = flipMode == 4 ? loader.getContentHeight() : getHeight();
        if (isReady() && height > 0 && ring[0].getBitmap().getHeight() != height) {
            for (int i = 0; i < ring.length; i++) {
                ring[i] = new PageAnimation2(Bitmap.createBitmap(getWidth(), height, Bitmap.Config.ARGB_8888));
            }
        }
    }

    void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    int getBitmapRingCursor() {
        return cursor;
    }

    PageAnimation2 getPageAnim(int ringIndex) {
        return ring[Math.floorMod(ringIndex, ring.length)];
    }

    PageAnimation2 getBgBitmap() {
        return bgBitmap;
    }

    PageAnimation2 getHeaderBitmap() {
        return headerBitmap;
    }

    PageAnimation2 getTailBitmap() {
        return tailBitmap;
    }

    /** Forgets what every slot holds, so the next draw pass draws them all. */
    void resetBitmaps() {
        if (ring != null) {
            for (PageAnimation2 anim : ring) {
                anim.reset();
            }
        }
    }

    /** Stops a running flip where it is. */
    void resetAnim() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
        dragging = false;
        pageAnimation.setDirection(PageAnimation.Direction.NONE);
    }

    void drawCurrentPage(boolean force) {
        if (isReady() && loader != null) {
            loader.startAnimation(getPageAnim(cursor));
            invalidate();
            settle();
        }
    }

    void drawPages() {
        if (isReady() && loader != null) {
            loader.prepareAnimation(getPageAnim(cursor), false);
            invalidate();
            settle();
        }
    }

    /** A page drawn outside a flip has settled: the loader shows its overlay and places ads. */
    private void settle() {
        if (settling || pageAnimation.getDirection() != PageAnimation.Direction.NONE) {
            return;
        }
        settling = true;
        try {
            loader.onAnimationFinished();
            showScrollOverlay();
        } finally {
            settling = false;
        }
    }

    void onPageSwitched() {
        cursor += pageAnimation.getDirection() == PageAnimation.Direction.PRE ? -1 : 1;
    }

    void refreshSelection() {
        drawCurrentPage(true);
    }

    void invalidatePages() {
        resetBitmaps();
        if (isReady() && loader != null) {
            loader.prepareAnimation(getPageAnim(cursor), false);
            invalidate();
        }
    }

    void refreshCurrentPage() {
        drawCurrentPage(true);
    }

    void reloadCurrentPage() {
        resetBitmaps();
        drawPages();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isReady()) {
            return;
        }
        canvas.drawColor(bgColor);
        if (flipMode == 4) {
            drawScroll(canvas);
            return;
        }
        PageAnimation2 current = getPageAnim(cursor);
        PageAnimation.Direction direction = pageAnimation.getDirection();
        if (direction == PageAnimation.Direction.NONE) {
            canvas.drawBitmap(current.getBitmap(), 0, 0, null);
            current.setDrawn(true);
            return;
        }
        // The page left behind slides out while the new one slides in; in flip mode 2 the new
        // page slides over the old one.
        boolean next = direction == PageAnimation.Direction.NEXT;
        PageAnimation2 left = getPageAnim(next ? cursor - 1 : cursor + 1);
        float shift = getWidth() * pageAnimation.getProgress();
        float oldX = next ? -shift : shift;
        float newX = next ? getWidth() - shift : shift - getWidth();
        canvas.drawBitmap(left.getBitmap(), flipMode == 2 ? 0 : oldX, 0, null);
        canvas.drawBitmap(current.getBitmap(), newX, 0, null);
        current.setDrawn(true);
    }

    /** Scroll mode: the top of the content area, below the header strip (read_left_edge). */
    private int contentTop() {
        return flipMode == 4 ? loader.getTopOffset() + ReadConst.HEADER_EXTRA_HEIGHT : 0;
    }

    /** Scroll mode: the frame, then the text of the page, or of both pages while they slide. */
    private void drawScroll(Canvas canvas) {
        canvas.drawBitmap(bgBitmap.getBitmap(), 0, 0, null);
        int top = contentTop();
        int height = loader.getContentHeight();
        canvas.save();
        canvas.clipRect(0, top, getWidth(), top + height);
        PageAnimation2 current = getPageAnim(cursor);
        TxtPage page = loader.getCurrentPage();
        int type = page == null ? 0 : page.type;
        PageAnimation.Direction direction = pageAnimation.getDirection();
        float shift = height * pageAnimation.getProgress();
        boolean next = direction == PageAnimation.Direction.NEXT;
        if (direction != PageAnimation.Direction.NONE && hasText(fromType)) {
            canvas.drawBitmap(getPageAnim(next ? cursor - 1 : cursor + 1).getBitmap(), 0, top + (next ? -shift : shift), null);
        }
        if (hasText(type)) {
            float newY = direction == PageAnimation.Direction.NONE ? 0 : next ? height - shift : shift - height;
            canvas.drawBitmap(current.getBitmap(), 0, top + newY, null);
        }
        canvas.restore();
        current.setDrawn(true);
    }

    /** The page types whose text the loader draws into their slot (the others have overlays). */
    private static boolean hasText(int type) {
        return type == 1 || type == 4 || type == 5;
    }

    /** Scroll mode leaves the overlays to the view: only the current page's one shows. */
    private void showScrollOverlay() {
        TxtPage page = loader.getCurrentPage();
        if (flipMode != 4 || page == null) {
            return;
        }
        for (int type : new int[] {PageLoader.TYPE_COVER, PageLoader.TYPE_PAYING, PageLoader.TYPE_RECOM, PageLoader.TYPE_DETAIL}) {
            loader.setPageVisibility(type, type == page.type ? VISIBLE : GONE);
        }
        // The pay and recommend views show the page's slot: they stand where the view draws it.
        if (page.type == PageLoader.TYPE_PAYING || page.type == PageLoader.TYPE_RECOM) {
            loader.viewsByType.get(page.type).setY(getY() + contentTop());
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return onTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (loader == null || !isReady()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY() - contentTop();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            pressSelected = false;
        }
        if (isSelecting()) {
            touchSelection(event.getActionMasked(), x, y);
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (animator != null) {
                    animator.end();
                }
                downX = x;
                downY = y;
                dragging = false;
                postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(x - downX, y - downY) > touchSlop) {
                    removeCallbacks(longPress);
                }
                float moved = flipMode == 4 ? y - downY : x - downX;
                if (!dragging && Math.abs(moved) > touchSlop) {
                    dragging = startFlip(moved < 0 ? PageAnimation.Direction.NEXT : PageAnimation.Direction.PRE);
                }
                if (dragging) {
                    float progress = Math.min(1f, Math.abs(moved) / (flipMode == 4 ? getHeight() : getWidth()));
                    setProgress(progress);
                }
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPress);
                if (dragging) {
                    dragging = false;
                    finishFlip(pageAnimation.getProgress() >= 0.2f);
                } else if (flipMode == 4 ? event.getY() > getHeight() * 2 / 3f : x > getWidth() * 2 / 3f) {
                    flip(PageAnimation.Direction.NEXT);
                } else if (flipMode == 4 ? event.getY() < getHeight() / 3f : x < getWidth() / 3f) {
                    flip(PageAnimation.Direction.PRE);
                } else {
                    ((Activity) getContext()).openOptionsMenu();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                if (dragging) {
                    dragging = false;
                    finishFlip(false);
                }
                return true;
            default:
                return true;
        }
    }

    // ── Text selection ──────────────────────────────────────────────

    private static boolean isSelecting() {
        return ReaderModeState.INSTANCE.getSelectMode() != 1;
    }

    private static boolean isHandleDragged() {
        int mode = SelectionState.current.getMode();
        return mode == 3 || mode == 4;
    }

    /** A long press on a text page selects the paragraph under the finger. */
    private void selectAtDown() {
        TxtPage page = loader.getCurrentPage();
        if (dragging || page == null || page.type != PageLoader.TYPE_PAGE || !loader.onTouchSelect(downX, downY)) {
            return;
        }
        SelectionState.current.setMode(2);
        ReaderModeState.INSTANCE.setSelectMode(2);
        pressSelected = true;
        refreshSelection();
        showCopyAction();
    }

    /** While a selection shows: a handle is dragged, or a tap elsewhere closes the selection. */
    private void touchSelection(int action, float x, float y) {
        if (pressSelected) {
            return;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            if (loader.onTouchDown(x, y)) {
                copyAction().setVisibility(INVISIBLE);
            }
        } else if (action == MotionEvent.ACTION_MOVE && isHandleDragged()) {
            loader.onTouchMove(x, y);
            refreshSelection();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (isHandleDragged()) {
                SelectionState.current.setMode(2);
                refreshSelection();
                showCopyAction();
            } else if (action == MotionEvent.ACTION_UP && !loader.onTouchClick(x, y)) {
                closeSelection();
            }
        }
    }

    private View copyAction() {
        return ((Activity) getContext()).findViewById(R.id.read_copy);
    }

    /** Places the copy action above the selection, or below it when there is no room above. */
    private void showCopyAction() {
        ReadCopyCoordBean coords = loader.getCopyCoords();
        if (coords == null) {
            return;
        }
        View copy = copyAction();
        copy.setX(getX() + Math.max(0, Math.min(getWidth() - copy.getWidth(), coords.getTopStartX())));
        float above = coords.getTopStartY() - copy.getHeight();
        copy.setY(getY() + contentTop() + (above >= 0 ? above : coords.getBottomEndY()));
        copy.setOnClickListener(v -> copySelection());
        copy.setVisibility(VISIBLE);
    }

    private void copySelection() {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, loader.getSelectedText()));
        ToastView.show(getContext(), getContext().getString(R.string.copied), 0);
        closeSelection();
    }

    /** Leaves text selection: both modes back to 1, the copy action hidden, the page redrawn. */
    public void closeSelection() {
        SelectionState.current.setMode(1);
        ReaderModeState.INSTANCE.setSelectMode(1);
        copyAction().setVisibility(INVISIBLE);
        refreshSelection();
    }

    /** Flips one page with the short slide; false when there is no page that way. */
    boolean flip(PageAnimation.Direction direction) {
        if (!startFlip(direction)) {
            return false;
        }
        finishFlip(true);
        return true;
    }

    private boolean startFlip(PageAnimation.Direction direction) {
        resetAnim();
        TxtPage from = loader.getCurrentPage();
        fromType = from == null ? 0 : from.type;
        pageAnimation.setDirection(direction);
        boolean moved = direction == PageAnimation.Direction.NEXT ? loader.flipNextPage() : loader.flipPrevPage();
        if (!moved) {
            pageAnimation.setDirection(PageAnimation.Direction.NONE);
            return false;
        }
        loader.prepareAnimation(getPageAnim(cursor), false);
        return true;
    }

    private void setProgress(float progress) {
        pageAnimation.setProgress(progress);
        TxtPage to = loader.getCurrentPage();
        loader.moveAdLayer(pageAnimation.getDirection(), progress, fromType, to == null ? 0 : to.type);
        invalidate();
    }

    /** Runs the slide to its end, or back for a cancelled flip, then settles the page. */
    private void finishFlip(boolean complete) {
        ValueAnimator slide = ValueAnimator.ofFloat(pageAnimation.getProgress(), complete ? 1f : 0f);
        slide.setDuration(FLIP_MILLIS);
        slide.addUpdateListener(a -> setProgress((float) a.getAnimatedValue()));
        slide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                if (!complete) {
                    cursor += pageAnimation.getDirection() == PageAnimation.Direction.PRE ? 1 : -1;
                    loader.syncCurrentPage();
                    loader.prepareAnimation(getPageAnim(cursor), false);
                }
                pageAnimation.setDirection(PageAnimation.Direction.NONE);
                loader.onAnimationFinished();
                showScrollOverlay();
                if (complete) {
                    loader.finishPageFlip();
                }
                invalidate();
            }
        });
        animator = slide;
        slide.start();
    }
}
