package com.zenbefen.android.factory.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.CustomAdBean;
import com.zenbefen.android.factory.bean.DBAppBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.main.MainActivity;
import com.zenbefen.android.factory.testing.TestServer;
import com.zenbefen.android.factory.testing.Waits;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.InitUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.welcome.WelcomeActivity;

import contentserver.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

/** Issue B jobs 1-3 and 5: the welcome screen, launched from the manifest, against the content server. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
    private ContentServer server;
    private Activity welcome;
    private final File configFile = new File(RuntimeEnvironment.getApplication().getFilesDir(), "config.json");

    @Before
    public void setUp() {
        server = TestServer.start();
        Variable.IS_FIRST_OPEN = false;
        Variable.adBean = null;
        Variable.MORE_LINK = "";
        Variable.mCusAppList = new ArrayList<ModuleBean>();
        Variable.mCusAppMap.clear();
    }

    /** The shipped config with each pair of texts replaced, stored where readConfig looks first. */
    private void config(String... pairs) throws Exception {
        String text = asset();
        for (int i = 0; i < pairs.length; i += 2) {
            text = text.replace(pairs[i], pairs[i + 1]);
        }
        Files.write(configFile.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String asset() throws Exception {
        return new String(Files.readAllBytes(new File("src/main/assets/config.json").toPath()), StandardCharsets.UTF_8);
    }

    private void launch(Intent intent) {
        welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
    }

    private Intent next() {
        final Intent[] n = new Intent[1];
        Waits.until(() -> (n[0] = shadowOf(welcome).getNextStartedActivity()) != null);
        return n[0];
    }

    private View view(int id) {
        return welcome.findViewById(id);
    }

    private void waitAdShown() {
        Waits.until(() -> view(R.id.ad_layout).getVisibility() == View.VISIBLE);
    }

    private int kept(String kind, String key, String value) {
        int n = 0;
        for (Map<String, String> row : server.kept(kind)) {
            n += value.equals(row.get(key)) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void launchSendsCrashLogsAndStoresDownloadedConfig() throws Exception {
        File log = new File(Variable.LOG_PATH, "crash-b.log");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "java.lang.IllegalStateException: b".getBytes(StandardCharsets.UTF_8));
        SharedPreferenceService.getInstance(RuntimeEnvironment.getApplication()).put(InitUtil.USER_TOKEN, "t-b");
        launch(null);
        assertEquals("t-b", Variable.SETTING_USER_TOKEN);
        assertEquals("临海", Variable.LOCATION_CITY_NAME); // no saved city: the config's default_city
        Waits.until(() -> !log.exists() && configFile.exists());
        assertEquals(1, kept("crash_log", "name", "crash-b.log"));
        assertEquals(asset(), ConfigureUtils.readConfig(welcome));
    }

    @Test
    public void brokenConfigShowsDialogAndExitCloses() throws Exception {
        Files.write(configFile.toPath(), "{\"template\": ".getBytes(StandardCharsets.UTF_8));
        launch(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        assertTrue(find(root, "配置文件解析错误") != null);
        find(root, "退出").performClick();
        assertTrue(welcome.isFinishing());
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void customisedModulesAreFetched() {
        launch(null);
        Waits.until(() -> !Variable.mCusAppList.isEmpty());
        assertEquals("视听临海", Variable.mCusAppMap.get("vod").getTitle());
        assertEquals(3, Variable.mCusAppList.size()); // vod, seekhelp, weather; "live" needs version 99
        assertEquals("apps", Variable.MORE_LINK);
        assertTrue(ConfigureUtils.getModuleData("news").get("icon").endsWith("b/icon_news.png"));
    }

    @Test
    public void adShowsReportsAndThenMainOpens() {
        int shows = kept("ad_statistics", "type", "1");
        launch(null);
        waitAdShown();
        assertEquals(View.VISIBLE, view(R.id.ad_jump).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.ad_progressbar).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.ad_bottom_logo).getVisibility());
        Waits.until(() -> kept("ad_statistics", "type", "1") > shows && kept("ad_track", "kind", "imp") > 0);
        assertTrue(Util.getFinalDb().findAll(DBAppBean.class).get(0).getData().contains("\"ad_id\":\"11\""));
        assertNull(shadowOf(welcome).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void tappingAdOpensMainThenAdLinkWithBean() {
        launch(null);
        waitAdShown();
        view(R.id.ad_layout).performClick();
        Intent link = next(); // newest first
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("com.zenbefen.android.factory.VodDetailTypeThreeActivity", link.getComponent().getClassName());
        assertEquals("11", link.getStringExtra("id"));
        assertEquals("11", ((CustomAdBean) link.getSerializableExtra("serializable_bean")).getAd_id());
        Waits.until(() -> kept("ad_statistics", "type", "2") > 0 && kept("ad_track", "kind", "clk") > 0);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void skipOpensMainAtOnceThenPushTarget() {
        Bundle push = new Bundle();
        push.putBoolean("ispush", true);
        push.putString("sign", "vod");
        push.putString("id", "12");
        launch(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class).putExtra("extra", push));
        waitAdShown();
        view(R.id.ad_jump).performClick();
        Intent target = next(); // newest first
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("com.zenbefen.android.factory.VodDetailTypeThreeActivity", target.getComponent().getClassName());
        assertEquals("vod", target.getStringExtra("sign"));
        assertEquals("12", target.getStringExtra("id"));
    }

    @Test
    public void withoutAdMainOpensAtOnce() throws Exception {
        config("advertisement?appid=linhai", "advertisement?appid=noads");
        launch(null);
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(View.GONE, view(R.id.ad_layout).getVisibility());
        assertNull(Variable.adBean);
    }

    @Test
    public void drawerListTakesMiddleAd() throws Exception {
        config("\"temp_name\": \"tabbar\"", "\"temp_name\": \"drawerList\"");
        launch(null);
        waitAdShown();
        assertEquals("13", Variable.adBean.getAd_id()); // 12 has ended
        assertEquals(View.GONE, view(R.id.ad_jump).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // "2000" is read as ms
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void offlineUsesCachedModulesAndAd() throws Exception {
        config("18080/baseset/config", "1/baseset/config", "18080/baseset/app", "1/baseset/app",
                "18080/baseset/advertisement", "1/baseset/advertisement");
        String stored = new String(Files.readAllBytes(configFile.toPath()), StandardCharsets.UTF_8);
        ConfigureUtils.init(null);
        String cusUrl = ConfigureUtils.getUrl(ConfigureUtils.api_map, "baseset/app_module_customization")
                + "&version_code=" + Util.getVersionCode(RuntimeEnvironment.getApplication())
                + "&version=" + Util.getVersionName(RuntimeEnvironment.getApplication())
                + "&debug=" + Util.getDebug() + "&adimg=";
        Util.save(Util.getFinalDb(), DBListBean.class, "{\"module\":[{\"module_id\":\"m9\",\"title\":\"缓存\"}]}", cusUrl);
        DBAppBean ad = new DBAppBean();
        ad.setData("{\"ad_id\":\"77\",\"img\":\"http://127.0.0.1:18080/b/ad_start.png\",\"time\":\"1\"}");
        Util.getFinalDb().save(ad);
        launch(null);
        waitAdShown();
        assertEquals("77", Variable.adBean.getAd_id());
        assertEquals("缓存", Variable.mCusAppMap.get("m9").getTitle());
        assertEquals(stored, new String(Files.readAllBytes(configFile.toPath()), StandardCharsets.UTF_8));
    }
}
