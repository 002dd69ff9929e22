/*
 * The reader's page-curl view: a GLSurfaceView that draws the PageProvider's pages through
 * CurlRenderer. It keeps the current index (a page in view mode 1, a spread in view mode 2) and
 * asks the provider for the textures of that index and its two neighbours whenever the index, the
 * mode or the page size changes. Dragging sideways folds the current page over (or the previous
 * one back) along a line that follows the finger, and a drag longer than a quarter of the width
 * turns the page; pinching zooms by widening the page rects, resetSize undoes it. Touches, drags,
 * zoom and turns go to the BookCoverView.PageCallback, and view size changes to the
 * SizeChangedObserver. The index logic does not wait for GL frames: only the textures do.
 */
package com.mivetor.lead21.curl;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

import com.mivetor.lead21.BookCoverView;

public class CurlView extends GLSurfaceView implements CurlRenderer.CurlCallback {

	/** Supplies the pages: drawPage sets the textures of page (or spread) index on page. */
	public interface PageProvider {
		int getPageCount();

		void drawPage(CurlPage page, int width, int height, int index);

		boolean hasBlankFirstPage();
	}

	public interface SizeChangedObserver {
		void onSizeChanged(int width, int height);
	}

	private static final float MAX_ZOOM = 3f;

	private final CurlRenderer renderer = new CurlRenderer(this);
	private final CurlPage[] pool = { new CurlPage(), new CurlPage(), new CurlPage() };
	private final ScaleGestureDetector scaleDetector;
	private final int touchSlop;
	private PageProvider pageProvider;
	private SizeChangedObserver sizeObserver;
	private BookCoverView.PageCallback callback;
	private boolean allowLastPageCurl = true;
	private int currentIndex;
	private int viewMode = CurlRenderer.MODE_SINGLE;
	private int pageWidth;
	private int pageHeight;
	private final RectF margins = new RectF();
	private float zoom = 1f;
	private float downX;
	private boolean scrolling;
	/** 1 while the current page is folded towards the next, -1 while the previous one comes back. */
	private int turn;
	private float fold = CurlPage.FLAT;

	public CurlView(Context context) {
		this(context, null);
	}

	public CurlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setRenderer(renderer);
		setRenderMode(RENDERMODE_WHEN_DIRTY);
		scaleDetector = new ScaleGestureDetector(context, new ZoomListener());
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setPageProvider(PageProvider provider) {
		pageProvider = provider;
		reloadPages();
	}

	public void setSizeChangedObserver(SizeChangedObserver observer) {
		sizeObserver = observer;
	}

	public void setCallback(BookCoverView.PageCallback callback) {
		this.callback = callback;
	}

	/** Whether the last page may be turned away too, leaving no page. */
	public void setAllowLastPageCurl(boolean allow) {
		allowLastPageCurl = allow;
	}

	/** The colour around the pages (drawn by the renderer, not as a view background over the surface). */
	@Override
	public void setBackgroundColor(int color) {
		renderer.setBackgroundColor(color);
		requestRender();
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	/** Moves to index, kept between 0 and the last page (one past it when the last page may curl). */
	public void setCurrentIndex(int index) {
		int count = pageProvider == null ? 0 : pageProvider.getPageCount();
		int last = allowLastPageCurl ? count : count - 1;
		currentIndex = Math.max(0, Math.min(index, last));
		layoutPages();
	}

	public void nextPage() {
		setCurrentIndex(currentIndex + 1);
		if (callback != null) {
			callback.onPageTurned();
		}
	}

	public void prevPage() {
		setCurrentIndex(currentIndex - 1);
		if (callback != null) {
			callback.onPageTurned();
		}
	}

	/** 1: one page at a time; 2: spreads of two pages. */
	public void setViewMode(int mode) {
		viewMode = mode;
		renderer.setPageMode(mode);
		reloadPages();
	}

	/** Margins as fractions of the view (0.1f is 10%). */
	public void setMargins(float left, float top, float right, float bottom) {
		margins.set(left, top, right, bottom);
		applyZoom();
	}

	/** Back to the unzoomed page size. */
	public void resetSize() {
		zoom = 1f;
		applyZoom();
	}

	private void applyZoom() {
		float growX = (zoom - 1) * (1 - margins.left - margins.right) / 2;
		float growY = (zoom - 1) * (1 - margins.top - margins.bottom) / 2;
		renderer.setMargins(margins.left - growX, margins.top - growY, margins.right - growX, margins.bottom - growY);
		requestRender();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (sizeObserver != null) {
			sizeObserver.onSizeChanged(w, h);
		}
	}

	@Override
	public void onPageSizeChanged(final int width, final int height) {
		post(new Runnable() {
			@Override
			public void run() {
				// zooming stretches the textures it has instead of drawing them again at each step
				if (zoom == 1f && (width != pageWidth || height != pageHeight)) {
					pageWidth = width;
					pageHeight = height;
					reloadPages();
				}
			}
		});
	}

	@Override
	public void onBeforeDraw() {
	}

	@Override
	public void onSurfaceReady() {
		for (CurlPage page : pool) {
			page.resetTextures();
		}
		post(new Runnable() {
			@Override
			public void run() {
				reloadPages();
			}
		});
	}

	private void reloadPages() {
		for (CurlPage page : pool) {
			page.index = CurlPage.NONE;
		}
		layoutPages();
	}

	/** The pool page holding index, drawn by the provider if none does yet. */
	private CurlPage page(int index) {
		for (CurlPage page : pool) {
			if (page.index == index) {
				return page;
			}
		}
		for (CurlPage page : pool) {
			if (Math.abs(page.index - currentIndex) > 1) {
				page.index = index;
				pageProvider.drawPage(page, pageWidth, pageHeight, index);
				return page;
			}
		}
		return null;
	}

	/** Hands the renderer the pages to draw now: the current one, or two while one is being turned. */
	private void layoutPages() {
		for (CurlPage page : pool) {
			renderer.removePage(page);
		}
		int count = pageProvider == null ? 0 : pageProvider.getPageCount();
		if (pageWidth == 0 || count == 0) {
			return;
		}
		RectF first = renderer.getPageRect(CurlRenderer.PAGE_ONE);
		RectF second = renderer.getPageRect(CurlRenderer.PAGE_TWO);
		if (viewMode == CurlRenderer.MODE_DOUBLE) {
			if (currentIndex < count) {
				CurlPage spread = page(currentIndex);
				spread.place(first, second, CurlPage.FLAT);
				renderer.addPage(spread);
			}
		} else {
			int top = turn < 0 ? currentIndex - 1 : currentIndex;
			if (turn != 0 && top + 1 < count) {
				CurlPage under = page(top + 1);
				under.place(second, null, CurlPage.FLAT);
				renderer.addPage(under);
			}
			if (top < count) {
				CurlPage over = page(top);
				over.place(second, null, turn == 0 ? CurlPage.FLAT : fold);
				renderer.addPage(over);
			}
		}
		requestRender();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		float x = event.getX();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			scrolling = false;
			if (callback != null) {
				callback.onTouchDown();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() > 1 || scaleDetector.isInProgress() || zoom > 1f) {
				break;
			}
			if (!scrolling && Math.abs(x - downX) > touchSlop) {
				scrolling = true;
				int count = pageProvider == null ? 0 : pageProvider.getPageCount();
				int last = allowLastPageCurl ? count : count - 1;
				turn = x < downX ? (currentIndex < last ? 1 : 0) : (currentIndex > 0 ? -1 : 0);
				if (callback != null) {
					callback.onScrollStart();
				}
			}
			if (scrolling && turn != 0) {
				PointF point = new PointF(x, event.getY());
				renderer.toPageCoordinates(point);
				// the folded edge follows the finger, so the fold lies halfway between it and the page's edge
				fold = (point.x + renderer.getPageRect(CurlRenderer.PAGE_TWO).right) / 2;
				layoutPages();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (scrolling) {
				int turned = event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(x - downX) > getWidth() / 4f
						? turn : 0;
				turn = 0;
				setCurrentIndex(currentIndex + turned);
				if (callback != null) {
					callback.onScrollEnd();
					if (turned != 0) {
						callback.onPageTurned();
					}
				}
			}
			scrolling = false;
			if (callback != null) {
				callback.onTouchUp();
			}
			break;
		}
		return true;
	}

	private class ZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			zoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
			applyZoom();
			if (callback != null) {
				callback.onZoom();
			}
			return true;
		}
	}
}
