/*
 * Binds a review box under a LinearLayout root: six star image views, a LinearLayout named for the
 * stars, a RecyclerView and three text views. bind resolves the eleven ids in order, stars 1 to 6
 * first. It returns a binding only when all of them exist and otherwise throws, naming the first
 * missing id. This class sets no rating, text or list content; its fields are only references.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ViewIds;

public final class ReviewBoxBinding implements ViewBinding {
   @NonNull
   public final LinearLayout rootView;

   /**
    * Six separate fields rather than an array, so code that updates stars by rating must address
    * star1 through star6 each by name.
    */
   @NonNull
   public final ImageView star1;

   @NonNull
   public final ImageView star2;

   @NonNull
   public final ImageView star3;

   @NonNull
   public final ImageView star4;

   @NonNull
   public final ImageView star5;

   @NonNull
   public final ImageView star6;

   @NonNull
   public final LinearLayout reviewStars;

   /**
    * bind sets no adapter or layout manager on this RecyclerView; whoever uses the binding must
    * supply both before the list can show items.
    */
   @NonNull
   public final RecyclerView reviewContent;

   @NonNull
   public final TextView reviewBoxTeaser;

   @NonNull
   public final TextView reviewBoxTitle;

   @NonNull
   public final TextView reviewBoxType;

   /**
    * Takes twelve positional arguments in bind's lookup order. The six stars share one type, so
    * passing them out of order would compile but shuffle which star each field refers to.
    */
   public ReviewBoxBinding(@NonNull LinearLayout rootView, @NonNull ImageView star1,
       @NonNull ImageView star2, @NonNull ImageView star3, @NonNull ImageView star4,
       @NonNull ImageView star5, @NonNull ImageView star6, @NonNull LinearLayout reviewStars,
       @NonNull RecyclerView reviewContent, @NonNull TextView reviewBoxTeaser,
       @NonNull TextView reviewBoxTitle, @NonNull TextView reviewBoxType) {
     this.rootView = rootView;
     this.star1 = star1;
     this.star2 = star2;
     this.star3 = star3;
     this.star4 = star4;
     this.star5 = star5;
     this.star6 = star6;
     this.reviewStars = reviewStars;
     this.reviewContent = reviewContent;
     this.reviewBoxTeaser = reviewBoxTeaser;
     this.reviewBoxTitle = reviewBoxTitle;
     this.reviewBoxType = reviewBoxType;
   }

   @Override
   @NonNull
   public LinearLayout getRoot() {
     return rootView;
   }

   @NonNull
   public static ReviewBoxBinding bind(@NonNull View rootView) {
     // Each lookup records its id so a missing view can be reported by name.
     int id;
     // Labeled block: for example, a layout with only five stars passes img_star_1 through
     // img_star_5 and breaks at img_star_6, so the message names that id.
     missingId: {
       id = ViewIds.img_star_1;
       ImageView star1 = (ImageView) ViewBindings.findChildViewById(rootView, id);
       if (star1 == null) {
         break missingId;
       }

       id = ViewIds.img_star_2;
       ImageView star2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
       if (star2 == null) {
         break missingId;
       }

       id = ViewIds.img_star_3;
       ImageView star3 = (ImageView) ViewBindings.findChildViewById(rootView, id);
       if (star3 == null) {
         break missingId;
       }

       id = ViewIds.img_star_4;
       ImageView star4 = (ImageView) ViewBindings.findChildViewById(rootView, id);
       if (star4 == null) {
         break missingId;
       }

       id = ViewIds.img_star_5;
       ImageView star5 = (ImageView) ViewBindings.findChildViewById(rootView, id);
       if (star5 == null) {
         break missingId;
       }

       id = ViewIds.img_star_6;
       ImageView star6 = (ImageView) ViewBindings.findChildViewById(rootView, id);
       if (star6 == null) {
         break missingId;
       }

       id = ViewIds.ll_review_stars;
       LinearLayout reviewStars = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
       if (reviewStars == null) {
         break missingId;
       }

       id = ViewIds.rv_review_content;
       RecyclerView reviewContent = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
       if (reviewContent == null) {
         break missingId;
       }

       id = ViewIds.tv_reviewbox_teaser;
       TextView reviewBoxTeaser = (TextView) ViewBindings.findChildViewById(rootView, id);
       if (reviewBoxTeaser == null) {
         break missingId;
       }

       id = ViewIds.tv_reviewbox_title;
       TextView reviewBoxTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
       if (reviewBoxTitle == null) {
         break missingId;
       }

       id = ViewIds.tv_reviewbox_type;
       TextView reviewBoxType = (TextView) ViewBindings.findChildViewById(rootView, id);
       if (reviewBoxType == null) {
         break missingId;
       }

       // The root must be a LinearLayout or the cast throws ClassCastException.
       return new ReviewBoxBinding((LinearLayout) rootView, star1, star2, star3, star4, star5, star6,
           reviewStars, reviewContent, reviewBoxTeaser, reviewBoxTitle, reviewBoxType);
     }
     // id holds the value set just before the failed check, which is the view that was missing.
     String missingId = rootView.getResources().getResourceName(id);
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
