/*
 * Binds an image and its caption text under a LinearLayout root. bind finds both ids, image first,
 * and throws naming whichever is missing first.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ViewIds;

public final class ImageCaptionBinding2 implements ViewBinding {
   @NonNull
   public final LinearLayout rootView;

   @NonNull
   public final ImageView img;

   @NonNull
   public final TextView tvImageCaption;

   /**
    * The image and caption parameters are stored as img and tvImageCaption.
    */
   public ImageCaptionBinding2(@NonNull LinearLayout rootView, @NonNull ImageView image,
       @NonNull TextView caption) {
     this.rootView = rootView;
     this.img = image;
     this.tvImageCaption = caption;
   }

   @Override
   @NonNull
   public LinearLayout getRoot() {
     return rootView;
   }

   @NonNull
   public static ImageCaptionBinding2 bind(@NonNull View rootView) {
     // Each lookup records its id so a missing view can be reported by name.
     int id;
     // Labeled block: if both views are missing, only img is reported, because the first break
     // skips the caption lookup.
     missingId: {
       id = ViewIds.img;
       ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
       if (image == null) {
         break missingId;
       }

       id = ViewIds.tv_image_caption;
       TextView caption = (TextView) ViewBindings.findChildViewById(rootView, id);
       if (caption == null) {
         break missingId;
       }

       // The root must be a LinearLayout or this cast throws ClassCastException.
       return new ImageCaptionBinding2((LinearLayout) rootView, image, caption);
     }
     String missingId = rootView.getResources().getResourceName(id);
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
