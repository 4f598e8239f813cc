/*
 * A MaterialCardView that declares CircularRevealWidget. actualDraw and actualIsOpaque pass
 * through to the card's own draw and isOpaque. Every other widget method is written as throw null,
 * which raises NullPointerException in Java, so calling any of them fails at runtime. The
 * constructor is protected, so only subclasses or classes in this package can create the view.
 */
package app.reveal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.google.android.material.card.MaterialCardView;

import com.google.android.material.circularreveal.CircularRevealWidget;

public class CircularRevealCardView extends MaterialCardView implements CircularRevealWidget {
  @Override
  public void actualDraw(Canvas canvas) {
    super.draw(canvas);
  }

  @Override
  public boolean actualIsOpaque() {
    return super.isOpaque();
  }

  @Override
  public void buildCircularRevealCache() {
    throw null;
  }

  @Override
  public void destroyCircularRevealCache() {
    throw null;
  }

  @Nullable
  @Override
  public RevealInfo getRevealInfo() {
    throw null;
  }

  @Override
  public void setRevealInfo(@Nullable RevealInfo revealInfo) {
    throw null;
  }

  @Override
  public void setCircularRevealScrimColor(int color) {
    throw null;
  }

  @Override
  public int getCircularRevealScrimColor() {
    throw null;
  }

  @Nullable
  public Drawable getCircularRevealOverlayDrawable() {
    throw null;
  }

  @Override
  public void setCircularRevealOverlayDrawable(@Nullable Drawable drawable) {
    throw null;
  }

  /**
   * This is the only constructor, and it takes the attribute set used when the view is inflated
   * from XML.
   */
  protected CircularRevealCardView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
