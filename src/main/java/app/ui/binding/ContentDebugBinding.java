/*
 * Collects the controls of a debug screen under one ScrollView root: buttons, check boxes,
 * spinners, a Material switch, an input field and text labels. inflate creates the view tree from
 * its layout and passes it to bind. bind resolves 23 child ids in a fixed order and either returns
 * a complete binding or throws, naming the first missing id. Several fields have names that differ
 * from both their constructor parameters and their resource ids, so the wiring is fixed by
 * argument position, not by name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;

import app.res.LayoutResources;
import app.res.ViewIds;

public final class ContentDebugBinding implements ViewBinding {
   @NonNull
   public final ScrollView rootView;

   @NonNull
   public final TextView appLanguage;

   @NonNull
   public final Button appInfoButton;

   @NonNull
   public final Button clearAppDataButton;

   @NonNull
   public final Button consentBoxButton;

   @NonNull
   public final Button consentInformationButton;

   @NonNull
   public final Button devSettingsButton;

   @NonNull
   public final Button snowplowButton;

   @NonNull
   public final Button testArticleButton;

   @NonNull
   public final Button userInfoButton;

   @NonNull
   public final EditText articleIdEdit;

   @NonNull
   public final CheckBox grantAccessBox;

   @NonNull
   public final CheckBox grantAccessLightBox;

   /**
    * Filled from the sp_environmental_switcher view through the environmentalSwitcher parameter;
    * the field's own name drops the "al".
    */
   @NonNull
   public final Spinner environmentSwitcher;

   /**
    * Receives the constructor's audioSwitcher argument, which is the spinner bind looks up right
    * after the environment spinner.
    */
   @NonNull
   public final Spinner jppolAudioSwitcher;

   /**
    * Like the other spinners, it is only referenced here; this class sets no adapter or selection
    * on it.
    */
   @NonNull
   public final Spinner mockedConsentState;

   @NonNull
   public final Spinner mockedLoginState;

   @NonNull
   public final SwitchMaterial colorDebugSwitch;

   /**
    * The numbered label fields come from the ids textView2, textView3, textView4 and textView8,
    * and only these four are bound.
    */
   @NonNull
   public final TextView textLabel2;

   @NonNull
   public final TextView textLabel3;

   @NonNull
   public final TextView textLabel4;

   @NonNull
   public final TextView textLabel8;

   @NonNull
   public final TextView buildInfo;

   /**
    * Named consentText but assigned from the consentInformationText parameter, which bind takes
    * from the tv_consent_information id.
    */
   @NonNull
   public final TextView consentText;

   /**
    * Takes twenty-four positional arguments, root first, in the order bind looks them up. Many
    * share a type: eight Buttons, seven TextViews, four Spinners and two CheckBoxes. Swapping two
    * arguments of the same type would still compile but would wire the views to the wrong fields.
    */
   public ContentDebugBinding(@NonNull ScrollView rootView, @NonNull TextView appLanguage,
       @NonNull Button appInfoButton, @NonNull Button clearAppDataButton,
       @NonNull Button consentBoxButton, @NonNull Button consentInformationButton,
       @NonNull Button devSettingsButton, @NonNull Button snowplowButton,
       @NonNull Button testArticleButton, @NonNull Button userInfoButton,
       @NonNull EditText articleIdEdit, @NonNull CheckBox grantAccessBox,
       @NonNull CheckBox grantAccessLightBox, @NonNull Spinner environmentalSwitcher,
       @NonNull Spinner audioSwitcher, @NonNull Spinner mockedConsentState,
       @NonNull Spinner mockedLoginState, @NonNull SwitchMaterial colorDebugSwitch,
       @NonNull TextView textLabel2, @NonNull TextView textLabel3, @NonNull TextView textLabel4,
       @NonNull TextView textLabel8, @NonNull TextView buildInfo,
       @NonNull TextView consentInformationText) {
     this.rootView = rootView;
     this.appLanguage = appLanguage;
     this.appInfoButton = appInfoButton;
     this.clearAppDataButton = clearAppDataButton;
     this.consentBoxButton = consentBoxButton;
     this.consentInformationButton = consentInformationButton;
     this.devSettingsButton = devSettingsButton;
     this.snowplowButton = snowplowButton;
     this.testArticleButton = testArticleButton;
     this.userInfoButton = userInfoButton;
     this.articleIdEdit = articleIdEdit;
     this.grantAccessBox = grantAccessBox;
     this.grantAccessLightBox = grantAccessLightBox;
     this.environmentSwitcher = environmentalSwitcher;
     this.jppolAudioSwitcher = audioSwitcher;
     this.mockedConsentState = mockedConsentState;
     this.mockedLoginState = mockedLoginState;
     this.colorDebugSwitch = colorDebugSwitch;
     this.textLabel2 = textLabel2;
     this.textLabel3 = textLabel3;
     this.textLabel4 = textLabel4;
     this.textLabel8 = textLabel8;
     this.buildInfo = buildInfo;
     this.consentText = consentInformationText;
   }

   @Override
   @NonNull
   public ScrollView getRoot() {
     return rootView;
   }

   /**
    * Same flow as the other inflate methods: inflate without attaching, add to the parent only
    * when asked, then bind.
    */
   @NonNull
   public static ContentDebugBinding inflate(@NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent, boolean attachToParent) {
     // attachToRoot is false so the inflater returns this layout's root, not the parent. The
     // parent is still used to build layout params.
     View root = inflater.inflate(LayoutResources.fragment_content_debug, parent, false);
     if (attachToParent) {
       parent.addView(root);
     }
     return bind(root);
   }

   @NonNull
   public static ContentDebugBinding bind(@NonNull View rootView) {
     // Each lookup records its id so a missing view can be reported by name.
     int id;
     // Labeled block: each failed lookup breaks out with id set to the view that was missing. Only
     // a full pass reaches the return.
     missingId: {
       id = ViewIds.app_language;
       TextView appLanguage = (TextView) ViewBindings.findChildViewById(rootView, id);
       if (appLanguage == null) {
         break missingId;
       }

       id = ViewIds.btn_app_info;
       Button appInfoButton = (Button) ViewBindings.findChildViewById(rootView, id);
       if (appInfoButton == null) {
         break missingId;
       }

       id = ViewIds.btn_clear_app_data;
       Button clearAppDataButton = (Button) ViewBindings.findChildViewById(rootView, id);
       if (clearAppDataButton == null) {
         break missingId;
       }

       id = ViewIds.btn_consent_box;
       Button consentBoxButton = (Button) ViewBindings.findChildViewById(rootView, id);
       if (consentBoxButton == null) {
         break missingId;
       }

       id = ViewIds.btn_consent_information;
       Button consentInformationButton = (Button) ViewBindings.findChildViewById(rootView, id);
       if (consentInformationButton == null) {
         break missingId;
       }

       id = ViewIds.btn_dev_settings;
       Button devSettingsButton = (Button) ViewBindings.findChildViewById(rootView, id);
       if (devSettingsButton == null) {
         break missingId;
       }

       id = ViewIds.btn_snowplow;
       Button snowplowButton = (Button) ViewBindings.findChildViewById(rootView, id);
       if (snowplowButton == null) {
         break missingId;
       }

       id = ViewIds.btn_test_article;
       Button testArticleButton = (Button) ViewBindings.findChildViewById(rootView, id);
       if (testArticleButton == null) {
         break missingId;
       }

       id = ViewIds.btn_user_info;
       Button userInfoButton = (Button) ViewBindings.findChildViewById(rootView, id);
       if (userInfoButton == null) {
         break missingId;
       }

       id = ViewIds.et_article_id;
       EditText articleIdEdit = (EditText) ViewBindings.findChildViewById(rootView, id);
       if (articleIdEdit == null) {
         break missingId;
       }

       id = ViewIds.grant_access;
       CheckBox grantAccessBox = (CheckBox) ViewBindings.findChildViewById(rootView, id);
       if (grantAccessBox == null) {
         break missingId;
       }

       id = ViewIds.grant_access_light;
       CheckBox grantAccessLightBox = (CheckBox) ViewBindings.findChildViewById(rootView, id);
       if (grantAccessLightBox == null) {
         break missingId;
       }

       // The id is spelled "environmental" while the field is "environment". Lookup goes by the
       // id, so the field can be renamed freely, but the id must match the layout.
       id = ViewIds.sp_environmental_switcher;
       Spinner environmentalSwitcher = (Spinner) ViewBindings.findChildViewById(rootView, id);
       if (environmentalSwitcher == null) {
         break missingId;
       }

       id = ViewIds.sp_jppol_audio_switcher;
       Spinner audioSwitcher = (Spinner) ViewBindings.findChildViewById(rootView, id);
       if (audioSwitcher == null) {
         break missingId;
       }

       id = ViewIds.sp_mocked_consent_state;
       Spinner mockedConsentState = (Spinner) ViewBindings.findChildViewById(rootView, id);
       if (mockedConsentState == null) {
         break missingId;
       }

       id = ViewIds.sp_mocked_login_state;
       Spinner mockedLoginState = (Spinner) ViewBindings.findChildViewById(rootView, id);
       if (mockedLoginState == null) {
         break missingId;
       }

       id = ViewIds.sw_color_debug;
       // Cast to the Material SwitchMaterial class. If the layout declared a different view type
       // under this id, the cast would throw ClassCastException.
       SwitchMaterial colorDebugSwitch = (SwitchMaterial) ViewBindings.findChildViewById(rootView, id);
       if (colorDebugSwitch == null) {
         break missingId;
       }

       // These generic ids are required like all the others; if any of them is removed from the
       // layout, bind throws.
       id = ViewIds.textView2;
       TextView textLabel2 = (TextView) ViewBindings.findChildViewById(rootView, id);
       if (textLabel2 == null) {
         break missingId;
       }

       id = ViewIds.textView3;
       TextView textLabel3 = (TextView) ViewBindings.findChildViewById(rootView, id);
       if (textLabel3 == null) {
         break missingId;
       }

       id = ViewIds.textView4;
       TextView textLabel4 = (TextView) ViewBindings.findChildViewById(rootView, id);
       if (textLabel4 == null) {
         break missingId;
       }

       id = ViewIds.textView8;
       TextView textLabel8 = (TextView) ViewBindings.findChildViewById(rootView, id);
       if (textLabel8 == null) {
         break missingId;
       }

       id = ViewIds.tv_build_info;
       TextView buildInfo = (TextView) ViewBindings.findChildViewById(rootView, id);
       if (buildInfo == null) {
         break missingId;
       }

       id = ViewIds.tv_consent_information;
       TextView consentInformationText = (TextView) ViewBindings.findChildViewById(rootView, id);
       if (consentInformationText == null) {
         break missingId;
       }

       // Argument order must match the constructor exactly: audioSwitcher lands in the audio
       // spinner field and consentInformationText in consentText. The root must be a ScrollView or
       // the cast throws.
       return new ContentDebugBinding((ScrollView) rootView, appLanguage, appInfoButton,
           clearAppDataButton, consentBoxButton, consentInformationButton, devSettingsButton,
           snowplowButton, testArticleButton, userInfoButton, articleIdEdit, grantAccessBox,
           grantAccessLightBox, environmentalSwitcher, audioSwitcher, mockedConsentState,
           mockedLoginState, colorDebugSwitch, textLabel2, textLabel3, textLabel4, textLabel8,
           buildInfo, consentInformationText);
     }
     // Only reached through a break, so id holds the last value assigned, which is the lookup that
     // returned null. For example, if tv_build_info is absent, id was set to it just before the
     // failing check, and the message names it.
     String missingId = rootView.getResources().getResourceName(id);
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
