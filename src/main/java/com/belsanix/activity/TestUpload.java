/*
 * A sample screen that draws a pie chart of three fixed labelled values as percentages and has a
 * handler that plays a remote video in GiraffePlayer. onClick is public with a single View
 * parameter, the signature Android requires for a handler named in a layout's onClick attribute.
 */
package com.belsanix.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.belsanix.R;

import java.util.ArrayList;

import tcking.github.com.giraffeplayer2.GiraffePlayer;
import tcking.github.com.giraffeplayer2.VideoInfo;

public class TestUpload extends AppCompatActivity {

    private PieChart chart;

    /**
     * Builds a VideoInfo that fits the video to the parent, shows the top bar and stays portrait
     * in full screen, then passes it to GiraffePlayer.play.
     */
    public void onClick(View view) {
        GiraffePlayer.play(this, new VideoInfo("https://www.radiantmediaplayer.com/media/bbb-360p.mp4").setTitle("test video").setAspectRatio(
                VideoInfo.AR_ASPECT_FIT_PARENT).setShowTopBar(true).setPortraitWhenFullScreen(true));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_upload);

        chart = findViewById(R.id.chart1);
        // With percent values on, each slice shows its share of the total 78: 21 gives about
        // 26.9%, 27 about 34.6% and 30 about 38.5%.
        chart.setUsePercentValues(true);
        chart.getDescription().setEnabled(false);
        chart.setExtraOffsets(5, 10, 5, 5);


        ArrayList<PieEntry> yValues = new ArrayList<PieEntry>();

        yValues.add(new PieEntry(21f,"Critical (C)"));
        yValues.add(new PieEntry(27f,"Regular (R)"));
        yValues.add(new PieEntry(30f,"Advanced (A)"));

        PieDataSet dataSet = new PieDataSet(yValues,"Number Of Employees");

        ArrayList<String> label = new ArrayList<>();

        label.add("2008");
        label.add("2009");
        label.add("2010");
        label.add("2011");
        label.add("2012");
        label.add("2013");
        label.add("2014");
        label.add("2015");
        label.add("2016");
        label.add("2017");


        PieData data = new PieData(dataSet);
        chart.setData(data);

        // The slices take colours from MATERIAL_COLORS in order.
        dataSet.setColors(ColorTemplate.MATERIAL_COLORS);
        // Both axes animate over 5000 ms, so the slices grow in over five seconds.
        chart.animateXY(5000, 5000);

    }

}
