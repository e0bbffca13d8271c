/*
 * Its single static value() always returns true; it can't be instantiated.
 */
package app.menu;

/**
 * Object graph (Hilt view model keys): MenuSectionsPresenter.
 */
public final class MenuValue {
  private MenuValue() {
  }

  public static boolean value() {
    return true;
  }
}
