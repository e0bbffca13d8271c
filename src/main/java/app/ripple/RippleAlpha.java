/*
 * Immutable value holding four ripple alpha levels, for dragged, focused, hovered and pressed
 * states, with value equality over all four.
 */
package app.ripple;

public final class RippleAlpha {
    public final float draggedAlpha;
    public final float focusedAlpha;
    public final float hoveredAlpha;
    public final float pressedAlpha;

    /**
     * Arguments are taken in field order: dragged, focused, hovered, pressed.
     */
    public RippleAlpha(float f, float f2, float f3, float f4) {
        this.draggedAlpha = f;
        this.focusedAlpha = f2;
        this.hoveredAlpha = f3;
        this.pressedAlpha = f4;
    }

    /**
     * Getters cover focused, hovered and pressed; draggedAlpha is read through its public field.
     */
    public final float getFocusedAlpha() {
        return this.focusedAlpha;
    }

    public final float getHoveredAlpha() {
        return this.hoveredAlpha;
    }

    public final float getPressedAlpha() {
        return this.pressedAlpha;
    }

    /**
     * Folds each field's Float.hashCode in field order as h = h * 31 + next, starting from
     * draggedAlpha.
     */
    public final int hashCode() {
        return ((Float.hashCode(this.draggedAlpha) * 31 + Float.hashCode(this.focusedAlpha)) * 31 + Float.hashCode(this.hoveredAlpha)) * 31 + Float.hashCode(this.pressedAlpha);
    }

    /**
     * Produces e.g. RippleAlpha(draggedAlpha=0.1, focusedAlpha=0.2, hoveredAlpha=0.3,
     * pressedAlpha=0.4).
     */
    public final String toString() {
        float f = this.draggedAlpha;
        float f2 = this.focusedAlpha;
        float f3 = this.hoveredAlpha;
        float f4 = this.pressedAlpha;
        StringBuilder sb = new StringBuilder();
        sb.append("RippleAlpha(draggedAlpha=");
        sb.append(f);
        sb.append(", focusedAlpha=");
        sb.append(f2);
        sb.append(", hoveredAlpha=");
        sb.append(f3);
        sb.append(", pressedAlpha=");
        sb.append(f4);
        sb.append(")");
        return sb.toString();
    }

    /**
     * Equal only to another RippleAlpha whose four fields match by float ==.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RippleAlpha)) {
            return false;
        }
        RippleAlpha rippleAlpha = (RippleAlpha) obj;
        return this.draggedAlpha == rippleAlpha.draggedAlpha && this.focusedAlpha == rippleAlpha.focusedAlpha && this.hoveredAlpha == rippleAlpha.hoveredAlpha && this.pressedAlpha == rippleAlpha.pressedAlpha;
    }
}
