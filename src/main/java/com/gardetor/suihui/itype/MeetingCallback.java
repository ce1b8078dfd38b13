/*
 * Callback pair that reports only whether a meeting operation succeeded or failed, with no
 * details.
 */
package com.gardetor.suihui.itype;

public interface MeetingCallback {
		void onSuccess();
		void onFailed();
}
