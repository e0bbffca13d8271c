/*
 * Binds a share panel layout: a ConstraintLayout root with four MaterialButtons, a divider, a
 * LinearLayout of buttons and two TextViews. There is no inflate. The root is either inflated
 * elsewhere or, as in BottomSheetDialogBinding, an included view found by id. bind resolves the
 * eight children by id in the order of the fields and returns a binding only when all are present.
 * Otherwise a NullPointerException names the first missing id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import app.res.ViewIds;

/** @noinspection ALL*/
public final class ShareButtonsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonClipBoard;

  @NonNull
  public final MaterialButton buttonEmail;

  @NonNull
  public final MaterialButton buttonMessenger;

  @NonNull
  public final MaterialButton buttonSms;

  /**
   * Typed as a plain View, so bind accepts any view class carrying the divider id.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout llButtons;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvTitle;

  public ShareButtonsBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonClipBoard, @NonNull MaterialButton buttonEmail,
      @NonNull MaterialButton buttonMessenger, @NonNull MaterialButton buttonSms,
      @NonNull View divider, @NonNull LinearLayout llButtons, @NonNull TextView tvDescription,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.buttonClipBoard = buttonClipBoard;
    this.buttonEmail = buttonEmail;
    this.buttonMessenger = buttonMessenger;
    this.buttonSms = buttonSms;
    this.divider = divider;
    this.llButtons = llButtons;
    this.tvDescription = tvDescription;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareButtonsBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = ViewIds.button_clip_board;
      // Lookups run in a fixed order, so with several children missing the error names the
      // earliest. For example, it names button_email if the clipboard button exists but the email
      // button does not.
      MaterialButton buttonClipBoard = ViewBindings.findChildViewById(rootView, id);
      if (buttonClipBoard == null) {
        break missingId;
      }

      id = ViewIds.button_email;
      MaterialButton buttonEmail = ViewBindings.findChildViewById(rootView, id);
      if (buttonEmail == null) {
        break missingId;
      }

      id = ViewIds.button_messenger;
      MaterialButton buttonMessenger = ViewBindings.findChildViewById(rootView, id);
      if (buttonMessenger == null) {
        break missingId;
      }

      id = ViewIds.button_sms;
      MaterialButton buttonSms = ViewBindings.findChildViewById(rootView, id);
      if (buttonSms == null) {
        break missingId;
      }

      id = ViewIds.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = ViewIds.ll_buttons;
      LinearLayout llButtons = ViewBindings.findChildViewById(rootView, id);
      if (llButtons == null) {
        break missingId;
      }

      id = ViewIds.tv_description;
      // tv_description and tv_title share ids with BottomSheetContentBinding. The search is
      // limited to rootView's descendants, so binding each included layout from its own root keeps
      // the two sets apart.
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = ViewIds.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Children are found before the root is cast, so a root of the wrong type throws
      // ClassCastException only once all eight are present.
      return new ShareButtonsBinding((ConstraintLayout) rootView, buttonClipBoard, buttonEmail,
          buttonMessenger, buttonSms, divider, llButtons, tvDescription, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
