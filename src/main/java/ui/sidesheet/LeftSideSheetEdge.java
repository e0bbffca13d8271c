/*
 * Supplies left-edge geometry to a SideSheetBehavior through SideSheetEdge. Offsets are built from
 * the sheet's d0, k0 and m0, margins go through leftMargin, and a positive x velocity counts as
 * outward. The progress and halfway tests derive from getMinOffset and getMaxOffset, so changing
 * either one moves every decision built on them. Each call reads the sheet afresh and caches
 * nothing.
 */
package ui.sidesheet;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class LeftSideSheetEdge extends SideSheetEdge {

  public final SideSheetBehavior sideSheet;

  public LeftSideSheetEdge(SideSheetBehavior sideSheet) {
    this.sideSheet = sideSheet;
  }

  @Override
  public int getMaxOffset() {
    return Math.max(0, this.sideSheet.m0() + this.sideSheet.k0());
  }

  @Override
  public int getMinOffset() {
    return -sideSheet.d0() - sideSheet.k0();
  }

  @Override
  public int getInnerOffset() {
    return sideSheet.k0();
  }

  @Override
  public int getOuterOffset() {
    return -sideSheet.d0();
  }

  @Override
  public int getCurrentMargin(ViewGroup.MarginLayoutParams params) {
    return params.leftMargin;
  }

  @Override
  public int getStartMargin(ViewGroup.MarginLayoutParams params) {
    return params.leftMargin;
  }

  @Override
  public void setMargin(ViewGroup.MarginLayoutParams params, int margin) {
    params.leftMargin = margin;
  }

  @Override
  public float getProgress(int currentOffset) {
    float minOffset = getMinOffset();
    // Maps getMinOffset to 0 and getMaxOffset to 1 in float math. With d0=300, k0=16 and m0=0 the
    // range is -316 to 16, so an offset of -150 gives 166/332 = 0.5.
    return (currentOffset - minOffset) / (getMaxOffset() - minOffset);
  }

  @Override
  public int getParentEdge(CoordinatorLayout parent) {
    return parent.getLeft();
  }

  @Override
  public int getViewEdgeOffset(View view) {
    return view.getRight() + sideSheet.k0();
  }

  @Override
  public boolean isDraggingOutward(float velocityX) {
    return velocityX > 0;
  }

  @Override
  public boolean isPastHalfway(View child) {
    // Compares against half the span using integer division: with the range above, (16 + 316) / 2
    // = 166, so a right edge at 165 passes.
    return child.getRight() < (getMaxOffset() - getMinOffset()) / 2;
  }

  @Override
  public boolean isFlingDismiss(float velocityX, float yVelocity) {
    return SideSheetVelocity.isHorizontalDominant(velocityX, yVelocity)
        && Math.abs(velocityX) > sideSheet.o0();
  }

  @Override
  public boolean isDragDistanceExceeded(View child, float activeDragDelta) {
    float maxRightDelta = child.getLeft() + (activeDragDelta * sideSheet.i0());
    return Math.abs(maxRightDelta) > sideSheet.j0();
  }

  @Override
  public int getSwipeDirection() {
    return 1;
  }

  @Override
  public void updateMarginForState(ViewGroup.MarginLayoutParams params, int endAffinity, int startAffinity) {
    if (endAffinity <= sideSheet.n0()) {
      params.leftMargin = startAffinity;
    }
  }
}
