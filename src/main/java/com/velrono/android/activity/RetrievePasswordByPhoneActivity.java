/*
 * Lets a user request a password reset by phone number. The confirm button checks the typed
 * number, then starts a background request and a 30-second countdown that disables the button and
 * shows the seconds left. If the request returns "1", the verify-code screen opens with request
 * code 52. Any other result cancels the countdown and restores the button. When that screen
 * returns RESULT_OK, this activity passes it to its own caller and closes. onDestroy cancels the
 * countdown so its ticks stop updating the button once the activity is gone.
 */
package com.velrono.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.activity.task.FLAsyncTask;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.lib.R;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.Utils;

/**
 * 找回密码-短信找回密码
 */
public class RetrievePasswordByPhoneActivity extends BaseSherlockSubActivity {
	/**
	 * Ticks of 1000 ms over 30000 ms give about thirty updates of the button label.
	 */
	private final static int WAITING_MILLISECONDS = 1000;
	private final static int WAITING_MILLISECONDS_TIMEOUT = 1000 * 30;
	private CountDownTimer mCountDownTimer;
	private EditText mPhoneEdit;
	private Button confirmBtn;
	/**
	 * Kept as a field because onPostExecute sends this number to the verify-code screen after the
	 * request finishes.
	 */
	String phoneStr;

	protected void onCreate(Bundle savedInstanceState) {
		setView(R.layout.activity_retrieve_password_phone);
		setTitlebar(getString(R.string.retrieve_pwd_title), R.drawable.ico_title_back, -1, 0);
		setTitleStyle(18, getResources().getColor(R.color.black),true);
		setThemeTitle((BaseSherlockActivity)context, R.string.retrieve_pwd_title, null);
		mPhoneEdit = (EditText) findViewById(R.id.set_phone);
		confirmBtn = (Button) findViewById(R.id.btn_confirm);
		confirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phoneStr = mPhoneEdit.getText().toString().trim();
				// An empty number, or one that Utils.validatePhone rejects, shows the error and
				// clears the field, so no request or countdown starts.
				if (TextUtils.isEmpty(phoneStr) || !Utils.validatePhone(phoneStr)) {
					VelronoToast.makeText(context,
									R.string.retrieve_pwd_phone_input_error,
									Toast.LENGTH_LONG).show();
					mPhoneEdit.setText("");
				} else {
					sendPhone(phoneStr);
					// The countdown starts at once without waiting for the response; onPostExecute
					// cancels it again when the send fails.
					setUpCounter();
					confirmBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_disable));
				}
			}
		});
		super.onCreate(savedInstanceState);
	}


	@Override
	protected void onDestroy() {
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		super.onDestroy();
	}

	private void setUpCounter() {
		// Each valid click replaces the field with a new timer; onTick disables the button, which
		// stops further clicks while the timer runs.
		mCountDownTimer = new CodeCountDownTimer(WAITING_MILLISECONDS_TIMEOUT, WAITING_MILLISECONDS);
		mCountDownTimer.start();
	}

	private void sendPhone(final String phone) {
		new FLAsyncTask<String>() {
			@Override
			protected String doInBackground(Void... params) {
				VelronoApi velronoApi = VelronoApi.getInstance(context);
				String mode;
				try {
					int type = 1;
					// Sends the number with type 1. An HttpException is printed and turned into
					// null, so onPostExecute treats it as a failed send.
					mode = velronoApi.sendRetrievePwdMail(context, phone, type);
				} catch (HttpException e) {
					e.printStackTrace();
					mode = null;
				}
				return mode;
			}

			@Override
			protected void onPostExecute(String result) {
				// Null means the request threw; the generic failure text is shown and the button
				// goes back to its enabled label and background.
				if (result == null) {
					VelronoToast.makeText(context,
							getString(R.string.verify_code_failed),
							Toast.LENGTH_SHORT).show();
					if (mCountDownTimer != null) {
						mCountDownTimer.cancel();
					}
					confirmBtn.setText(getResources().getString(R.string.retrieve_pwd_phone_btn));
					confirmBtn.setEnabled(true);
					confirmBtn.setBackgroundResource(R.drawable.selector_login_button_4);
				} else if (result.equals("1")) {
					Intent intent = new Intent(context,RegisterSubmitVerifyCodeActivity.class);
					// Extras for RegisterSubmitVerifyCodeActivity: source marker 2 and the number
					// that was just sent.
					intent.putExtra("resource_from", 2);
					intent.putExtra("phone_number_extra", phoneStr);
					startActivityForResult(intent, 52);
				} else {
					VelronoToast.makeText(context, result,
							Toast.LENGTH_SHORT).show();
					if (mCountDownTimer != null) {
						mCountDownTimer.cancel();
					}
					confirmBtn.setText(getResources().getString(R.string.retrieve_pwd_phone_btn));
					confirmBtn.setEnabled(true);
					confirmBtn.setBackgroundResource(R.drawable.selector_login_button_4);
				}
				super.onPostExecute(result);
			}
		}.execute2();
	}

	private class CodeCountDownTimer extends CountDownTimer {
		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left; for example, 12500 ms remaining gives the label followed
			// by "(12)". Disabling on every tick keeps the button locked for the whole run.
			confirmBtn.setText(getResources().getString(R.string.retrieve_pwd_phone_btn) + "("+ millisUntilFinished / 1000 + ")");
			confirmBtn.setEnabled(false);
			confirmBtn.setBackgroundResource(R.drawable.button_disable);
		}

		@Override
		public void onFinish() {
			// When the countdown ends, the button becomes clickable again so another code can be
			// requested.
			confirmBtn.setText(getResources().getString(R.string.retrieve_pwd_phone_btn));
			confirmBtn.setEnabled(true);
			confirmBtn.setBackgroundResource(R.drawable.selector_login_button_4);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent resultIntent) {
		// Only a RESULT_OK for request 52 closes this screen, passing RESULT_OK on to whoever
		// opened it.
		if (requestCode == 52
				&& resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, resultIntent);
	}
	@Override
	public void initData() {
	}

	@Override
	protected void handleTitleBarEvent(int eventId) {
		// Title bar event 0 closes the screen; other events are ignored.
		if (eventId == 0) {
			finish();
		}
	}

}
