/*
 * Stand-in for the channel SDK: the answer to the channel's exit prompt.
 */
package com.shjuhe.sdk.callback;

public interface ExitListener {
	void onConfirm();

	void onCancel();
}
