/*
 * Builds the list of share targets and launches a share. getSharePlats filters five AppShare
 * targets by the configured platform names. displayImg fetches a picture off the main thread, and
 * startShare merges an override map into the bundle and calls the target's share. share builds an
 * ACTION_SEND Intent through sendIntent and aims it at one package or one activity. A missing
 * target app leads to a toast with the label instead of a crash.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.utils.IShare;
import com.zenbefen.android.factory.widget.CustomToast;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the platforms' share SDKs: every platform hands the share to its app through an
 * ACTION_SEND Intent (title, text with the link, picture).
 */
public class ShareUtils {

	public interface IDisplayImgListener {
		/** Called on the main thread; null when the picture could not be loaded. */
		void displayListener(Bitmap loadedImage);
	}

	/** A platform whose app (pkg, its screen cls when not null) takes the send Intent. */
	static class AppShare implements IShare {
		private final Activity activity;
		/**
		 * pkg is the app to send to; a null cls means any matching activity in that package.
		 */
		private final String label, platName, pkg, cls;

		AppShare(Activity activity, String label, String platName, String pkg, String cls) {
			this.activity = activity;
			this.label = label;
			this.platName = platName;
			this.pkg = pkg;
			this.cls = cls;
		}

		public int getIcon(Map<String, Integer> map) {
			// The map must hold platName. Unboxing a missing entry throws NullPointerException.
			return map.get(platName);
		}

		public String getName() {
			return label;
		}

		public String getPlatName() {
			return platName;
		}

		public void share(Bundle bundle) {
			Intent intent = sendIntent(activity, bundle);
			if (cls != null) {
				// setClassName pins one activity, while setPackage lets the system choose within
				// the package.
				intent.setClassName(pkg, cls);
			} else {
				intent.setPackage(pkg);
			}
			try {
				activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				CustomToast.showToast(activity, "未安装" + label, 101);
			}
		}
	}

	/** The configured platforms (share_plat) that this app can share to, in config order. */
	public static ArrayList<IShare> getSharePlats(Activity activity) {
		ArrayList<IShare> list = new ArrayList<IShare>();
		// The result follows the order of the configuration, not this array. A name listed twice
		// adds the same instance twice, and unknown names are skipped.
		IShare[] all = {new WeiXin(activity, false), new WeiXinMoments(activity, false), new SinaWeibo(activity), new QQ(activity), new QQZone(activity)};
		for (String name : ConfigureUtils.readSharePlat()) {
			for (IShare share : all) {
				if (share.getPlatName().equals(name)) {
					list.add(share);
				}
			}
		}
		return list;
	}

	/** The share text: the brief, cut to 100 characters ("" for none). */
	public static String getShareContent(String brief) {
		// The text "null" counts as no brief.
		if (TextUtils.isEmpty(brief) || "null".equals(brief)) {
			return "";
		}
		// A 150-character brief becomes its first 100 characters plus "…", 101 characters in all.
		return brief.length() > 100 ? brief.substring(0, 100) + "…" : brief;
	}

	/** Loads the picture off the main thread and hands it to the listener on the main thread. */
	public static void displayImg(final Activity activity, final String url, final IDisplayImgListener listener) {
		// Each call starts its own thread and runs the blocking execute on it.
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
					byte[] bytes = response.body().bytes();
					response.close();
					// Any failure, including a body that is not an image, leaves the bitmap null,
					// and the listener still gets called.
					bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				} catch (Exception e) {
				}
				final Bitmap loaded = bitmap;
				// Hands the result back through the activity, so the listener runs on the main
				// thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.displayListener(loaded);
					}
				});
			}
		}.start();
	}

	/** Shares the bundle (shareMap's values replacing its own) to the platform. */
	public static void startShare(Activity activity, String sign, IShare share, Bundle bundle, Map<String, String> shareMap, boolean finishAfter) {
		// A null bundle shares nothing.
		if (bundle != null) {
			share.share(merge(bundle, shareMap));
		}
	}

	public static Bundle merge(Bundle bundle, Map<String, String> shareMap) {
		// Copies the bundle, so the caller's bundle is left unchanged.
		Bundle b = new Bundle(bundle);
		if (shareMap != null) {
			for (Map.Entry<String, String> e : shareMap.entrySet()) {
				// Map values overwrite same-named keys, as strings. For title "A" and map
				// {"title":"B"}, the share uses "B".
				b.putString(e.getKey(), e.getValue());
			}
		}
		return b;
	}

	/**
	 * The send Intent of a share: subject = title, text = title, content and link, the picture's
	 * url as "pic_url" and, when the bundle holds its bytes ("bitmap"), the picture as a stream.
	 */
	public static Intent sendIntent(Context context, Bundle b) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		String title = b.getString("title", "");
		intent.putExtra("pic_url", b.getString("pic_url", ""));
		Uri pic = null;
		byte[] bytes = b.getByteArray("bitmap");
		if (bytes != null) {
			try {
				// Writes the picture into the shared media store and returns a content URI string,
				// or null on failure.
				String path = MediaStore.Images.Media.insertImage(context.getContentResolver(),
						BitmapFactory.decodeByteArray(bytes, 0, bytes.length), title, null);
				// Any failure leaves pic null, and the share goes out as text only.
				pic = path == null ? null : Uri.parse(path);
			} catch (Exception e) {
			}
		}
		if (pic != null) {
			intent.putExtra(Intent.EXTRA_STREAM, pic);
		}
		intent.setType(pic != null ? "image/*" : "text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// Title "T", content "C" and no link give "T\nC\n".
		intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + b.getString("content", "") + "\n" + b.getString("content_url", ""));
		return intent;
	}
}
