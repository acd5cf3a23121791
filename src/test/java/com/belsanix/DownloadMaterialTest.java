/*
 * Reaches DownloadMaterialActivity from the home card and checks its two branches: the book list
 * leading to a book's description, and weekly material, which asks Play Billing and, with billing
 * not ready, opens nothing. tapItem waits for a ListView whose adapter is filled by a later reply
 * and then clicks the matching row by position; other tests reuse it for their lists.
 */
package com.belsanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.belsanix.activity.BookListScreen;
import com.belsanix.activity.DescriptionActivity;
import com.belsanix.activity.DownloadMaterialActivity;
import com.belsanix.activity.MainScreen;
import com.belsanix.fragment.HomeFragment;

import org.junit.Test;

public class DownloadMaterialTest extends AppTest {

    /** Home -> cardBookList -> DownloadMaterialActivity. */
    private static DownloadMaterialActivity downloadMaterial() {
        MainScreen main = open(MainScreen.class);
        // Idles once so HomeFragment is in fragment_container before the cast.
        waitUntil(() -> true);
        ((HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).bookListCard.performClick();
        return follow(main, DownloadMaterialActivity.class);
    }

    /** Waits until the list holds the item {@code text}, then taps it. */
    static void tapItem(ListView list, String text) {
        int[] at = {-1};
        waitUntil(() -> {
            // getAdapter is null until the reply arrives, so the loop checks it on each pass; if
            // the text appears twice, the last match wins.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
                if (text.equals(list.getAdapter().getItem(i))) at[0] = i;
            return at[0] >= 0;
        });
        // A null view still fires the list's OnItemClickListener, with position and id both set to
        // the index found.
        list.performItemClick(null, at[0], at[0]);
    }

    @Test
    public void booksListAndATapShowsTheDescription() {
        DownloadMaterialActivity material = downloadMaterial();
        material.booksCard.performClick();
        BookListScreen books = follow(material, BookListScreen.class);
        tapItem(books.listView, "OET Reading Tips");
        // The served list holds exactly two books.
        assertEquals(2, books.listView.getAdapter().getCount());
        DescriptionActivity description = follow(books, DescriptionActivity.class);
        assertEquals("OET Reading Tips", description.toolbar.getTitle());
        assertTrue(shows(description, "Short reading strategies, no audio."));
        // A book with no chapters gets no chapter button.
        assertEquals(View.GONE, description.chapterButton.getVisibility());
    }

    @Test
    public void weeklyMaterialAsksPlayBillingAndStaysLocked() {
        DownloadMaterialActivity material = downloadMaterial();
        material.weeklyUpdatesCard.performClick();
        // The progress view shows as soon as the card is clicked, before billing answers.
        assertEquals(View.VISIBLE, material.progressView.getVisibility());
        waitUntil(() -> material.progressView.getVisibility() == View.GONE);
        // billingReady stays false, and with billing not ready nothing is started, so the weekly
        // material stays locked.
        assertFalse(material.billingReady);
        assertNull(shadowOf(material).getNextStartedActivity());
    }
}
