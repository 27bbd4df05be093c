/*
 * Process-wide singleton that relays messages from any thread to listeners on the main thread.
 * Senders post a Message through getHandler(). handleMessage fans out messages with what 50,
 * carrying a Payload of a URL and bytes, to every registered listener. Other codes are dropped.
 */
package app.util2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

public class EventBus {

	/**
	 * addListener skips duplicates, so each listener gets a message once however often it
	 * registers.
	 */
	private ArrayList<MessageListener> listeners = new ArrayList<MessageListener>();
	public static EventBus instance;

	public interface MessageListener {
		void onMessage(int what, Object obj);
	}

	/**
	 * Bound to the main looper, so listeners are called on the main thread whichever thread first
	 * asks for the bus (FaviconLoader does so from a pool thread).
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 50: {
					Payload ob = (Payload) msg.obj;
					// Listeners must not add or remove themselves inside onMessage: changing the
					// list during this for-each loop throws ConcurrentModificationException.
					for (MessageListener listener : listeners) {
						listener.onMessage(50, ob);
					}
				}
				break;
			}
		}
	};

	public void addListener(MessageListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(MessageListener listener) {
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}

	private EventBus() {
	}

	/**
	 * synchronized so threads asking at the same time still share one instance and therefore one
	 * handler.
	 */
	public static synchronized EventBus getInstance() {
		if (instance == null) {
			instance = new EventBus();
		}
		return instance;
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * Holder for a URL and its bytes; both fields stay null until set.
	 */
	public static class Payload {
		String url = null;
		byte[] data = null;

		public void setUrl(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}

		public byte[] getData() {
			return data;
		}

		public void setData(byte[] data) {
			this.data = data;
		}
	}
}
