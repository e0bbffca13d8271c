/*
 * Binds the views of a drawer header rooted in a LinearLayoutCompat: three image buttons, three
 * text views and a nested LinearLayoutCompat. There is no inflate here, so the caller supplies a
 * view that already exists. bind looks up seven ids in order and either returns a full binding or
 * throws, naming the first one not found.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ViewIds;

public final class DrawerHeaderBinding implements ViewBinding {
   @NonNull
   public final LinearLayoutCompat rootView;

   @NonNull
   public final ImageButton debugButton;

   @NonNull
   public final TextView ipAccessText;

   @NonNull
   public final TextView nameText;

   /**
    * A child container separate from rootView even though both are LinearLayoutCompat. It is found
    * through the drawer_header_name_layout id, not taken from the root.
    */
   @NonNull
   public final LinearLayoutCompat nameLayout;

   @NonNull
   public final TextView headerText;

   @NonNull
   public final ImageButton searchButton;

   @NonNull
   public final ImageButton settingsButton;

   /**
    * Argument order is debugButton, ipAccessText, nameText, nameLayout, headerText, searchButton,
    * settingsButton, the same order bind resolves them. Several arguments share a type, so a swap
    * would compile but mis-wire the fields.
    */
   public DrawerHeaderBinding(@NonNull LinearLayoutCompat rootView,
       @NonNull ImageButton debugButton, @NonNull TextView ipAccessText,
       @NonNull TextView nameText, @NonNull LinearLayoutCompat nameLayout,
       @NonNull TextView headerText, @NonNull ImageButton searchButton,
       @NonNull ImageButton settingsButton) {
     this.rootView = rootView;
     this.debugButton = debugButton;
     this.ipAccessText = ipAccessText;
     this.nameText = nameText;
     this.nameLayout = nameLayout;
     this.headerText = headerText;
     this.searchButton = searchButton;
     this.settingsButton = settingsButton;
   }

   @Override
   @NonNull
   public LinearLayoutCompat getRoot() {
     return rootView;
   }

   @NonNull
   public static DrawerHeaderBinding bind(@NonNull View rootView) {
     // Each lookup records its id so a missing view can be reported by name.
     int id;
     // Labeled block: a failed lookup breaks out with id naming the missing view, and only a full
     // pass reaches the return.
     missingId: {
       // The ids mix camelCase (debugBtn, searchBtn, settingsBtn) with snake_case names; each is
       // used exactly as declared in ViewIds.
       id = ViewIds.debugBtn;
       ImageButton debugButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
       if (debugButton == null) {
         break missingId;
       }

       id = ViewIds.drawer_header_ip_access;
       TextView ipAccessText = (TextView) ViewBindings.findChildViewById(rootView, id);
       if (ipAccessText == null) {
         break missingId;
       }

       id = ViewIds.drawer_header_name;
       TextView nameText = (TextView) ViewBindings.findChildViewById(rootView, id);
       if (nameText == null) {
         break missingId;
       }

       id = ViewIds.drawer_header_name_layout;
       LinearLayoutCompat nameLayout = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
       if (nameLayout == null) {
         break missingId;
       }

       id = ViewIds.drawer_header_text;
       TextView headerText = (TextView) ViewBindings.findChildViewById(rootView, id);
       if (headerText == null) {
         break missingId;
       }

       id = ViewIds.searchBtn;
       ImageButton searchButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
       if (searchButton == null) {
         break missingId;
       }

       id = ViewIds.settingsBtn;
       ImageButton settingsButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
       if (settingsButton == null) {
         break missingId;
       }

       // The root must be a LinearLayoutCompat or this cast throws ClassCastException.
       return new DrawerHeaderBinding((LinearLayoutCompat) rootView, debugButton, ipAccessText,
           nameText, nameLayout, headerText, searchButton, settingsButton);
     }
     // id still holds the failed lookup's value; for example, a missing searchBtn stops the block
     // before settingsBtn is checked, and only searchBtn is reported.
     String missingId = rootView.getResources().getResourceName(id);
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
