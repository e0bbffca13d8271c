/*
 * Receives consent events one at a time, plus a separate close signal.
 */
package app.events;

import uimodel.ConsentEvent;

public interface ConsentEventListener {
	void onEvent(ConsentEvent event);

	void onClose();
}
