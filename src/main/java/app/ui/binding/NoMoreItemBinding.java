/*
 * Binds the reading list's clear-all layout. inflate creates it from
 * LayoutResources.article_reading_list_clear_all and passes the root to bind. bind finds the clear
 * button by ViewIds and builds the binding. When the button is absent, bind throws with the view's
 * resource name rather than return a binding that holds null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import app.res.LayoutResources;
import app.res.ViewIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for the reading list clear-all layout, which has one required button.
 */
public final class NoMoreItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton button;

  public NoMoreItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton clearReadingListButton) {
    this.rootView = rootView;
    this.button = clearReadingListButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoMoreItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached. parent must be non-null if attachToParent is true.
    View root = inflater.inflate(LayoutResources.article_reading_list_clear_all, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoMoreItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The labelled block sends a failed lookup to one shared error path below. id still holds the
    // ID that was searched, so the message names exactly the view that was not found.
    missingId: {
      // The button is required. Without it, bind throws with the ID's resource name.
      id = ViewIds.article_reading_list_clear_reading_list_button;
      MaterialButton clearReadingListButton = ViewBindings.findChildViewById(rootView, id);
      if (clearReadingListButton == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout, or this cast throws.
      return new NoMoreItemBinding((ConstraintLayout) rootView, clearReadingListButton);
    }
    // getResourceName turns the numeric ID into its package:type/entry form for the message. This
    // line is reached only after a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
