/*
 * Callback for signalling that a service has finished its work.
 */
package com.raldetra.mank.interfaces;

public interface OnServiceFinishListener{
	void onServiceFinish();
}
