/*
 * Subclasses Paint. Two constructors match Paint's own, and the other two also install a
 * PorterDuffXfermode built from the given mode. setAlpha picks its path by SDK level.
 */
package com.airbnb.lottie.animation;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.LocaleList;

import com.airbnb.lottie.utils.MiscUtils;

/**
 * {@link Paint} that clamps alpha to 0..255 and ignores text locales.
 */
public class sl0a_2 extends Paint {
  public sl0a_2() {
    super();
  }

  public sl0a_2(int flags) {
    super(flags);
  }

  public sl0a_2(PorterDuff.Mode xferMode) {
    super();
    setXfermode(new PorterDuffXfermode(xferMode));
  }

  public sl0a_2(int flags, PorterDuff.Mode xferMode) {
    super(flags);
    setXfermode(new PorterDuffXfermode(xferMode));
  }

  @Override
  public void setTextLocales(LocaleList locales) {
  }

  /**
   * Below API 30, the alpha is written into the color's alpha byte.
   */
  @Override
  public void setAlpha(int a) {
    if (Build.VERSION.SDK_INT < 30) {
      int origColor = getColor();
      // The clamped alpha replaces only the top byte and the RGB bits stay. For example, a = 300
      // clamps to 255, and color 0x80336699 becomes 0xFF336699.
      origColor = MiscUtils.clamp(a, 0, 255) << 24 | (origColor & 0x00FFFFFF);
      setColor(origColor);
    } else {
      super.setAlpha(MiscUtils.clamp(a, 0, 255));
    }
  }
}
