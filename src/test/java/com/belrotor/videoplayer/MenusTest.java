/*
 * Robolectric tests for the main screen's menu and its more-apps tab. Each test builds
 * MainActivity, drives it through clicks or menu items, and checks the stored preferences, started
 * intents, dialogs, toasts and views that result. The app-list tests call serveAppList, which
 * starts a loopback HttpServer, points the static Constant.Api and Constant.Api_Image at it, and
 * records each request's method and path in requests; stopServer shuts the server after each test.
 * Because Constant fields such as Display_Ads are static, a test sets the value it relies on
 * before building the activity. Background work is awaited with waitUntil, except where the check
 * is that no request was sent.
 */
package com.belrotor.videoplayer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belrotor.videoplayer.Activity.MainActivity;
import com.belrotor.videoplayer.Fragment.AlbumFragment;
import com.belrotor.videoplayer.Utils.Constant;
import com.belrotor.videoplayer.Utils.Preferenc;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenusTest extends AppTestBase {
    /**
     * Null until serveAppList runs, so stopServer skips tests that never started a server.
     */
    private HttpServer server;
    /**
     * Written from the server's handler thread and read by the test thread, hence a thread-safe
     * list; entries are in arrival order, so index 0 is the first request.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    /**
     * Points Constant.Api at a loopback server that answers body, and records each request.
     */
    private void serveAppList(String body) throws Exception {
        // Port 0 makes the system pick a free port, which is read back below; backlog 0 takes the
        // default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Only method and path are kept, so a query string cannot change the asserted text
            // such as "POST /apps".
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The content length is the UTF-8 byte count rather than the character count, so
            // bodies with multibyte characters are sent whole.
            exchange.sendResponseHeaders(200, bytes.length);
            // Closing the body stream ends the exchange; without it the client would keep waiting
            // for more bytes.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // The API URL's path is /apps, which the first recorded request is compared with; icon
        // requests go to /icons/ on the same server and get the same body back.
        Constant.Api = "http://127.0.0.1:" + server.getAddress().getPort() + "/apps";
        Constant.Api_Image = "http://127.0.0.1:" + server.getAddress().getPort() + "/icons/";
    }

    /**
     * Stop with delay 0 frees the port and the server thread before the next test starts.
     */
    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void settingDialogStoresThePlaySettingAtOnce() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Preferenc preferenc = new Preferenc(main);
        clickMenuItem(main.findViewById(R.id.menu), R.id.setting);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // On the first open the default setting, Start over, is expected to be checked.
        assertTrue(((RadioButton) dialog.findViewById(R.id.start_over)).isChecked());
        // Each radio click stores its value at once, before OK or Cancel is pressed.
        dialog.findViewById(R.id.resume).performClick();
        assertEquals(Constant.Video_Play_Resume, preferenc.getString(Constant.Video_Play_Setting));
        dialog.findViewById(R.id.ask_at_startup).performClick();
        assertEquals(Constant.Video_Play_Ask, preferenc.getString(Constant.Video_Play_Setting));
        // Cancel only dismisses the dialog; the Ask value the click stored stays, as the reopened
        // dialog shows.
        dialog.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(dialog.isShowing());

        clickMenuItem(main.findViewById(R.id.menu), R.id.setting);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(((RadioButton) dialog.findViewById(R.id.ask_at_startup)).isChecked());
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shareRateAndMoreAppsStartTheirIntents() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View menu = main.findViewById(R.id.menu);
        // Sharing goes through a chooser that wraps an ACTION_SEND intent whose text ends with the
        // app's store details link.
        clickMenuItem(menu, R.id.share);
        Intent chooser = nextStarted(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.belrotor.videoplayer"));

        clickMenuItem(menu, R.id.rate);
        Intent rate = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.belrotor.videoplayer", rate.getDataString());

        clickMenuItem(menu, R.id.more);
        Intent more = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        // Only the prefix is checked, so the publisher name after "pub:" is left open.
        assertTrue(more.getDataString().startsWith("market://search?q=pub:"));
    }

    @Test
    public void moreAppsTabListsTheDownloadedApps() throws Exception {
        // Two apps with the fields ID, Name, Icon and AppID, served as a JSON array.
        serveAppList("[{\"ID\":\"1\",\"Name\":\"Music Player\",\"Icon\":\"music.png\",\"AppID\":\"com.example.music\"},"
                + "{\"ID\":\"2\",\"Name\":\"Photo Editor\",\"Icon\":\"photo.png\",\"AppID\":\"com.example.photo\"}]");
        // Display_Ads is static, so it has to be set before the activity is built for the
        // more-apps tab to be visible.
        Constant.Display_Ads = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = main.findViewById(R.id.more_app_list);
        assertEquals(View.VISIBLE, tab.getVisibility());
        // The download finishes off the test thread, so wait until both entries are in the static
        // application_data list; their order follows the JSON array.
        waitUntil(() -> MainActivity.application_data.size() == 2);
        assertEquals("POST /apps", requests.get(0));
        assertEquals("com.example.photo", MainActivity.application_data.get(1).getAppId());

        tab.performClick();
        // The RecyclerView fills its rows after the click is processed, so the child count is
        // polled.
        waitUntil(() -> ((RecyclerView) main.findViewById(R.id.app_list)).getChildCount() == 2);
        RecyclerView list = main.findViewById(R.id.app_list);
        assertEquals("Photo Editor", ((TextView) list.getChildAt(1).findViewById(R.id.app_name)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ad_select).getVisibility());
        // Tapping row 0 opens the market details page for that app's AppID.
        list.getChildAt(0).performClick();
        assertEquals("market://details?id=com.example.music", nextStarted(main).getDataString());
    }

    @Test
    public void answerThatIsNotJsonShowsServerError() throws Exception {
        // An HTML body is not a JSON array, so the app shows a Server Error toast and leaves the
        // list empty.
        serveAppList("<html>busy</html>");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> "Server Error".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(MainActivity.application_data.isEmpty());
    }

    @Test
    public void offlineAsksForAConnectionAndRequestsNothing() throws Exception {
        serveAppList("[]");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Constant.Display_Ads = false;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Please Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, main.findViewById(R.id.more_app_list).getVisibility());
        // There is no condition to wait on for something that never happens, so a short sleep
        // gives any stray request time to arrive before requests is checked to be empty.
        Thread.sleep(200);
        assertTrue(requests.isEmpty());
    }

    @Test
    public void foldersTabShowsTheNativeAd() throws Exception {
        Constant.Display_Ads = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.album_tab).performClick();
        // The fragment and its view exist only after the tab click is processed, so each is
        // checked for null before the ad layout is read.
        waitUntil(() -> AlbumFragment.albumFragment != null && AlbumFragment.albumFragment.getView() != null
                && ((LinearLayout) AlbumFragment.albumFragment.getView().findViewById(R.id.ads_layout)).getChildCount() == 1);
        View ad = ((LinearLayout) AlbumFragment.albumFragment.getView().findViewById(R.id.ads_layout)).getChildAt(0);
        // The ad view has one child in ad_choices_container while its call-to-action button stays
        // invisible.
        assertEquals(View.INVISIBLE, ad.findViewById(R.id.native_ad_call_to_action).getVisibility());
        assertEquals(1, ((LinearLayout) ad.findViewById(R.id.ad_choices_container)).getChildCount());
    }
}
