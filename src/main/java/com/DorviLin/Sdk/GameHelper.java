package com.DorviLin.Sdk;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Signs the player in to Play Games for the activity that makes it, and tells its listener when
 * sign-in has succeeded.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks {

	public interface GameHelperListener {
		/** Called on the main thread once the player is signed in. */
		void onSignInSucceeded();
	}

	private Activity mActivity = null;
	private GoogleApiClient mGoogleApiClient = null;
	private GameHelperListener mListener = null;

	public GameHelper(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Builds the Play Games client; call it once, before any sign-in.
	 */
	public void setup(GameHelperListener listener) {
		mListener = listener;
		mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
				.addConnectionCallbacks(this).build();
	}

	public void beginUserInitiatedSignIn() {
		mGoogleApiClient.connect();
	}

	public boolean isSignedIn() {
		return mGoogleApiClient != null && mGoogleApiClient.isConnected();
	}

	public GoogleApiClient getApiClient() {
		return mGoogleApiClient;
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		mListener.onSignInSucceeded();
	}
}
