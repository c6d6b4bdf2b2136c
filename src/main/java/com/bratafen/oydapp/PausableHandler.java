package com.bratafen.oydapp;

import android.os.Handler;
import android.os.Message;

import java.util.Vector;

/**A {@link Handler} that can be paused.<br>
 * While paused, incoming messages for which shouldQueue() returns true
 * are copied and stored; the others are dropped.
 * On resume the stored messages are sent again in the order they arrived.
 */
abstract class PausableHandler extends Handler {
	private boolean paused;
	/**
	 * Messages are kept in arrival order and sent again in that order on resume.
	 */
	private final Vector<Message> pending;
	
	public PausableHandler() {
		pending = new Vector<>();
	}

	final void pause() {
		paused = true;
	}
	
	final void resume() {
		paused = false;
		// Each message is removed before it is sent, so none is sent twice.
		while(pending.size()>0) {
			Message msg = pending.elementAt(0);
			pending.removeElementAt(0);
			sendMessage(msg);
		}
	}

	protected abstract boolean shouldQueue();

	protected abstract void processMessage(final Message m);

	@Override
	public final void handleMessage(final Message m) {
		if (paused) {
			if (shouldQueue()) {
				// The incoming message is recycled after handling, so a copy must be kept instead
				// of the original.
				Message copy = Message.obtain();
				copy.copyFrom(m);
				pending.add(copy);
			}
		} else {
			// Messages arriving while paused and not queued are dropped for good.
			processMessage(m);
		}
	}
}
