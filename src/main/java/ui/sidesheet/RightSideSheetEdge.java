/*
 * Supplies right-edge geometry to a SideSheetBehavior through SideSheetEdge. n0 serves as both the
 * minimum and the inner offset, and the maximum is n0 minus d0 and k0, clamped at 0. Margins go
 * through rightMargin, a negative x velocity counts as outward, and getOuterOffset equals
 * getMaxOffset.
 */
package ui.sidesheet;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class RightSideSheetEdge extends SideSheetEdge {

  public final SideSheetBehavior sideSheet;

  public RightSideSheetEdge(SideSheetBehavior sideSheet) {
    this.sideSheet = sideSheet;
  }

  @Override
  public int getMaxOffset() {
    // The clamp means a sheet wider than n0 yields 0: n0=200, d0=300 and k0=16 give -116, which is
    // returned as 0.
    return Math.max(0, getMinOffset() - sideSheet.d0() - sideSheet.k0());
  }

  @Override
  public int getMinOffset() {
    return sideSheet.n0();
  }

  @Override
  public int getInnerOffset() {
    return sideSheet.n0();
  }

  @Override
  public int getOuterOffset() {
    return getMaxOffset();
  }

  @Override
  public int getCurrentMargin(ViewGroup.MarginLayoutParams params) {
    return params.rightMargin;
  }

  @Override
  public int getStartMargin(ViewGroup.MarginLayoutParams params) {
    return params.rightMargin;
  }

  @Override
  public void setMargin(ViewGroup.MarginLayoutParams params, int margin) {
    params.rightMargin = margin;
  }

  @Override
  public float getProgress(int currentOffset) {
    float minOffset = getMinOffset();
    // Maps n0 to 0 and getMaxOffset to 1. With n0=1080, d0=300 and k0=16 the maximum is 764, so an
    // offset of 922 gives 158/316 = 0.5.
    return (minOffset - currentOffset) / (minOffset - getMaxOffset());
  }

  @Override
  public int getParentEdge(CoordinatorLayout parent) {
    return parent.getRight();
  }

  @Override
  public int getViewEdgeOffset(View view) {
    return view.getLeft() - sideSheet.k0();
  }

  @Override
  public boolean isDraggingOutward(float velocityX) {
    return velocityX < 0;
  }

  @Override
  public boolean isPastHalfway(View child) {
    // Uses the midpoint of the range: with the values above, (1080 + 764) / 2 = 922, so a left
    // edge at 923 passes.
    return child.getLeft() > (getMinOffset() + getMaxOffset()) / 2;
  }

  @Override
  public boolean isFlingDismiss(float velocityX, float yVelocity) {
    return SideSheetVelocity.isHorizontalDominant(velocityX, yVelocity)
        && Math.abs(velocityX) > sideSheet.o0();
  }

  @Override
  public boolean isDragDistanceExceeded(View child, float activeDragDelta) {
    float maxLeftDelta = child.getRight() + (activeDragDelta * sideSheet.i0());
    return Math.abs(maxLeftDelta) > sideSheet.j0();
  }

  @Override
  public int getSwipeDirection() {
    return 0;
  }

  @Override
  public void updateMarginForState(ViewGroup.MarginLayoutParams params, int endAffinity, int startAffinity) {
    int innerOffset = sideSheet.n0();
    if (endAffinity <= innerOffset) {
      // Set only when endAffinity is at most n0, so the margin is never negative: n0=1080 and
      // endAffinity=1000 give 80.
      params.rightMargin = innerOffset - endAffinity;
    }
  }
}
