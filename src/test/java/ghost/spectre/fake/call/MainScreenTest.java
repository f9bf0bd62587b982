/*
 * Robolectric tests of MainActivity: the list of other apps fetched through Retrofit from a
 * MockWebServer on port 80, the ad banner and its retries, the AppLovin consent call, the consent
 * form, the drawer, sharing and what restarting does. Each test starts the server before and shuts
 * it down after, and queues the answer it needs before the call that asks for it. Answers are read
 * from files under stubs/api, relative to the working directory. Retrofit answers off the main
 * thread, so answered() waits in real time while running the main looper.
 */
package ghost.spectre.fake.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.ads.AdView;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    // stubs/hosts, given to the JVM, maps api.example to this machine.
    private final MockWebServer api = new MockWebServer();

    @Before
    public void startApi() throws Exception {
        api.start(80);
    }

    @After
    public void stopApi() throws Exception {
        api.shutdown();
    }

    private MockResponse served(String file) throws Exception {
        // Reads the whole file as the body, with the platform's default charset.
        return new MockResponse().setBody(new String(Files.readAllBytes(Paths.get("stubs/api", file))));
    }

    private MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper until Retrofit has handed it the API's answer and the list is set up. */
    private RecyclerView answered(MainActivity main) throws Exception {
        // Also proves the list request reached the server, waiting up to 5 s for it.
        assertEquals("/apps.json", api.takeRequest(5, TimeUnit.SECONDS).getPath());
        RecyclerView list = main.findViewById(R.id.list_view);
        // Up to 40 rounds of 50 ms, about 2 s: the sleep lets the network thread deliver, and
        // idleFor runs what it posted to the main looper. A null adapter after that means no list
        // was set.
        for (int i = 0; i < 40 && list.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return list;
    }

    @Test
    public void listsTheOtherAppsAndOpensTheirLinks() throws Exception {
        api.enqueue(served("apps.json"));
        RecyclerView list = answered(main());
        assertEquals(2, list.getChildCount());
        Button first = (Button) list.getChildAt(0);
        assertEquals("Fake Call", first.getText().toString());
        assertEquals("Example Apps", ((Button) list.getChildAt(1)).getText().toString());
        first.performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=ghost.spectre.fake.call", open.getDataString());
    }

    @Test
    public void anErrorAnswerLeavesTheListEmpty() throws Exception {
        api.enqueue(new MockResponse().setResponseCode(500));
        // A 500 answer sets no adapter at all, rather than an empty one.
        assertNull(answered(main()).getAdapter());
    }

    @Test
    public void getAdsAnswersTheAdIds() throws Exception {
        api.enqueue(served("ads.json"));
        // execute() runs the call synchronously on the test thread; the served banner id must
        // match the fixed one in TipoAnuncios.
        Anuncios anuncios = new RestAPI(app).getAds().execute().body();
        assertEquals(new TipoAnuncios(app).getBanner(), anuncios.getBanner());
        assertEquals("/ads.json", api.takeRequest().getPath());
    }

    @Test
    public void theBannerLoadsOnlyOnlineAndRetriesUpToItsLimit() {
        // Stored before main() so the banner is requested non-personalized.
        new TipoAnuncios(app).setTypeAds("NON_PERSONALIZED");
        ViewGroup ads = main().findViewById(R.id.ad_view);
        AdView banner = (AdView) ads.getChildAt(ads.getChildCount() - 1);
        assertEquals("Ad ca-app-pub-3940256099942544/6300978111 (non-personalized)", banner.getText().toString());
        int loaded = ads.getChildCount();
        // 32 failures in all: the first 31 each replace the banner with a new AdView, the 32nd
        // adds none, so retries stop at 31.
        for (int i = 0; i <= 31; i++) {
            banner.getAdListener().onAdFailedToLoad(0);
            AdView retried = (AdView) ads.getChildAt(ads.getChildCount() - 1);
            assertEquals(i < 31, retried != banner);
            banner = retried;
        }
        // Each retry removed the view it replaced, so the count is back where it began.
        assertEquals(loaded, ads.getChildCount());

        // With no active network a fresh screen adds no banner at all.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(0, ((ViewGroup) main().findViewById(R.id.ad_view)).getChildCount());
    }

    @Test
    public void appLovinStartsOnlyWithPersonalizedConsent() {
        main();
        assertTrue(ShadowLog.getLogsForTag("AppLovinSdk").isEmpty());
        new TipoAnuncios(app).setTypeAds("PERSONALIZED");
        main();
        // The second AppLovinSdk log line is the consent given.
        assertEquals("user consent: true", ShadowLog.getLogsForTag("AppLovinSdk").get(1).msg);
    }

    @Test
    public void changingConsentStoresTheNewType() {
        MainActivity main = main();
        // consentTocoOus opens the consent form; the stub posts its load result to the main
        // looper, hence idle() before the dialog exists.
        main.consentTocoOus(new View(main));
        shadowOf(Looper.getMainLooper()).idle();
        // Item 1 is the non-personalized choice, which must be stored through TipoAnuncios.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("NON_PERSONALIZED", new TipoAnuncios(app).getTypeAds());
        assertEquals("Reinicia la apliación para aplicar los cambios.", ShadowToast.getTextOfLatestToast());
    }

    /** Runs the drawer's slide frame by frame, as drawing the screen would. */
    private void slide(DrawerLayout drawer) {
        // 60 frames of 16 ms, close to a second; computeScroll advances the drawer's settle
        // animation each frame since nothing draws here.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    @Test
    public void theMenuButtonOpensTheDrawerAndBackClosesIt() {
        MainActivity main = main();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        main.findViewById(R.id.menu).performClick();
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Back with the drawer open closes it and leaves the activity running.
        main.onBackPressed();
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());
    }

    @Test
    public void shareSendsTheStoreLink() {
        MainActivity main = main();
        main.compartir(new View(main));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // The send intent is wrapped in a chooser and carried as EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Download Fake Call from Google play. https://play.google.com/store/apps/details?id="
                + "ghost.spectre.fake.call\n Follow us on twitter https://twitter.com/ExampleApps",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void restartGoesBackToTheStartUnlessACallWasScheduled() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // With this flag set, a restart keeps the screen and starts nothing.
        screen.get().setVengoDeFull(true);
        screen.pause().stop().restart().start().resume();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(screen.get().isFinishing());

        // The flag lasts one restart: the next one opens PermisionActivity and finishes this
        // screen.
        screen.pause().stop().restart();
        assertEquals(PermisionActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.get().isFinishing());
    }
}
