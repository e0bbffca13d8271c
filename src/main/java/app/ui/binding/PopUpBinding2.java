/*
 * Binds a pop-up layout whose MotionLayout root contains an image container and an image. bind
 * looks up cl_pop_up and iv_pop_up and passes them to the constructor, which stores them as
 * imageContainer and articleImage. If either is missing, bind throws NullPointerException with its
 * resource name.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.res.ViewIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PopUpBinding2 implements ViewBinding {
  @NonNull
  public final MotionLayout rootView;

  @NonNull
  public final ConstraintLayout imageContainer;

  @NonNull
  public final ImageView articleImage;

  /**
   * The parameters keep the layout id names while the fields use different ones: clPopUp is stored
   * as imageContainer and ivPopUp as articleImage.
   */
  public PopUpBinding2(@NonNull MotionLayout rootView, @NonNull ConstraintLayout clPopUp,
      @NonNull ImageView ivPopUp) {
    this.rootView = rootView;
    this.imageContainer = clPopUp;
    this.articleImage = ivPopUp;
  }

  @Override
  @NonNull
  public MotionLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopUpBinding2 bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = ViewIds.cl_pop_up;
      ConstraintLayout clPopUp = ViewBindings.findChildViewById(rootView, id);
      if (clPopUp == null) {
        break missingId;
      }

      id = ViewIds.iv_pop_up;
      ImageView ivPopUp = ViewBindings.findChildViewById(rootView, id);
      if (ivPopUp == null) {
        break missingId;
      }

      // Throws ClassCastException if the root view is not a MotionLayout.
      return new PopUpBinding2((MotionLayout) rootView, clPopUp, ivPopUp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
