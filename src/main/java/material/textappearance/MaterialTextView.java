/*
 * A text view that applies a line height taken from text appearance styles. At construction,
 * initLineHeight uses the text appearance's line height only when neither lineHeight attribute
 * resolves from the view's own attributes or style. setTextAppearance reapplies the line height
 * after every appearance change. Both paths are skipped when isLineHeightEnabled returns false,
 * and each styled attribute array is recycled inside the helper that obtains it.
 */
package material.textappearance;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.a0_2;

import attributes.MaterialAttributes;
import attributes.ResourceIds;
import id.BoolResources;
import id.Styleables;
import theme.MaterialThemeWrapper;

public class MaterialTextView extends a0_2 {
    /**
     * Both setTextAppearance and initLineHeight check this before touching the line height;
     * applyLineHeight itself does not check it.
     */
    public static boolean isLineHeightEnabled(Context context) {
        return MaterialAttributes.resolveBoolean(context, BoolResources.textAppearanceLineHeightEnabled, true);
    }

    /**
     * Uses the platform textViewStyle attribute as the default style.
     */
    public MaterialTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, android.R.attr.textViewStyle);
    }

    /**
     * Returns -1 when no android:textAppearance is found among the attributes, the default style
     * attribute or the default style resource.
     */
    public static int getTextAppearanceResourceId(
            @NonNull Resources.Theme theme, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        TypedArray obtainStyledAttributes =
                theme.obtainStyledAttributes(
                        attributeSet, Styleables.MaterialTextView, defStyleAttr, defStyleRes);
        int resourceId =
                obtainStyledAttributes.getResourceId(
                        Styleables.MaterialTextView_android_textAppearance,

                        -1);
        obtainStyledAttributes.recycle();
        return resourceId;
    }

    /**
     * Tries the indices in order and returns the first non-negative pixel size. For example, with
     * android:lineHeight unset and lineHeight resolving to 24, the first index gives -1 and the
     * loop goes on to return 24. With no indices at all, the result is -1.
     */
    public static int getFirstResourceId(
            Context context, TypedArray typedArray, int... attributeIndices) {
        int result = -1;
        for (int index = 0; index < attributeIndices.length && result < 0; index++) {
            result = ResourceIds.getDimensionPixelSize(context, typedArray, attributeIndices[index], -1);
        }
        return result;
    }

    public static boolean hasLineHeight(
            Context context, Resources.Theme theme, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        TypedArray obtainStyledAttributes =
                theme.obtainStyledAttributes(
                        attributeSet, Styleables.MaterialTextView, defStyleAttr, defStyleRes);
        int lineHeight =
                getFirstResourceId(
                        context,
                        obtainStyledAttributes,
                        Styleables.MaterialTextView_android_lineHeight,
                        Styleables.MaterialTextView_lineHeight);
        obtainStyledAttributes.recycle();
        return lineHeight != -1;
    }

    /**
     * resId names a text appearance style; a negative size means the style sets no line height, so
     * the current line height is kept.
     */
    public final void applyLineHeight(@NonNull Resources.Theme theme, int resId) {
        TypedArray obtainStyledAttributes =
                theme.obtainStyledAttributes(resId, Styleables.MaterialTextAppearance);
        int lineHeight =
                getFirstResourceId(
                        getContext(),
                        obtainStyledAttributes,
                        Styleables.MaterialTextAppearance_android_lineHeight,
                        Styleables.MaterialTextAppearance_lineHeight);
        obtainStyledAttributes.recycle();
        if (lineHeight >= 0) {
            setLineHeight(lineHeight);
        }
    }

    @Override
    public void setTextAppearance(Context context, int resId) {
        // super applies the appearance first, and the line height from the same style is then set
        // on top of it.
        super.setTextAppearance(context, resId);
        if (isLineHeightEnabled(context)) {
            applyLineHeight(context.getTheme(), resId);
        }
    }

    // A line height set directly on the view takes precedence over the one from its text appearance.
    public final void initLineHeight(
            @Nullable AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        Context context = getContext();
        if (isLineHeightEnabled(context)) {
            Resources.Theme theme = context.getTheme();
            if (!hasLineHeight(context, theme, attributeSet, defStyleAttr, defStyleRes)) {
                int textAppearanceResourceId =
                        getTextAppearanceResourceId(theme, attributeSet, defStyleAttr, defStyleRes);
                if (textAppearanceResourceId != -1) {
                    applyLineHeight(theme, textAppearanceResourceId);
                }
            }
        }
    }

    /**
     * The context is wrapped before super is called. initLineHeight runs after super because it
     * reads getContext(), which then returns the wrapped context, and defStyleRes is 0 in both
     * calls.
     */
    public MaterialTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(MaterialThemeWrapper.wrap(context, attributeSet, defStyleAttr, 0), attributeSet, defStyleAttr);
        initLineHeight(attributeSet, defStyleAttr, 0);
    }
}
