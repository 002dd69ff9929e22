/*
 * The reader's overlay above the page-curl view. It draws the current page image (or the two pages
 * of a spread) from decrypted image bytes, and the screen-reader layout of those pages: each
 * block's icon, the block chosen for narration and the line being read. Layout coordinates are in
 * the book's reference units: on screen a unit is 1/scale pixels, moved by the padding, and the
 * right page of a spread by one page width more. A tap on a word or on a block's icon is reported
 * through PageCallback.onHotspotHit; every other gesture goes on to the view beneath (the curl
 * view), and once it drags the page image is hidden until the next image arrives, so the curl
 * shows.
 */
package com.mivetor.lead21;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.List;

public class BookCoverView extends View {

	/** What the reader, the curl view and the coach views report to their screen. */
	public interface PageCallback {
		void onZoom();

		void onScrollStart();

		void onScrollEnd();

		/** Words or icon names to sound, e.g. ["star"] when a star annotation has appeared. */
		void onWordsSelected(List<String> words);

		void onPageTurned();

		void onTouchDown();

		void onTouchUp();

		/** page: 0 left or single page, 1 right page; hotspotIndex: the block's index on that page. */
		void onHotspotHit(int page, int hotspotIndex, BookLayout.PageBlock block, BookLayout.TextLine line,
				BookLayout.CharBox word);
	}

	private static final float ICON_RADIUS = 16f;

	private PageCallback callback;
	private float scale = 1f;
	private int paddingX;
	private int paddingY;
	private int pageSize;
	Bitmap leftImage;
	Bitmap rightImage;
	private boolean twoPages;
	private boolean imageHidden;
	final BookLayout.LayoutPage[] pages = new BookLayout.LayoutPage[2];
	private BookLayout.PageBlock selectedBlock;
	private BookLayout.PageBlock readBlock;
	private int readLine = -1;
	private Object[] hit;
	private View target;
	private float downX;
	private final int touchSlop;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BookCoverView(Context context) {
		this(context, null);
	}

	public BookCoverView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setCallback(PageCallback callback) {
		this.callback = callback;
	}

	public void setScale(float scale) {
		this.scale = scale;
		invalidate();
	}

	public void setPadding(int x, int y) {
		paddingX = x;
		paddingY = y;
		invalidate();
	}

	/** Width in pixels of one page as the curl view draws it. */
	public void setPageSize(int width) {
		pageSize = width;
	}

	/** One page image; null shows none (a blank page). */
	public void setImageData(byte[] image) {
		setImages(decode(image), null, false);
	}

	/** The two pages of a spread; right may be null. */
	public void setImageData(byte[] left, byte[] right) {
		setImages(decode(left), decode(right), true);
	}

	private void setImages(Bitmap left, Bitmap right, boolean spread) {
		leftImage = left;
		rightImage = right;
		twoPages = spread;
		imageHidden = false;
		invalidate();
	}

	private static Bitmap decode(byte[] data) {
		return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/** The layout of the single page shown; null when it has none. */
	public void setPageData(BookLayout.LayoutPage page) {
		setPageDataTwo(page, null);
	}

	public void setPageDataTwo(BookLayout.LayoutPage left, BookLayout.LayoutPage right) {
		pages[0] = left;
		pages[1] = right;
		clearHighlights();
	}

	/** Marks the block whose narration starts; hotspotIndex is its index on its page. */
	public void selectHotspot(BookLayout.PageBlock block, int hotspotIndex) {
		selectedBlock = block;
		invalidate();
	}

	/** Marks line lineIndex of block as the line being read. */
	public void highlightWord(BookLayout.PageBlock block, int lineIndex) {
		readBlock = block;
		readLine = lineIndex;
		invalidate();
	}

	public void clearHighlights() {
		selectedBlock = null;
		readBlock = null;
		readLine = -1;
		invalidate();
	}

	public void refreshHighlights() {
		invalidate();
	}

	private int pageWidth() {
		if (pageSize > 0) {
			return pageSize;
		}
		return (getWidth() - 2 * paddingX) / (twoPages ? 2 : 1);
	}

	private RectF box(int page, float xMin, float yMin, float xMax, float yMax) {
		float ox = paddingX + page * pageWidth();
		return new RectF(xMin / scale + ox, yMin / scale + paddingY, xMax / scale + ox, yMax / scale + paddingY);
	}

	private RectF box(int page, BookLayout.CharBox word) {
		return box(page, word.xMin, word.yMin, word.xMax, word.yMax);
	}

	/** A block with text and an iconxy position shows an icon that starts it from its first word. */
	private static boolean hasIcon(BookLayout.PageBlock block) {
		return !block.blocks.isEmpty() && (block.iconX != 0 || block.iconY != 0);
	}

	private RectF icon(int page, BookLayout.PageBlock block) {
		RectF icon = box(page, block.iconX, block.iconY, block.iconX, block.iconY);
		icon.inset(-ICON_RADIUS, -ICON_RADIUS);
		return icon;
	}

	/** The hotspot under x,y as {page, index, block, line, word}, or null. */
	private Object[] findHotspot(float x, float y) {
		for (int p = 0; p < pages.length; p++) {
			if (pages[p] == null) {
				continue;
			}
			for (int i = 0; i < pages[p].flows.size(); i++) {
				BookLayout.PageBlock block = pages[p].flows.get(i);
				for (BookLayout.TextLine line : block.blocks) {
					for (BookLayout.CharBox word : line.words) {
						if (box(p, word).contains(x, y)) {
							return new Object[] { p, i, block, line, word };
						}
					}
				}
				if (hasIcon(block) && !block.blocks.get(0).words.isEmpty() && icon(p, block).contains(x, y)) {
					return new Object[] { p, i, block, block.blocks.get(0), block.blocks.get(0).words.get(0) };
				}
			}
		}
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			hit = findHotspot(event.getX(), event.getY());
			target = hit == null ? viewBelow(event) : null;
			downX = event.getX();
		}
		if (hit != null) {
			if (action == MotionEvent.ACTION_UP && callback != null) {
				callback.onHotspotHit((Integer) hit[0], (Integer) hit[1], (BookLayout.PageBlock) hit[2],
						(BookLayout.TextLine) hit[3], (BookLayout.CharBox) hit[4]);
			}
			return true;
		}
		if (action == MotionEvent.ACTION_MOVE && !imageHidden && Math.abs(event.getX() - downX) > touchSlop) {
			imageHidden = true;
			invalidate();
		}
		if (target != null) {
			MotionEvent forwarded = MotionEvent.obtain(event);
			forwarded.offsetLocation(getLeft() - target.getLeft(), getTop() - target.getTop());
			target.dispatchTouchEvent(forwarded);
			forwarded.recycle();
		}
		return true;
	}

	/** The topmost visible sibling below this view that lies under the touch. */
	private View viewBelow(MotionEvent event) {
		if (!(getParent() instanceof ViewGroup)) {
			return null;
		}
		ViewGroup parent = (ViewGroup) getParent();
		int x = (int) event.getX() + getLeft();
		int y = (int) event.getY() + getTop();
		for (int i = parent.indexOfChild(this) - 1; i >= 0; i--) {
			View child = parent.getChildAt(i);
			if (child.getVisibility() == VISIBLE
					&& new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom()).contains(x, y)) {
				return child;
			}
		}
		return null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!imageHidden) {
			drawImage(canvas, leftImage, 0);
			drawImage(canvas, rightImage, 1);
		}
		for (int p = 0; p < pages.length; p++) {
			if (pages[p] == null) {
				continue;
			}
			for (BookLayout.PageBlock block : pages[p].flows) {
				if (hasIcon(block)) {
					paint.setColor(0x802196F3);
					RectF icon = icon(p, block);
					canvas.drawCircle(icon.centerX(), icon.centerY(), ICON_RADIUS, paint);
				}
				for (int i = 0; i < block.blocks.size(); i++) {
					if (block == readBlock && i == readLine) {
						paint.setColor(0x80FFC107);
					} else if (block == selectedBlock) {
						paint.setColor(0x40FFEB3B);
					} else {
						continue;
					}
					for (BookLayout.CharBox word : block.blocks.get(i).words) {
						canvas.drawRect(box(p, word), paint);
					}
				}
			}
		}
	}

	/** Draws image fitted and centred in the place of page (0 left, 1 right). */
	private void drawImage(Canvas canvas, Bitmap image, int page) {
		if (image == null) {
			return;
		}
		int width = twoPages ? pageWidth() : getWidth() - 2 * paddingX;
		int height = getHeight() - 2 * paddingY;
		float fit = Math.min((float) width / image.getWidth(), (float) height / image.getHeight());
		float w = image.getWidth() * fit;
		float h = image.getHeight() * fit;
		float left = paddingX + page * width + (width - w) / 2;
		float top = paddingY + (height - h) / 2;
		canvas.drawBitmap(image, null, new RectF(left, top, left + w, top + h), null);
	}
}
