/*
 * Tests study materials. The list's second row, Chemistry, opens PDFActivity with its title, and
 * the PDF is downloaded from the backend and loaded in full. A plain http link ends the progress
 * with no document loaded.
 */
package com.lorratra.rajsacademy.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.barteksc.pdfviewer.PDFView;
import com.lorratra.rajsacademy.R;
import com.lorratra.rajsacademy.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class StudyMaterialTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.fresh();
    }

    @Test
    public void aRowOpensItsPdfLoadedFromTheServer() throws Exception {
        TestBackend.login(TestBackend.EMAIL, TestBackend.PASSWORD);
        StudyMaterial material = Robolectric.buildActivity(StudyMaterial.class).setup().get();
        RecyclerView list = material.findViewById(R.id.rec);
        // The list loads from the server, so the test waits until both rows are bound.
        TestBackend.waitFor(() -> list.getChildCount() == 2);
        assertEquals("Chemistry", ((TextView) list.getChildAt(1).findViewById(R.id.studymeterial)).getText().toString());

        list.getChildAt(1).performClick();
        Intent open = TestBackend.nextStarted();
        assertEquals(PDFActivity.class.getName(), open.getComponent().getClassName());
        // The title extra carries the row's text into PDFActivity.
        assertEquals("Chemistry", open.getStringExtra("title"));

        PDFActivity pdf = Robolectric.buildActivity(PDFActivity.class, open).setup().get();
        PDFView view = pdf.findViewById(R.id.pdfView);
        TestBackend.waitFor(view::isLoaded);
        // The bytes read are compared with the size of the file under stubs/server/files, so the
        // whole document must have arrived.
        assertEquals(new File("stubs/server/files/study-notes-2.pdf").length(), view.getBytesRead());
    }

    @Test
    public void aPlainHttpLinkEndsTheProgressWithNoDocument() throws Exception {
        // Opens PDFActivity directly with an http uri and no login.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PDFActivity.class).putExtra("title", "Chemistry")
                .putExtra("uri", "http://www.learning-portal.example/files/study-notes-2.pdf");
        PDFActivity pdf = Robolectric.buildActivity(PDFActivity.class, open).setup().get();
        // The progress view going GONE marks the end of the attempt, and the PDF view stays
        // unloaded.
        TestBackend.waitFor(() -> pdf.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertFalse(((PDFView) pdf.findViewById(R.id.pdfView)).isLoaded());
    }
}
