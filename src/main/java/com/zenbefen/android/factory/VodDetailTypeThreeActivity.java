/*
 * Shows the detail screen for one video-on-demand column, identified by the "id" in the launch
 * bundle, and plays its programs as either video or audio. onCreate binds the views and builds the
 * adapters. It then starts independent requests for the column info, the first page of programs
 * and the share platforms. The program response fills the inline list and the popup list,
 * auto-plays the first item, and chains the comment, comment-count and recommendation requests.
 * The selected program id lives in mProgramAdapter, and getCurrentPlayItem resolves it to a bean
 * for sharing, commenting and recommendations. Audio playback is driven through handler messages
 * that start AudioService, and broadcast receivers feed playback state, progress and completion
 * back into the play field and the footer controls.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.VodDataBean;
import com.zenbefen.android.factory.bean.VodDetailBean;
import com.zenbefen.android.factory.callback.ICommentCallBack;
import com.zenbefen.android.factory.constants.SharePlatform;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.parse.VodJsonParse;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.ui.views.NoScrollListview;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.DataRequestUtil.ErrorResponseListener;
import com.zenbefen.android.factory.util.DataRequestUtil.SuccessResponseListener;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.LogUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.VodUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.utils.IShare;
import com.zenbefen.android.factory.utils.share.QQ;
import com.zenbefen.android.factory.utils.share.QQZone;
import com.zenbefen.android.factory.utils.share.ShareUtils;
import com.zenbefen.android.factory.utils.share.ShareUtils.IDisplayImgListener;
import com.zenbefen.android.factory.utils.share.SinaWeibo;
import com.zenbefen.android.factory.utils.share.WeiXin;
import com.zenbefen.android.factory.utils.share.WeiXinMoments;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.VideoViewLayout;
import com.zenbefen.android.factory.widget.CustomToast;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself on vod_detail_video_layout through setOnVideoLayoutListener in init, so that
 * layout calls back into the listener methods overridden below.
 */
public class VodDetailTypeThreeActivity extends BaseSimpleActivity implements VideoViewLayout.VideoLayoutListener {

	@InjectByName
	private VideoViewLayout vod_detail_video_layout;
	/*音频*/
	@InjectByName
	private RelativeLayout vod_detail_footer;
	@InjectByName
	private LinearLayout vod_detail_audio_layout;
	@InjectByName
	private RelativeLayout vod_detail_audio_layout_1;
	@InjectByName
	private RelativeLayout vod_detail_audio_video_layout;
	@InjectByName
	private ImageView vod_detail_audio_video_iv;
	@InjectByName
	private ImageView vod_detail_audio_video_logo_iv;
	@InjectByName
	private TextView vod_detail_program_name;
	@InjectByName
	private ImageView vod_detail_audio_footer_left_btn;
	@InjectByName
	private TextView vod_detail_audio_play_progress;
	@InjectByName
	private SeekBar vod_detail_audio_footer_seekbar;

	/*节目列表*/
	@InjectByName
	private LinearLayout vod_detail_select_layout;
	@InjectByName
	private NoScrollGridView vod_detail_share_gv;
	@InjectByName
	private TextView vod_detail_select_xuanji_tv;
	@InjectByName
	private TextView vod_detail_select_update_time_tv;
	@InjectByName
	private LinearLayout vod_detail_list_ll;

	/*主体*/
	@InjectByName
	private ScrollView vod_detail_bottom_scrollview;

	/*主体 - 评论*/
	@InjectByName
	private LinearLayout vod_detail_comment_layout;
	@InjectByName
	private TextView vod_detail_comment_count_tv;
	@InjectByName
	private View vod_detail_comment_divider;
	@InjectByName
	private TextView vod_detail_comment_tv;
	@InjectByName
	private NoScrollListview vod_detail_comment_list;

	/*主体 - 推荐视频*/
	@InjectByName
	private TextView vod_detail_recommend_count_tv;
	@InjectByName
	private NoScrollGridView vod_detail_recommend_gv;
	@InjectByName
	private TextView vod_detail_recommend_tv;
	@InjectByName
	private LinearLayout vod_detail_recommend_layout;

	/*尾部*/
	@InjectByName
	private TextView vod_detail_write_comment_tv;
	@InjectByName
	private ImageView vod_detail_write_comment_iv;
	@InjectByName
	private TextView vod_detail_comment_counts_tv;
	@InjectByName
	private ImageView vod_detail_share_iv;
	@InjectByName
	private ImageView vod_detail_comment_iv;
	@InjectByName
	private ImageView vod_detail_like_iv;
	@InjectByName
	private ImageView vod_detail_back;

	private PopupWindow mPopupWindow;
	private ProgramAdapter mProgramAdapter;
	private RecommendAdapter recommendAdapter;
	private CommentAdapter commentAdapter;
	private NoScrollListview mPoplistView;
	private View mContentView;

	/**
	 * Width and height ratio used for every player container: height = width * ratioHeight /
	 * ratioWidth, so with a 1080-pixel width the container is 810 pixels tall.
	 */
	private int ratioWidth = 4;
	private int ratioHeight = 3;
	/**
	 * Filled in onCreate from module configuration through Util.toDip; when both stay 0, program
	 * rows keep the margins from their layout file.
	 */
	private int card_Horizontal_Space = 0;
	private int card_Vertical_Space = 0;
	/**
	 * Highlight colour for the selected program row, the line under it, and the recommend and
	 * comment headers.
	 */
	private int mainColor;
	private String column_id = "";
	/**
	 * Empty until the column response or the first program supplies it; "1" means audio mode.
	 * loadVideoUrl, fullScreen and onConfigurationChanged all check it, so video URLs are ignored
	 * while it is empty.
	 */
	private String Is_audio = "";
	/**
	 * Seconds since the epoch as a string; getTitleName appends "000" to turn it into
	 * milliseconds.
	 */
	private String content_update_time = "";
	private String name = "";
	private String logo = "";
	/**
	 * Mirrors whether column_id is in VodUtil's saved program list. init seeds it and the like
	 * button flips it.
	 */
	private boolean isLiked = false;
	private ArrayList<IShare> sharePlatsList = null;
	private ArrayList<String> keys = null;
	/**
	 * The instance initializer of this anonymous HashMap also fills keys in a fixed order. Both
	 * are ready once field initialization finishes, before onCreate runs.
	 */
	Map<String, Integer> map = new HashMap<String, Integer>() {
		{
			put(SharePlatform.SHARE_SINA, R.drawable.share_common_weibo);
			put(SharePlatform.SHARE_MESSAGE, R.drawable.share_common_message);
			put(SharePlatform.SHARE_EMAIL, R.drawable.share_common_mail);
			put("more", R.drawable.vod_more_share);
			put(SharePlatform.SHARE_QQ, R.drawable.share_common_qq);
			put(SharePlatform.SHARE_QQZONE, R.drawable.share_common_qzone);
			put(SharePlatform.SHARE_WEIXINFRIEND, R.drawable.share_common_weixin);
			put(SharePlatform.SHARE_WEIXINTIMELINE, R.drawable.share_common_pyq);
			put(SharePlatform.SHARE_TENXUN,R.drawable.share_common_tencent);
			keys = new ArrayList<String>();
			keys.add(SharePlatform.SHARE_SINA);
			keys.add(SharePlatform.SHARE_MESSAGE);
			keys.add(SharePlatform.SHARE_EMAIL);
			keys.add("more");
			keys.add(SharePlatform.SHARE_QQ);
			keys.add(SharePlatform.SHARE_QQZONE);
			keys.add(SharePlatform.SHARE_WEIXINFRIEND);
			keys.add(SharePlatform.SHARE_WEIXINTIMELINE);
			keys.add(SharePlatform.SHARE_TENXUN);
		}
	};
	/**
	 * Holds the platform chosen by the latest goToShare call; the image-loaded callback reads this
	 * field rather than a local copy.
	 */
	private IShare iShare = null;
	/**
	 * First page of programs from getProgramFromNet; null until that response is parsed. Positions
	 * passed to playAudio index into it.
	 */
	private ArrayList<VodDetailBean> videoItems = null;
	/**
	 * Inline program rows in the order they were added; each row's tag is its index here as a
	 * string, which changeStyle matches against.
	 */
	private List<View> itemViews = new ArrayList<View>();
	private int select = 0;
	private String select_Id = "";

	/* 音视频 */
	private static final int STATE_PLAY = 0;
	private static final int STATE_PLAYING = 1;
	private static final int STATE_PAUSE = 2;
	/**
	 * Audio state string: "play", "playing" or "pause" when set by the handler, any "state" extra
	 * from the media-state broadcast, or the stored "audio_play_state" value restored in onResume.
	 */
	private String play;
	/**
	 * Index in videoItems of the audio item last started by playAudio, or -1 when none; the
	 * completion receiver plays the item after it.
	 */
	private int nowPosition = -1;
	private PlayCompletionBroadCastReceiver playreceiver;
	private MyProgressBroadCastReceiver receiver;
	private TelephoneBroadcastReceiver telReceiver;
	private MediaStateBroadcastReceiver stateReceiver;

	/**
	 * Runs on the main thread; each of the three states starts AudioService with a "state" extra
	 * and updates the footer icon and play. Only STATE_PLAY also carries a URL. The
	 * getCurrentPlayItem call's result is not used.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			getCurrentPlayItem();
			switch (msg.what) {
			case STATE_PLAY:
				// The column id and name are stored before the service starts, together with MODE
				// "vod".
				mSharedPreferenceService.put("vod_play_id", column_id);
				mSharedPreferenceService.put("vod_play_name", name);
				AudioService.MODE = "vod";
				Intent intent = new Intent(VodDetailTypeThreeActivity.this, AudioService.class);
				intent.putExtra("state", "play");
				// String concatenation turns a null obj into the text "null" rather than a null
				// extra.
				intent.putExtra("url", msg.obj + "");

				Map<String, String> args = new HashMap<>();
				args.put("id", column_id);
				// Gives the service a link back to this screen for the same column id.
				intent.putExtra("outLink", Go2Util.join(sign, "VodDetailTypeThreeActivity", args));

				startService(intent);
				ThemeUtil.setImageResource(mContext, vod_detail_audio_footer_left_btn, R.drawable.player_icon_pause_2x);
				play = "play";
				break;
			case STATE_PLAYING:
				intent = new Intent(VodDetailTypeThreeActivity.this, AudioService.class);
				intent.putExtra("state", "playing");
				startService(intent);
				ThemeUtil.setImageResource(mContext, vod_detail_audio_footer_left_btn, R.drawable.player_icon_pause_2x);
				play = "playing";
				break;
			case STATE_PAUSE:
				intent = new Intent(VodDetailTypeThreeActivity.this, AudioService.class);
				intent.putExtra("state", "pause");
				startService(intent);
				ThemeUtil.setImageResource(mContext, vod_detail_audio_footer_left_btn, R.drawable.player_icon_play_2x);
				play = "pause";
				break;
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * Written by both getCommmentFromNet (the comment request URL) and loadVideoUrl (the video
	 * URL), so it holds whichever ran last.
	 */
	private String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContentView = mLayoutInflater.inflate(R.layout.vod_detail_typethree_layout, null);
		setContentView(mContentView);
		mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "globalBackground", ""));
		// The annotated view fields are read from here on by init and setListener, so this call
		// must come before them.
		Injection.init(this, mContentView);
		initBaseViews();
		// The configured values pass through Util.toDip before use; Variable supplies the defaults
		// when the module data has no entry.
		card_Horizontal_Space = Util.toDip(ConfigureUtils.getMultiNum(module_data, "attrs/card_horizontal_space", Variable.Card_Horizontal_Space));
		card_Vertical_Space = Util.toDip(ConfigureUtils.getMultiNum(module_data, "attrs/card_vertical_space", Variable.Card_Vertical_Space));
		mainColor = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "");
		// Every request below appends this id, so it must be read before init and the network
		// calls.
		column_id = bundle.getString("id");

		/* 电话拨入广播(音视频) */
		telReceiver = new TelephoneBroadcastReceiver();
		// Unlike the three receivers registered in onStart, the telephone receiver lives for the
		// whole activity, from here until onDestroy.
		IntentFilter filter = new IntentFilter(getPackageName() + ".telephone");
		registerReceiver(telReceiver, filter);

		setSwipeBackEnable(false);
		// init must run before the requests because their callbacks use the adapters it creates,
		// and getCurrentPlayItem dereferences mProgramAdapter. The three requests are independent,
		// so their responses can arrive in any order.
		init();
		setListener();
		getTitleName();
		getProgramFromNet();
		getSharePlates();
	}

	private void setListener() {
		vod_detail_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				back();
			}
		});
		vod_detail_select_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The popup opens just below the select bar. With the bar at y 600 and dip2px(45)
				// at 135, it shows at y 735 and is Variable.HEIGHT minus 735 tall.
				int[] location = new int[2];
				vod_detail_select_layout.getLocationOnScreen(location);
				// The popup is built once on the first tap and reused afterwards, so its height
				// keeps the bar position measured at that first tap.
				if (mPopupWindow == null) {
					View popView = mLayoutInflater.inflate(R.layout.vod_detail_typethree_bottom_pop, null);
					mPoplistView = (NoScrollListview) popView.findViewById(R.id.vod_detail_typethree_pop_xlist);
					mPopupWindow = new PopupWindow(popView, Variable.WIDTH, Variable.HEIGHT - (location[1] + Util.dip2px(45)));
					mPopupWindow.setAnimationStyle(R.style.AnimationRightFade);
					mPoplistView.setAdapter(mProgramAdapter);
				}
				// While the popup is open, the header turns grey at 14sp with a left arrow and the
				// update time is hidden. Tapping the header text in this state restores it and
				// closes the popup.
				if (!mPopupWindow.isShowing()) {
					vod_detail_select_xuanji_tv.setTextColor(Color.parseColor("#979797"));
					vod_detail_select_xuanji_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					ThemeUtil.setDrawableLeft(mContext, vod_detail_select_xuanji_tv, R.drawable.vod_back_left);
					Util.setVisibility(vod_detail_select_update_time_tv, View.INVISIBLE);
					mPopupWindow.showAtLocation(arg0, Gravity.NO_GRAVITY, 0, location[1] + Util.dip2px(45));
				}
			}
		});

		vod_detail_select_xuanji_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					vod_detail_select_xuanji_tv.setTextColor(Color.parseColor("#000000"));
					vod_detail_select_xuanji_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					// Clearing all compound drawables removes the arrow added when the popup
					// opened.
					vod_detail_select_xuanji_tv.setCompoundDrawables(null, null, null, null);
					Util.setVisibility(vod_detail_select_update_time_tv, View.VISIBLE);
					mPopupWindow.dismiss();
				}
			}
		});

		// Even an empty listener makes the layout clickable, so taps on the recommendation area
		// are consumed here.
		vod_detail_recommend_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});

		vod_detail_write_comment_iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				comment();// 写评论
			}
		});

		vod_detail_write_comment_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				comment();
			}
		});

		vod_detail_share_iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {// 分享
				// Sharing needs a selected program; before the program list arrives,
				// getCurrentPlayItem returns null and the tap does nothing.
				VodDetailBean bean = getCurrentPlayItem();
				if (bean != null) {
					Go2Util.goShareActivity(mContext, sign, getShareBundle(bean, "", ""), null);
				}
			}
		});

		vod_detail_comment_count_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {// 跳转到评论列表
				// The count text and the comment icon open the same comment list with identical
				// keys. contentid and content_id both carry the content_fromid.
				VodDetailBean bean = getCurrentPlayItem();
				if (bean != null) {
					Bundle bundle = new Bundle();
					bundle.putString("contentid", bean.getContent_fromid());
					bundle.putString("content_id", bean.getContent_fromid());
					bundle.putString("app_uniqueid", bean.getBundle_id());
					bundle.putString("mod_uniqueid", bean.getModule_id());
					bundle.putString("column_id", bean.getColumn_id());
					Go2Util.goToComment(mContext, sign, false, bundle);
				}
			}
		});

		vod_detail_comment_iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 跳转到评论列表
				VodDetailBean bean = getCurrentPlayItem();
				if (bean != null) {
					Bundle bundle = new Bundle();
					bundle.putString("contentid", bean.getContent_fromid());
					bundle.putString("content_id", bean.getContent_fromid());
					bundle.putString("app_uniqueid", bean.getBundle_id());
					bundle.putString("mod_uniqueid", bean.getModule_id());
					bundle.putString("column_id", bean.getColumn_id());
					Go2Util.goToComment(mContext, sign, false, bundle);
				}
			}
		});

		vod_detail_like_iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 收藏和取消收藏
				if (!isLiked) {
					// isLiked and the icon change only when the add or delete call returns 1; any
					// other value leaves them as they were.
					if (VodUtil.addProgram("" + column_id) == 1) {
						isLiked = true;
						CustomToast.showToast(mContext, "已收藏", 102);
						ThemeUtil.setImageResource(mContext, vod_detail_like_iv, R.drawable.vod_detail_icon_liked);
					}
				} else {
					if (VodUtil.delProgram("" + column_id) == 1) {
						isLiked = false;
						CustomToast.showToast(mContext, "已取消收藏", 102);
						ThemeUtil.setImageResource(mContext, vod_detail_like_iv, R.drawable.vod_detail_icon_like);
					}
				}
			}
		});

		/* 音频播放部分 */
		vod_detail_audio_footer_left_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When no program has been chosen yet, play holds none of these strings, so a toast
				// asks the user to pick one. The same happens after a "stop" broadcast.
				if ("play".equals(play) || "playing".equals(play)) {
					handler.sendEmptyMessage(STATE_PAUSE);
				} else if ("pause".equals(play)) {
					handler.sendEmptyMessage(STATE_PLAYING);
				} else {
					showToast("请选择要播放的节目", 0);
				}
			}
		});

		vod_detail_audio_footer_seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The raw progress value is broadcast under the package-prefixed ".seekBar"
				// action; the service side that handles it is not in this class.
				vod_detail_audio_footer_seekbar.setProgress(seekBar.getProgress());
				Intent intent = new Intent(getPackageName() + ".seekBar");
				intent.putExtra("seekBarPosition", seekBar.getProgress());
				sendBroadcast(intent);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			}
		});
	}

	private void getTitleName() {
		// The column endpoint answers with a JSON array whose first object describes this column.
		String url = ConfigureUtils.getUrl(api_data, "column") + "&id=" + column_id;
		mDataRequestUtil.request(url, new SuccessResponseListener() {

			@Override
			public void successResponse(String response) {
				try {
					// An empty array or malformed JSON throws here, and the silent catch skips
					// every step after this line.
					JSONObject obj = new JSONArray(response).getJSONObject(0);
					content_update_time = JsonUtil.parseJsonBykey(obj, "content_update_time");
					name = JsonUtil.parseJsonBykey(obj, "name");
					Is_audio = JsonUtil.parseJsonBykey(obj, "is_audio");

					// A column without indexpic has no logo.
					JSONObject app_pic = obj.optJSONObject("indexpic");
					if (app_pic != null) {

						String host = JsonUtil.parseJsonBykey(app_pic, "host");
						String dir = JsonUtil.parseJsonBykey(app_pic, "dir");
						String filepath = JsonUtil.parseJsonBykey(app_pic, "filepath");
						String filename = JsonUtil.parseJsonBykey(app_pic, "filename");
						// A logo URL is built only when host and filename are present and not the
						// literal text "null"; dir and filepath are appended as returned.
						if (!TextUtils.isEmpty(host) && !"null".equals(host)) {
							if (!TextUtils.isEmpty(filename) && !"null".equals(filename)) {
								logo = host + dir + filepath + filename;
							}
						}
					}
					// The layout switch runs before the timestamp parse, so a bad
					// content_update_time still leaves the audio or video layout chosen.
					isAudio();
					// Seconds become milliseconds by appending three zeros, for example
					// "1500000000" becomes 1500000000000, which is then formatted as yyyyMMdd.
					String time_f = DataConvertUtil.timestampToString(Long.parseLong(content_update_time + "000"), "yyyyMMdd");
					setUpdateTimeToView(time_f);
				} catch (Exception e) {
				}
			}
		}, null);
	}

	/**
	 * With Is_audio "1", it hides the video player, shows the audio panel and loads the logo at 48
	 * by 48. Otherwise it only hands the logo to the video layout and changes no visibility.
	 */
	private void isAudio() {
		if (TextUtils.equals("1", Is_audio)) {
			Util.setVisibility(vod_detail_video_layout, View.GONE);
			Util.setVisibility(vod_detail_audio_layout, View.VISIBLE);
			Util.setVisibility(vod_detail_audio_video_iv, View.VISIBLE);
			Util.setVisibility(vod_detail_program_name, View.VISIBLE);
			Util.setVisibility(vod_detail_audio_layout_1, View.VISIBLE);
			if (!TextUtils.isEmpty(logo)) {
				try {
					ImageLoaderUtil.loadingImg(mContext, logo, vod_detail_audio_video_logo_iv, Util.toDip(48), Util.toDip(48));
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			}
		} else {
			if (!TextUtils.isEmpty(logo)) {
				vod_detail_video_layout.displayLogo(logo);
			}
		}
	}

	private void setUpdateTimeToView(String time) {
		String dateString = "更新至"+time;
		Util.setText(vod_detail_select_update_time_tv, dateString);
	}

	private void init() {
		vod_detail_recommend_tv.setTextColor(mainColor);
		vod_detail_comment_tv.setTextColor(mainColor);
		// Sets up the video player at 4:3 across the screen width, enables auto-rotation and
		// starts it in portrait.
		vod_detail_video_layout.setVideoLayoutBaseData(module_data, ratioWidth, ratioHeight, Variable.WIDTH).setOnVideoLayoutListener(this).setAutoRoate(true).onOrientationPortrait();

		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) vod_detail_audio_video_layout.getLayoutParams();
		rlp.width = Variable.WIDTH;
		// For a 1080-pixel screen this gives an 810-pixel audio container, the same size as the
		// video player.
		rlp.height = rlp.width * ratioHeight / ratioWidth;
		vod_detail_audio_video_layout.setLayoutParams(rlp);

		RelativeLayout.LayoutParams rlp1 = (RelativeLayout.LayoutParams) vod_detail_audio_layout_1.getLayoutParams();
		rlp1.width = Variable.WIDTH;
		// The inner audio panel is the container height minus Util.toDip(50), so 810 minus that
		// value on a 1080-pixel screen.
		rlp1.height = rlp.width * ratioHeight / ratioWidth - Util.toDip(50);
		vod_detail_audio_layout_1.setLayoutParams(rlp1);

		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) vod_detail_audio_video_iv.getLayoutParams();
		rl.width = Variable.WIDTH;
		rl.height = rlp.width * ratioHeight / ratioWidth;
		vod_detail_audio_video_iv.setLayoutParams(rl);

		// Liked state is decided once here from the stored program list; later changes only come
		// from the like button.
		List<String> programs = VodUtil.getAllPrograms();
		if (programs.contains(column_id)) {
			isLiked = true;
			ThemeUtil.setImageResource(mContext, vod_detail_like_iv, R.drawable.vod_detail_icon_liked);
		} else {
			isLiked = false;
			ThemeUtil.setImageResource(mContext, vod_detail_like_iv, R.drawable.vod_detail_icon_like);
		}

		// The popup adapter is created here but attached to its list only when the popup is first
		// built in setListener.
		mProgramAdapter = new ProgramAdapter(mContext);
		recommendAdapter = new RecommendAdapter(mContext);
		vod_detail_recommend_gv.setAdapter(recommendAdapter);
		commentAdapter = new CommentAdapter(mContext);
		vod_detail_comment_list.setAdapter(commentAdapter);
	}

	private void getSharePlates() {
		sharePlatsList = ShareUtils.getSharePlats((Activity) mContext);
		final ArrayList<IShare> shareThreePlatsList = new ArrayList<IShare>();
		// With five platforms the grid gets four cells: the first three platforms plus a null
		// placeholder at index 3. With two platforms it gets just those two and no "more" cell.
		if (sharePlatsList.size() >= 3) {
			for (int i = 0; i < 3; i++) {
				shareThreePlatsList.add(sharePlatsList.get(i));
			}
			// The null at index 3 is never dereferenced, because getView and the click listener
			// both handle position 3 before reading the list.
			shareThreePlatsList.add(3, null);
		} else {
			shareThreePlatsList.addAll(sharePlatsList);
		}

		final LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(Util.dip2px(40), Util
				.dip2px(40));
		vod_detail_share_gv.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup arg2) {
				if (convertView == null) {
					convertView = mLayoutInflater.inflate(R.layout.vod_detail_typethree_share_item, null);
				}
				ImageView img = (ImageView) convertView.findViewById(R.id.item_img);
				TextView name = (TextView) convertView.findViewById(R.id.item_name);
				// Position 3 exists only when at least three platforms were found; it draws the
				// "more" cell with a fixed icon and label.
				if (position == 3) {
					ThemeUtil.setImageResource(mContext, img, R.drawable.vod_more_share);
					name.setText("更多");
				} else {
					IShare share = shareThreePlatsList.get(position);
					img.setLayoutParams(iconParams);
					// Each platform picks its own drawable from map, which the field initializer
					// fills before onCreate.
					img.setImageResource(share.getIcon(map));
					name.setText(share.getName());
				}
				return convertView;
			}

			@Override
			public long getItemId(int arg0) {
				return 0;
			}

			@Override
			public Object getItem(int arg0) {
				return null;
			}

			@Override
			public int getCount() {
				return shareThreePlatsList.size();
			}
		});

		vod_detail_share_gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 3) {
					VodDetailBean bean = getCurrentPlayItem();
					if (bean != null) {
						Go2Util.goShareActivity(mContext, sign, getShareBundle(bean, "", ""), null);
					}
				} else {
					goToShare(shareThreePlatsList.get(position).getPlatName());
				}
			}
		});
	}

	@JavascriptInterface
	public void goToShare(final String plat_name) {
		final VodDetailBean bean = getCurrentPlayItem();
		if (bean != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// "more" opens the full share screen and also passes the bean's share map,
					// which the share-grid path leaves null.
					if (TextUtils.equals(plat_name, "more")) {
						Bundle bundle = getShareBundle(bean, "", "");
						if (bundle != null) {
							Go2Util.goShareActivity(mContext, sign, bundle, bean.getShareMap());
						}
					} else {
						// Only the five names tested below get a platform object; message, email,
						// Tencent or unknown names leave iShare null, and nothing is shared.
						iShare = null;
						if (TextUtils.equals(SharePlatform.SHARE_WEIXINFRIEND, plat_name)) {// 微信好友
							iShare = new WeiXin(mActivity, false);
						} else if (TextUtils.equals(SharePlatform.SHARE_WEIXINTIMELINE, plat_name)) {// 微信朋友圈
							iShare = new WeiXinMoments(mActivity, false);
						} else if (TextUtils.equals(SharePlatform.SHARE_SINA, plat_name)) {
							iShare = new SinaWeibo(mActivity);
						} else if (TextUtils.equals(SharePlatform.SHARE_QQ, plat_name)) {// QQ
							iShare = new QQ(mActivity);
						} else if (TextUtils.equals(SharePlatform.SHARE_QQZONE, plat_name)) {// QQ空间
							iShare = new QQZone(mActivity);
						}

						if (iShare != null && bean != null) {
							// Requests the cover scaled to 640 by 480 through Util.toDip. When no
							// URL results, sharing starts without an image.
							String img_url = Util.getImageUrlByWidthHeight(bean.getIndexpic(), Util.toDip(640), Util.toDip(480));
							if (!TextUtils.isEmpty(img_url)) {
								ShareUtils.displayImg(VodDetailTypeThreeActivity.this, img_url, new IDisplayImgListener() {
									@Override
									public void displayListener(Bitmap loadedImage) {
										Bundle b = getShareBundle(bean, "", "");
										if (loadedImage != null) {
											ByteArrayOutputStream baos = new ByteArrayOutputStream();
											// The loaded cover is sent as PNG bytes at quality 100
											// under the "bitmap" key of the share bundle.
											loadedImage.compress(CompressFormat.PNG, 100, baos);
											byte[] bitmapByte = baos.toByteArray();
											b.putByteArray("bitmap", bitmapByte);
										}
										ShareUtils.startShare(mActivity, sign, iShare, b, null, false);
									}
								});
							} else {
								ShareUtils.startShare(mActivity, sign, iShare, getShareBundle(bean, "", ""), null, false);
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Returns null when the bean is null or has an empty title. Otherwise it builds content,
	 * title, a 640 by 480 picture URL, and the content URL with _hgOutLink and id appended.
	 */
	public Bundle getShareBundle(VodDetailBean bean, String id, String hgOutlink) {
		Bundle bundle = null;
		String outlink;
		if (bean != null && !TextUtils.isEmpty(bean.getTitle())) {
			// The parameters join an existing query string with "&" or start one with "?". For
			// "page?x=1" with both arguments empty, the result is "page?x=1&_hgOutLink=&id=".
			if (bean.getContent_url().contains("?")) {
				outlink = "&_hgOutLink=" + hgOutlink + "&id=" + id;
			} else {
				outlink = "?_hgOutLink=" + hgOutlink + "&id=" + id;
			}
			String pic_url = bean.getIndexpic();
			bundle = new Bundle();
			bundle.putString("content", ShareUtils.getShareContent(bean.getBrief()));
			bundle.putString("content_url", bean.getContent_url() + outlink);
			bundle.putString("title", bean.getTitle());
			bundle.putString("pic_url", Util.getImageUrlByWidthHeight(pic_url, Util.toDip(640), Util.toDip(480)));
		}
		return bundle;
	}

	private void getProgramFromNet() {
		// Only the first page is requested, 15 items from offset 0. Invalid data or a parse
		// failure leaves mRequestLayout visible.
		String url = ConfigureUtils.getUrl(api_data, "vod") + "&count=15&column_id=" + column_id + "&offset=0";
		mDataRequestUtil.request(url, new SuccessResponseListener() {

			@Override
			public void successResponse(String t) {

				try {
					// Invalid data returns before parsing, and so does an exception thrown during
					// validation.
					if (!ValidateHelper.isHogeValidData(mActivity, t, false)) {
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				try {
					// mRequestLayout is hidden only after a successful parse; any exception from
					// here on is swallowed.
					videoItems = VodJsonParse.getVodDetailList(t);
					Util.setVisibility(mRequestLayout, View.GONE);
					addProgramToView(videoItems);
				} catch (Exception e) {

				}
			}
		}, new ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {
				ValidateHelper.showFailureError(mActivity, error);
			}
		});
	}

	/**
	 * Returns null when no list has loaded yet or no item matches the adapter's selected id, so
	 * each caller has to check for null.
	 */
	private VodDetailBean getCurrentPlayItem() {
		VodDetailBean bean = null;
		if (videoItems == null) {
			return bean;
		}
		for (VodDetailBean item : videoItems) {
			// The loop does not stop at a match, so if ids repeat, the last matching item wins.
			if (TextUtils.equals(mProgramAdapter.getSelected_Id(), item.getId())) {
				bean = item;
			}
		}
		return bean;
	}

	/**
	 * Runs each time setSelected_Id is called and again at the end of addProgramToView. Every
	 * response replaces the grid contents and sets the count label, for example "共4条" for four
	 * items.
	 */
	private void getRecommendFromNet() {
		VodDetailBean bean = getCurrentPlayItem();
		String url = "";
		try {
			// Excludes the current program and asks for four related items matched by
			// UTF-8-encoded title and keywords. When encoding fails, the URL stays empty.
			url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "publish/related_content_url") + "&exclude_id=" + bean.getId() + "&column_id=" + column_id
					+ "&title=" + Util.enCodeUtf8(bean.getTitle()) + "&bundle_id=vod&keywords=" + Util.enCodeUtf8(bean.getKeywords()) + "&count=4";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		mDataRequestUtil.request(url, new SuccessResponseListener() {

			@Override
			public void successResponse(String t) {
				if (TextUtils.equals("success", ValidateHelper.getHogeValidData(mContext, t))) {
					try {
						ArrayList<VodDetailBean> list = VodJsonParse.getVodDetailList(t);
						Util.setText(vod_detail_recommend_count_tv, "共" + list.size() + "条");
						recommendAdapter.clearData();
						recommendAdapter.appendData(list);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, null);
	}

	/**
	 * Fetches hot comments for the selected program and shows the comment block only when at least
	 * one comment comes back.
	 */
	private void getCommmentFromNet() {
		VodDetailBean bean = getCurrentPlayItem();
		// Only non-empty ids go into the query, so a program without a module id sends no
		// mod_uniqueid at all.
		Map<String, String> map = new HashMap<String, String>();
		if (!TextUtils.isEmpty(bean.getContent_fromid())) {
			map.put("contentid", bean.getContent_fromid());
			map.put("content_id", bean.getContent_fromid());
		}
		if (!TextUtils.isEmpty(bean.getColumn_id())) {
			map.put("column_id", bean.getColumn_id());
		}
		if (!TextUtils.isEmpty(bean.getModule_id())) {
			map.put("mod_uniqueid", bean.getModule_id());
		}
		if (!TextUtils.isEmpty(bean.getBundle_id())) {
			map.put("app_uniqueid", bean.getBundle_id());
		}
		map.put("hot_comment", "2");
		// Stored in the url field, which loadVideoUrl also writes.
		url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/comment_url", map);

		mDataRequestUtil.request(url, new SuccessResponseListener() {

			@Override
			public void successResponse(String t) {

				try {
					if (ValidateHelper.isHogeValidData(mActivity, t, false)) {
						ArrayList<?> listItems = JsonUtil.getCommentBeanList(t);
						// An empty list hides the header, divider and list; invalid data changes
						// no visibility.
						if (listItems != null && listItems.size() > 0) {
							commentAdapter.clearData();
							commentAdapter.appendData(listItems);
							Util.setVisibility(vod_detail_comment_layout, View.VISIBLE);
							Util.setVisibility(vod_detail_comment_divider, View.VISIBLE);
							Util.setVisibility(vod_detail_comment_list, View.VISIBLE);
						} else {
							Util.setVisibility(vod_detail_comment_layout, View.GONE);
							Util.setVisibility(vod_detail_comment_divider, View.GONE);
							Util.setVisibility(vod_detail_comment_list, View.GONE);
						}
					}
				} catch (Exception e) {
					// On a parse failure the header and divider are hidden but the list keeps its
					// previous visibility.
					Util.setVisibility(vod_detail_comment_layout, View.GONE);
					Util.setVisibility(vod_detail_comment_divider, View.GONE);
					e.printStackTrace();
				}
			}
		}, new ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {
				ValidateHelper.showFailureError(mActivity, error);
			}
		});
	}

	/**
	 * Uses the same query keys as getCommmentFromNet minus hot_comment, and adds "&a=count" to ask
	 * only for a total.
	 */
	private void loadCommentList() {
		VodDetailBean bean = getCurrentPlayItem();
		Map<String, String> map = new HashMap<String, String>();
		if (!TextUtils.isEmpty(bean.getContent_fromid())) {
			map.put("contentid", bean.getContent_fromid());
			map.put("content_id", bean.getContent_fromid());
		}
		if (!TextUtils.isEmpty(bean.getColumn_id())) {
			map.put("column_id", bean.getColumn_id());
		}
		if (!TextUtils.isEmpty(bean.getModule_id())) {
			map.put("mod_uniqueid", bean.getModule_id());
		}
		if (!TextUtils.isEmpty(bean.getBundle_id())) {
			map.put("app_uniqueid", bean.getBundle_id());
		}
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/comment_url", map) + "&a=count";
		mDataRequestUtil.request(url, new SuccessResponseListener() {
			@Override
			public void successResponse(String t) {
				try {
					String text = ValidateHelper.getHogeValidData(mActivity, t);
					String total = "";
					if (TextUtils.equals("success", text)) {
						// A total of "12" shows as "12" in the footer badge and "12条评论" in the
						// header; failures leave both labels unchanged.
						total = JsonUtil.parseJsonBykey(new JSONObject(t), "total");
						vod_detail_comment_counts_tv.setText("" + total);
						vod_detail_comment_count_tv.setText(total + "条评论");
					}
				} catch (Exception e) {

				}
			}
		}, new ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {
			}
		});
	}

	/**
	 * Rebuilds the inline list from scratch on each call, so rows from an earlier call never
	 * remain in itemViews.
	 */
	private void addProgramToView(ArrayList<VodDetailBean> videoItems) {
		itemViews.clear();
		if (vod_detail_list_ll.getChildCount() > 0) {
			vod_detail_list_ll.removeAllViews();
		}
		if (videoItems == null || videoItems.size() <= 0) {
			return;
		}
		// At most three rows are shown inline; 15 items give three rows and two items give two.
		// The full list is only in the popup.
		int size = 3;
		if (videoItems.size() <= 3) {
			size = videoItems.size();
		}
		for (int i = 0; i < size; i++) {
			select = i;
			final VodDetailBean bean = videoItems.get(i);
			select_Id = bean.getId();
			// If the column response has not set Is_audio yet, the first program's flag decides
			// the layout, so loadVideoUrl below is not blocked.
			if (TextUtils.isEmpty(Is_audio)) {
				Is_audio = bean.getIs_audio();
				isAudio();
			}
			// Only the first item auto-plays, and selecting it triggers a recommendation request
			// through setSelected_Id.
			if (i == 0) {
				mProgramAdapter.setSelected_Id(bean.getId());
				// If the first item is audio and has no video URL, nothing plays; its row is still
				// added.
				if (("1").equals(bean.getIs_audio())) {
					if (!TextUtils.isEmpty(bean.getVideo())) {
						playAudio(i);
					}
				} else {
					loadVideoUrl(bean.getVideo());
				}
			}
			View convertView = getLayoutInflater().inflate(R.layout.vod_detail_typethree_list_item, null);
			final TextView mName = (TextView) convertView.findViewById(R.id.item_name);
			final TextView mPublishTime = (TextView) convertView.findViewById(R.id.item_publishtime);
			final ImageView mMark = (ImageView) convertView.findViewById(R.id.item_video_mark);
			final RelativeLayout mVodLayout = (RelativeLayout) convertView.findViewById(R.id.item_vod_layout);
			final View mLine = convertView.findViewById(R.id.item_layout_line);
			// Spacing is applied as left, top and right margins; the bottom margin is always 0.
			if (card_Horizontal_Space > 0 || card_Vertical_Space > 0) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mVodLayout.getLayoutParams();
				lp.setMargins(card_Horizontal_Space, card_Vertical_Space, card_Horizontal_Space, 0);
				mVodLayout.setLayoutParams(lp);
			}

			mVodLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_color", Variable.Card_Color));
			Util.setText(mName, bean.getTitle());
			Util.setText(mPublishTime, bean.getPublish_time());

			// Rows are highlighted by comparing ids, so only the row for the already-selected
			// program, normally the first, is drawn as playing.
			if (TextUtils.equals(mProgramAdapter.getSelected_Id(), bean.getId())) {
				ThemeUtil.setImageResource(mContext, mMark, R.drawable.vod_detail_icon_playing);
				mName.setTextColor(mainColor);
				mLine.setBackgroundColor(mainColor);
			} else {
				ThemeUtil.setImageResource(mContext, mMark, R.drawable.vod_detail_icon_play);
				mName.setTextColor(Color.parseColor("#333333"));
				mLine.setBackgroundColor(Color.parseColor("#cbcbcb"));
			}
			// The index tag is what changeStyle compares against when restyling rows.
			convertView.setTag("" + i);
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Audio rows with no URL do nothing at all, not even change the selection;
					// other rows play, select and then restyle.
					if (("1").equals(bean.getIs_audio())) {
						if (TextUtils.isEmpty(bean.getVideo())) {
							return;
						} else {
							playAudio(videoItems.indexOf(bean));
						}
					} else {
						loadVideoUrl(bean.getVideo());
					}
					mProgramAdapter.setSelected_Id(bean.getId());// 选中播放
					changeStyle(bean, (String) convertView.getTag());
				}
			});
			vod_detail_list_ll.addView(convertView);
			itemViews.add(convertView);
		}

		// The full list, not just the three inline items, goes to the popup adapter.
		mProgramAdapter.appendData(videoItems);

		// Fallback for when the loop did not set a selection.
		if (TextUtils.equals(mProgramAdapter.getSelected_Id(), "")) {
			mProgramAdapter.setSelected_Id(videoItems.get(0).getId());
		}
		// These three follow-up requests all depend on a selected program, so they must run after
		// the selection above.
		getCommmentFromNet();
		getRecommendFromNet();
		loadCommentList();
	}

	/**
	 * The bean argument is not read; only the index string decides which row is highlighted. "-1"
	 * matches no row, so every row is reset.
	 */
	private void changeStyle(VodDetailBean bean, String current_select) {
		for (int i = 0; i < itemViews.size(); i++) {
			View v = itemViews.get(i);
			TextView mName = (TextView) v.findViewById(R.id.item_name);
			TextView view = (TextView) v.findViewById(R.id.item_publishtime);
			ImageView mMark = (ImageView) v.findViewById(R.id.item_video_mark);
			RelativeLayout layout1 = (RelativeLayout) v.findViewById(R.id.item_vod_layout);
			View mLine = v.findViewById(R.id.item_layout_line);
			// Rows match by comparing their position in itemViews, as a string, with
			// current_select.
			if (!(("" + i).equals(current_select))) {
				ThemeUtil.setImageResource(mContext, mMark, R.drawable.vod_detail_icon_play);
				mName.setTextColor(Color.parseColor("#333333"));
				mLine.setBackgroundColor(Color.parseColor("#cbcbcb"));
			} else {
				ThemeUtil.setImageResource(mContext, mMark, R.drawable.vod_detail_icon_playing);
				mName.setTextColor(ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", ""));
				mLine.setBackgroundColor(mainColor);
			}
		}
	}

	/**
	 * Sends one vote for a comment. The zan and position arguments are not read; the count shown
	 * comes from the bean.
	 */
	private void goZanAction(final ImageView zan, final int position, final CommentBean bean) {
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/comment_vote_url") + "&app_uniqueid=" + bean.getApp_uniqueid() + "&mod_uniqueid=" + bean.getMod_uniqueid()
				+ "&content_id=" + bean.getContentID() + "&id=" + bean.getId();
		mDataRequestUtil.request(url, new SuccessResponseListener() {

			@Override
			public void successResponse(String response) {
				if (ValidateHelper.isHogeValidData(mActivity, response, false)) {
					try {
						JSONObject obj = (JSONObject) new JSONArray(response).get(0);
						String status = JsonUtil.parseJsonBykey(obj, "status");
						String text = JsonUtil.parseJsonBykey(obj, "text");
						// Status "1" records the vote locally and adds one to the bean's count,
						// for example "7" becomes "8", then redraws. Status "-2" shows the
						// server's text.
						if (TextUtils.equals(status, "1")) {
							// add support data
							VodUtil.saveSupportDate(fdb, sign, bean.getId(), Variable.SETTING_USER_ID);
							bean.setUseful("" + (Integer.parseInt(bean.getUseful()) + 1));
							commentAdapter.notifyDataSetChanged();
						} else if (TextUtils.equals(status, "-2")) {
							CustomToast.showToast(mContext, text, 100);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, new ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStop does not unregister these three receivers, so this check keeps later onStart
		// calls from registering them a second time. onDestroy releases them.
		if (playreceiver != null) {
			return;
		}
		/* 音视频播放finish */
		playreceiver = new PlayCompletionBroadCastReceiver();
		IntentFilter filter = new IntentFilter(getPackageName() + ".complete");
		registerReceiver(playreceiver, filter);
		/* 更新音频播放进度 */
		receiver = new MyProgressBroadCastReceiver();
		IntentFilter filter1 = new IntentFilter(getPackageName() + ".progress");
		registerReceiver(receiver, filter1);
		/* 音频播放状态 */
		stateReceiver = new MediaStateBroadcastReceiver();
		IntentFilter filter2 = new IntentFilter(getPackageName() + ".media.state");
		registerReceiver(stateReceiver, filter2);
	}

	/* 音视频部分SatartService */
	protected void playAudio(int position) {
		// Starts the item at position through the handler and records it. nowPosition and the
		// stored program text change even when offline or when the URL is empty and nothing
		// starts.
		VodDetailBean bean = videoItems.get(position);
		loadVideoHandler(bean.getVideo());
		vod_detail_program_name.setText("正在播放：" + bean.getTitle());
		mSharedPreferenceService.put("vod_play_program", "正在播放：" + bean.getTitle() + " " + bean.getPublish_time());
		nowPosition = position;
		mSharedPreferenceService.put("vod_play_position", nowPosition);
	}

	/**
	 * Offline shows a toast, an empty URL does nothing, and otherwise a STATE_PLAY message carries
	 * the URL to the handler.
	 */
	private void loadVideoHandler(String url) {
		if (!Util.isConnected()) {
			showToast(R.string.no_connection, 100);
		} else if (!TextUtils.isEmpty(url)) {
			Message msg = new Message();
			msg.what = STATE_PLAY;
			msg.obj = url;
			handler.sendMessage(msg);
		}
	}

	/* 音视频播放完成自动播放下一个 */
	private class PlayCompletionBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// After the last item, playback wraps to the first. For example, with 15 items and
			// nowPosition 14, item 0 plays. A nowPosition of -1 also plays item 0. With no programs
			// loaded, nothing plays.
			if (videoItems == null || videoItems.isEmpty()) {
				return;
			}
			if (nowPosition + 1 >= videoItems.size()) {
				playAudio(0);
			} else {
				LogUtil.d(">>>>>>>>>>");
				playAudio(nowPosition + 1);
			}
		}
	}

	/* 音频定时更新播放进度 */
	private class MyProgressBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Progress is a percentage: position 30000 of total 120000 gives 25. A zero or missing
			// total leaves the bar alone and avoids dividing by zero.
			long position = intent.getLongExtra("position", 0);
			long total = intent.getLongExtra("total", 0);
			if (total > 0) {
				int progress = (int) (position * 100 / total);
				vod_detail_audio_footer_seekbar.setProgress(progress);
				vod_detail_audio_footer_seekbar.invalidate();
			}
		}
	}

	/* 电话打入广播(音视频) */
	private class TelephoneBroadcastReceiver extends BroadcastReceiver {

		/**
		 * On an incoming-call broadcast it only shows the play icon and sets play to "pause"; no
		 * message goes to AudioService from here.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			ThemeUtil.setImageResource(mContext, vod_detail_audio_footer_left_btn, R.drawable.player_icon_play_2x);
			play = "pause";
		}
	}

	/**
	 * Takes the service's reported state as the new play value, then sets the icon for "pause",
	 * "playing" or "stop". Other values are stored with no icon change.
	 */
	private class MediaStateBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			play = intent.getStringExtra("state");
			if (play.equals("pause")) {
				ThemeUtil.setImageResource(mContext, vod_detail_audio_footer_left_btn, R.drawable.player_icon_play_2x);
			}
			if (play.equals("playing")) {
				ThemeUtil.setImageResource(mContext, vod_detail_audio_footer_left_btn, R.drawable.player_icon_pause_2x);
			}
			if (play.equals("stop")) {
				ThemeUtil.setImageResource(mContext, vod_detail_audio_footer_left_btn, R.drawable.player_icon_play_2x);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		vod_detail_video_layout.onResume();
		// Restores the audio state and position saved while playing, so the footer button matches
		// a service that kept running in the background.
		play = mSharedPreferenceService.get("audio_play_state", "");
		nowPosition = mSharedPreferenceService.get("vod_play_position", -1);

		if ("play".equals(play) || "playing".equals(play)) {
			ThemeUtil.setImageResource(mContext, vod_detail_audio_footer_left_btn, R.drawable.player_icon_pause_2x);
		} else if ("pause".equals(play)) {
			ThemeUtil.setImageResource(mContext, vod_detail_audio_footer_left_btn, R.drawable.player_icon_play_2x);
		} else {
			ThemeUtil.setImageResource(mContext, vod_detail_audio_footer_left_btn, R.drawable.player_icon_play_2x);
		}
	}

	@Override
	public void onStop() {
		// The video layout is stopped before the base class handles onStop.
		vod_detail_video_layout.onStop();
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each receiver is unregistered only if it was created, so this holds even if onStart
		// never ran.
		if (playreceiver != null) {
			unregisterReceiver(playreceiver);
		}
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (telReceiver != null) {
			unregisterReceiver(telReceiver);
		}
		if (stateReceiver != null) {
			unregisterReceiver(stateReceiver);
		}

		// Warns when audio is still playing in the service without Wi-Fi, because the service
		// keeps running after this screen closes.
		if (!Util.isWifiActive(mContext) && AudioService.playing) {
			showToast(mContext.getString(R.string.audio_playing_tip), 100);
		}

		if (vod_detail_video_layout != null) {
			vod_detail_video_layout.onDestroy();
		}
	}

	@Override
	protected void initActionBar() {
		actionBar.setVisibility(View.GONE);
	}

	@Override
	public void back() {
		// Back first closes the popup, then leaves landscape, and only then leaves the screen.
		// Closing the popup here does not restore the header style that the header tap restores.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			return;
		}
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			goBack();
		}
	}

	@Override
	public void loadVideoUrl(String url) {
		// The URL is ignored until the media type is known and while it is empty; otherwise it is
		// kept in url and given to the video player.
		if (!TextUtils.isEmpty(Is_audio) && !TextUtils.isEmpty(url)) {
			this.url = url;
			vod_detail_video_layout.setVideoUrl(url);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// An unknown type or an audio column is forced back to portrait; only video columns switch
		// layouts on rotation.
		if (TextUtils.isEmpty(Is_audio)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			return;
		}
		if (TextUtils.equals("1", Is_audio)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			return;
		} else {
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				vod_detail_video_layout.onOrientationLandscape();
				vod_detail_footer.setVisibility(View.GONE);
				Util.enabledSystemBarTintManager(tintManager, this, layout_4, false);
				RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) vod_detail_audio_video_layout.getLayoutParams();
				// In landscape the container takes the full screen with width and height swapped,
				// and portrait restores the 4:3 size.
				rlp.width = Variable.HEIGHT;
				rlp.height = Variable.WIDTH;
				vod_detail_audio_video_layout.setLayoutParams(rlp);
			} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				vod_detail_video_layout.onOrientationPortrait();
				vod_detail_footer.setVisibility(View.VISIBLE);
				Util.enabledSystemBarTintManager(tintManager, this, layout_4, true);
				RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) vod_detail_audio_video_layout.getLayoutParams();
				rlp.width = Variable.WIDTH;
				rlp.height = rlp.width * ratioHeight / ratioWidth;
				vod_detail_audio_video_layout.setLayoutParams(rlp);
			}
		}
	}

	@Override
	public void fullScreen() {
		// Only a known video column switches to landscape; audio columns and an unknown type
		// ignore the full-screen request.
		if (!TextUtils.isEmpty(Is_audio)) {
			if (TextUtils.equals("1", Is_audio)) {
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
	}

	@Override
	public void share() {
	}

	@Override
	public void comment() {
		// Nothing happens before a program is selected. When the program has no module id, the
		// bundle goes out empty and no refresh callback is set.
		final VodDetailBean bean = getCurrentPlayItem();
		if (bean != null) {
			final Bundle bundle = new Bundle();
			if (!TextUtils.isEmpty(bean.getModule_id())) {
				// After a successful post, the comments and count reload and the callback clears
				// itself so it runs only once.
				Variable.COMMENT_CALLBACK = new ICommentCallBack() {
					@Override
					public void commentSuccess() {
						super.commentSuccess();
						getCommmentFromNet();
						loadCommentList();
						ICommentCallBack.clearCommentCallBack();
					}
				};
				bundle.putString("cmid", bean.getId());
				bundle.putString("app_uniqueid", bean.getBundle_id());
				bundle.putString("mod_uniqueid", bean.getModule_id());
				bundle.putString("content_id", bean.getContent_id());
				bundle.putString("column_id", column_id);
			}

			// Without a token the user is sent to login after 500 ms, and only a successful login
			// opens the comment screen.
			if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
				CustomToast.showToast(mContext, "请先登录", 100);
				new Handler() {
					public void handleMessage(Message msg) {
						LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
							@Override
							public void onLoginSuccess(Context mContext) {
								((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
								Go2Util.goToComment(mContext, sign, false, bundle);
							}
						});
					};
				}.sendEmptyMessageDelayed(0, 500);
			} else {
				Go2Util.goToComment(mContext, sign, true, bundle);
			}
		}
	}

	/**
	 * Caches a program row's views so ProgramAdapter looks them up only once per inflated row.
	 */
	static class ViewHolder {
		public TextView mName;
		public TextView mPublishTime;
		public ImageView mMark;
		public RelativeLayout mVodLayout;
		public LinearLayout mLayout01;
		public LinearLayout mLayout02;
		public FrameLayout mLayout03;
		public View mLine;
	}

	/**
	 * Caches a comment row's views so CommentAdapter looks them up only once per inflated row.
	 */
	class CommentViewHolder {
		CircleImageView vod_detail_head_img;
		TextView vod_detail_reporter_tv;
		TextView vod_detail_zan_count_tv;
		ImageView vod_detail_zan_iv;
		RelativeLayout vod_detail_content_rl;
		TextView vod_detail_ori_zan_count_tv;
		ImageView vod_detail_ori_zan_iv;
		TextView vod_detail_other_reporter_tv;
		TextView vod_detail_content_tv;
		TextView vod_detail_ori_content_tv;
		View vod_detail_line_v;
	}

	/**
	 * Feeds the popup program list, and owns the selected program id that getCurrentPlayItem and
	 * both row renderers compare against.
	 */
	private class ProgramAdapter extends DataListAdapter {

		private Context context;
		private int selectedId = -1;
		private String selected_Id = "";

		public ProgramAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return super.getCount();
		}

		@Override
		public void appendData(ArrayList data) {
			super.appendData(data);
		}

		@Override
		public void clearData() {
			super.clearData();
		}

		public String getSelected_Id() {
			return selected_Id;
		}

		/**
		 * Every selection change starts a new recommendation request and redraws the popup rows.
		 */
		public void setSelected_Id(String selected_Id) {
			this.selected_Id = selected_Id;
			getRecommendFromNet();
			notifyDataSetChanged();
		}

		@SuppressLint("SimpleDateFormat")
		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.vod_detail_typethree_list_item, null);

				holder.mName = (TextView) convertView.findViewById(R.id.item_name);
				holder.mPublishTime = (TextView) convertView.findViewById(R.id.item_publishtime);
				holder.mMark = (ImageView) convertView.findViewById(R.id.item_video_mark);
				holder.mVodLayout = (RelativeLayout) convertView.findViewById(R.id.item_vod_layout);
				holder.mLine = convertView.findViewById(R.id.item_layout_line);

				// Margins and card colour are set only when a row is inflated; recycled rows keep
				// them.
				if (card_Horizontal_Space > 0 || card_Vertical_Space > 0) {
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.mVodLayout.getLayoutParams();
					lp.setMargins(card_Horizontal_Space, card_Vertical_Space, card_Horizontal_Space, 0);
					holder.mVodLayout.setLayoutParams(lp);
				}
				holder.mLine.setBackgroundColor(mainColor);
				holder.mVodLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_color", Variable.Card_Color));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final VodDetailBean bean = (VodDetailBean) items.get(position);
			holder.mName.setText(bean.getTitle());
			holder.mPublishTime.setText(bean.getPublish_time());
			// selectedId is never changed from -1 here, so in practice the id comparison decides
			// the highlight.
			if (selectedId == position || TextUtils.equals(selected_Id, bean.getId())) {
				ThemeUtil.setImageResource(mContext, holder.mMark, R.drawable.vod_detail_icon_playing);
				holder.mName.setTextColor(ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", ""));
				holder.mLine.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", ""));
			} else {
				ThemeUtil.setImageResource(mContext, holder.mMark, R.drawable.vod_detail_icon_play);
				holder.mName.setTextColor(Color.parseColor("#333333"));
				holder.mLine.setBackgroundColor(Color.parseColor("#cbcbcb"));
			}
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Same rules as the inline rows: audio with no URL is ignored, otherwise the
					// item plays and becomes selected.
					if (("1").equals(bean.getIs_audio())) {
						if (TextUtils.isEmpty(bean.getVideo())) {
							return;
						} else {
							playAudio(position);
						}
					} else {
						loadVideoUrl(bean.getVideo());
					}
					mProgramAdapter.setSelected_Id(bean.getId());
					// Popup positions 0 to 3 are passed through as the inline row index, and later
					// positions as "-1". changeStyle only finds rows 0 to 2 among the inline views,
					// so position 3 and later leave every inline row unhighlighted.
					if (position <= 3) {
						changeStyle(bean, position + "");
					} else {
						changeStyle(bean, -1 + "");
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Renders the hot comments, each with an optional quoted original comment, and handles voting,
	 * which first asks the user to log in when there is no token.
	 */
	private class CommentAdapter extends DataListAdapter {

		private Context context;
		private String showZan = "";

		public CommentAdapter(Context context) {
			this.context = context;
			// Read once per adapter; a configured "0" hides the vote icon and count on every row,
			// and the default "1" shows them.
			showZan = ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "comment_should_vote", "1");
		}

		@Override
		public int getCount() {
			return super.getCount();
		}

		@Override
		public void appendData(ArrayList data) {
			super.appendData(data);
		}

		@Override
		public void clearData() {
			super.clearData();
		}

		@SuppressLint("SimpleDateFormat")
		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			CommentViewHolder commentHolder = null;
			if (convertView == null) {
				commentHolder = new CommentViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.vod_detail_typethree_comment_item, null);

				commentHolder.vod_detail_head_img = (CircleImageView) convertView.findViewById(R.id.vod_detail_head_img);
				commentHolder.vod_detail_reporter_tv = (TextView) convertView.findViewById(R.id.vod_detail_reporter_tv);
				commentHolder.vod_detail_zan_count_tv = (TextView) convertView.findViewById(R.id.vod_detail_zan_count_tv);
				commentHolder.vod_detail_zan_iv = (ImageView) convertView.findViewById(R.id.vod_detail_zan_iv);
				commentHolder.vod_detail_content_rl = (RelativeLayout) convertView.findViewById(R.id.vod_detail_content_rl);
				commentHolder.vod_detail_ori_zan_count_tv = (TextView) convertView.findViewById(R.id.vod_detail_ori_zan_count_tv);
				commentHolder.vod_detail_ori_zan_iv = (ImageView) convertView.findViewById(R.id.vod_detail_ori_zan_iv);
				commentHolder.vod_detail_other_reporter_tv = (TextView) convertView.findViewById(R.id.vod_detail_other_reporter_tv);
				commentHolder.vod_detail_content_tv = (TextView) convertView.findViewById(R.id.vod_detail_content_tv);
				commentHolder.vod_detail_ori_content_tv = (TextView) convertView.findViewById(R.id.vod_detail_ori_content_tv);
				commentHolder.vod_detail_line_v = convertView.findViewById(R.id.vod_detail_line_v);

				convertView.setTag(commentHolder);
			} else {
				commentHolder = (CommentViewHolder) convertView.getTag();
			}
			final CommentViewHolder holder = commentHolder;
			final CommentBean bean = (CommentBean) items.get(position);
			// The quoted block is hidden when the original comment is empty or the literal text
			// "null".
			if (TextUtils.isEmpty(bean.getOri_content()) || TextUtils.equals(bean.getOri_content(), "null")) {
				Util.setVisibility(holder.vod_detail_content_rl, View.GONE);
			} else {
				Util.setText(holder.vod_detail_ori_content_tv, bean.getOri_content());
				Util.setText(holder.vod_detail_ori_zan_count_tv, bean.getOri_useful());
				if (!TextUtils.isEmpty(bean.getOri_username())) {
					Util.setText(holder.vod_detail_other_reporter_tv, bean.getOri_username());
				}
				// The original comment's vote icon uses local records keyed by its fid and the
				// current user id.
				ArrayList<VodDataBean> oriVotes = VodUtil.getSupportDate(fdb, sign, bean.getFid(), Variable.SETTING_USER_ID);
				if (oriVotes != null && oriVotes.size() > 0) {
					ThemeUtil.setImageResource(mContext, holder.vod_detail_ori_zan_iv, R.drawable.vod_detail_zan_on);
				} else {
					ThemeUtil.setImageResource(mContext, holder.vod_detail_ori_zan_iv, R.drawable.vod_detail_zan);
				}
				Util.setVisibility(holder.vod_detail_content_rl, View.VISIBLE);
			}

			Util.setText(holder.vod_detail_content_tv, bean.getContent());

			ArrayList<VodDataBean> votes = VodUtil.getSupportDate(fdb, sign, bean.getId(), Variable.SETTING_USER_ID);
			if (votes != null && votes.size() > 0) {
				ThemeUtil.setImageResource(mContext, holder.vod_detail_zan_iv, R.drawable.vod_detail_zan_on);
			} else {
				ThemeUtil.setImageResource(mContext, holder.vod_detail_zan_iv, R.drawable.vod_detail_zan);
			}

			Util.setText(holder.vod_detail_reporter_tv, bean.getNickName());
			Util.setText(holder.vod_detail_zan_count_tv, bean.getUseful());

			ImageLoaderUtil.loadingImg(mContext, bean.getAvatar(), holder.vod_detail_head_img);

			if ("0".equals(showZan)) {
				Util.setVisibility(holder.vod_detail_zan_iv, View.GONE);
				Util.setVisibility(holder.vod_detail_zan_count_tv, View.GONE);
			} else {
				Util.setVisibility(holder.vod_detail_zan_iv, View.VISIBLE);
				Util.setVisibility(holder.vod_detail_zan_count_tv, View.VISIBLE);
			}
			holder.vod_detail_zan_iv.setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Without a token the vote is sent only after a successful login.
							if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
								LoginUtil.getInstance(context).goLogin(sign, new ILoginListener() {
									@Override
									public void onLoginSuccess(Context mContext) {
										goZanAction(holder.vod_detail_zan_iv, position, bean);
									}
								});
							} else {
								goZanAction(holder.vod_detail_zan_iv, position, bean);
							}
						}
					});
			return convertView;
		}
	}

	static class RecommendViewHolder {
		ImageView vod_detail_recommend_item_img;
		TextView vod_detail_recommend_name;
	}

	/**
	 * Fills the recommendation grid; tapping a cell plays it without changing the selected
	 * program.
	 */
	private class RecommendAdapter extends DataListAdapter {

		private Context context;
		private int wid = Variable.WIDTH / 2;
		/**
		 * Each cell image is half the screen wide at 0.57 of that width, truncated: a 1080 width
		 * gives 540 by 307.
		 */
		private int h = (int) (wid * 0.57);

		public RecommendAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return super.getCount();
		}

		@Override
		public void appendData(ArrayList data) {
			super.appendData(data);
		}

		@Override
		public void clearData() {
			super.clearData();
		}

		@SuppressLint("SimpleDateFormat")
		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			RecommendViewHolder recommendHolder = null;
			if (convertView == null) {
				recommendHolder = new RecommendViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.vod_detail_typethree_recommend_item, null);

				recommendHolder.vod_detail_recommend_item_img = (ImageView) convertView.findViewById(R.id.vod_detail_recommend_item_img);
				recommendHolder.vod_detail_recommend_name = (TextView) convertView.findViewById(R.id.vod_detail_recommend_name);

				convertView.setTag(recommendHolder);
			} else {
				recommendHolder = (RecommendViewHolder) convertView.getTag();
			}
			final VodDetailBean bean = (VodDetailBean) items.get(position);
			ImageData data = bean.getPic();
			recommendHolder.vod_detail_recommend_name.setText(bean.getTitle());

			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) recommendHolder.vod_detail_recommend_item_img.getLayoutParams();
			param.width = wid;
			param.height = h;
			recommendHolder.vod_detail_recommend_item_img.setLayoutParams(param);
			try {
				ImageLoaderUtil.loadingImg(mContext, data.getUrl(), recommendHolder.vod_detail_recommend_item_img);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}

			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Audio recommendations go straight to the handler, so nowPosition, the
					// program name and stored position stay those of the last list item played.
					if (("1").equals(bean.getIs_audio())) {
						if (TextUtils.isEmpty(bean.getVideo())) {
							return;
						} else {
							Message msg = new Message();
							msg.what = STATE_PLAY;
							msg.obj = bean.getVideo();
							handler.sendMessage(msg);
						}
					} else {
						loadVideoUrl(bean.getVideo());
					}
				}
			});
			return convertView;
		}
	}
}
