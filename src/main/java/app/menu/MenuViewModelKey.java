/*
 * Holds MenuSectionsPresenter's fully qualified name as the provider key, identical to
 * MenuKey.KEY.
 */
package app.menu;

/**
 * Object graph (Hilt view model keys): MenuSectionsPresenter.
 */
public final class MenuViewModelKey {
  private MenuViewModelKey() {
  }

  /** Key of the view model's provider in the view model component (its class name). */
  public static final String KEY = "app.menu.MenuSectionsPresenter";
}
