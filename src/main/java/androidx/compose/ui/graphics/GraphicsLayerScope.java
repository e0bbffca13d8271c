/*
 * Mutable scope for configuring a graphics layer, with setters for the same properties the
 * graphicsLayer parameters take. Colors and transform origin are passed as long and compositing
 * strategy as int.
 */
package androidx.compose.ui.graphics;

import graphics.RenderEffect;
import graphics.Shape;

import unit.Density;

/**
 * Extending Density means any implementation must also provide whatever Density declares alongside
 * these layer properties.
 */
public interface GraphicsLayerScope extends Density {
    long getAmbientShadowColor();

    float getAlpha();

    float getCameraDistance();

    float getRotationX();

    float getRotationY();

    float getRotationZ();

    float getScaleX();

    long getSpotShadowColor();

    float getTranslationX();

    void setAlpha(float alpha);

    void setAmbientShadowColor(long ambientShadowColor);

    void setCameraDistance(float cameraDistance);

    void setClip(boolean clip);

    void setCompositingStrategy(int compositingStrategy);

    void setRotationX(float rotationX);

    void setRotationY(float rotationY);

    void setRotationZ(float rotationZ);

    void setScaleX(float scaleX);

    void setScaleY(float scaleY);

    void setShadowElevation(float shadowElevation);

    void setShape(Shape shape);

    void setSpotShadowColor(long spotShadowColor);

    void setTransformOrigin(long transformOrigin);

    void setTranslationX(float translationX);

    void setTranslationY(float translationY);

    void setRenderEffect(RenderEffect renderEffect);

    float getShadowElevation();
}
