/*
 * Covers the listening tests from the list to the result. The list shows three tests with price
 * and paid state, and a locked test opens a buy dialog whose outcome depends on
 * PayingVivaWallet.pays. Each test then runs through part one, part two and a result screen with
 * marked answers, and reset restarts at part one. SCREENS maps a list position to its three
 * activity classes so the same checks run for every test. Helpers lay out the RecyclerView so view
 * holders exist, follow started intents with next, and reach each screen's MediaPlayer by
 * reflection to check its data source and state.
 */
package com.belsanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsanix.activity.*;
import com.belsanix.model.ListeningPartModel;
import com.belsanix.stub.SignInStandIn;
import com.belsanix.utils.Constants;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Installs PayingVivaWallet as a shadow for every test here; its static pays flag decides between
 * a declined and a completed payment.
 */
@Config(shadows = PayingVivaWallet.class)
public class ListeningTestActivityTest extends AppTest {

    /**
     * Row i describes test i+1: index 0 is part one, index 1 is part two and index 2 is the result
     * screen.
     */
    private static final Class<?>[][] SCREENS = {
            {Test1ExtractOneActivity.class, Test1ExtractTwoActivity.class, Test1ExtractResultActivity.class},
            {Test2ExtractOneActivity.class, Test2ExtractTwoActivity.class, Test2ExtractResultActivity.class},
            {Test3ExtractOneActivity.class, Test3ExtractTwoActivity.class, Test3ExtractResultActivity.class}};

    @Before
    public void media() {
        // Every data source reports 1000 ms of audio and a preparation delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // A call in a wrong state puts the player in its error state, as on a device.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> shadow.setInvalidStateBehavior(InvalidStateBehavior.EMULATE));
    }

    @After
    public void declineAgain() {
        // pays is static, so without this reset a test that buys would leave it true for the tests
        // that run after it.
        PayingVivaWallet.pays = false;
    }

    private static void signInAs2() {
        SignInStandIn.signIn(RuntimeEnvironment.getApplication(), "2", "Sam Lee");
    }

    /** The list once loaded, its rows laid out. */
    private static ListeningTestActivity loaded(ListeningTestActivity list) {
        // adapter is assigned once the list has loaded, and until then there are no rows to read.
        waitUntil(() -> list.adapter != null);
        RecyclerView rv = list.recyclerView;
        // Measuring and laying out at 1080x1920 creates view holders for the visible rows, which
        // findViewHolderForAdapterPosition needs.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return list;
    }

    private static ListeningTestActivity list() {
        return loaded(open(ListeningTestActivity.class));
    }

    @SuppressWarnings("unchecked")
    private static ListeningPartModel model(ListeningTestActivity list, int pos) {
        // The cast to List<ListeningPartModel> is unchecked, hence the suppressed warning.
        return ((List<ListeningPartModel>) ListeningTestActivity.getPartModels(list)).get(pos);
    }

    private static View row(ListeningTestActivity list, int pos) {
        // The row must already be laid out by loaded; otherwise the holder is null and this throws
        // NullPointerException.
        return list.recyclerView.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * Tapping an unpaid row opens a dialog titled with the test's name; the title is checked
     * before the caller uses the dialog's buttons.
     */
    private static AlertDialog tapLocked(ListeningTestActivity list, int pos) {
        row(list, pos).findViewById(R.id.cardView).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(model(list, pos).getTest_name(), text(dialog.findViewById(R.id.tv_dialogTitle)));
        return dialog;
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static Activity next(Activity from) {
        // Waits for an activity start, then opens the class named in the intent's component with
        // that intent, so any screen can follow any other.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = started(from);
        try {
            return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps row pos (buying a locked test with the stand-in switched to paid) and opens the screen it starts. */
    private static Activity enter(int pos) {
        ListeningTestActivity list = list();
        // isPayment true means the test is already paid and the card opens it directly; otherwise
        // the buy dialog is used with pays set to true.
        if (model(list, pos).isPayment()) {
            row(list, pos).findViewById(R.id.cardView).performClick();
        } else {
            PayingVivaWallet.pays = true;
            tapLocked(list, pos).findViewById(R.id.btn_buy).performClick();
        }
        return next(list);
    }

    private static ShadowMediaPlayer player(Activity screen) throws Exception {
        // Takes the first declared MediaPlayer field whatever its name, so one check fits every
        // extract screen; a screen without such a field fails the test.
        for (Field f : screen.getClass().getDeclaredFields()) {
            if (f.getType() == MediaPlayer.class) {
                f.setAccessible(true);
                return shadowOf((MediaPlayer) f.get(screen));
            }
        }
        throw new AssertionError("no player");
    }

    private static void assertPlays(Activity screen, String url) throws Exception {
        // Both sides are DataSource values built from URLs, which is the form ShadowMediaPlayer
        // records for setDataSource.
        assertEquals(DataSource.toDataSource(url), player(screen).getDataSource());
    }

    /** An extract screen of a test the service does not know, resumed while its audio prepares (1 s). */
    private static ActivityController<? extends Activity> extract(Class<?> type) {
        // Until the next @Before, every source has 60 s of audio that takes 1 s to prepare, so the
        // screen resumes while the player is still PREPARING.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 1000));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("audio1", "https://127.0.0.1/a.mp3").putExtra("audio2", "https://127.0.0.1/a.mp3");
        // The lifecycle is driven by hand only as far as resume, so each test can pause, resume
        // and destroy the screen step by step.
        return Robolectric.buildActivity(type.asSubclass(Activity.class), intent).create().start().postCreate(null).resume();
    }

    private static void prepared() {
        // Advances the main looper clock by the 1 s preparation delay set in extract, which moves
        // the player to PREPARED.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /** Sends the part's answers (index 0..11 of the array) on that screen and opens the next one. */
    private static Activity send(Activity part, String[] answers, int first) {
        // answers[i] goes into edt(first+i): part one fills edt1..edt12 and part two fills
        // edt13..edt24, so first is 1 or 13.
        for (int i = 0; i < answers.length; i++) {
            ((EditText) part.findViewById(id("edt" + (first + i)))).setText(answers[i]);
        }
        part.findViewById(R.id.txtNext).performClick();
        return next(part);
    }

    private static int id(String name) {
        // Resolves ids such as edt5 by name; getIdentifier returns 0 when no such id exists.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.belsanix");
    }

    /** Resets from a result screen and returns part 1, checked to play audio 1. */
    private static Activity reset(Activity result, int pos, ListeningPartModel model) throws Exception {
        // The caller must pass the result screen of test pos; reset then opens part one of the
        // same test with its test_id and first audio.
        assertEquals(SCREENS[pos][2], result.getClass());
        result.findViewById(R.id.txtReset).performClick();
        Activity one = next(result);
        assertEquals(SCREENS[pos][0], one.getClass());
        assertEquals(model.getId(), one.getIntent().getStringExtra("test_id"));
        assertPlays(one, model.getAudio_url_1());
        return one;
    }

    @Test
    public void fromMainScreenListShowsTestsWithPriceAndPaidState() {
        MainScreen main = open(MainScreen.class);
        // The home fragment's views appear after the screen opens, so the test waits for ll_course
        // before clicking it.
        waitUntil(() -> main.findViewById(R.id.ll_course) != null);
        main.findViewById(R.id.ll_course).performClick();
        ExamAndBoostersActivity exams = follow(main, ExamAndBoostersActivity.class);
        exams.findViewById(R.id.cardOETMockExams).performClick();
        MockExamMenuScreen mock = follow(exams, MockExamMenuScreen.class);
        mock.findViewById(R.id.ll_listeningpart).performClick();
        ListeningTestActivity list = loaded(follow(mock, ListeningTestActivity.class));

        // In the loaded data there are three tests; the first is free (price 0) and already paid,
        // and the others cost 4.99, are shown as £4.99 and are not yet taken.
        assertEquals(3, list.adapter.getItemCount());
        assertTrue(model(list, 0).isPayment());
        for (int pos = 0; pos < 3; pos++) {
            ListeningPartModel m = model(list, pos);
            assertEquals("Listening Test " + (pos + 1), text(row(list, pos).findViewById(R.id.title)));
            assertEquals(pos == 0 ? "0" : "4.99", m.getPrice());
            assertTrue(m.getAudio_url_1().endsWith("/files/test" + (pos + 1) + "_part1.mp3"));
            View price = row(list, pos).findViewById(R.id.price);
            // Paid tests hide the price label.
            assertEquals(m.isPayment() ? View.GONE : View.VISIBLE, price.getVisibility());
            if (!m.isPayment()) {
                assertEquals("£4.99", text(price));
                assertFalse(m.is_already_set());
            }
        }
    }

    @Test
    public void lockedTestIsDeclinedThenBoughtWhenTheStandInPays() {
        signInAs2();
        ListeningTestActivity list = list();
        // Picks whichever of rows 1 and 2 is still unpaid, since a purchase made earlier in the
        // same JVM can leave row 1 paid.
        int pos = model(list, 1).isPayment() ? 2 : 1;
        assertFalse("user 2 has a locked test", model(list, pos).isPayment());

        AlertDialog dialog = tapLocked(list, pos);
        assertEquals("£4.99", text(dialog.findViewById(R.id.tv_price)));
        dialog.findViewById(R.id.btn_buy).performClick();
        waitUntil(() -> true);
        assertEquals("Payment declined", ShadowToast.getTextOfLatestToast());
        // A declined payment starts no activity, and reloading the list shows the row still
        // unpaid.
        assertEquals(null, shadowOf(list).peekNextStartedActivity());
        list = list();
        assertFalse(model(list, pos).isPayment());

        // With pays set, buying opens part one of that test, and the reloaded list marks the row
        // paid and hides its price.
        PayingVivaWallet.pays = true;
        tapLocked(list, pos).findViewById(R.id.btn_buy).performClick();
        Activity one = next(list);
        assertEquals(SCREENS[pos][0], one.getClass());
        assertEquals(model(list, pos).getId(), one.getIntent().getStringExtra("test_id"));
        list = list();
        assertTrue(model(list, pos).isPayment());
        assertEquals(View.GONE, row(list, pos).findViewById(R.id.price).getVisibility());
    }

    @Test
    public void dialogLinksOpenTermsAndPrivacyPages() {
        signInAs2();
        ListeningTestActivity list = list();
        // Any unpaid row works; the two links are tried in turn, and the dialog is reopened for
        // each one.
        int pos = model(list, 2).isPayment() ? 1 : 2;
        String[] urls = {Constants.termsAndConditions, Constants.privacyPolicy};
        int[] links = {R.id.tv_termAndCondition, R.id.tv_privacyPolicy};
        for (int i = 0; i < 2; i++) {
            tapLocked(list, pos).findViewById(links[i]).performClick();
            WebViewScreen page = follow(list, WebViewScreen.class);
            assertEquals(urls[i], shadowOf(page.webView).getLastLoadedUrl());
        }
    }

    @Test
    public void eachTestTakesBothPartsAndShowsMarkedAnswers() throws Exception {
        // The expected answers come from the seed file under stubs/data: one keys array of 24 per
        // test, in list order.
        JsonArray tests = JsonParser.parseReader(new FileReader("stubs/data/seed.json"))
                .getAsJsonObject().getAsJsonArray("sample_tests");
        for (int pos = 0; pos < 3; pos++) {
            ListeningPartModel model = model(list(), pos);
            Activity one = enter(pos);
            // A test finished earlier opens its result screen instead of part one, so it is reset
            // first.
            if (one.getClass() == SCREENS[pos][2]) one = reset(one, pos, model);
            assertEquals(SCREENS[pos][0], one.getClass());
            assertPlays(one, model.getAudio_url_1());

            JsonArray keys = tests.get(pos).getAsJsonObject().getAsJsonArray("keys");
            String[] answers = new String[24];
            for (int i = 0; i < 24; i++) {
                String key = keys.get(i).getAsString();
                // The answer depends on i%3: 0 gives the key in upper case with surrounding
                // spaces, 1 gives "wrong" and 2 gives blank. For example, i=0 gives " KEY ", i=1
                // gives "wrong" and i=2 gives "".
                answers[i] = i % 3 == 0 ? " " + key.toUpperCase() + " " : i % 3 == 1 ? "wrong" : "";
            }
            Activity two = send(one, Arrays.copyOfRange(answers, 0, 12), 1);
            assertEquals(SCREENS[pos][1], two.getClass());
            assertPlays(two, model.getAudio_url_2());
            Activity result = send(two, Arrays.copyOfRange(answers, 12, 24), 13);
            assertEquals(SCREENS[pos][2], result.getClass());

            TextView first = result.findViewById(R.id.edt1);
            // The result screen fills its fields after loading, so a non-empty first field marks
            // the load as done.
            waitUntil(() -> text(first).length() > 0);
            // Expected background by i%3: green for the key, so marking ignores case and
            // surrounding spaces, red for "wrong", and plain for blank.
            int[] colours = {R.drawable.edittext_bggreen, R.drawable.edittext_bgred, R.drawable.edittext_bg};
            for (int i = 0; i < 24; i++) {
                EditText field = result.findViewById(id("edt" + (i + 1)));
                // The result shows each sent answer with its spaces trimmed.
                assertEquals("answer " + (i + 1), answers[i].trim(), field.getText().toString());
                assertEquals("mark " + (i + 1), colours[i % 3],
                        shadowOf(field.getBackground()).getCreatedFromResId());
            }
            ListeningPartModel after = model(list(), pos);
            // Finishing both parts leaves the test paid and marked as already set.
            assertTrue(after.isPayment() && after.is_already_set());
        }
    }

    @Test
    public void resetFromTheListsResultScreenRestartsAtPartOne() throws Exception {
        for (int pos = 0; pos < 3; pos++) {
            ListeningPartModel model = model(list(), pos);
            Activity screen = enter(pos);
            // When the test opens at part one, one answer is sent per part to finish it, and
            // entering again then reaches the result screen.
            if (screen.getClass() == SCREENS[pos][0]) {
                send(send(screen, new String[] {"x"}, 1), new String[] {"y"}, 13);
                screen = enter(pos);
            }
            reset(screen, pos, model);
            ListeningPartModel after = model(list(), pos);
            assertTrue(after.isPayment());
            // Reset clears is_already_set but leaves the test paid.
            assertFalse(after.is_already_set());
        }
    }

    @Test
    public void extractAudioStartsWhenPreparedAndInFrontAndIsReleased() throws Exception {
        for (Class<?>[] test : SCREENS) {
            for (int part = 0; part < 2; part++) {
                ActivityController<? extends Activity> screen = extract(test[part]);
                ShadowMediaPlayer player = player(screen.get());
                assertEquals(State.PREPARING, player.getState());
                // Paused before preparation ends, the player must stay PREPARING and not start in
                // the background; only a resume after PREPARED starts it, and destroy takes it to
                // END.
                screen.pause();
                assertEquals(State.PREPARING, player.getState());
                prepared();
                assertEquals(State.PREPARED, player.getState());
                screen.resume();
                assertEquals(State.STARTED, player.getState());
                screen.pause().stop().destroy();
                assertEquals(State.END, player.getState());
            }
        }
    }

    @Test
    public void nextIsOffWhileSendingAndAfterAFailedSendTheAudioPlaysAgain() throws Exception {
        for (Class<?>[] test : SCREENS) {
            for (int part = 0; part < 2; part++) {
                ActivityController<? extends Activity> screen = extract(test[part]);
                prepared();
                View next = screen.get().findViewById(R.id.txtNext);
                // Next stops being clickable while the answers are sent; the send fails, after
                // which Next becomes clickable again.
                next.performClick();
                assertFalse(next.isClickable());
                waitUntil(next::isClickable);
                // After the failed send, a pause and resume must start the audio again.
                screen.pause().resume();
                assertEquals(State.STARTED, player(screen.get()).getState());
            }
        }
    }

    @Test
    public void resetLinkWorksAgainAfterAFailedOrOfflineReset() {
        // Keeps the current network info so it can be restored after the offline attempt.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        for (Class<?>[] test : SCREENS) {
            Activity result = open(test[2].asSubclass(Activity.class));
            View loader = result.findViewById(R.id.progressView);
            View reset = result.findViewById(R.id.txtReset);
            // The result screen shows its loader while loading, so the test waits for it to hide
            // before tapping reset.
            waitUntil(() -> loader.getVisibility() == View.GONE);
            reset.performClick();
            waitUntil(() -> loader.getVisibility() == View.GONE);
            // After a reset that got a reply from the service, the link is clickable again.
            assertTrue(reset.isClickable());
            // With no active network, tapping reset must leave the link clickable; the network is
            // restored straight after.
            shadowOf(cm).setActiveNetworkInfo(null);
            reset.performClick();
            shadowOf(cm).setActiveNetworkInfo(network);
            assertTrue(reset.isClickable());
        }
    }
}
