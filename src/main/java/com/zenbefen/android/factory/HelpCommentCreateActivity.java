/*
 * Lets the user write a comment on the item whose id arrives in the launch bundle under "id". The
 * submit label darkens while text is present. Submitting URL-encodes the text, adds the cid and,
 * when a user token is set, the access token as query parameters to the seekhelp_comment_create
 * URL, and closes the screen without waiting for the reply.
 */
package com.zenbefen.android.factory;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

import java.io.UnsupportedEncodingException;

public class HelpCommentCreateActivity extends BaseActivity {
	private TextView mCancelTv;
	private TextView mSubmitTv;
	private EditText mContent;
	private String cid;
	private String content;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
		setContentView(R.layout.create_comment_layout2);
		setFullScreen();
		cid = bundle.getString("id");
		initViews();
	}

	@SuppressWarnings("deprecation")
	private void setFullScreen() {
		WindowManager manager = getWindowManager();
		Display display = manager.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The window width is set to the display width so the sheet spans the screen.
		lp.width = display.getWidth(); // 设置宽度
		getWindow().setAttributes(lp);
	}

	private void initViews() {
		mCancelTv = (TextView) findViewById(R.id.comment_cancle_btn);
		mSubmitTv = (TextView) findViewById(R.id.comment_submit_to);
		mContent = (EditText) findViewById(R.id.comment_edit_input);

		mCancelTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		mSubmitTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				createComment();
			}
		});

		mContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				content = mContent.getText().toString();
				// Only the label colour changes; the button stays clickable, and createComment
				// repeats the empty check.
				if (content != null && content.length() > 0) {
					mSubmitTv.setTextColor(Color.parseColor("#696969"));
				} else {
					mSubmitTv.setTextColor(Color.parseColor("#acacac"));
				}
			}
		});

	}

	private void createComment() {
		if (!Util.isConnected()) {
			showToast(R.string.no_connection, 100);
		} else {
			content = mContent.getText().toString();

			// Empty text does nothing and the screen stays open.
			if (!TextUtils.isEmpty(content)) {
				Util.hideSoftInput(mContent);
				try {
					// The text is encoded as UTF-8 because it is placed in a query string.
					content = Util.enCodeUtf8(mContent.getText().toString());

					String params = "&content=" + content + "&cid=" + cid;

					if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
						params += "&access_token="
								+ Variable.SETTING_USER_TOKEN;
					}

					String url = ConfigureUtils.getUrl(api_data,
							"seekhelp_comment_create")
							+ params;
					mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

						@Override
						public void successResponse(String response) {
							if (Util.isValidData(mContext, response)) {
								showToast("评论成功", 102);
								// Result code 100 tells the caller the comment was accepted.
								setResult(100);
							} else {
								showToast("评论失败", 101);
							}
						}
					}, new DataRequestUtil.ErrorResponseListener() {

						@Override
						public void errorResponse(String error) {
							if (!Util.isConnected()) {
								showToast(R.string.no_connection, 100);
							} else {
								showToast("评论失败，请稍后再试", 101);
							}
						}
					});
				} catch (UnsupportedEncodingException e) {
					showToast(R.string.create_comment_error, 100);
					e.printStackTrace();
				}
				// The screen closes right after the request is queued, or after an encoding
				// failure; outcome toasts come later from the callbacks.
				goBack();
			}
		}
	}
}
