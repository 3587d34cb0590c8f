/*
 * Runs the splash screen. Once the configuration has loaded, it uploads crash logs and downloads
 * the configures. It then optionally fetches module customization, fetches advertisement data,
 * shows an ad image for a configured time, and finally opens either the guide or the main
 * activity. Control moves through callbacks in a fixed chain: initDate, initConfigureDate,
 * getCusAppDataFromNet, (initCusData), getAppDataFromNet, parseAd, displayWelcome, then
 * showCustomAdImg or goDetail. When a network request fails, the chain falls back to the response
 * last cached in FinalDb. The flag mIsFinishWelcome is shared between the skip button, the ad
 * click and the delayed runnable so that manual navigation suppresses the automatic advance.
 */
package com.zenbefen.android.factory.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.app.linhai.R;
import com.zenbefen.android.factory.bean.DBAppBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.constants.MainUI;
import com.zenbefen.android.factory.interfaces.AdDownLoadListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InitUtil;
import com.zenbefen.android.factory.util.LogUtil;
import com.zenbefen.android.factory.util.ScreenUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.util.file.WriteConfigures;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.db.FinalDb;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends FragmentActivity {

    private Context mContext;
    private FinalDb fdb;
    private RelativeLayout welcome_layout;
    private ImageView welcome_img;
    private String ad_url;
    /**
     * Set to true by the skip button and the ad click so the delayed runnable in showAdImg does
     * not call goDetail again; onResume sets it back to false.
     */
    private boolean mIsFinishWelcome = false;
    private RelativeLayout ad_layout;
    private ImageView ad_img;
    private TextView ad_jump;
    private ProgressBar ad_progressbar;
    /**
     * Created only for the new ad style, and cancelled by its own task once the progress bar
     * reaches its maximum.
     */
    private Timer mTimer;
    private View ad_bottom_logo;
    private SharedPreferenceService mSharedPreferenceService;
    /**
     * Height of the bottom logo, computed as 7/25 of the screen width; in the new ad style it is
     * also subtracted from the ad image's target height.
     */
    private int height;
    /**
     * Read from the template's "ad_style" in showCustomAdImg; it decides whether the bottom logo
     * and progress bar appear and how tall the ad image is loaded.
     */
    private boolean isNewAdStyle = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.welcome_layout);
        // Login credentials passed in the intent are copied into global Variable fields; they are
        // null when the extras are absent.
        Variable.user_name = getIntent().getStringExtra("user_name");
        Variable.pwd = getIntent().getStringExtra("password");

        // Views are bound before the asynchronous chain starts, because its callbacks end in
        // displayWelcome and goDetail, which use ad_jump, ad_img and ad_layout.
        initView();
        initDate();
    }

    @Override
    protected void onResume() {
        mIsFinishWelcome = false;
        super.onResume();
    }

    private void initView() {
        welcome_layout = (RelativeLayout) findViewById(R.id.welcome_layout);

        welcome_img = (ImageView) findViewById(R.id.welcome_img);

        // ad_layout and ad_progressbar are resolved through the factory R class, while the other
        // views use the app R class.
        ad_layout = (RelativeLayout) findViewById(com.zenbefen.android.factory.R.id.ad_layout);
        ad_img = (ImageView) findViewById(R.id.ad_img);
        ad_jump = (TextView) findViewById(R.id.ad_jump);
        ad_progressbar = (ProgressBar) findViewById(com.zenbefen.android.factory.R.id.ad_progressbar);

        ad_bottom_logo = findViewById(R.id.ad_bottom_logo);

        ScreenUtil.initScreenProperties(this);

        // Integer arithmetic, for example WIDTH 1080 gives 1080 * 7 / 25 = 7560 / 25 = 302 pixels.
        height = Variable.WIDTH * 7 / 25;
        RelativeLayout.LayoutParams par = (RelativeLayout.LayoutParams) ad_bottom_logo.getLayoutParams();
        par.height = height;
        ad_bottom_logo.setLayoutParams(par);

        setListener();
    }

    /**
     * ConfigureUtils.init reports through its callback: a null or empty error continues the
     * startup chain, while any other error shows a dialog whose only button finishes the activity,
     * so startup stops there.
     */
    private void initDate() {
        ConfigureUtils.init(new ConfigureUtils.InItCallBack() {
            @Override
            public void onFinish(String error) {
                if (TextUtils.isEmpty(error)) {
                    initConfigureDate();
                } else {
                    CustomDialog dialog = new CustomDialog(mContext);
                    dialog.setTitle("配置文件解析错误");
                    dialog.setMessage(error);
                    dialog.addButton("退出", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    private void setListener() {
        ad_jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set before goDetail so the pending delayed runnable from showAdImg,
                // if any, leaves navigation alone.
                mIsFinishWelcome = true;
                goDetail();
            }
        });
    }

    /**
     * Crash logs are uploaded first, and fdb and mSharedPreferenceService are assigned before
     * downloadConfigures, whose success callback depends on both; only the success listener
     * continues the chain.
     */
    protected void initConfigureDate() {
        checkCrashLog();
        InitUtil.init(mContext);
        fdb = Util.getFinalDb();
        mSharedPreferenceService = SharedPreferenceService.getInstance(mContext);
        WriteConfigures.downloadConfigures(mContext, new WriteConfigures.DownloadConfiguresListener() {
            @Override
            public void downloadsuccess() {
                getCusAppDataFromNet();
            }
        });
    }

    /**
     * The request URL carries the version code, version name, debug value and the ad image stored
     * last time. A valid response is parsed and cached as the only DBAppBean row; an invalid one
     * skips parsing and goes straight to displayWelcome.
     */
    protected void getAppDataFromNet() {
        final String appUrl = ConfigureUtils.getUrl(ConfigureUtils.api_map, "baseset/advertisement")
                + "&version_code=" + String.valueOf(Util.getVersionCode(WelcomeActivity.this))
                + "&version=" + Util.getVersionName(WelcomeActivity.this)
                + "&debug=" + Util.getDebug()
                + "&adimg=" + mSharedPreferenceService.get(Constants.AD_IMG, "");

        DataRequestUtil.getInstance(mContext).request(appUrl,
                new DataRequestUtil.SuccessResponseListener() {
                    @Override
                    public void successResponse(String responseInfo) {
                        if (ValidateHelper.isValidData(mContext, responseInfo)) {
                            parseAd(responseInfo);

                            DBAppBean dbAppBean = new DBAppBean();
                            dbAppBean.setData(responseInfo);
                            dbAppBean.setUrl(appUrl);
                            // A null where-clause deletes every DBAppBean row, so the table keeps
                            // only the latest response, which the error branch reads back as row
                            // 0.
                            fdb.deleteByWhere(DBAppBean.class, null);
                            fdb.save(dbAppBean);
                        } else {
                            displayWelcome();
                        }
                    }
                },
                new DataRequestUtil.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        // On a request failure the cached response is parsed instead; an empty
                        // table or empty cached data goes directly to displayWelcome.
                        List<DBAppBean> appDatas = fdb.findAll(DBAppBean.class);
                        if (appDatas != null && appDatas.size() > 0) {
                            DBAppBean bean = appDatas.get(0);
                            if (bean != null) {
                                String data = bean.getData();
                                if (TextUtils.isEmpty(data)) {
                                    displayWelcome();
                                } else {
                                    parseAd(data);
                                }
                            }
                        } else {
                            displayWelcome();
                        }
                    }
                });
    }

    /**
     * When the template's hasModuleCustomization is false, customization is skipped entirely.
     * Otherwise the customization response is cached under its URL, and a failed request falls
     * back to that cache. Every outcome ends in getAppDataFromNet, either directly or through
     * initCusData.
     */
    private void getCusAppDataFromNet() {
        if (!ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(
                ConfigureUtils.template_map, "hasModuleCustomization", ""))) {
            getAppDataFromNet();
            return;
        }

        initMoreLink();
        final String cusUrl = ConfigureUtils.getUrl(ConfigureUtils.api_map, "baseset/app_module_customization")
                + "&version_code=" + String.valueOf(Util.getVersionCode(WelcomeActivity.this))
                + "&version=" + Util.getVersionName(WelcomeActivity.this)
                + "&debug=" + Util.getDebug()
                + "&adimg=" + mSharedPreferenceService.get(Constants.AD_IMG, "");

        DataRequestUtil.getInstance(mContext).request(cusUrl,
                new DataRequestUtil.SuccessResponseListener() {

                    @Override
                    public void successResponse(String responseInfo) {
                        if (ValidateHelper.isValidData(mContext, responseInfo)) {
                            Util.save(fdb, DBListBean.class, responseInfo, cusUrl);
                            initCusData(responseInfo);
                        } else {
                            getAppDataFromNet();
                        }
                    }
                },
                new DataRequestUtil.ErrorResponseListener() {

                    @Override
                    public void errorResponse(String error) {
                        DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, cusUrl);
                        if (bean != null && !TextUtils.isEmpty(bean.getData())) {
                            initCusData(bean.getData());
                        } else {
                            getAppDataFromNet();
                        }
                    }
                });
    }

    /**
     * Picks the first module whose "ui" is "Apps" and whose own module data has
     * attrs/showModuleCustomization set to true, and stores its sign in Variable.MORE_LINK. If no
     * module matches, MORE_LINK keeps its previous value.
     */
    private void initMoreLink() {
        for (Map<String, String> map : ConfigureUtils.module_list) {
            if (TextUtils.equals("Apps",
                    ConfigureUtils.getMultiValue(map, "ui", ""))
                    && ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(
                    ConfigureUtils.getModuleData(ConfigureUtils.getMultiValue(
                            map, "sign", "")), "attrs/showModuleCustomization", ""))) {
                Variable.MORE_LINK = ConfigureUtils.getMultiValue(map, "sign", "");
                break;
            }
        }
    }

    /**
     * Rebuilds the global customization list and a map keyed by module_id; the map is cleared
     * first so stale ids do not survive, and for duplicate ids the last bean wins. The ad request
     * runs afterwards.
     */
    protected void initCusData(String data) {
        JsonUtil.parseFixedModuleIcon(data);
        Variable.mCusAppList = (ArrayList<ModuleBean>) JsonUtil.parseModule(data);
        Variable.mCusAppMap.clear();
        for (ModuleBean bean : Variable.mCusAppList) {
            Variable.mCusAppMap.put(bean.getModule_id(), bean);
        }

        getAppDataFromNet();
    }

    /**
     * temp_name must be the name of a MainUI constant, because valueOf throws otherwise. For the
     * drawerList template the ad JSON sits under the key "middle"; if that parse fails, json keeps
     * the whole response.
     */
    private void parseAd(String json) {
        if (MainUI.valueOf(ConfigureUtils.template_map.get("temp_name")) == MainUI.drawerList) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                json = JsonUtil.parseJsonBykey(jsonObject, "middle");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(json)) {
            // displayWelcome is posted to the UI thread from onNext because it changes view
            // visibility and loads images.
            JsonUtil.parseAd(json, new AdDownLoadListener() {
                @Override
                public void onNext() {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            displayWelcome();
                        }
                    });
                }
            });
        } else {
            displayWelcome();
        }
    }

    private void displayWelcome() {
        // AD_ISOVER defaults to "1", so the skip button is shown unless a stored value turns it
        // off. An empty AD_IMG means there is no ad, and the screen advances immediately.
        if (ConvertUtils.toBoolean(mSharedPreferenceService.get(Constants.AD_ISOVER, "1"))) {
            ad_jump.setVisibility(View.VISIBLE);
        }
        ad_url = mSharedPreferenceService.get(Constants.AD_IMG, "");
        if (!TextUtils.isEmpty(ad_url)) {
            showCustomAdImg();
        } else {
            goDetail();
        }
    }

    /**
     * Loads ad_url at full width; in the new style the height is reduced by the logo height, for
     * example 1920 - 302 = 1618. On success it shows the image, reports an impression (type "1")
     * with the impression tracker and installs the click handler. A failed load advances
     * immediately through goDetail.
     */
    protected void showCustomAdImg() {
        isNewAdStyle = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.template_map,
                "ad_style", "0"));

        ImageLoaderUtil.loadingImg(mContext, ad_url, ad_img, R.drawable.transparent_pic,
                new ImageLoaderUtil.LoadingImageListener() {
                    @Override
                    public <T> void onResourceReady(T resource) {
                        showAdImg((Drawable) resource);
                        if (Variable.adBean != null) {
                            Util.customADStatistics(mContext, "1", ad_url,
                                    Variable.adBean.getAd_id(),
                                    Variable.adBean.getAd_title(),
                                    Variable.adBean.getImptracker());
                        }

                        ad_layout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // A click does nothing unless a stored AD_LINK exists. Otherwise
                                // it reports a click (type "2") with the click tracker, opens the
                                // main activity, opens the link on top with adBean in a bundle,
                                // and finishes.
                                String link = mSharedPreferenceService.get(Constants.AD_LINK, "");
                                if (!TextUtils.isEmpty(link)) {
                                    Bundle bundle = null;
                                    if (Variable.adBean != null) {
                                        Util.customADStatistics(mContext, "2",
                                                Variable.adBean.getAd_url(),
                                                Variable.adBean.getAd_id(),
                                                Variable.adBean.getAd_title(),
                                                Variable.adBean.getClktracker());
                                        bundle = new Bundle();
                                        bundle.putSerializable("serializable_bean", Variable.adBean);
                                    }
                                    mIsFinishWelcome = true;
                                    Intent intent = new Intent(mContext, ConfigureUtils.getMainActivity());
                                    startActivity(intent);
                                    Go2Util.goTo(mContext, "", link, "", bundle);
                                    finish();
                                }
                            }
                        });
                    }

                    @Override
                    public void onLoadFailed() {
                        goDetail();
                    }
                },
                Variable.WIDTH, isNewAdStyle ? Variable.HEIGHT - height : Variable.HEIGHT);
    }

    private void showAdImg(Drawable drawable) {
        ad_layout.setVisibility(View.VISIBLE);
        ad_img.setImageDrawable(drawable);

        // Defaults to 3 seconds, and an unparsable value keeps the default. Values above 1000 are
        // treated as milliseconds, so "5000" becomes 5 seconds, while "1000" stays 1000.
        int displayTime = 3;
        String time = mSharedPreferenceService.get(Constants.AD_TIME, "3");
        try {
            displayTime = Integer.parseInt(time);
        } catch (Exception e) {
        }

        if (displayTime > 1000) {
            displayTime = displayTime / 1000;
        }

        LogUtil.d("广告显示时间：" + displayTime);
        starProAin(displayTime);

        /* 进入主界面的代码块 */
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mIsFinishWelcome) {
                    if (Variable.IS_FIRST_OPEN) {
                        Variable.IS_FIRST_OPEN = false;
                    }
                } else {
                    goDetail();
                }
            }
        }, displayTime * 1000);
    }

    /**
     * Only the new ad style animates. The bar's maximum is displayTime * 1000, and every 10 ms the
     * timer adds 10, so the bar fills in displayTime seconds; for example, 3 seconds gives 300
     * ticks of 10 toward a maximum of 3000.
     */
    private void starProAin(final int displayTime) {

        if (isNewAdStyle) {

            ad_bottom_logo.setVisibility(View.VISIBLE);
            ad_progressbar.setVisibility(View.VISIBLE);
            ad_progressbar.setProgress(0);
            ad_progressbar.setMax(displayTime * 1000);

            mTimer = new Timer();
            TimerTask mTimeTask = new TimerTask() {
                @Override
                public void run() {
                    if (ad_progressbar.getProgress() < (displayTime * 1000)) {
                        ad_progressbar.setProgress(ad_progressbar.getProgress() + 10);
                    } else {
                        // The timer cancels itself when the bar is full, so no task keeps running
                        // after the ad time.
                        mTimer.cancel();
                        mTimer = null;
                    }
                }
            };
            mTimer.schedule(mTimeTask, 0, 10);
        }
    }

    /**
     * On first open, the guide is started as a detail activity with the "Guide" sign instead of
     * the main activity.
     */
    private void goDetail() {
        if (Variable.IS_FIRST_OPEN) {
            Go2Util.startDetailActivity(mContext, "", "Guide", null, null);
            finish();
        } else {
            go2Main();
        }
    }

    /**
     * Restores the status bar, starts the main activity, forwards any push payload and finishes.
     * If any step throws, the exception is only logged and the welcome screen stays open.
     */
    private void go2Main() {
        try {
            showStausBar();
            Intent intent = new Intent();
            intent.setClass(mContext, ConfigureUtils.getMainActivity());
            startActivity(intent);
            initPushData();
            finish();
        } catch (Exception e) {
            LogUtil.e("" + e);
        }
    }

    /**
     * Acts only when the intent's "extra" bundle has ispush set to true. The "id" argument is
     * added only when it is non-empty, and the whole bundle is passed on together with the sign
     * and outLink.
     */
    private void initPushData() {
        Bundle b = getIntent().getBundleExtra("extra");
        if (b != null && b.getBoolean("ispush", false)) {
            String module_id = b.getString("sign");
            String id = b.getString("id");
            String outlink = b.getString("outLink");
            Map<String, String> args = null;
            if (!TextUtils.isEmpty(id)) {
                args = new HashMap<>();
                args.put("id", id);
            }
            Go2Util.goTo(this, Go2Util.join(module_id, "", args), outlink, "", b);
        }
    }

    /**
     * Creates the LOG_PATH directory when it is missing and hands each file name in it to
     * uploadCrashFile; a null listing uploads nothing.
     */
    private void checkCrashLog() {
        File crashFile = new File(Variable.LOG_PATH);
        if (!crashFile.exists()) {
            crashFile.mkdirs();
        }
        String[] fileNames = crashFile.list();
        if (fileNames != null) {
            for (String fileName : fileNames) {
                ConfigureUtils.uploadCrashFile(fileName);
            }
        }
    }

    // 监听返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The method returns false for every key, so key events are never consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
        }
        return false;
    }

    /**
     * Clears FLAG_FULLSCREEN through the window attributes and also clears FLAG_LAYOUT_NO_LIMITS,
     * so the status bar is visible again when the main activity opens.
     */
    private void showStausBar() {
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
        WindowManager.LayoutParams attr = getWindow().getAttributes();

        attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attr);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }
}
