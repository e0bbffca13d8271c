/*
 * Exposes a listener group and registers a string with a function and an action.
 */
package app.events2;

import functions.BlockFunction;
import functions.DialogAction;

import listeners.ListenerGroup;

public interface EventRegistry {
    ListenerGroup getListeners();

    void register(String str, BlockFunction blockFunction, DialogAction dialogAction);
}
