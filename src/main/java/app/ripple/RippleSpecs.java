/*
 * Picks animation specs for ripple enter and exit by interaction type, creates ripple modifier
 * nodes through RippleFactory, and remembers a RememberedRipple indicator across compositions.
 */
package app.ripple;

import animation.Easings;
import animation.MotionSpec;
import animation.TweenAnimation;

import foundation.Indicator;

import functions.DialogAction;

import graphics.ColorProvider;
import graphics.ColorValue;

import interaction.DragEvent;
import interaction.InteractionStream;
import interaction.PressEvent;
import interaction.UserInteraction;

import modifier.ModifierNode;

import runtime.ComposeContext;
import runtime.StateHelpers;
import runtime.StateHolder;
import runtime.Tracing;

import unit.DpValue;

public abstract class RippleSpecs {
    /**
     * Shared spec for every exit and for non-drag enters; only a drag enter builds its own spec,
     * with 45 in place of 15.
     */
    public static final TweenAnimation defaultSpec = new TweenAnimation(15, 0, Easings.linear(), 2, null);

    public static final MotionSpec getEnterSpec(UserInteraction interaction) {
        return enterSpecFor(interaction);
    }

    public static final MotionSpec getExitSpec(UserInteraction interaction) {
        return exitSpecFor(interaction);
    }

    public static final ModifierNode createRipple(InteractionStream source, boolean bounded, float radius, ColorProvider color, DialogAction dialogAction) {
        return RippleFactory.create(source, bounded, radius, color, dialogAction);
    }

    public static final MotionSpec enterSpecFor(UserInteraction interaction) {
        if (interaction instanceof PressEvent) {
            return defaultSpec;
        }
        if (interaction instanceof DragEvent) {
            return new TweenAnimation(45, 0, Easings.linear(), 2, null);
        }
        return defaultSpec;
    }

    /**
     * Each branch returns defaultSpec, so exit timing is the same for presses, drags and anything
     * else.
     */
    public static final MotionSpec exitSpecFor(UserInteraction interaction) {
        if (interaction instanceof PressEvent) {
            return defaultSpec;
        }
        if (interaction instanceof DragEvent) {
            return defaultSpec;
        }
        return defaultSpec;
    }

    /**
     * Bits of i2 mark arguments left at their defaults: 1 sets bounded to true, 2 makes radius
     * unspecified, 4 makes color unspecified. E.g. i2 = 6 keeps the caller's bounded flag but
     * defaults radius and color.
     */
    public static final Indicator rememberRipple(boolean bounded, float radius, long color, ComposeContext composer, int i, int i2) {
        int i3 = 1;
        if ((i2 & 1) != 0) {
            bounded = true;
        }
        if ((i2 & 2) != 0) {
            radius = DpValue.Companion.unspecified();
        }
        if ((i2 & 4) != 0) {
            color = ColorValue.Companion.unspecified();
        }
        if (Tracing.isTraceInProgress()) {
            Tracing.traceEventStart(1635163520, i, -1, "androidx.compose.material.ripple.rememberRipple (Ripple.kt:146)");
        }
        // Color is held in updated state rather than used as a recreate key, so a new color
        // reaches the existing ripple without rebuilding it.
        StateHolder colorState = StateHelpers.rememberUpdated(ColorValue.box(color), composer, i >> 6 & 0xe);
        // Recreate the ripple when the bounded flag or the radius changed
        int changed = ((i & 0xe ^ 6) > 4 && composer.changedBoolean(bounded) || (i & 6) == 4 ? 1 : 0)
                | (((i & 0x70 ^ 0x30) <= 32 || !composer.changedFloat(radius)) && (i & 0x30) != 32 ? 0 : i3);
        // changed is 1 when bounded or radius differ, taken from the known-changed bits in i or,
        // when those are uncertain, by asking changedBoolean and changedFloat.
        Object remembered = composer.rememberedValue();
        // Empty means nothing has been remembered at this call site yet, so the first composition
        // always builds a ripple.
        if (changed != 0 || remembered == ComposeContext.Companion.getEmpty()) {
            remembered = new RememberedRipple(bounded, radius, colorState, null);
            composer.updateRememberedValue(remembered);
        }
        RememberedRipple ripple = (RememberedRipple) remembered;
        if (Tracing.isTraceInProgress()) {
            Tracing.traceEventEnd();
        }
        return ripple;
    }
}
