/*
 * Turns any Throwable that reaches it into a log entry and an error dialog. Errors are split into
 * memory exhaustion, which triggers a garbage collection and a retry hint, and other errors, which
 * get a detailed message. Ordinary exceptions are logged as warnings and shown with their own
 * message.
 */
package com.calvalia.client.aia.system;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.system.helper.InkaClientUtil;

public class AIAErrorHandler {

	public AIAErrorHandler() {
		AIALog.gLog.debug("Errorhandler geladen.");
	}

	public void handle(Throwable lGeworfen) {
		if (lGeworfen instanceof Error) {
			// Memory exhaustion is not logged; System.gc() requests a collection and only a fixed
			// retry hint is shown.
			if (lGeworfen instanceof OutOfMemoryError) {
				System.gc();
				StringBuilder lBufMessage = new StringBuilder();
				lBufMessage.append("Der Anwendung ist der Speicher ausgegangen. ");
				lBufMessage.append("Der letzte Vorgang wurde abgebrochen und eine Speicherbereinigung durchgeführt. ");
				lBufMessage.append("Bitte wiederholen Sie den Vorgang.");
				InkaClientUtil.showErrorMessage(lBufMessage.toString());
			} else {
				StringBuilder lBufMessage = new StringBuilder();
				// Without a message, the class name is used instead, so the dialog text is never
				// empty.
				if (lGeworfen.getMessage() != null) {
					lBufMessage.append(lGeworfen.getMessage());
				} else {
					lBufMessage.append("Ein Fehler vom Typ ");
					lBufMessage.append(lGeworfen.getClass().getName());
					lBufMessage.append(" ist aufgetreten.\n\n");
					if (lGeworfen instanceof AIAParameterException) {
						lBufMessage.append(((AIAParameterException) lGeworfen).getCauseDescription());
					}
				}
				lBufMessage.append(" - Benachrichtigen Sie bitte den Administrator.");
				AIALog.gLog.error(lBufMessage.toString(), lGeworfen);
				// Bei abgewiesener Verbindung wird die Anwendung beendet
				boolean lbExit = lBufMessage.indexOf("refused") > -1;
				InkaClientUtil.showErrorMessage(lBufMessage.toString(), lGeworfen, true, lbExit, null);
			}
		} else {
			AIALog.gLog.warn("Exception durchgekommen: ", lGeworfen);
			InkaClientUtil.showErrorMessage(lGeworfen.getMessage(), lGeworfen);
			lGeworfen.printStackTrace();
		}
	}
}
