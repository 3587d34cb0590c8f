/*
 * Tests app start against the stub content server: the welcome screen reading the config, sending
 * crash logs, fetching modules and the start ad, then opening the main screen, plus the main
 * screen's home and back keys and link routing through Go2Util. Each test starts a fresh server,
 * runs init again, clears the module and link globals in Variable, and waits afterwards for
 * requests to end. config writes a changed copy of the shipped config into app storage, and next
 * waits for the welcome screen's next started activity.
 */
package com.zenbefen.android.factory.welcome;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.*;
import android.view.*;
import android.widget.TextView;

import com.zenbefen.android.factory.CardTypeTwoFragment;
import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.*;
import com.zenbefen.android.factory.main.MainActivity;
import com.zenbefen.android.factory.testing.TestServer;
import com.zenbefen.android.factory.testing.Waits;
import com.zenbefen.android.factory.util.*;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.variable.Variable;

import contentserver.ContentServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;

/** App start: welcome screen against the content server, main screen, links. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
    private static final String MAIN = MainActivity.class.getName(), VOD = "com.zenbefen.android.factory.VodDetailTypeThreeActivity";
    private static final File ASSET = new File("src/main/assets/config.json");
    private final File configFile = new File(RuntimeEnvironment.getApplication().getFilesDir(), "config.json");
    private ContentServer server;
    private Activity welcome;

    @Before
    public void setUp() {
        server = TestServer.start();
        ConfigureUtils.init(null);
        Variable.MORE_LINK = "";
        Variable.mCusAppList = new ArrayList<>();
        Variable.mCusAppMap.clear();
    }

    @After
    public void settle() {
        Waits.settle();
    }

    /** The shipped config with a text replaced, where readConfig looks first. */
    private void config(String from, String to) throws Exception {
        Files.write(configFile.toPath(), read(ASSET).replace(from, to).getBytes("UTF-8"));
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    private void launch(Intent intent) {
        welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
    }

    private Intent next() {
        Intent[] n = new Intent[1];
        // The one-element array lets the lambda hand the found intent back out;
        // getNextStartedActivity also removes it, so a second call finds the activity started
        // before it.
        Waits.until(() -> (n[0] = shadowOf(welcome).getNextStartedActivity()) != null);
        return n[0];
    }

    private View adShown() {
        View ad = welcome.findViewById(R.id.ad_layout);
        Waits.until(() -> ad.getVisibility() == View.VISIBLE);
        return ad;
    }

    private static long kept(String kind, String key, String value) {
        return TestServer.kept(kind, key, value).size();
    }

    @Test
    public void launchSendsCrashLogsRestoresUserAndStoresDownloadedConfig() throws Exception {
        File log = new File(Variable.LOG_PATH, "crash-last-run.log");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "boom".getBytes());
        // A token saved in preferences before launch must be in Variable once the screen is up.
        SharedPreferenceService.getInstance(RuntimeEnvironment.getApplication()).put("setting_user_token", "saved-token");
        launch(null);
        assertEquals("saved-token", Variable.SETTING_USER_TOKEN);
        assertEquals("临海", Variable.LOCATION_CITY_NAME); // no saved city: the config's default_city
        // The log is deleted once sent and the config is stored once downloaded, both after
        // answers arrive, so wait for both.
        Waits.until(() -> !log.exists() && configFile.exists());
        assertEquals(1, kept("crash_log", "name", "crash-last-run.log"));
        // The server serves the shipped config, so the stored copy read back equals the asset.
        assertEquals(read(ASSET), ConfigureUtils.readConfig(welcome));
    }

    @Test
    public void brokenConfigShowsDialogAndExitCloses() throws Exception {
        Files.write(configFile.toPath(), "{\"template\": ".getBytes());
        launch(null);
        // Reads the dialog's layout by position: child 1 is the title, 2 the parse message, 3 the
        // button row whose first button exits.
        ViewGroup root = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("配置文件解析错误", ((TextView) root.getChildAt(1)).getText().toString());
        assertTrue(((TextView) root.getChildAt(2)).getText().length() > 0); // the parse error
        ((ViewGroup) root.getChildAt(3)).getChildAt(0).performClick();
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void customisedModulesAreFetched() {
        launch(null);
        Waits.until(() -> "apps".equals(Variable.MORE_LINK) && !Variable.mCusAppList.isEmpty());
        assertEquals("视听临海", Variable.mCusAppMap.get("vod").getTitle());
        assertEquals(3, Variable.mCusAppList.size()); // vod, seekhelp, weather
        assertTrue(ConfigureUtils.getModuleData("news").get("icon").endsWith("welcome/icon_news.png"));
    }

    @Test
    public void adShowsForItsTimeReportsAndThenMainOpens() {
        // Counted before launch, so the wait below needs a new show report rather than any row
        // already kept.
        long shows = kept("ad_statistics", "type", "1");
        launch(null);
        adShown();
        for (int id : new int[]{R.id.ad_jump, R.id.ad_progressbar, R.id.ad_bottom_logo}) {
            assertEquals(View.VISIBLE, welcome.findViewById(id).getVisibility());
        }
        Waits.until(() -> kept("ad_statistics", "type", "1") > shows && kept("ad_track", "kind", "imp") > 0);
        // The ad answer is kept in the local database, where an offline start can find it.
        assertTrue(Util.getFinalDb().findAll(DBAppBean.class).get(0).getData().contains("\"ad_id\":\"11\""));
        // Still no main screen while the ad shows; three seconds of looper time later it opens.
        assertNull(shadowOf(welcome).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MAIN, next().getComponent().getClassName());
    }

    @Test
    public void tappingAdOpensMainThenAdLinkWithBean() {
        launch(null);
        adShown().performClick();
        // Main is started before the ad link, so the first next() returns the link and the second
        // returns main.
        Intent link = next(); // newest first
        assertEquals(MAIN, next().getComponent().getClassName());
        assertEquals(VOD, link.getComponent().getClassName());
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
        // Push extras travel as a Bundle under "extra"; the push target is started after main, as
        // an ad link is.
        launch(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class).putExtra("extra", push));
        adShown();
        welcome.findViewById(R.id.ad_jump).performClick();
        Intent target = next();
        assertEquals(MAIN, next().getComponent().getClassName());
        assertEquals(VOD, target.getComponent().getClassName());
        assertEquals("12", target.getStringExtra("id"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the ad's time ends: no second main screen
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void withoutAdMainOpensAtOnce() throws Exception {
        // Pointing the ad request at an app with no ads makes main open straight away and leaves
        // Variable.adBean null.
        config("advertisement?appid=linhai", "advertisement?appid=noads");
        launch(null);
        assertEquals(MAIN, next().getComponent().getClassName());
        assertNull(Variable.adBean);
    }

    @Test
    public void drawerListTakesMiddleAd() throws Exception {
        // With the drawerList template another ad is chosen from the served list; ad 13 shows no
        // skip button and ends after 2000 ms.
        config("\"temp_name\": \"tabbar\"", "\"temp_name\": \"drawerList\"");
        launch(null);
        adShown();
        assertEquals("13", Variable.adBean.getAd_id()); // 12 has ended
        assertEquals(View.GONE, welcome.findViewById(R.id.ad_jump).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // "2000" is read as ms
        assertEquals(MAIN, next().getComponent().getClassName());
    }

    @Test
    public void offlineStartUsesConfigCachedModulesAndAd() throws Exception {
        for (int i = 0; i < 2; i++) { // online starts keep the config, the modules, the ad and its image
            launch(null);
            adShown();
        }
        // Saved before going offline, to show that an offline start leaves the stored config
        // unchanged.
        String stored = read(configFile);
        server.stop();
        // Clearing these means the ad and modules can only come back from what earlier starts
        // stored.
        Variable.adBean = null;
        Variable.mCusAppMap.clear();
        launch(null);
        adShown();
        assertEquals("11", Variable.adBean.getAd_id());
        assertEquals("视听临海", Variable.mCusAppMap.get("vod").getTitle());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MAIN, next().getComponent().getClassName());
        assertEquals(stored, read(configFile));
    }

    @Test
    public void offlineFirstStartFailedModulesAndMissingAdImageStillLeadOn() throws Exception {
        server.stop(); // nothing cached yet: main opens
        launch(null);
        assertEquals(MAIN, next().getComponent().getClassName());
        server = TestServer.start();
        // The modules request is pointed at a path that answers with an error; the start still
        // shows the ad.
        config("baseset/app_module_customization?appid=linhai", "vod/column?id=none"); // an error answer
        launch(null);
        adShown();
        server.stop();
        // Deletes the ad images stored so far, so offline the cached ad has no picture.
        for (File image : welcome.getCacheDir().listFiles((dir, name) -> name.startsWith("img_"))) {
            image.delete(); // the cached ad's image can't be had: main opens
        }
        launch(null);
        assertEquals(MAIN, next().getComponent().getClassName());
    }

    @Test
    public void mainShowsHomeModuleToHomeAndBackExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof CardTypeTwoFragment);
        // toHome must send a clear-all broadcast, checked as the last one sent.
        main.toHome();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.zenbefen.android.app.linhai.clearall", sent.get(sent.size() - 1).getAction());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出临海", ShadowToast.getTextOfLatestToast()); // the shipped exitType is pressTwo
    }

    @Test
    public void outLinkOpensModuleScreenWithSignArgsAndBundle() {
        welcome = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("from", "card");
        // The first link names a screen that doesn't open here, so the intent comes from the
        // second; its id argument with & and = arrives unchanged, and the title and bundle entries
        // come along as extras.
        Go2Util.goTo(welcome, Go2Util.join("seekhelp", "HelpCommentCreateActivity", null),
                Go2Util.join("vod", "", Collections.singletonMap("id", "a&b=c")), "视听", bundle);
        Intent i = next();
        assertEquals(VOD, i.getComponent().getClassName());
        assertEquals("vod", i.getStringExtra("sign"));
        assertEquals("a&b=c", i.getStringExtra("id"));
        assertEquals("card", i.getStringExtra("from"));
        assertEquals("视听", i.getStringExtra("title"));
    }

    @Test
    public void httpLinkOpensBrowserAndMissingScreenDoesNotCrash() {
        welcome = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.goTo(welcome, "https://example.com/", "", "", null);
        assertEquals("https://example.com/", next().getDataString());
        // Neither a screen missing from the app nor a module whose screen is a fragment starts
        // anything; both end in the unsupported toast.
        Go2Util.goTo(welcome, Go2Util.join("weather", "Weather", null), "", "", null);
        Go2Util.goTo(welcome, "", Go2Util.join("news", "", null), "", null); // its ui is a fragment
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertEquals("暂不支持该功能", ShadowToast.getTextOfLatestToast());
    }
}
