/*
 * A zero-sized view group that hosts a small pool of RippleSurface children and lends them to
 * ripple owners. claimRipple reuses an owner's surface, takes an idle one, adds a new one, or
 * steals one in round-robin order; disposeRipple hands a surface back to the idle pool. RippleMap
 * keeps owner and surface links in both directions.
 */
package app.ripple;

import android.content.Context;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import app.util2.Collections2;
import app.util2.MutableListHelpers;

import inspector.InspectorIds;

public final class RippleHostView extends ViewGroup {
    /**
     * Round-robin cap: nextRippleIndex wraps to 0 after maxRipples - 1, and surfaces are added
     * only past the last index, so at most five ever exist.
     */
    public final int maxRipples;
    public final List<RippleSurface> allRipples;
    public final List<RippleSurface> availableRipples;
    public final RippleMap hostMap;
    public int nextRippleIndex;

    public RippleHostView(Context context) {
        super(context);
        this.maxRipples = 5;
        this.allRipples = new ArrayList<>();
        this.availableRipples = new ArrayList<>();
        this.hostMap = new RippleMap();
        setClipChildren(false);
        // One surface is created up front, so the round-robin index starts at 1.
        RippleSurface ripple = new RippleSurface(context);
        addView(ripple);
        this.allRipples.add(ripple);
        this.availableRipples.add(ripple);
        this.nextRippleIndex = 1;
        setTag(InspectorIds.hide_in_inspector_tag, Boolean.TRUE);
    }

    /**
     * The owner is finished even when it holds no surface; a held surface is released, unbound and
     * returned to availableRipples.
     */
    public final void disposeRipple(RippleOwner rippleOwner) {
        rippleOwner.finish();
        RippleSurface findRipple = hostMap.findRipple(rippleOwner);
        if (findRipple != null) {
            findRipple.release();
            hostMap.removeOwner(rippleOwner);
            availableRipples.add(findRipple);
        }
    }

    public final RippleSurface claimRipple(RippleOwner owner) {
        RippleSurface findRipple = hostMap.findRipple(owner);
        if (findRipple != null) {
            return findRipple;
        }
        RippleSurface ripple = (RippleSurface) MutableListHelpers.pollOrNull(availableRipples);
        if (ripple == null) {
            // No idle surface: past the last surface a new one is added; otherwise the surface at
            // the index is taken and its current owner, if any, finished and unbound. E.g. with
            // five busy surfaces and index 4, surface 4 is stolen and the index wraps to 0.
            if (nextRippleIndex > Collections2.lastIndex(allRipples)) {
                ripple = new RippleSurface(getContext());
                addView(ripple);
                allRipples.add(ripple);
            } else {
                ripple = (RippleSurface) allRipples.get(nextRippleIndex);
                RippleOwner findOwner = hostMap.findOwner(ripple);
                if (findOwner != null) {
                    findOwner.finish();
                    hostMap.removeOwner(findOwner);
                    ripple.release();
                }
            }
            int i = nextRippleIndex;
            if (i < maxRipples - 1) {
                nextRippleIndex = i + 1;
            } else {
                nextRippleIndex = 0;
            }
        }
        hostMap.bind(owner, ripple);
        return ripple;
    }

    @Override 
    public void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override 
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always measures to 0x0 and ignores layout requests, so the host never affects the layout
        // around it.
        setMeasuredDimension(0, 0);
    }

    @Override 
    public void requestLayout() {
    }
}
