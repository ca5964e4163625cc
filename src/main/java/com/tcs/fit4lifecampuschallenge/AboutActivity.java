/*
 * Shows an about screen that styles the action bar and text, shows the installed version name, and
 * wires three rows to mail feedback, open the app's store listing and share a link to the app.
 * onCreate inflates the layout and calls setUpUI, which looks up every view, sizes and pads them
 * through Padder, fills in the text and attaches the click listeners. On a fresh start selectItem
 * then sets the title from entry 9 of Codes.mModuleNames. onResume and onPause start and stop
 * screen tracking as a pair, and selecting any menu item closes the screen.
 */
package com.tcs.fit4lifecampuschallenge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tcs.fit4lifecampuschallenge.utility.Codes;
import com.tcs.fit4lifecampuschallenge.utility.EventUtil;
import com.tcs.fit4lifecampuschallenge.utility.Padder;
import com.tcs.fit4lifecampuschallenge.utility.Page;
import com.tcs.fit4lifecampuschallenge.utility.URLSpanNoUnderline;
import com.tcs.fit4lifecampuschallenge.utility.Util;

import java.util.Iterator;
import java.util.List;

public class AboutActivity extends ActionBarActivity {

	/**
	 * Holds this activity; it is assigned in onCreate before setUpUI, and every Util call below
	 * depends on it being set first.
	 */
	private Activity context;
	private TextView txtmsg, txtrights;
	private TextView txtUrl;
	/**
	 * Last title shown in the action bar; setUpUI seeds it from Codes.mModuleNames[9], and the
	 * private setTitle overwrites it.
	 */
	private CharSequence mTitle;
	private ActionBar actionbar;
	/**
	 * Stays null if the package lookup fails, in which case string concatenation prints "null" in
	 * the message.
	 */
	private String versionNo;
	private TextView txtFeedback,txtRate,txtShare;
	private LinearLayout ll_Rate,ll_Share,ll_Feedback;
	private ImageView txtcopy;
	private Padder padder;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_about_screen);
		context = AboutActivity.this;
		setUpUI();
		// A null bundle means a fresh creation; on recreation the header_about title set in
		// setUpUI is kept instead of the module name.
		if (savedInstanceState == null) {
			selectItem(9);
		}
	}

	private void setUpUI() {
		// A single try wraps the whole setup, so an exception at any step skips every later step,
		// including the listeners, and is only printed.
		try {
			if (Util.isAlive(context)) {
				actionbar = getSupportActionBar();
				actionbar.setBackgroundDrawable(context.getResources()
						.getDrawable((R.drawable.header_texture)));
				actionbar.setTitle(Util.getBoldSpannableString(context, 
						context.getResources().getString(R.string.header_about)));
				actionbar.setDisplayHomeAsUpEnabled(true);
				actionbar.setHomeButtonEnabled(true);
				mTitle = Codes.mModuleNames[9];
				// A String argument binds to the private setTitle(String) overload rather than
				// Activity.setTitle(CharSequence), so this sets the bold action bar title.
				setTitle(getString(R.string.header_about));
				txtmsg = (TextView) findViewById(R.id.txtmsg);
				txtrights = (TextView) findViewById(R.id.txtrights);
				txtUrl = (TextView) findViewById(R.id.txturl);
				txtFeedback = (TextView) findViewById(R.id.txtfeedback);
				ll_Feedback = (LinearLayout) findViewById(R.id.ll_feedback);
				ll_Rate = (LinearLayout) findViewById(R.id.ll_rate);
				txtRate = (TextView) findViewById(R.id.txtrate);
				ll_Share = (LinearLayout) findViewById(R.id.ll_share);
				txtShare = (TextView) findViewById(R.id.txtShare);
				txtcopy = (ImageView) findViewById(R.id.txtcopy);
				
				padder = new Padder(context);
				if(padder != null){
					// Padder values are applied as raw pixels because the unit is COMPLEX_UNIT_PX.
					txtmsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
							padder.getAttribute(Padder.REGULAR));
					txtrights.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
							padder.getAttribute(Padder.HEADER_TEXT_SIZE_NEW));
					txtShare.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
							padder.getAttribute(Padder.COUNTDOWN_NEW));
					txtRate.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
							padder.getAttribute(Padder.COUNTDOWN_NEW));
					txtFeedback.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
							padder.getAttribute(Padder.COUNTDOWN_NEW));
					txtUrl.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
							padder.getAttribute(Padder.HEADER_TEXT_SIZE_NEW));
					
					// setPadding takes left, top, right, bottom: the feedback row gets only right
					// padding, the rate row left and right, and the share row only left.
					ll_Feedback.setPadding(padder.getAttribute(Padder.ABOUT_ZERO) , padder.getAttribute(Padder.ABOUT_ZERO)
							, padder.getAttribute(Padder.ABOUT_TEXT_MARGIN1), padder.getAttribute(Padder.ABOUT_ZERO));
					ll_Rate.setPadding(padder.getAttribute(Padder.ABOUT_TEXT_MARGIN1) , padder.getAttribute(Padder.ABOUT_ZERO)
							, padder.getAttribute(Padder.ABOUT_TEXT_MARGIN1), padder.getAttribute(Padder.ABOUT_ZERO));
					ll_Share.setPadding(padder.getAttribute(Padder.ABOUT_TEXT_MARGIN_RIGHT) , padder.getAttribute(Padder.ABOUT_ZERO)
							, padder.getAttribute(Padder.ABOUT_ZERO), padder.getAttribute(Padder.ABOUT_ZERO));
					txtcopy.setPadding(padder.getAttribute(Padder.ABOUT_ZERO), padder.getAttribute(Padder.LIST_DIVIDER_HEIGHT)
							, padder.getAttribute(Padder.ABOUT_ZERO), padder.getAttribute(Padder.ABOUT_ZERO));
					txtrights.setPadding(padder.getAttribute(Padder.ABOUT_ZERO), padder.getAttribute(Padder.LIST_DIVIDER_HEIGHT)
							, padder.getAttribute(Padder.ABOUT_ZERO), padder.getAttribute(Padder.ABOUT_ZERO));
					
					LinearLayout.LayoutParams lparams1 = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			        lparams1.setMargins(padder.getAttribute(Padder.ABOUT_MARGIN1), padder.getAttribute(Padder.ABOUT_ZERO), padder.getAttribute(Padder.ABOUT_ZERO), padder.getAttribute(Padder.ABOUT_ZERO));
			        
			        LinearLayout.LayoutParams lparams2 = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			        // Replaces the rate row's layout parameters from the XML, giving it equal left
			        // and right margins of ABOUT_MARGIN1.
			        lparams2.setMargins(padder.getAttribute(Padder.ABOUT_MARGIN1), padder.getAttribute(Padder.ABOUT_ZERO), padder.getAttribute(Padder.ABOUT_MARGIN1), padder.getAttribute(Padder.ABOUT_ZERO));
			        ll_Rate.setLayoutParams(lparams2);
			        
			        ImageView rate_image = (ImageView)findViewById(R.id.iv_about_logo);
			        // The logo gets the same padding above and below and none at the sides.
			        rate_image.setPadding(0,padder.getAttribute(Padder.TEXT_VIEW_BUTTONS_SIZE),0,padder.getAttribute(Padder.TEXT_VIEW_BUTTONS_SIZE));
				}
				
				
				if (txtUrl != null) {
					// The cast requires the view's text to be stored as a Spannable; otherwise the
					// outer catch ends the setup here.
					removeUnderlines((Spannable) txtUrl.getText());
				}
				try {
					// Reads versionName from the installed package's manifest; flags 0 requests no
					// extra package data.
					versionNo = getPackageManager().getPackageInfo(
							getPackageName(), 0).versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				// For version "1.2" the text becomes about_msg, " 1.2", a blank line, then
				// about_msg2.
				txtmsg.setText(getResources().getString(R.string.about_msg) + " " + versionNo + "\n"+"\n" + getResources().getString(R.string.about_msg2));
				
				// When online, opens a chooser for a mail intent with a fixed recipient and the
				// sub_about subject; when offline, shows a dialog whose OK button builds and sends
				// the same intent.
				ll_Feedback.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Util.trackEvent(context, EventUtil.Feedback);
						if (Util.isOnline(context)) {
							Intent intent = new Intent(Intent.ACTION_SEND);
							intent.setType("plain/text");
							intent.putExtra(android.content.Intent.EXTRA_EMAIL,
									new String[] { "feedback@company.example" });
					        
							intent.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getResources()
									.getString(R.string.sub_about));
							// An empty chooser title still forces the app picker to appear on
							// every tap.
							startActivity(Intent.createChooser(intent, ""));
						} else {
							AlertDialog alertDialog = new AlertDialog.Builder(
									context).create();
							// Setting Dialog Title
							alertDialog.setTitle(getString(R.string.inernet_error));
							// Setting Dialog Message
							alertDialog
									.setMessage(getString(R.string.error_mail_sending));
							// Setting OK Button
							alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.txt_ok),
									new DialogInterface.OnClickListener() {
										// The dialog button rebuilds the intent because the one
										// from the online branch is out of scope here.
										public void onClick(
												final DialogInterface dialog,
												final int which) {
											Intent intent = new Intent(
													Intent.ACTION_SEND);
											intent.setType("plain/text");
											intent.putExtra(
													android.content.Intent.EXTRA_EMAIL,
													new String[] { "feedback@company.example" });

											intent.putExtra(
													android.content.Intent.EXTRA_SUBJECT,
													context.getResources().getString(R.string.sub_about));
											startActivity(Intent.createChooser(intent, ""));

										}
									});
							alertDialog.show();
						}
					}
				});
				ll_Rate.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The event is tracked before any checks, so every tap is counted, even
						// when offline.
						Util.trackEvent(context, EventUtil.RateAndReview);
						boolean isAlive = Util.isAlive(context);	
						try{
							if (isAlive) {
								if (Util.isOnline(context)) {
									// A market: URI naming this app's package; String.format
									// receives no arguments, so the string passes through
									// unchanged as long as it has no format specifiers.
									Intent in = new Intent(Intent.ACTION_VIEW, Uri
											.parse(String.format("market://details?id=" + "com.tcs.fit4lifecampuschallenge")));
									startActivity(in);
								} else {
									// When offline, a short toast replaces the store launch.
									Toast.makeText(context,
											getResources().getString(R.string.internet_conncetion),
											Toast.LENGTH_SHORT).show();
								}
							}
						}
						catch (Exception e) {

						}
					}
				});
				
				
				ll_Share.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Util.trackEvent(context,EventUtil.About_share_app);
						
						if (Util.isAlive(context)) {
							 
							try{
								// Queries the activities that accept text/plain ACTION_SEND and
								// acts only on the first result in the order the package manager
								// returns them.
								Intent in = new Intent(Intent.ACTION_SEND);
								in.setType("text/plain");
								List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(in, 0);
								
								// only the first resolved share target is considered
								Iterator<ResolveInfo> iterator = resolveInfoList.iterator();
								// An empty result list makes the tap do nothing.
								if (iterator.hasNext()) {
									ResolveInfo resolveInfo = iterator.next();
									// If the first target's class name contains this fixed
									// substring, the intent is aimed straight at that component
									// and carries only the share URL as its text.
									if (resolveInfo.activityInfo.name.contains("facebook")) {
										in.putExtra(Intent.EXTRA_TEXT, Util.getShareAppUrl(context));
										ActivityInfo activity = resolveInfo.activityInfo;
										ComponentName name = new ComponentName(
												activity.applicationInfo.packageName,
												activity.name);
										// NEW_TASK with RESET_TASK_IF_NEEDED launches the target
										// in its own task, the same way a launcher would start it.
										in.addCategory(Intent.CATEGORY_LAUNCHER);
										in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
												| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

										in.setComponent(name);
										context.startActivity(in);
									} else if ("com.twitter.android.PostActivity"
											.equals(resolveInfo.activityInfo.name)) {
										// A target whose class name matches this one exact name is
										// handled like the branch above.
										in.putExtra(Intent.EXTRA_TEXT, Util.getShareAppUrl(context));
										ActivityInfo activity = resolveInfo.activityInfo;
										ComponentName name = new ComponentName(
												activity.applicationInfo.packageName,
												activity.name);
										in.addCategory(Intent.CATEGORY_LAUNCHER);
										in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
												| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

										in.setComponent(name);
										context.startActivity(in);
									}

									else {
										// Any other first target gets the chooser message followed
										// by the URL, shown in a chooser titled choosertitle.
										String share_text = context.getResources().getString(R.string.share_app_msg_chooser) + Util.getShareAppUrl(context);
										in.putExtra(Intent.EXTRA_TEXT, share_text);
										startActivity(Intent.createChooser(in, context.getResources().getString(R.string.choosertitle)));
									}
								}
								
							}catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});

				txtrights.setText(getString(R.string.about_msg1));
				
				
				// Runs last because it needs every TextView to be found already; a null view
				// throws into the surrounding catch.
				setTextTypeface();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rewrites the spans in place: each URLSpan is swapped for a URLSpanNoUnderline with the same
	 * URL and range, and flag 0 is used for the new span.
	 */
	public static void removeUnderlines(Spannable p_Text) {
		// The array is a snapshot taken before the loop, so removing and adding spans inside the
		// loop does not change what is iterated.
		URLSpan[] spans = p_Text.getSpans(0, p_Text.length(), URLSpan.class);

		for (URLSpan span : spans) {
			int start = p_Text.getSpanStart(span);
			int end = p_Text.getSpanEnd(span);

			p_Text.removeSpan(span);

			// The URL is read from the old span object after it is detached; removeSpan only
			// unlinks the span from the text.
			span = new URLSpanNoUnderline(span.getURL());

			p_Text.setSpan(span, start, end, 0);
		}
	}

	private void setTitle(String _title) {
		// A null title is ignored and leaves both mTitle and the action bar unchanged.
		if (Util.isAlive(context) && _title != null) {
			try {
				mTitle = _title;
				// Concatenating with "" converts the CharSequence field to a String for the
				// helper.
				actionbar.setTitle(Util.getBoldSpannableString(context, ""+mTitle));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Util.isAlive(context)) {
			try {
				// Starts tracking for the About page; onPause stops it, so each visible period is
				// tracked once.
				Util.startTracker(context,Page.About);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Util.isAlive(context)) {
			try {
				Util.stopTracker(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * The position indexes Codes.mModuleNames and must be within its bounds; the only caller
	 * passes 9.
	 */
	private void selectItem(int position) {
		if (Util.isAlive(context)) {
			setTitle(Codes.mModuleNames[position]);

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates home_menu, but every item it adds leads to onOptionsItemSelected, which closes
		// the screen.
		getMenuInflater().inflate(R.menu.home_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
			try {
				// Every item, including the home/up button enabled in setUpUI, ends this activity,
				// and returning true marks the selection as handled.
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		
	}

	private void setTextTypeface() {
		if (Util.isAlive(context)) {
			// Body texts get the normal typeface and the three action labels get the bold one.
			txtmsg.setTypeface(Util.getNormalTypeFace(context));
			txtrights.setTypeface(Util.getNormalTypeFace(context));
			txtShare.setTypeface(Util.getBoldTypeFace(context));
			txtUrl.setTypeface(Util.getNormalTypeFace(context));
			txtFeedback.setTypeface(Util.getBoldTypeFace(context));
			txtRate.setTypeface(Util.getBoldTypeFace(context));
		}
	}

}
