/*
 * Binds the bottom sheet dialog layout: a ConstraintLayout root with three included sub-layouts
 * and a close image. bind finds each included root by id and at once binds it with that
 * sub-layout's own binding class. The result therefore exposes nested bindings rather than raw
 * views. inflate accepts a null parent. A missing id in this layout ends bind with a
 * NullPointerException naming it, and any failure inside a nested bind propagates out of that
 * call.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutResources;
import app.res.ViewIds;

/** @noinspection ALL*/
public final class BottomSheetDialogBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final BottomSheetContentBinding bottomSheetDialogContent;

  @NonNull
  public final ShareButtonsBinding bottomSheetDialogContentGift;

  @NonNull
  public final ProgressLoadingBinding bottomSheetDialogContentLoading;

  @NonNull
  public final ImageView ivClose;

  public BottomSheetDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomSheetContentBinding bottomSheetDialogContent,
      @NonNull ShareButtonsBinding bottomSheetDialogContentGift,
      @NonNull ProgressLoadingBinding bottomSheetDialogContentLoading,
      @NonNull ImageView ivClose) {
    this.rootView = rootView;
    this.bottomSheetDialogContent = bottomSheetDialogContent;
    this.bottomSheetDialogContentGift = bottomSheetDialogContentGift;
    this.bottomSheetDialogContentLoading = bottomSheetDialogContentLoading;
    this.ivClose = ivClose;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a null parent the root gets no layout params from a parent. attachToParent true
    // requires a non-null parent, since addView is called on it below.
    View root = inflater.inflate(LayoutResources.bottom_sheet_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetDialogBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = ViewIds.bottom_sheet_dialog_content;
      View bottomSheetDialogContent = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetDialogContent == null) {
        break missingId;
      }
      // The nested bind runs before the remaining outer lookups. A child missing inside the
      // content layout is therefore reported by BottomSheetContentBinding.bind before this method
      // checks gift, loading or close.
      BottomSheetContentBinding contentBinding = BottomSheetContentBinding.bind(bottomSheetDialogContent);

      id = ViewIds.bottom_sheet_dialog_content_gift;
      View bottomSheetDialogContentGift = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetDialogContentGift == null) {
        break missingId;
      }
      // ShareButtonsBinding looks for the same tv_title and tv_description ids as the content
      // layout. Scoping each nested bind to its own included root keeps the two sets apart.
      ShareButtonsBinding giftBinding = ShareButtonsBinding.bind(bottomSheetDialogContentGift);

      id = ViewIds.bottom_sheet_dialog_content_loading;
      View bottomSheetDialogContentLoading = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetDialogContentLoading == null) {
        break missingId;
      }
      ProgressLoadingBinding loadingBinding = ProgressLoadingBinding.bind(bottomSheetDialogContentLoading);

      id = ViewIds.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      // The fields hold the nested binding objects, so callers reach inner views through them,
      // e.g. bottomSheetDialogContent.tvTitle.
      return new BottomSheetDialogBinding((ConstraintLayout) rootView, contentBinding, giftBinding,
          loadingBinding, ivClose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
