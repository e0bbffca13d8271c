/*
 * Contract for a consent dialog: four getters supply its texts, and two callbacks report either an
 * action or a dismissal.
 */
package consent.dialog;

import consentui.BlockFunction;
import consentui.DialogAction;

public interface ConsentDialogCallback {

    String getTitle();

    String getDescription();

    String getPositiveLabel();

    String getNegativeLabel();

    void onAction(BlockFunction action, DialogAction dialogAction);

    void onDismiss();
}
