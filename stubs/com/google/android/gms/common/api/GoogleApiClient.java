/*
 * Stand-in for Google Play services' client, which is not part of this project: connect signs
 * the player in at once and tells the callbacks on the main looper.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);
	}

	public static final class Builder {
		private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();

		public Builder(Context context) {
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
			callbacks.add(listener);
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(callbacks);
		}
	}

	private final List<ConnectionCallbacks> callbacks;
	private boolean connected = false;

	private GoogleApiClient(List<ConnectionCallbacks> callbacks) {
		this.callbacks = callbacks;
	}

	public void connect() {
		connected = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (ConnectionCallbacks callback : callbacks) {
					callback.onConnected(null);
				}
			}
		});
	}

	public boolean isConnected() {
		return connected;
	}
}
