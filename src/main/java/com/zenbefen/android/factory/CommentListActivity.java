/*
 * Shows the comments of one content and posts new ones. onCreate builds the row adapter, focuses
 * the input box when asked, wires the send button and calls load. Both load and post build their
 * request from ids(), which copies the non-empty content extras out of the bundle that the base
 * activity read from the Intent. send checks the text and then the token, and goes through the
 * login screen when there is no token. On a "success" answer, post clears the box, tells
 * Variable.COMMENT_CALLBACK and calls load again, so the list shows the new comment.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil.SuccessResponseListener;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Comment screen of one content (opened by Go2Util.goToComment): its comments and a box to write
 * one, focused when the extra "focus" is true. Sending needs a user token; after the server took
 * the comment, Variable.COMMENT_CALLBACK is told and the list reloads.
 */
public class CommentListActivity extends BaseSimpleActivity {

	/** Extras naming the content; sent with every request. */
	private static final String[] KEYS = {"cmid", "app_uniqueid", "mod_uniqueid", "content_id", "contentid", "column_id"};

	/**
	 * The input box, read by send and emptied by post after a successful post.
	 */
	private EditText edit;
	/**
	 * Holds the rows on screen; each answer to load replaces its whole content.
	 */
	private DataListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vod_detail_typethree_comments);
		// Must follow setContentView, because initActionBar reads the title bar that
		// setContentView found inside the base frame.
		initBaseViews();
		edit = (EditText) findViewById(R.id.comments_edit);
		adapter = new DataListAdapter() {
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row is reused as it is; every view in it is overwritten below, so no
				// values from an earlier comment remain.
				if (convertView == null) {
					convertView = mLayoutInflater.inflate(R.layout.vod_detail_typethree_comment_item, null);
				}
				CommentBean bean = (CommentBean) items.get(position);
				((TextView) convertView.findViewById(R.id.vod_detail_reporter_tv)).setText(bean.getNickName());
				((TextView) convertView.findViewById(R.id.vod_detail_content_tv)).setText(bean.getContent());
				((TextView) convertView.findViewById(R.id.vod_detail_zan_count_tv)).setText(bean.getUseful());
				ImageLoaderUtil.loadingImg(mContext, bean.getAvatar(), (ImageView) convertView.findViewById(R.id.vod_detail_head_img));
				return convertView;
			}
		};
		((ListView) findViewById(R.id.comments_list)).setAdapter(adapter);
		// bundle is never null here because the base class puts an empty Bundle in its place, so a
		// missing extra reads as false and the box stays unfocused.
		if (bundle.getBoolean("focus")) {
			edit.requestFocus();
			// Asks the window to open the keyboard when the screen appears, not only to move focus
			// to the box.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}
		((Button) findViewById(R.id.comments_send)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		load();
	}

	/**
	 * Builds a new map on each call, so post can add its own keys without changing what load
	 * sends. Example: the extras cmid="5" and content_id="" give only {cmid=5}, because empty or
	 * missing extras are left out.
	 */
	private Map<String, String> ids() {
		Map<String, String> map = new HashMap<String, String>();
		for (String key : KEYS) {
			if (!TextUtils.isEmpty(bundle.getString(key))) {
				map.put(key, bundle.getString(key));
			}
		}
		return map;
	}

	private void load() {
		mDataRequestUtil.request(ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/comment_url", ids()), new SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				// An answer that fails this check, or whose parse throws, leaves the rows already
				// shown unchanged.
				if (ValidateHelper.isHogeValidData(mContext, response, false)) {
					try {
						ArrayList<CommentBean> list = JsonUtil.getCommentBeanList(response);
						// Clearing before appending makes each load replace the list rather than
						// add to it, which matters because post calls load again after every
						// comment.
						adapter.clearData();
						adapter.appendData(list);
					} catch (Exception e) {
					}
				}
			}
		}, null);
	}

	private void send() {
		// Trimmed, so input of only spaces counts as empty and shows the empty-comment toast.
		final String content = edit.getText().toString().trim();
		if (content.length() == 0) {
			showToast(R.string.vod_comment_empty, 100);
		} else if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			showToast("请先登录", 100);
			// The text is held in the final local content, so the comment sent after login is the
			// one typed before it, even if the box changes in the meantime.
			LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
				@Override
				public void onLoginSuccess(Context context) {
					post(content);
				}
			});
		} else {
			// A token is already present, so the comment goes out directly.
			post(content);
		}
	}

	/** Sends the comment with the content's ids and the user token. */
	private void post(String content) {
		// ids() returns a new map, so these two keys stay out of the request that load sends.
		Map<String, String> params = ids();
		params.put("content", content);
		// Read when post runs, not when send ran.
		params.put("access_token", Variable.SETTING_USER_TOKEN);
		mDataRequestUtil.request(ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/comment_create_url", params), new SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				String result = ValidateHelper.getHogeValidData(mContext, response);
				// Any answer other than the exact string "success" is shown as the error text, and
				// the box and the list stay as they are.
				if (!TextUtils.equals("success", result)) {
					CustomToast.showToast(mContext, result, 101);
					return;
				}
				edit.setText("");
				showToast(R.string.vod_comment_done, 102);
				// The callback is global and optional; when it is null the notice is skipped.
				if (Variable.COMMENT_CALLBACK != null) {
					Variable.COMMENT_CALLBACK.commentSuccess();
				}
				load();
			}
		}, null);
	}
}
