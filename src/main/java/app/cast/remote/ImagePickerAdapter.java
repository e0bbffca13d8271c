/*
 * Adapts an ImagePicker to the zzc base type. zze and zzf both delegate to the picker's
 * onPickImage, zze with an int image type and zzf with ImageHints. zzg returns the picker wrapped
 * by ObjectWrapper.wrap.
 */
package app.cast.remote;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.media.ImageHints;
import com.google.android.gms.cast.framework.media.ImagePicker;
import com.google.android.gms.cast.framework.media.zzc;
import com.google.android.gms.cast.framework.media.zzi;
import com.google.android.gms.common.images.WebImage;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

public final class ImagePickerAdapter extends zzc {
    public final ImagePicker picker;

    public ImagePickerAdapter(ImagePicker picker, zzi helper) {
        this.picker = picker;
    }

    /**
     * The picker's result, including null, is returned unchanged, and no fallback image is chosen
     * here.
     */
    @Override
    public final WebImage zze(MediaMetadata metadata, int type) {
        return picker.onPickImage(metadata, type);
    }

    @Override
    public final WebImage zzf(MediaMetadata metadata, ImageHints hints) {
        return picker.onPickImage(metadata, hints);
    }

    @Override
    public final IObjectWrapper zzg() {
        return ObjectWrapper.wrap(picker);
    }
}
