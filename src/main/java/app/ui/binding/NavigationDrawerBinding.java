/*
 * Lets callers reach the drawer menu's NavigationView without any child lookup. inflate builds the
 * layout from LayoutResources.fragment_drawer_menu, attaches it when asked, and passes it to bind,
 * which casts the root and stores the same object in both fields. The layout's root must itself be
 * a NavigationView, or the cast in bind throws ClassCastException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.navigation.NavigationView;

import app.res.LayoutResources;

/**
 * The root and the menu are the same NavigationView, exposed under two names.
 */
public final class NavigationDrawerBinding implements ViewBinding {
   @NonNull
   public final NavigationView rootView;

   @NonNull
   public final NavigationView menuView;

   public NavigationDrawerBinding(@NonNull NavigationView rootView, @NonNull NavigationView menuView) {
     this.rootView = rootView;
     this.menuView = menuView;
   }

   @Override
   @NonNull
   public NavigationView getRoot() {
     return rootView;
   }

   @NonNull
   public static NavigationDrawerBinding inflate(@NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent, boolean attachToParent) {
     // Passing false here makes inflate return the layout root rather than parent, which bind
     // needs for its cast. The view is added to parent afterwards instead.
     View root = inflater.inflate(LayoutResources.fragment_drawer_menu, parent, false);
     if (attachToParent) {
       parent.addView(root);
     }
     return bind(root);
   }

   @NonNull
   public static NavigationDrawerBinding bind(@NonNull View rootView) {
     // An explicit null check, since this binding has no child lookup that would otherwise fail on
     // a null root.
     if (rootView == null) {
       throw new NullPointerException("rootView");
     }

     // No child lookup: the root itself is the menu, so both fields refer to one object.
     NavigationView menuView = (NavigationView) rootView;
     return new NavigationDrawerBinding((NavigationView) rootView, menuView);
   }
}
