/*
 * Opens TestUpload, draws its pie chart onto a bitmap, then taps the view beside the chart, which
 * must start playback of a sample video.
 */
package com.belsanix;

import static com.belsanix.DescriptionActivityTest.playsVideo;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.belsanix.activity.TestUpload;

import org.junit.Test;

public class TestUploadTest extends AppTest {

    @Test
    public void showsThePieChartAndPlaysTheSample() {
        TestUpload screen = open(TestUpload.class);
        View chart = screen.findViewById(R.id.chart1);
        // The chart is drawn onto an off-screen canvas the size of its view, so that shadowOf can
        // count its drawArc calls, and three are expected.
        Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        assertEquals(3, shadowOf(canvas).getArcPaintHistoryCount());
        ((ViewGroup) chart.getParent()).getChildAt(1).performClick();
        // Tapping the second child of the chart's parent must start a player for the sample MP4
        // URL, as checked by playsVideo.
        playsVideo(shadowOf(screen).getNextStartedActivity(), "https://www.radiantmediaplayer.com/media/bbb-360p.mp4");
    }
}
