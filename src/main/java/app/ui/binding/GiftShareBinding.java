/*
 * Binds a ConstraintLayout that holds two parallel groups of views, one for gift and one for
 * share. Each group has a nested ConstraintLayout, an icon, a title, a subtitle, a click-area view
 * and a divider, and the root also holds four Barrier helpers. Only bind is offered: it resolves
 * sixteen ids in a fixed order and either returns a binding with every reference set or throws,
 * naming the first id not found.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ViewIds;

public final class GiftShareBinding implements ViewBinding {
   @NonNull
   public final ConstraintLayout rootView;

   /**
    * Barrier is a ConstraintLayout helper but still a View subclass, which is why
    * findChildViewById can locate and return it like any other child.
    */
   @NonNull
   public final Barrier dividerBarrier;

   @NonNull
   public final Barrier giftBottomBarrier;

   @NonNull
   public final Barrier giftTopBarrier;

   @NonNull
   public final Barrier shareBottomBarrier;

   /**
    * Named giftLayout but assigned from the clGift parameter, while its share counterpart keeps
    * the name clShare.
    */
   @NonNull
   public final ConstraintLayout giftLayout;

   @NonNull
   public final ConstraintLayout clShare;

   /**
    * Stored as a plain View because bind applies no cast to it; the same holds for the dividers
    * and the share click area, so any view type in the layout is accepted for them.
    */
   @NonNull
   public final View giftClickArea;

   @NonNull
   public final View giftDivider;

   @NonNull
   public final ImageView ivGift;

   @NonNull
   public final ImageView ivShare;

   @NonNull
   public final View shareClickArea;

   @NonNull
   public final View shareDivider;

   /**
    * Named giftSubtitle and set from tvGiftSubtitle; the other three text fields keep their tv
    * prefix.
    */
   @NonNull
   public final TextView giftSubtitle;

   @NonNull
   public final TextView tvGiftTitle;

   @NonNull
   public final TextView tvShareSubtitle;

   @NonNull
   public final TextView tvShareTitle;

   /**
    * Takes seventeen positional arguments in bind's lookup order. The four Barriers, four Views
    * and four TextViews each share a type, so swapping two of the same type would compile but
    * mis-wire the fields.
    */
   public GiftShareBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier dividerBarrier,
       @NonNull Barrier giftBottomBarrier, @NonNull Barrier giftTopBarrier,
       @NonNull Barrier shareBottomBarrier, @NonNull ConstraintLayout clGift,
       @NonNull ConstraintLayout clShare, @NonNull View giftClickArea, @NonNull View giftDivider,
       @NonNull ImageView ivGift, @NonNull ImageView ivShare, @NonNull View shareClickArea,
       @NonNull View shareDivider, @NonNull TextView tvGiftSubtitle, @NonNull TextView tvGiftTitle,
       @NonNull TextView tvShareSubtitle, @NonNull TextView tvShareTitle) {
     this.rootView = rootView;
     this.dividerBarrier = dividerBarrier;
     this.giftBottomBarrier = giftBottomBarrier;
     this.giftTopBarrier = giftTopBarrier;
     this.shareBottomBarrier = shareBottomBarrier;
     this.giftLayout = clGift;
     this.clShare = clShare;
     this.giftClickArea = giftClickArea;
     this.giftDivider = giftDivider;
     this.ivGift = ivGift;
     this.ivShare = ivShare;
     this.shareClickArea = shareClickArea;
     this.shareDivider = shareDivider;
     this.giftSubtitle = tvGiftSubtitle;
     this.tvGiftTitle = tvGiftTitle;
     this.tvShareSubtitle = tvShareSubtitle;
     this.tvShareTitle = tvShareTitle;
   }

   @Override
   @NonNull
   public ConstraintLayout getRoot() {
     return rootView;
   }

   @NonNull
   public static GiftShareBinding bind(@NonNull View rootView) {
     // Each lookup records its id so a missing view can be reported by name.
     int id;
     // Labeled block: any null lookup breaks out with id set to the missing view. Only a full pass
     // returns a binding.
     missingId: {
       id = ViewIds.barrier_divider;
       Barrier dividerBarrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
       if (dividerBarrier == null) {
         break missingId;
       }

       id = ViewIds.barrier_gift_bottom;
       Barrier giftBottomBarrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
       if (giftBottomBarrier == null) {
         break missingId;
       }

       id = ViewIds.barrier_gift_top;
       Barrier giftTopBarrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
       if (giftTopBarrier == null) {
         break missingId;
       }

       id = ViewIds.barrier_share_bottom;
       Barrier shareBottomBarrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
       if (shareBottomBarrier == null) {
         break missingId;
       }

       id = ViewIds.cl_gift;
       ConstraintLayout clGift = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
       if (clGift == null) {
         break missingId;
       }

       id = ViewIds.cl_share;
       ConstraintLayout clShare = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
       if (clShare == null) {
         break missingId;
       }

       id = ViewIds.gift_click_area;
       // With no cast on this lookup, it can fail only when the view is absent, never because of
       // its type.
       View giftClickArea = ViewBindings.findChildViewById(rootView, id);
       if (giftClickArea == null) {
         break missingId;
       }

       id = ViewIds.gift_divider;
       View giftDivider = ViewBindings.findChildViewById(rootView, id);
       if (giftDivider == null) {
         break missingId;
       }

       id = ViewIds.iv_gift;
       ImageView ivGift = (ImageView) ViewBindings.findChildViewById(rootView, id);
       if (ivGift == null) {
         break missingId;
       }

       id = ViewIds.iv_share;
       ImageView ivShare = (ImageView) ViewBindings.findChildViewById(rootView, id);
       if (ivShare == null) {
         break missingId;
       }

       id = ViewIds.share_click_area;
       View shareClickArea = ViewBindings.findChildViewById(rootView, id);
       if (shareClickArea == null) {
         break missingId;
       }

       id = ViewIds.share_divider;
       View shareDivider = ViewBindings.findChildViewById(rootView, id);
       if (shareDivider == null) {
         break missingId;
       }

       id = ViewIds.tv_gift_subtitle;
       TextView tvGiftSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
       if (tvGiftSubtitle == null) {
         break missingId;
       }

       id = ViewIds.tv_gift_title;
       TextView tvGiftTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
       if (tvGiftTitle == null) {
         break missingId;
       }

       id = ViewIds.tv_share_subtitle;
       TextView tvShareSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
       if (tvShareSubtitle == null) {
         break missingId;
       }

       id = ViewIds.tv_share_title;
       TextView tvShareTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
       if (tvShareTitle == null) {
         break missingId;
       }

       // The root must be a ConstraintLayout or the cast throws before a binding is built.
       return new GiftShareBinding((ConstraintLayout) rootView, dividerBarrier, giftBottomBarrier,
           giftTopBarrier, shareBottomBarrier, clGift, clShare, giftClickArea, giftDivider, ivGift,
           ivShare, shareClickArea, shareDivider, tvGiftSubtitle, tvGiftTitle, tvShareSubtitle,
           tvShareTitle);
     }
     // Reports only the first missing id; for example, if both barrier_gift_top and iv_share are
     // absent, the block breaks at barrier_gift_top and iv_share is never checked.
     String missingId = rootView.getResources().getResourceName(id);
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
