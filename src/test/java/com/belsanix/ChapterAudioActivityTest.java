/*
 * Follows a chapter track from a book's description to whichever screen plays it:
 * AudioPlayActivity with ExoPlayer and a PDF when the track has a worksheet, VideoPlayActivity's
 * WebView when it has none. Helpers from PracticsBookReadTest, DownloadMaterialTest and
 * MockExamMenuScreenTest do the list taps, intent building and field reads, and pdfHandedOver is
 * shared so other player tests can check the same PDF hand-over.
 */
package com.belsanix;

import static com.belsanix.DownloadMaterialTest.tapItem;
import static com.belsanix.MockExamMenuScreenTest.tap;
import static com.belsanix.PracticsBookReadTest.FILES;
import static com.belsanix.PracticsBookReadTest.book;
import static com.belsanix.PracticsBookReadTest.field;
import static com.belsanix.PracticsBookReadTest.pdfSource;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.belsanix.activity.AudioPlayActivity;
import com.belsanix.activity.BookChapterListActivity;
import com.belsanix.activity.ChapterAudioActivity;
import com.belsanix.activity.DescriptionActivity;
import com.belsanix.activity.VideoPlayActivity;
import com.google.android.exoplayer2.Player;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ChapterAudioActivityTest extends AppTest {

    /** The PDF the app downloaded to filesDir/file.pdf is the served one and went to PDFView. */
    static void pdfHandedOver(android.app.Activity screen, com.github.barteksc.pdfviewer.PDFView view) throws Exception {
        // The PDF arrives from another thread, so this waits until PDFView has been given a source
        // before reading it.
        waitUntil(() -> pdfSource(view) != null);
        File pdf = new File(screen.getFilesDir(), "file.pdf");
        // field reads the source's "file" member; it must be exactly filesDir/file.pdf, the path
        // the app writes to.
        assertEquals(pdf, field(pdfSource(view), "file"));
        // Byte-for-byte equality with the served sample shows the download completed and is the
        // file the service sent; the path is resolved from the test's working directory.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/files/sample.pdf")), Files.readAllBytes(pdf.toPath()));
    }

    @Test
    public void chapterTrackWithPdfPlaysTheAudioAndShowsThePdf() throws Exception {
        DescriptionActivity description = open(DescriptionActivity.class, book("OET Listening Workbook", "2"));
        description.chapterButton.performClick();
        BookChapterListActivity chapters = follow(description, BookChapterListActivity.class);
        tapItem(chapters.listView, "Chapter 1: Consultations");
        ChapterAudioActivity tracks = follow(chapters, ChapterAudioActivity.class);
        tap(tracks.recyclerView, "Track 1 with worksheet");
        AudioPlayActivity player = follow(tracks, AudioPlayActivity.class);
        // The media item's URI is the FILES base plus chapter1.mp3, so the player got this track's
        // own link.
        assertEquals(FILES + "chapter1.mp3", player.getSimpleExoPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
        // Any state other than STATE_IDLE shows the player was prepared, not only given the item.
        assertNotEquals(Player.STATE_IDLE, player.getSimpleExoPlayer().getPlaybackState());
        pdfHandedOver(player, player.getPdfView());
    }

    @Test
    public void playWithoutAudioDoesNothing() {
        // Opened with no extras, so there is no audio link to play.
        AudioPlayActivity player = open(AudioPlayActivity.class);
        player.findViewById(R.id.buttonplay).performClick();
        // The player stays null: a click on play without a link never creates one.
        assertNull(player.getSimpleExoPlayer());
    }

    /**
     * This track is opened directly by chapter_id "1", skipping the description and chapter list.
     */
    @Test
    public void chapterTrackWithoutPdfLoadsTheAudioInVideoPlayActivity() {
        ChapterAudioActivity tracks = open(ChapterAudioActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChapterAudioActivity.class).putExtra("chapter_id", "1"));
        tap(tracks.recyclerView, "Track 2 listen only");
        VideoPlayActivity video = follow(tracks, VideoPlayActivity.class);
        WebView web = video.findViewById(R.id.webView);
        // The WebView loads on a later looper turn, so the URL is null until then.
        waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(FILES + "chapter2.mp3", shadowOf(web).getLastLoadedUrl());
    }
}
