/*
 * Shows a PDF fetched from the URL in the "uri" extra, with the "title" extra as the toolbar
 * title. RetrivePDFfromUrl opens the HTTP connection off the UI thread and passes the buffered
 * response stream to PDFView in onPostExecute. A progress bar covers the wait.
 */
package com.lorratra.rajsacademy.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.barteksc.pdfviewer.PDFView;
import com.lorratra.rajsacademy.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PDFActivity extends AppCompatActivity {
    PDFView pdfView;
    Toolbar toolbar;
    ProgressBar progress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfactivity);

        pdfView= findViewById(R.id.pdfView);

        toolbar = findViewById(R.id.toolbar3);
        progress = findViewById(R.id.progress);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbar.setTitle(getIntent().getStringExtra("title"));
        // A missing "uri" makes new URL throw MalformedURLException, which is an IOException, so
        // the task yields null.
        new RetrivePDFfromUrl().execute(getIntent().getStringExtra("uri"));
    }

    class RetrivePDFfromUrl extends AsyncTask<String, Void, InputStream> {
        @Override
        protected InputStream doInBackground(String... strings) {
            InputStream inputStream = null;
            try {
                URL url = new URL(strings[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                // Any status other than 200 disconnects and returns null.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    inputStream = new BufferedInputStream(urlConnection.getInputStream());
                } else {
                    urlConnection.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            return inputStream;
        }

        @Override
        protected void onPostExecute(InputStream inputStream) {
            progress.setVisibility(View.GONE);
            // On null the toast shows, but the view is still revealed and handed the null stream.
            if (inputStream == null) {
                Toast.makeText(PDFActivity.this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
            }
            pdfView.setVisibility(View.VISIBLE);
            pdfView.fromStream(inputStream).load();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }
    }
}
