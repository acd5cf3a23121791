/*
 * Checks that ReadBooksActivity, given a PDF URL in its "pdf" extra, passes the download to its
 * PDFView, using pdfHandedOver from ChapterAudioActivityTest.
 */
package com.belsanix;

import static com.belsanix.ChapterAudioActivityTest.pdfHandedOver;
import static com.belsanix.PracticsBookReadTest.FILES;

import android.content.Intent;

import com.belsanix.activity.ReadBooksActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ReadBooksActivityTest extends AppTest {

    @Test
    public void downloadsThePdfAndShowsIt() throws Exception {
        ReadBooksActivity read = open(ReadBooksActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReadBooksActivity.class).putExtra("pdf", FILES + "sample.pdf"));
        pdfHandedOver(read, read.getPdfView());
    }
}
