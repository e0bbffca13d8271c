/*
 * Holds direct references to the views of one article layout so callers can reach them without
 * repeated id lookups. inflate builds the view tree from its layout resource and hands it to bind.
 * bind finds each required child by id, wraps one child subtree in its own
 * BottomSheetContentBinding, and casts the root to CoordinatorLayout. Construction either yields a
 * binding with all seven references set or throws an exception naming the first id that was not
 * found, so callers never get a partial binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutResources;
import app.res.ViewIds;

public final class ArticleBinding implements ViewBinding {
   @NonNull
   public final CoordinatorLayout rootView;

   @NonNull
   public final ConstraintLayout constraintEmpty;

   @NonNull
   public final BottomSheetContentBinding constraintEmptyContent;

   @NonNull
   public final CoordinatorLayout coordinatorContent;

   @NonNull
   public final FragmentContainerView placeholderBottom;

   @NonNull
   public final ProgressBar progressLoading;

   @NonNull
   public final RecyclerView rwArticleContent;

   /**
    * Stores the references exactly as given, with no checks, so a caller that skips bind must
    * supply every view itself.
    */
   public ArticleBinding(@NonNull CoordinatorLayout rootView, @NonNull ConstraintLayout constraintEmpty,
       @NonNull BottomSheetContentBinding articleContent, @NonNull CoordinatorLayout coordinatorContent,
       @NonNull FragmentContainerView placeholderBottom, @NonNull ProgressBar progressLoading,
       @NonNull RecyclerView rwArticleContent) {
     this.rootView = rootView;
     this.constraintEmpty = constraintEmpty;
     this.constraintEmptyContent = articleContent;
     this.coordinatorContent = coordinatorContent;
     this.placeholderBottom = placeholderBottom;
     this.progressLoading = progressLoading;
     this.rwArticleContent = rwArticleContent;
   }

   /**
    * Narrows the ViewBinding return type to CoordinatorLayout so callers need no cast.
    */
   @Override
   @NonNull
   public CoordinatorLayout getRoot() {
     return rootView;
   }

   @NonNull
   public static ArticleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
       boolean attachToParent) {
     // Always inflates with attachToRoot false. The parent is still passed so the root gets layout
     // params generated from it. When attachToParent is true, the view is added by hand before
     // binding.
     View root = inflater.inflate(LayoutResources.fragment_article_view, parent, false);
     if (attachToParent) {
       parent.addView(root);
     }
     return bind(root);
   }

   @NonNull
   public static ArticleBinding bind(@NonNull View rootView) {
     // Each lookup records its id so a missing view can be reported by name.
     int id;
     // Labeled block: a failed lookup breaks out to the error path below with id still holding the
     // missing view's id. Reaching the return inside means every lookup succeeded.
     missingId: {
       id = ViewIds.constraint_empty;
       ConstraintLayout constraintEmpty = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
       if (constraintEmpty == null) {
         break missingId;
       }

       id = ViewIds.constraint_empty_content;
       // Kept as a plain View because it is handed to BottomSheetContentBinding.bind rather than
       // stored directly.
       View articleContent = ViewBindings.findChildViewById(rootView, id);
       if (articleContent == null) {
         break missingId;
       }
       BottomSheetContentBinding binding_articleContent = BottomSheetContentBinding.bind(articleContent);

       id = ViewIds.coordinator_content;
       CoordinatorLayout coordinatorContent = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
       if (coordinatorContent == null) {
         break missingId;
       }

       id = ViewIds.placeholder_bottom;
       FragmentContainerView placeholderBottom = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
       if (placeholderBottom == null) {
         break missingId;
       }

       id = ViewIds.progress_loading;
       ProgressBar progressLoading = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
       if (progressLoading == null) {
         break missingId;
       }

       id = ViewIds.rw_article_content;
       RecyclerView rwArticleContent = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
       if (rwArticleContent == null) {
         break missingId;
       }

       // The cast assumes the layout's top element is a CoordinatorLayout; any other root type
       // throws ClassCastException here instead of the missing-view error.
       return new ArticleBinding((CoordinatorLayout) rootView, constraintEmpty, binding_articleContent,
           coordinatorContent, placeholderBottom, progressLoading, rwArticleContent);
     }
     // Turns the numeric id back into its package:type/entry resource name for the message; for
     // example, a missing progress bar is reported by its progress_loading entry.
     String missingId = rootView.getResources().getResourceName(id);
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
