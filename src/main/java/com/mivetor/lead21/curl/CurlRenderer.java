/*
 * Draws a list of curl pages with OpenGL ES 1.0 and works out where one or two page rectangles sit
 * on screen. onSurfaceChanged sets pageBounds to an orthographic space that is 2 units high and
 * scaled by the aspect ratio in width. updateLayout then trims the margins from that space, splits
 * it into firstPageRect and secondPageRect, and reports the page size in pixels through
 * CurlCallback.onPageSizeChanged. Page list changes, layout changes and drawing are synchronized
 * on the renderer, so a frame never sees a half-changed list.
 */
package com.mivetor.lead21.curl;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CurlRenderer implements GLSurfaceView.Renderer {
	
	/**
	 * Indexes accepted by getPageRect.
	 */
	public static final int PAGE_ONE = 1;
	public static final int PAGE_TWO = 2;
	
	public static final int MODE_SINGLE = 1;
	public static final int MODE_DOUBLE = 2;

	private static final boolean DEBUG = false;

	/** Callback for handling requests from the renderer. */
	public interface CurlCallback {
		public void onPageSizeChanged(int width, int height);

		public void onBeforeDraw();

		public void onSurfaceReady();
	};

	private CurlCallback mCallback;
	private int mBackgroundColor;
	/**
	 * Pages are drawn in list order each frame with no depth test, so later pages paint over
	 * earlier ones.
	 */
	private Vector<CurlPage> pages;

	/** Size of the view in pixels. */
	private int mViewWidth, mViewHeight;

	/** Relative margins. */
	private RectF margins = new RectF();

	/** Page mode. */
	private int pageMode = MODE_SINGLE;

	/** Page bounds. */
	private RectF pageBounds = new RectF();

	/**
	 * In single mode firstPageRect is secondPageRect moved one page width left, so its right edge
	 * meets secondPageRect's left edge. In double mode the two share the middle edge.
	 */
	private RectF firstPageRect;
	private RectF secondPageRect;

	/**
	 * Constructor for renderer class. Takes a callback class as a parameter.
	 * 
	 * @param callback
	 *            Callback for handling renderer events.
	 */
	public CurlRenderer(CurlCallback callback) {
		this.mCallback = callback;
		pages = new Vector<CurlPage>();
		firstPageRect = new RectF();
		secondPageRect = new RectF();
	}

	/**
	 * Adds a new page for the renderer.
	 * 
	 * @param page
	 *            Page to be added.
	 */
	public synchronized void addPage(CurlPage page) {
		// Removing the page first keeps each page in the list once and moves a re-added page to
		// the end, which puts it on top in draw order.
		removePage(page);
		pages.add(page);
	}

	/**
	 * Returns the live rectangle, not a copy, so it changes whenever the layout is recomputed. Any
	 * other index yields null.
	 */
	public RectF getPageRect(int index) {
		if (index == PAGE_ONE) {
			return firstPageRect;
		} else if (index == PAGE_TWO) {
			return secondPageRect;
		} else {
			return null;
		}
	}

	@Override
	public synchronized void onDrawFrame(GL10 gl) {
		// Runs while the renderer lock is held, before any page is drawn.
		mCallback.onBeforeDraw();

		// Color components are ints from 0 to 255, and dividing by 255f gives the 0..1 floats GL
		// takes. For example, 128 becomes about 0.502.
		gl.glClearColor(Color.red(mBackgroundColor) / 255f,
				Color.green(mBackgroundColor) / 255f, Color.blue(mBackgroundColor) / 255f,
				Color.alpha(mBackgroundColor) / 255f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		// Resets the modelview matrix each frame, so pages draw straight in the page space set by
		// the projection.
		gl.glLoadIdentity();

		for (int i = 0; i < pages.size(); i++) {
			CurlPage page = pages.get(i);
			page.draw(gl);
		}
	}

	@Override
	public synchronized void onSurfaceChanged(GL10 gl, int w, int h) {
		gl.glViewport(0, 0, w, h);

		mViewWidth = w;
		mViewHeight = h;

		// For example, a 1080x1920 view gives a ratio of 0.5625, so pageBounds runs from -0.5625
		// to 0.5625 across and from 1 to -1 down.
		float ratio = (float) w / h;

		// Top is larger than bottom, so pageBounds.height() is negative (-2). updateLayout and
		// toPageCoordinates depend on that sign.
		pageBounds.top = 1;
		pageBounds.bottom = -1;
		pageBounds.left = -ratio;
		pageBounds.right = ratio;

		// Needs pageBounds and the view size set above. Margins and mode set before the first
		// surface change only take effect here.
		updateLayout();

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();

		// Projection equals pageBounds, so one page unit is mViewHeight/2 pixels both ways.
		GLU.gluOrtho2D(gl, pageBounds.left, pageBounds.right, pageBounds.bottom,
				pageBounds.top);

		// Leaves modelview as the current matrix, which the per-frame glLoadIdentity relies on.
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glClearColor(0f, 0f, 0f, 1f);
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
		gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_NICEST);
		gl.glHint(GL10.GL_POLYGON_SMOOTH_HINT, GL10.GL_NICEST);

		gl.glEnable(GL10.GL_LINE_SMOOTH);
		// Pages are flat quads drawn in list order, so there is no depth test, and with culling
		// off both faces of a curled page show.
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glDisable(GL10.GL_CULL_FACE);

		mCallback.onSurfaceReady();
	}

	/**
	 * Removes the page from the renderer.
	 * 
	 * @param page
	 *            Page to be removed.
	 */
	public synchronized void removePage(CurlPage page) {
		// Loops because Vector.remove drops only the first equal element. It stops once no copy is
		// left.
		while (pages.remove(page))
			;
	}

	/**
	 * Set the background color for renderer.
	 * 
	 * @param color
	 *            Color value.
	 */
	public void setBackgroundColor(int color) {
		// An ARGB int as packed by android.graphics.Color. It is read on the next frame.
		mBackgroundColor = color;
	}

	/**
	 * Set margins (or padding). Note: margins are proportional. Meaning a value
	 * of .1f will produce a 10% margin.
	 * 
	 * @param left
	 *            Left margin.
	 * @param top
	 *            Top margin.
	 * @param right
	 *            Right margin.
	 * @param bottom
	 *            Bottom margin.
	 */
	public synchronized void setMargins(float left, float top, float right, float bottom) {
		margins.left = left;
		margins.top = top;
		margins.right = right;
		margins.bottom = bottom;
		// Margins are fractions of the full bounds. Until the surface is sized they are only
		// stored.
		updateLayout();
	}

	/**
	 * Sets page mode.
	 * 
	 * @param mode
	 *            MODE_SINGLE or MODE_DOUBLE.
	 */
	public synchronized void setPageMode(int mode) {
		// Values other than MODE_SINGLE and MODE_DOUBLE are ignored, and the current mode and
		// layout stay as they are.
		if (mode == MODE_SINGLE) {
			pageMode = mode;
			updateLayout();
		} else if (mode == MODE_DOUBLE) {
			pageMode = mode;
			updateLayout();
		}
	}

	/**
	 * Converts a view-pixel point into page space in place, and means something only after
	 * onSurfaceChanged. With 1080x1920, x 540 gives -0.5625 + 1.125*540/1080 = 0. y 0 gives 1 and
	 * y 1920 gives -1, because the negated height flips screen y upward.
	 */
	public void toPageCoordinates(PointF pt) {
		pt.x = pageBounds.left + ((pageBounds.width() * pt.x) / mViewWidth);
		pt.y = pageBounds.top - (((-pageBounds.height()) * pt.y) / mViewHeight);
	}

	private void updateLayout() {
		// Skips the work until the bounds have a size, which also keeps the pixel math below from
		// dividing by zero.
		if (pageBounds.width() == 0 || pageBounds.height() == 0) {
			return;
		}
		if (pageMode == MODE_SINGLE) {
			secondPageRect.set(pageBounds);
			// Because height is negative, adding to top and subtracting from bottom both move the
			// edge inward.
			secondPageRect.left += (pageBounds.width() * margins.left);
			secondPageRect.right -= (pageBounds.width() * margins.right);
			secondPageRect.top += (pageBounds.height() * margins.top);
			secondPageRect.bottom -= (pageBounds.height() * margins.bottom);

			firstPageRect.set(secondPageRect);
			firstPageRect.offset(-secondPageRect.width(), 0);
			// Pixels per page are the page-space size times pixels per unit. With no margins,
			// 1080x1920 gives 1080x1920. Both heights are negative, so bmpH comes out positive.
			int bmpW = (int) (secondPageRect.width() * mViewWidth / pageBounds.width());
			int bmpH = (int) (secondPageRect.height() * mViewHeight / pageBounds.height());
			mCallback.onPageSizeChanged(bmpW, bmpH);
		} else if (pageMode == MODE_DOUBLE) {
			secondPageRect.set(pageBounds);
			secondPageRect.left += (pageBounds.width() * margins.left);
			secondPageRect.right -= (pageBounds.width() * margins.right);
			secondPageRect.top += (pageBounds.height() * margins.top);
			secondPageRect.bottom -= (pageBounds.height() * margins.bottom);

			firstPageRect.set(secondPageRect);
			// Splits the trimmed area at its horizontal midpoint, with the first page on the left
			// half and the second on the right.
			firstPageRect.right = (firstPageRect.right + firstPageRect.left) / 2;
			secondPageRect.left = firstPageRect.right;

			// Each page gets half the width. For example, a 1920x1080 view with no margins reports
			// 960x1080.
			int bmpW = (int) (secondPageRect.width() * mViewWidth / pageBounds.width());
			int bmpH = (int) (secondPageRect.height() * mViewHeight / pageBounds.height());
			mCallback.onPageSizeChanged(bmpW, bmpH);
		}
	}
}
