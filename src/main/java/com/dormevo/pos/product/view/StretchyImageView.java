/*
 * ImageView that first measures itself normally and then, when exactly one dimension is not fixed
 * by its parent, resizes that dimension to follow the drawable's aspect ratio. Padding is taken
 * out before the ratio is applied and added back afterwards. With no drawable, or with both
 * dimensions free or both fixed, the size from ImageView stands.
 */
package com.dormevo.pos.product.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * StretchyImageView is an ImageView which can stretch itself without losing
 * ratio proportion between its width and height to fill the freely stretching
 * direction (if any) concerning the content image aspect ratio.
 */
public class StretchyImageView extends ImageView {
  public StretchyImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public StretchyImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The default measurement supplies the width or height that the ratio is applied to.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    final Drawable d = getDrawable();

    if (d == null)
      return; // nothing to do!

    final int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
    final int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

    final int drawableWidth = d.getIntrinsicWidth();
    final int drawableHeight = d.getIntrinsicHeight();
    // Math.max(1, …) turns a zero or negative intrinsic size (drawables without one report -1)
    // into 1, so the division never uses zero. A 400×200 drawable gives a ratio of 2.0.
    final float drawableAspectRatio = (float) Math.max(1, drawableWidth) / (float) Math.max(
        1, drawableHeight);

    // AT_MOST and UNSPECIFIED both count as free to stretch. Only EXACTLY locks a dimension.
    final boolean hStretch = widthMode != View.MeasureSpec.EXACTLY;
    final boolean vStretch = heightMode != View.MeasureSpec.EXACTLY;

    final int ptop = getPaddingTop();
    final int pbottom = getPaddingBottom();
    final int pleft = getPaddingLeft();
    final int pright = getPaddingRight();

    final int w = getMeasuredWidth();
    final int h = getMeasuredHeight();

    if (hStretch && !vStretch) {
      // Fixed height, free width. With a ratio of 2.0, a measured height of 120, and padding of 10
      // top and bottom and 5 left and right: 2.0 × (120 − 20) + 10 = 210 wide.
      final int desiredWidth = (int) (drawableAspectRatio * (h - ptop - pbottom)) + pleft + pright;
      setMeasuredDimension(desiredWidth, h);
    } else if (vStretch && !hStretch) {
      // Fixed width, free height. With a ratio of 2.0, a measured width of 210, and the same
      // padding: (210 − 10) / 2.0 + 20 = 120 high. The cast truncates any fraction.
      final int desiredHeight = (int) ((w - pleft - pright) / drawableAspectRatio) + ptop + pbottom;
      setMeasuredDimension(w, desiredHeight);
    }
  }
}
