/*
 * One sheet the CurlRenderer draws: a front and a back texture (side 1 and 2; 3 sets both), a tint
 * per side, and where it lies in the renderer's page space. A page lies flat in its rect, or is
 * folded back along a vertical line: the part right of the fold is mirrored onto the left of it
 * and shows the back. A spread lies with its front in rect and its back in a second rect; the back
 * bitmap comes mirrored (as it would be seen from behind), so it is drawn with its u axis reversed.
 * Bitmaps are handed over on the UI thread and uploaded (padded to powers of two) and recycled on
 * the GL thread at the next draw.
 */
package com.mivetor.lead21.curl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class CurlPage {

	static final int NONE = -100;
	static final float FLAT = Float.MAX_VALUE;

	/** Provider index whose textures this page holds, NONE when none. */
	int index = NONE;

	private final Bitmap[] bitmaps = new Bitmap[2];
	private final boolean[] pending = new boolean[2];
	private final int[] textures = new int[2];
	private final float[][] texScale = new float[2][2];
	private final int[] colors = { Color.WHITE, Color.WHITE };
	private final RectF rect = new RectF();
	private RectF spreadRect;
	private float fold = FLAT;
	private final FloatBuffer vertices = buffer();
	private final FloatBuffer texCoords = buffer();

	private static FloatBuffer buffer() {
		return ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	/** Sets the bitmap of side 1 (front), 2 (back) or 3 (both); that side's tint goes back to white. */
	public synchronized void setTexture(Bitmap bitmap, int side) {
		for (int s = 0; s < 2; s++) {
			if ((side & (s + 1)) != 0) {
				bitmaps[s] = bitmap;
				pending[s] = true;
				colors[s] = Color.WHITE;
			}
		}
	}

	/** Tints side 1, 2 or 3 with an ARGB colour (alpha below 0xFF lets what lies beneath show). */
	public synchronized void setColor(int color, int side) {
		for (int s = 0; s < 2; s++) {
			if ((side & (s + 1)) != 0) {
				colors[s] = color;
			}
		}
	}

	/** Lays the page in rect, folded at page-space x fold (FLAT: not folded); spread: where the back lies. */
	synchronized void place(RectF rect, RectF spread, float fold) {
		this.rect.set(rect);
		spreadRect = spread == null ? null : new RectF(spread);
		this.fold = fold;
	}

	/** The GL context is gone with its textures: forget their names. */
	synchronized void resetTextures() {
		textures[0] = 0;
		textures[1] = 0;
	}

	public synchronized void draw(GL10 gl) {
		upload(gl);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		float width = rect.width();
		if (spreadRect != null) {
			face(gl, 0, rect.left, rect.right, rect, 0, 1);
			face(gl, 1, spreadRect.left, spreadRect.right, spreadRect, 1, 0);
			return;
		}
		float flatEnd = Math.max(Math.min(fold, rect.right), rect.left);
		if (flatEnd > rect.left) {
			face(gl, 0, rect.left, flatEnd, rect, 0, (flatEnd - rect.left) / width);
		}
		if (fold < rect.right) {
			// x of the sheet maps to 2 * fold - x; the back bitmap is mirrored already, so u follows x
			face(gl, 1, 2 * fold - rect.right, 2 * fold - flatEnd, rect, 1, (flatEnd - rect.left) / width);
		}
	}

	private void face(GL10 gl, int side, float x0, float x1, RectF area, float u0, float u1) {
		int c = colors[side];
		gl.glColor4f(Color.red(c) / 255f, Color.green(c) / 255f, Color.blue(c) / 255f, Color.alpha(c) / 255f);
		vertices.put(new float[] { x0, area.top, x0, area.bottom, x1, area.top, x1, area.bottom }).position(0);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
		if (textures[side] != 0) {
			float sx = texScale[side][0];
			float sy = texScale[side][1];
			texCoords.put(new float[] { u0 * sx, 0, u0 * sx, sy, u1 * sx, 0, u1 * sx, sy }).position(0);
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[side]);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
		} else {
			gl.glDisable(GL10.GL_TEXTURE_2D);
		}
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}

	private void upload(GL10 gl) {
		for (int s = 0; s < 2; s++) {
			Bitmap bitmap = bitmaps[s];
			if (!pending[s]) {
				continue;
			}
			pending[s] = false;
			if (bitmap == null || bitmap.isRecycled()) {
				textures[s] = 0;
				continue;
			}
			if (textures[s] == 0) {
				int[] names = new int[1];
				gl.glGenTextures(1, names, 0);
				textures[s] = names[0];
			}
			int w = powerOfTwo(bitmap.getWidth());
			int h = powerOfTwo(bitmap.getHeight());
			Bitmap padded = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			new Canvas(padded).drawBitmap(bitmap, 0, 0, null);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[s]);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, padded, 0);
			padded.recycle();
			texScale[s][0] = (float) bitmap.getWidth() / w;
			texScale[s][1] = (float) bitmap.getHeight() / h;
		}
		for (int s = 0; s < 2; s++) {
			if (bitmaps[s] != null) {
				bitmaps[s].recycle();
				bitmaps[s] = null;
			}
		}
	}

	private static int powerOfTwo(int n) {
		int p = 1;
		while (p < n) {
			p <<= 1;
		}
		return p;
	}
}
