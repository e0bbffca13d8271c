/*
 * Reports whether x speed strictly exceeds y speed; equal magnitudes count as not horizontal.
 */
package ui.sidesheet;

public abstract class SideSheetVelocity {

  public static boolean isHorizontalDominant(float xVelocity, float yVelocity) {
    return Math.abs(xVelocity) > Math.abs(yVelocity);
  }
}
