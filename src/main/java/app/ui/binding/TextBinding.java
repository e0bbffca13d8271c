/*
 * Binds a single text view under a LinearLayout root. With only one lookup, bind checks it
 * directly instead of using a labeled block.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ViewIds;

public final class TextBinding implements ViewBinding {
   @NonNull
   public final LinearLayout rootView;

   @NonNull
   public final TextView tvText;

   public TextBinding(@NonNull LinearLayout rootView, @NonNull TextView text) {
     this.rootView = rootView;
     this.tvText = text;
   }

   @Override
   @NonNull
   public LinearLayout getRoot() {
     return rootView;
   }

   @NonNull
   public static TextBinding bind(@NonNull View rootView) {
     int id = ViewIds.tv_text;
     TextView text = (TextView) ViewBindings.findChildViewById(rootView, id);
     // A missing tv_text is reported by its resource name in the thrown exception.
     if (text == null) {
       String missingId = rootView.getResources().getResourceName(id);
       throw new NullPointerException("Missing required view with ID: ".concat(missingId));
     }

     // The root must be a LinearLayout or this cast throws ClassCastException.
     return new TextBinding((LinearLayout) rootView, text);
   }
}
