// Stand-in for it.sephiroth.android.library.imagezoom.ImageViewTouch (the served versions lack
// setImageBitmapReset and getDisplayBitmap): a plain ImageView with those two members, no zoom.
// It also marks the booth that the screens leave in ConstantData.boothPixels before they show a
// floor plan: the app keeps its x, y and image size for this, and nothing else in the app draws it.
package it.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import mobi.melmebex.taxstrategies2013.config.ConstantData;
import mobi.melmebex.taxstrategies2013.data.BoothPixels;

/**
 * Shows a bitmap turned by a given rotation and fitted, centred, into the
 * view.
 */
public class ImageViewTouch extends ImageView {

	// rotation in degrees of the bitmap set last
	private int rotation;

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	/**
	 * Shows the bitmap turned by rotation degrees. With reset the bitmap is
	 * fitted into the view again; without it the current placement is kept.
	 */
	public void setImageBitmapReset(Bitmap bitmap, int rotation, boolean reset) {
		this.rotation = rotation;
		setImageBitmap(bitmap);
		if (reset) {
			fitImage();
		}
	}

	// the bitmap shown, or null when none is shown
	public Bitmap getDisplayBitmap() {
		Drawable drawable = getDrawable();
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		return null;
	}

	/**
	 * Draws the chosen booth as a red dot: its x and y on an image of the CSV's
	 * width and height, scaled to the bitmap shown and placed as the bitmap is.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		BoothPixels booth = ConstantData.boothPixels;
		Drawable drawable = getDrawable();
		if (booth == null || drawable == null) {
			return;
		}
		try {
			float[] at = {
					Float.parseFloat(booth.getX()) * drawable.getIntrinsicWidth() / Float.parseFloat(booth.getImageWidth()),
					Float.parseFloat(booth.getY()) * drawable.getIntrinsicHeight() / Float.parseFloat(booth.getImageHeight()) };
			getImageMatrix().mapPoints(at);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.RED);
			canvas.drawCircle(getPaddingLeft() + at[0], getPaddingTop() + at[1], 8, paint);
		} catch (NumberFormatException e) {
			// a CSV row without numbers marks nothing
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			fitImage();
		}
	}

	// turns the image about its centre and scales it to fit the view, centred
	private void fitImage() {
		Drawable drawable = getDrawable();
		int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		if (drawable == null || viewWidth <= 0 || viewHeight <= 0) {
			return;
		}
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		if (width <= 0 || height <= 0) {
			return;
		}

		Matrix matrix = new Matrix();
		matrix.postTranslate(-width / 2f, -height / 2f);
		matrix.postRotate(rotation);

		// size of the turned image
		boolean quarterTurn = (Math.abs(rotation) / 90) % 2 == 1;
		float turnedWidth = quarterTurn ? height : width;
		float turnedHeight = quarterTurn ? width : height;

		float scale = Math.min(viewWidth / turnedWidth, viewHeight / turnedHeight);
		matrix.postScale(scale, scale);
		matrix.postTranslate(getPaddingLeft() + viewWidth / 2f, getPaddingTop() + viewHeight / 2f);
		setImageMatrix(matrix);
	}
}
