/*
 * Builds graphics-layer modifiers by chaining a new element onto the receiving Modifier with then.
 * Callers that omit arguments go through graphicsLayer$default, which swaps in defaults by mask
 * and forwards to the full overload. The full overload captures every value in a
 * GraphicsLayerElement, while the Function1 overload stores a block instead. toolingGraphicsLayer
 * adds an all-defaults layer only when debug inspector info is enabled.
 */
package androidx.compose.ui.graphics;

import ui.Modifier;

import platform.InspectableValueKt;

import graphics.GraphicsLayerScopeKt;
import graphics.RectangleShapeKt;
import graphics.RenderEffect;
import graphics.Shape;

import functions.Function1;

public abstract class GraphicsLayerModifierKt {
    // Each set bit in mask replaces the matching parameter with its default value.
    public static Modifier graphicsLayer$default(Modifier modifier, float scaleX, float scaleY, float alpha, float translationX, float translationY, float shadowElevation, float rotationX, float rotationY, float rotationZ, float cameraDistance, long transformOrigin, Shape shape, boolean clip, RenderEffect renderEffect, long ambientShadowColor, long spotShadowColor, int compositingStrategy, int mask, Object obj) {
        // For example, mask 3 sets the first two bits, so scaleX and scaleY become 1.0f while
        // every other argument is used as passed. The defaults are identity scale and alpha, zero
        // offsets, elevation and rotations, camera distance 8, a centered transform origin and a
        // rectangle shape.
        return graphicsLayer(modifier, (mask & 1) != 0 ? 1.0f : scaleX, (mask & 2) != 0 ? 1.0f : scaleY, (mask & 4) != 0 ? 1.0f : alpha, (mask & 8) != 0 ? 0.0f : translationX, (mask & 16) != 0 ? 0.0f : translationY, (mask & 32) != 0 ? 0.0f : shadowElevation, (mask & 64) != 0 ? 0.0f : rotationX, (mask & 128) != 0 ? 0.0f : rotationY, (mask & 256) != 0 ? 0.0f : rotationZ, (mask & 512) != 0 ? 8.0f : cameraDistance, (mask & 1024) != 0 ? TransformOrigin.Companion.getCenter() : transformOrigin, (mask & 2048) != 0 ? RectangleShapeKt.getRectangleShape() : shape, (mask & 4096) != 0 ? false : clip, (mask & 8192) != 0 ? null : renderEffect, (mask & 16384) != 0 ? GraphicsLayerScopeKt.getDefaultShadowColor() : ambientShadowColor, (mask & 32768) != 0 ? GraphicsLayerScopeKt.getDefaultShadowColor() : spotShadowColor, (mask & 65536) != 0 ? CompositingStrategy.Companion.getAuto() : compositingStrategy);
    }

    public static final Modifier graphicsLayer(Modifier modifier, Function1 block) {
        // The block itself is handed to the element, so no property values are read at this call.
        return modifier.then(new BlockGraphicsLayerElement(block));
    }

    public static final Modifier graphicsLayer(Modifier modifier, final float scaleX, final float scaleY, final float alpha, final float translationX, final float translationY, final float shadowElevation, final float rotationX, final float rotationY, final float rotationZ, final float cameraDistance, final long transformOrigin, final Shape shape, final boolean clip, final RenderEffect renderEffect, final long ambientShadowColor, final long spotShadowColor, final int compositingStrategy) {
        return modifier.then(new GraphicsLayerElement(scaleX, scaleY, alpha, translationX, translationY, shadowElevation, rotationX, rotationY, rotationZ, cameraDistance, transformOrigin, shape, clip, renderEffect, ambientShadowColor, spotShadowColor, compositingStrategy, null));
    }

    public static final Modifier toolingGraphicsLayer(Modifier modifier) {
        if (InspectableValueKt.isDebugInspectorInfoEnabled()) {
            // 131071 is 2^17 - 1, which sets all 17 mask bits, so every placeholder zero, null or
            // false passed here is replaced by its default.
            return modifier.then(graphicsLayer$default(Modifier.Companion, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0L, null, false, null, 0L, 0L, 0, 131071, null));
        }
        // With the inspector disabled the receiver is returned unchanged and no layer is added.
        return modifier;
    }
}
