/*
 * Feedback screen that prefills the email and problem inputs, then hands typing to
 * FeedBackTextWatcher and submission to FeedbackSubmitListener. The email comes from AppSettings2,
 * or from the userEmail default preference when that is empty. A saved problem from AppSettings2
 * fills the input and seeds both savedProblem and problemText. makeToast is a static helper that
 * builds a toast with a custom layout.
 */
package com.dalralio.bookmanager.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalralio.bookmanager.AppSettings2;
import com.dalralio.special.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FeedBack extends FatherActivity {

	EditText problemInput;
	/**
	 * Latest text of the problem input, kept current by FeedBackTextWatcher after onCreate seeds
	 * it.
	 */
	String problemText;
	/**
	 * Problem text loaded from AppSettings2 when the screen opened; stays null if nothing was
	 * saved.
	 */
	String savedProblem;
	private EditText emailInput;
	TextView toFeedbackView;
	Handler handler;
	ExecutorService executor;
	private static final String TAG = FeedBack.class.getName();

	/**
	 * Builds, but does not show, a toast from a string resource using the transient_notification
	 * layout; the caller must call show and may change its gravity first.
	 */
	public static Toast makeToast(Context context, int text, int length) {
		CharSequence str = context.getResources().getText(text);

		Toast result = new Toast(context);
		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflate.inflate(R.layout.transient_notification, null);
		TextView tv = (TextView) v.findViewById(R.id.toast_message);
		tv.setText(str);
		// COMPLEX_UNIT_PX makes the size 20 raw pixels, not scaled by screen density.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
		result.setView(v);
		result.setDuration(length);
		return result;

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		// Created inside onCreate, so it is bound to the looper of the activity's main thread.
		handler = new Handler();
		executor = Executors.newSingleThreadExecutor();

		this.emailInput = (EditText) findViewById(R.id.useremail);
		final String userMail = AppSettings2.getUserEmail(this);
		if (TextUtils.isEmpty(userMail)) {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(this);
			// When neither source has an email, the preference lookup returns its null default.
			this.emailInput.setText(preferences.getString("userEmail", null));
		} else {
			this.emailInput.setText(userMail);
		}

		problemInput = (EditText) findViewById(R.id.userproblem);
		final String problemSaved = AppSettings2.getFeedbackProblem(this);
		// An empty or null saved problem leaves the input blank and both problem fields null.
		if (!TextUtils.isEmpty(problemSaved)) {
			this.problemInput.setText(problemSaved);
			this.savedProblem = problemSaved;
			this.problemText = problemSaved;
		}
		// The watcher is attached only after the prefill, so setText above does not fire it; that
		// is why problemText is assigned by hand.
		problemInput.addTextChangedListener(new FeedBackTextWatcher(this));
		toFeedbackView = (TextView) findViewById(R.id.to_feedback);
		toFeedbackView.setOnClickListener(new FeedbackSubmitListener(this));
	}
}
