/*
 * Checks that the practice button on a book's description screen opens PracticsBookRead, which
 * downloads the book's PDF and hands PDFView an input stream. PDFView's private state is read by
 * reflection through field() and pdfSource(). book() builds the intent that opens the description
 * screen, and ReadBooksActivityTest reuses FILES.
 */
package com.belsanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.belsanix.activity.DescriptionActivity;
import com.belsanix.activity.PracticsBookRead;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.source.InputStreamSource;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PracticsBookReadTest extends AppTest {

    /**
     * The base URL comes from the vimeo.url system property; if the property is unset, string
     * concatenation makes the value start with "null".
     */
    static final String FILES = System.getProperty("vimeo.url") + "/files/";

    /**
     * Reads a field by name; getDeclaredField looks only at the object's own runtime class, so a
     * field inherited from a superclass throws NoSuchFieldException.
     */
    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * The document the PDFView was handed by load() (its decoding task's source), or null. Pages are then decoded by
     * pdfium's native code, which the JVM host lacks: PDFView reports that as a load error and stays empty.
     */
    static Object pdfSource(PDFView view) {
        try {
            Object task = field(view, "decodingAsyncTask");
            // Before load() there is no decoding task and null is returned, so callers can poll
            // until a source appears.
            return task == null ? null : field(task, "docSource");
        } catch (Exception e) {
            // Reflection failures become an unchecked AssertionError, so the method can sit inside
            // a waitUntil lambda.
            throw new AssertionError(e);
        }
    }

    /** BookListScreen's intent for a book. */
    static Intent book(String title, String chapters) {
        return new Intent(RuntimeEnvironment.getApplication(), DescriptionActivity.class).putExtra("title", title)
                .putExtra("description", "").putExtra("url", FILES + "sample.pdf").putExtra("isFromVideo", false)
                .putExtra("chapterlistsize", chapters);
    }

    @Test
    public void practiceDownloadsTheBookPdfAndHandsTheStreamToPdfView() throws Exception {
        DescriptionActivity description = open(DescriptionActivity.class, book("OET Reading Tips", "0"));
        description.practiceButton.performClick();
        PracticsBookRead read = follow(description, PracticsBookRead.class);
        // The reader is handed the same URL that the description screen got.
        assertEquals(FILES + "sample.pdf", read.url);
        // The download finishes asynchronously, so the test polls for the source.
        waitUntil(() -> pdfSource(read.pdfView) != null);
        assertTrue(pdfSource(read.pdfView) instanceof InputStreamSource);
        assertNotNull(field(pdfSource(read.pdfView), "inputStream"));
    }
}
