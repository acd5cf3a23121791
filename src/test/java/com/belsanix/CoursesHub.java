package com.belsanix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsanix.activity.CoursesActivity;
import com.belsanix.activity.MainScreen;

import java.util.Locale;

import org.junit.After;
import org.robolectric.shadows.ShadowToast;

/** Steps shared by the tests of the courses hub (Home -> ll_mockExam -> CoursesActivity). */
abstract class CoursesHub extends AppTest {

    static final String FAILED = "Something went wrong try again later";
    private static final Locale LOCALE = Locale.getDefault();
    private static String serviceUrl;

    @After
    public void restoreSwitches() {
        PayingVivaWallet.pays = false;
        Locale.setDefault(LOCALE);
        if (serviceUrl != null) System.setProperty("webservice.url", serviceUrl);
        serviceUrl = null;
    }

    /** A device whose locale writes decimals with a comma, for the rest of the test. */
    static void commaDecimals() {
        Locale.setDefault(Locale.GERMANY);
    }

    /** Points the app's requests at a closed port for the rest of the test: each answers "", as a failed reply does. */
    static void serverDown() {
        serviceUrl = System.getProperty("webservice.url");
        System.setProperty("webservice.url", "https://127.0.0.1:1/webservice/");
    }

    static CoursesActivity courses() {
        MainScreen main = open(MainScreen.class);
        waitUntil(() -> true);
        main.findViewById(R.id.ll_mockExam).performClick();
        return follow(main, CoursesActivity.class);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Clicks {@code id} and checks the toast it shows. */
    static void says(Activity activity, int id, String toast) {
        click(activity, id);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The activity that {@code from} starts once a request has answered. */
    static <T extends Activity> T awaitOpen(Activity from, Class<T> type) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(from, type);
    }

    static void awaitToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Clicks the cardView of the list row (RecyclerView {@code listId}) that shows {@code text}. */
    static void tapRow(Activity activity, int listId, String text) {
        ViewGroup list = activity.findViewById(listId);
        View[] row = new View[1];
        waitUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (row[0] == null && shows(list.getChildAt(i), text)) row[0] = list.getChildAt(i);
            }
            return row[0] != null;
        });
        row[0].findViewById(R.id.cardView).performClick();
    }
}
