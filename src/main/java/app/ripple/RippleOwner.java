/*
 * Holder of a ripple surface; finish is called when the surface is taken back.
 */
package app.ripple;

public interface RippleOwner {
    void finish();
}
