/*
 * Abstract contract that lets one side sheet routine work from either screen edge.
 * LeftSideSheetEdge and RightSideSheetEdge each map offsets, margins, progress and gesture tests
 * onto their own side.
 */
package ui.sidesheet;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class SideSheetEdge {

  public abstract int getMaxOffset();

  public abstract int getMinOffset();

  public abstract int getInnerOffset();

  public abstract int getOuterOffset();

  public abstract int getCurrentMargin(ViewGroup.MarginLayoutParams params);

  public abstract int getStartMargin(ViewGroup.MarginLayoutParams params);

  public abstract void setMargin(ViewGroup.MarginLayoutParams params, int margin);

  /**
   * Both implementations return 0 at getMinOffset and 1 at getMaxOffset, in float. If the two ends
   * are equal, the result is a non-finite float rather than an exception.
   */
  public abstract float getProgress(int currentOffset);

  public abstract int getParentEdge(CoordinatorLayout parent);

  public abstract int getViewEdgeOffset(View view);

  public abstract boolean isDraggingOutward(float velocityX);

  public abstract boolean isPastHalfway(View child);

  public abstract boolean isFlingDismiss(float velocityX, float yVelocity);

  public abstract boolean isDragDistanceExceeded(View child, float activeDragDelta);

  /**
   * Left returns 1 and right returns 0.
   */
  public abstract int getSwipeDirection();

  public abstract void updateMarginForState(
      ViewGroup.MarginLayoutParams params, int endAffinity, int startAffinity);
}
