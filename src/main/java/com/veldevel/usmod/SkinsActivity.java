/*
 * Shows a preview of a player skin and saves that skin's image to external storage. onCreate
 * renders the default name, checks write permission through Dexter and attaches the search and
 * button listeners. startDownload reads the shared skinName field at call time, builds the
 * download URL from it and hands that URL to SkinDownloadTask. The task streams the response to
 * disk on a background thread, drives the shared progressDialog, and reports success or an error
 * message with a toast.
 */
package com.veldevel.usmod;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.karumi.dexter.Dexter;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Minecraft 사용자 이름으로 스킨을 검색하고 다운로드하는 화면입니다.
 */

public class SkinsActivity extends AppCompatActivity {
    private SearchView searchView;
    /**
     * Package-private and read only when a download starts, so a changed value takes effect on the
     * next preview or download.
     */
    String skinName;
    ImageView skinImage;
    private Button downloadButton;
    private ProgressDialog progressDialog;
    private RelativeLayout adContainer;
    private int downloadAttempts = 0,
            retryCount = 0;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skins);
        searchView = findViewById(R.id.searchview);
        skinImage = findViewById(R.id.imageViewSkin);
        downloadButton = findViewById(R.id.buttonDownload);
        searchView.setQueryHint(getString(R.string.search_skin));
        skinName = "Farmer";
        // Built once and reused by every download; it starts indeterminate and is non-cancelable,
        // so it stays up until onPostExecute dismisses it.
        progressDialog = new ProgressDialog(SkinsActivity.this);
        progressDialog.setMessage(getString(R.string.downloading));
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        adContainer = findViewById(R.id.ad);
        Picasso.get().load("https://minecraftskinstealer.com/api/v1/skin/render/fullbody/" + skinName).into(skinImage);
        Dexter
                .withActivity(SkinsActivity.this)
                .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new SkinsPermissionListener(SkinsActivity.this))
                .check();

        searchView.setOnQueryTextListener(new SkinSearchListener(SkinsActivity.this));
        downloadButton.setOnClickListener(new SkinRefreshClickListener(SkinsActivity.this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // An empty grantResults makes index 0 throw, which the catch treats like a refusal but
        // also closes the screen.
        if (requestCode == 133) {

            try {
                boolean writePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                if (writePermission) {
                    startDownload();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.no_permissions), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), getString(R.string.no_permissions), Toast.LENGTH_LONG).show();
                finish();
            }

        }

    }

    final void startDownload() {
        downloadSkin();
    }

    private void downloadSkin() {
        // With the default name the URL ends in "/Farmer", so doInBackground saves the file as
        // Download/Farmer.png.
        String url = "https://minotar.net/skin/" + skinName;

        try {
            new SkinDownloadTask(SkinsActivity.this).execute(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * doInBackground returns null on success or cancellation and a message string on any failure;
     * onPostExecute picks its toast from that value.
     */
    class SkinDownloadTask extends AsyncTask<String, Integer, String> {
        private Context context;
        private PowerManager.WakeLock mWakeLock;

        public SkinDownloadTask(Context context) {
            this.context = context;
        }

        // 스킨 이미지를 외부 저장소의 Download 폴더에 저장하고, 실패하면 오류 메시지를 반환
        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            FileOutputStream output = null;
            HttpURLConnection connection = null;

            try {
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // Any status but 200 stops before a file is created, returning for example "Server
                // returned HTTP 404 Not Found".
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // This is -1 when the server sends no length, in which case no progress is
                // published and the dialog stays indeterminate.
                int fileLength = connection.getContentLength();
                input = connection.getInputStream();
                // Splits the URL on "/" and keeps the last segment, so the saved name is whatever
                // follows the final slash.
                String fileName = sUrl[0].split("/")[sUrl[0].split("/").length - 1];
                String fullDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
                final String localDirectory = fullDirectory + "/Download/" + fileName + ".png";
                // mkdirs also creates missing parents; if the folder cannot be made, opening the
                // output stream fails and the catch returns the error text.
                ensureDirectory("/Download/", fullDirectory);
                File outputFile = new File(localDirectory);
                output = new FileOutputStream(outputFile);
                byte data[] = new byte[4096];
                long total = 0;
                int count;

                while ((count = input.read(data)) != -1) {
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }

                    total += count;
                    // total is a long, so total * 100 cannot overflow; e.g. 2048 of 4096 bytes
                    // publishes 50.
                    if (fileLength > 0)
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                return e.toString();
            } finally {
                // Both streams are closed in this block whether the copy ends normally, returns
                // early or throws; a close error is ignored so that disconnect still runs.
                try {
                    if (output != null)
                        output.close();

                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running while the screen may turn off, and
            // onPostExecute releases it.
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            mWakeLock.acquire();
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // The first progress value switches the dialog from its indeterminate state to a 0 to
            // 100 bar.
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            mWakeLock.release();
            if (result != null) {
                // Appends the returned message to the localized error text so the cause is shown
                // to the user.
                Toast.makeText(context, getString(R.string.skins_download_error) + result, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, getString(R.string.skin_downloaded), Toast.LENGTH_SHORT).show();
            }
            progressDialog.dismiss();
        }
    }

    /**
     * Joins the two strings without adding a separator, so one of them must carry the slash, and
     * does nothing when the folder already exists.
     */
    private void ensureDirectory(String directory, String location) {
        File outdir = new File(location + directory);

        if (!outdir.isDirectory()) {
            outdir.mkdirs();
        }
    }
}
