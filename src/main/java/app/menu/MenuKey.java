/*
 * Holds MenuSectionsPresenter's class name as a constant, equal to MenuViewModelKey.KEY.
 */
package app.menu;

/**
 * Object graph (Hilt view model keys): MenuSectionsPresenter.
 */
public final class MenuKey {
  private MenuKey() {
  }

  /** The view model the activity and fragment factories may create (its class name). */
  public static final String KEY = "app.menu.MenuSectionsPresenter";
}
