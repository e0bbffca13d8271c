/*
 * Wraps one Drawable and forwards drawing, sizing, state, level, tint, alpha and filter calls to
 * it, so a subclass can override only the calls it changes. The wrapper registers itself as the
 * inner drawable's callback and turns that drawable's invalidate and schedule requests into its
 * own, so they reach whatever holds the wrapper. Tint, hotspot and auto-mirror calls go through
 * DrawableSupport rather than straight to the inner drawable.
 */
package app.drawable;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

import compat.DrawableSupport;

public abstract class DrawableWrapper extends Drawable implements Drawable.Callback {
    
    /**
     * The wrapped drawable; every forwarding method dereferences it, so it must be non-null before
     * any call other than setDrawable.
     */
    public Drawable drawable;

    public DrawableWrapper(Drawable drawable) {
        setDrawable(drawable);
    }

    /**
     * Swaps the wrapped drawable, moving the callback link from the old one to the new one; the
     * constructor goes through here too, so the first drawable is linked the same way.
     */
    public void setDrawable(Drawable drawable) {
        Drawable drawable2 = this.drawable;
        if (drawable2 != null) {
            // Detaching the old drawable stops its later invalidations from redrawing this wrapper
            // after it has been replaced.
            drawable2.setCallback((Drawable.Callback) null);
        }
        this.drawable = drawable;
        if (drawable != null) {
            // Linking the new drawable lets its invalidate and schedule requests arrive in
            // invalidateDrawable, scheduleDrawable and unscheduleDrawable below.
            drawable.setCallback(this);
        }
    }

    
    public void draw(Canvas canvas) {
        this.drawable.draw(canvas);
    }

    @Override // android.graphics.drawable.Drawable
    public int getChangingConfigurations() {
        return this.drawable.getChangingConfigurations();
    }

    @Override // android.graphics.drawable.Drawable
    
    public Drawable getCurrent() {
        return this.drawable.getCurrent();
    }

    @Override // android.graphics.drawable.Drawable
    public int getIntrinsicHeight() {
        return this.drawable.getIntrinsicHeight();
    }

    @Override // android.graphics.drawable.Drawable
    public int getIntrinsicWidth() {
        return this.drawable.getIntrinsicWidth();
    }

    @Override // android.graphics.drawable.Drawable
    public int getMinimumHeight() {
        return this.drawable.getMinimumHeight();
    }

    @Override // android.graphics.drawable.Drawable
    public int getMinimumWidth() {
        return this.drawable.getMinimumWidth();
    }

    @Override // android.graphics.drawable.Drawable
    public int getOpacity() {
        return this.drawable.getOpacity();
    }

    @Override // android.graphics.drawable.Drawable
    public boolean getPadding(Rect rect) {
        return this.drawable.getPadding(rect);
    }

    @Override // android.graphics.drawable.Drawable
    
    public int[] getState() {
        return this.drawable.getState();
    }

    @Override // android.graphics.drawable.Drawable
    public Region getTransparentRegion() {
        return this.drawable.getTransparentRegion();
    }

    /**
     * Any invalidation from the inner drawable is passed up as an invalidation of the wrapper; the
     * drawable argument is ignored.
     */
    @Override // android.graphics.drawable.Drawable.Callback
    public void invalidateDrawable(Drawable drawable) {
        invalidateSelf();
    }

    @Override // android.graphics.drawable.Drawable
    public boolean isAutoMirrored() {
        return DrawableSupport.isAutoMirrored(this.drawable);
    }

    @Override // android.graphics.drawable.Drawable
    public boolean isStateful() {
        return this.drawable.isStateful();
    }

    @Override // android.graphics.drawable.Drawable
    public void jumpToCurrentState() {
        this.drawable.jumpToCurrentState();
    }

    @Override // android.graphics.drawable.Drawable
    
    public void onBoundsChange(Rect rect) {
        // draw only delegates, so keeping the inner drawable's bounds equal to the wrapper's on
        // each change is what makes it paint over the same area.
        this.drawable.setBounds(rect);
    }

    @Override // android.graphics.drawable.Drawable
    public boolean onLevelChange(int i) {
        // Returns the inner drawable's answer, so the wrapper redraws for a level change only when
        // the inner drawable says its look changed.
        return this.drawable.setLevel(i);
    }

    @Override // android.graphics.drawable.Drawable.Callback
    public void scheduleDrawable(Drawable drawable, Runnable runnable, long j) {
        // Scheduled and unscheduled runnables are routed through the wrapper's own callback, with
        // the wrapper as the drawable.
        scheduleSelf(runnable, j);
    }

    @Override // android.graphics.drawable.Drawable
    public void setAlpha(int i) {
        this.drawable.setAlpha(i);
    }

    @Override // android.graphics.drawable.Drawable
    public void setAutoMirrored(boolean mirrored) {
        DrawableSupport.setAutoMirrored(this.drawable, mirrored);
    }

    @Override // android.graphics.drawable.Drawable
    public void setChangingConfigurations(int i) {
        this.drawable.setChangingConfigurations(i);
    }

    @Override // android.graphics.drawable.Drawable
    public void setColorFilter(ColorFilter colorFilter) {
        this.drawable.setColorFilter(colorFilter);
    }

    @Override // android.graphics.drawable.Drawable
    public void setDither(boolean dither) {
        this.drawable.setDither(dither);
    }

    @Override // android.graphics.drawable.Drawable
    public void setFilterBitmap(boolean z) {
        this.drawable.setFilterBitmap(z);
    }

    @Override // android.graphics.drawable.Drawable
    public void setHotspot(float f, float f2) {
        DrawableSupport.setHotspot(this.drawable, f, f2);
    }

    @Override // android.graphics.drawable.Drawable
    public void setHotspotBounds(int i, int i2, int i3, int i4) {
        DrawableSupport.setHotspotBounds(this.drawable, i, i2, i3, i4);
    }

    @Override // android.graphics.drawable.Drawable
    public boolean setState(int[] iArr) {
        return this.drawable.setState(iArr);
    }

    @Override // android.graphics.drawable.Drawable
    public void setTint(int i) {
        DrawableSupport.setTint(this.drawable, i);
    }

    @Override // android.graphics.drawable.Drawable
    public void setTintList(ColorStateList colorStateList) {
        DrawableSupport.setTintList(this.drawable, colorStateList);
    }

    @Override // android.graphics.drawable.Drawable
    public void setTintMode(PorterDuff.Mode mode) {
        DrawableSupport.setTintMode(this.drawable, mode);
    }

    @Override // android.graphics.drawable.Drawable
    public boolean setVisible(boolean visible, boolean restart) {
        // Evaluated left to right with ||: the wrapper's own visibility is updated first, and the
        // result is true when that call or the inner drawable's call reports a change.
        return super.setVisible(visible, restart) || this.drawable.setVisible(visible, restart);
    }

    @Override // android.graphics.drawable.Drawable.Callback
    public void unscheduleDrawable(Drawable drawable, Runnable runnable) {
        unscheduleSelf(runnable);
    }
}
