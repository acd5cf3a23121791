/*
 * Checks that a video item on the description screen hides the chapter button and hands its URL to
 * an outside player as an ACTION_VIEW intent; playsVideo is shared with other tests that expect
 * the same hand-over.
 */
package com.belsanix;

import static com.belsanix.PracticsBookReadTest.FILES;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.belsanix.activity.DescriptionActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DescriptionActivityTest extends AppTest {

    /** GiraffePlayer stand-in's hand-over of a video: ACTION_VIEW of the URL as video/*. */
    static void playsVideo(Intent intent, String url) {
        // Only action, data and MIME type are checked, not a target component, so any intent of
        // this shape passes.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
        assertEquals("video/*", intent.getType());
    }

    @Test
    public void videoPracticeHandsTheUrlToGiraffePlayer() {
        DescriptionActivity description = open(DescriptionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DescriptionActivity.class).putExtra("title", "Video")
                        .putExtra("url", FILES + "video_123456789.mp4").putExtra("isFromVideo", true).putExtra("chapterlistsize", "1"));
        // With isFromVideo set, chapterButton is hidden even though chapterlistsize is "1".
        assertEquals(View.GONE, description.chapterButton.getVisibility());
        description.practiceButton.performClick();
        // getNextStartedActivity yields the intent the practice button started.
        playsVideo(shadowOf(description).getNextStartedActivity(), FILES + "video_123456789.mp4");
    }
}
