/*
 * Describes a consent screen model on top of ScreenModel: getters expose its text, user data,
 * settings, links and the vendor, service and purpose lists, while a few setters change layout,
 * theme and expansion, plus a dismiss callback.
 */
package app.screen;

import uibase.ScreenModel;

import uimodel.LayoutSettings;
import uimodel.ScreenSettings;
import uimodel.ThemeSettings;

import userdata.UserData;

import java.util.List;

public interface ConsentScreenState extends ScreenModel {
	TitleContent getTitle();

	MessageContent getMessage();

	UserData getUserData();

	String getDescription();

	String getFooterText();

	String getButtonText();

	/**
	 * These lists are raw Lists, so their element types are not checked at compile time.
	 */
	List getVendors();

	List getServices();

	List getPurposes();

	ScreenSettings getSettings();

	void onDismiss();

	void setLayout(LayoutSettings layout);

	void setTheme(ThemeSettings theme);

	boolean isLoading();

	void setExpanded(boolean expanded);

	LinksContent getLinks();

	boolean isVisible();
}
