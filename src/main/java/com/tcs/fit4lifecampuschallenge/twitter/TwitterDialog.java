/*
 * Builds a full-screen dialog holding a WebView with a centred spinner over it, then loads mUrl. A
 * WebViewClient watches each navigation, and the spinner shows while a page loads. The shared
 * mDone flag lets only the first of complete and onReceivedError dismiss the dialog and call the
 * listener, always dismissing before the call.
 */
package com.tcs.fit4lifecampuschallenge.twitter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Shows the Twitter login page. When the page redirects to TwitterApp.CALLBACK_URL the dialog
 * closes and hands that url (it carries oauth_verifier) to the listener; a page that fails to
 * load closes it with onError.
 */
public class TwitterDialog extends Dialog {

	private final String mUrl;
	private final TwitterApp.TwDialogListener mListener;
	private final WebViewClient mWebViewClient = new TwitterWebViewClient();
	private ProgressBar mSpinner;
	private WebView mWebView;
	/** Set once the listener has been told, so it is told only once. */
	private boolean mDone = false;

	public TwitterDialog(Context context, String url,
			TwitterApp.TwDialogListener listener) {
		super(context);
		mUrl = url;
		mListener = listener;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android only accepts window features before setContentView, so this must come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		FrameLayout content = new FrameLayout(getContext());

		mWebView = new WebView(getContext());
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(mWebViewClient);
		content.addView(mWebView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		mSpinner = new ProgressBar(getContext());
		mSpinner.setIndeterminate(true);
		// The spinner is added after the WebView, so the FrameLayout draws it on top.
		content.addView(mSpinner, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		setContentView(content);
		// Dialogs wrap their content by default; setting the window layout after setContentView
		// makes it fill the screen.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		mWebView.loadUrl(mUrl);
	}

	private boolean isCallback(String url) {
		// This is a prefix match, so the callback url with a query string appended still counts.
		// It is false when either string is null.
		return url != null && TwitterApp.CALLBACK_URL != null
				&& url.startsWith(TwitterApp.CALLBACK_URL);
	}

	private void showSpinner(boolean show) {
		if (mSpinner != null) {
			// GONE also frees the spinner's space in the layout.
			mSpinner.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	private void complete(String url) {
		// Both shouldOverrideUrlLoading and onPageStarted may see the same callback url; the flag
		// keeps the second from calling the listener again.
		if (!mDone) {
			mDone = true;
			dismiss();
			mListener.onComplete(url, true);
		}
	}

	private class TwitterWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (isCallback(url)) {
				complete(url);
				// Returning true keeps the WebView from loading the callback url itself.
				return true;
			}
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (isCallback(url)) {
				// Stops the callback page request before finishing.
				view.stopLoading();
				complete(url);
				return;
			}
			super.onPageStarted(view, url, favicon);
			showSpinner(true);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			showSpinner(false);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Once completion or an earlier error has been reported, further load errors are
			// ignored.
			if (!mDone) {
				mDone = true;
				dismiss();
				mListener.onError(description);
			}
		}
	}

}
