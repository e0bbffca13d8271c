/*
 * Two-way index between ripple owners and surfaces; both maps are written and cleared together so
 * findOwner and findRipple agree.
 */
package app.ripple;

import java.util.LinkedHashMap;
import java.util.Map;

public final class RippleMap {
    public final Map<RippleOwner, RippleSurface> ownerToRipple = new LinkedHashMap<>();
    public final Map<RippleSurface, RippleOwner> rippleToOwner = new LinkedHashMap<>();

    public final RippleOwner findOwner(RippleSurface ripple) {
        return this.rippleToOwner.get(ripple);
    }

    public final RippleSurface findRipple(RippleOwner owner) {
        return this.ownerToRipple.get(owner);
    }

    /**
     * Looks up the owner's surface first so its reverse entry can be dropped too; an unbound owner
     * changes nothing.
     */
    public final void removeOwner(RippleOwner owner) {
        RippleSurface ripple = this.ownerToRipple.get(owner);
        if (ripple != null) {
            this.rippleToOwner.remove(ripple);
        }
        this.ownerToRipple.remove(owner);
    }

    public final void bind(RippleOwner owner, RippleSurface ripple) {
        this.ownerToRipple.put(owner, ripple);
        this.rippleToOwner.put(ripple, owner);
    }
}
