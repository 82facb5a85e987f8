package com.veldevel.usmod;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.veldevel.usmod.util.PreferenceStore;
import com.veldevel.usmod.ads.AdCallback;
import com.veldevel.usmod.ads.AdMobProvider;
import com.veldevel.usmod.ads.AdProvider;
import com.veldevel.usmod.ads.AppnextProvider;
import com.veldevel.usmod.ads.FacebookProvider;
import com.veldevel.usmod.ads.StartAppProvider;
import com.veldevel.usmod.model.JsonEntity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 소개 페이지와 설치 페이지를 연결하는 클래스.
 */

public class MainActivity extends AppCompatActivity implements AdCallback {
    private RelativeLayout bannerContainer;
    private AdProvider adMobAd,
            appnextAd,
            facebookAd,
            startAppAd;
    private Button nextButton,
            openMcpeButton;
    private WebView webView;
    /**
     * These are parallel arrays: interstitialIds[i] belongs to interstitialProviders[i]. For
     * example, "admob,facebook" with "id1,id2" gives two pairs, tried in that order.
     */
    private String[] interstitialProviders,
            bannerProviders,
            interstitialIds,
            bannerIds;
    /**
     * currentScreen only moves MAIN to HOWTO to INSTALL. Only openNextScreen and
     * onInterstitialClosed advance it, and reaching INSTALL again starts the extraction.
     */
    private String currentScreen = "MAIN";
    private int interstitialIndex = 0,
            bannerIndex = 0;
    private JsonEntity preferences;
    boolean premium;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bannerContainer = findViewById(R.id.relativeLayoutBanner);
        // This must run before the ads check below, which reads preferences.
        loadPreferences();
        // Missing key counts as not premium.
        premium = this.getSharedPreferences("PREFERENCES", MODE_PRIVATE).getBoolean("premium", false);

        // Premium users skip both ad rotations.
        if (!premium) {
            if (preferences != null && preferences.isAdsEnabled()) {
                startInterstitialRotation();
                startBannerRotation();
            }
        }

        this.webView = findViewById(R.id.webView);
        this.webView.setBackgroundColor(Color.TRANSPARENT);
        this.webView.loadUrl("file:///android_asset/index.html");
        this.nextButton = findViewById(R.id.btnNext);
        this.openMcpeButton = findViewById(R.id.btnOpenMCPE);
        this.nextButton.setOnClickListener(new RetryClickListener(this));
        this.openMcpeButton.setOnClickListener(new SwitchScreenClickListener(this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        // Only code 2909, the one startExtraction requests with, is handled. An empty grantResults
        // throws, and the exception is only printed.
        if (requestCode == 2909) {

            try {
                switch (requestCode) {
                    case 2909: {
                        // Only the first result is checked, which is WRITE_EXTERNAL_STORAGE
                        // because it comes first in the request.
                        if(grantResults[0]== PackageManager.PERMISSION_GRANTED){
                            Log.e("Permission", "Granted");
                            copyAllPacks();
                            extractMap("map.zip");
                        }else{
                            Log.e("Permission", "Denied");
                            Toast.makeText(this, "You need to accept the permission", Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void onAdShown() {
    }

    /**
     * 광고가 켜져 있으면 전면 광고를 표시하고, 아니면 다음 화면으로 이동
     */

    final void openNextScreen() {
        // With ads enabled and an interstitial loaded for interstitialIndex, every step only shows
        // it and leaves the screen unchanged; onInterstitialClosed then advances. Otherwise the
        // screen advances here. The two switches must stay in step. An interstitial was loaded for
        // interstitialIndex only if the index lies inside both lists; premium users have none.
        final boolean interstitialLoaded = preferences != null && preferences.isAdsEnabled() && interstitialIds != null
                && interstitialIndex < interstitialProviders.length && interstitialIndex < interstitialIds.length;
        switch (currentScreen) {
            case "MAIN":
                if (interstitialLoaded) {
                    // showInterstitialAd calls show() on the object loadInterstitial last created
                    // for this provider, so interstitialIndex must still point at the provider
                    // that was loaded.
                    showInterstitialAd(interstitialProviders[interstitialIndex]);
                } else {
                    currentScreen = "HOWTO";
                    webView.loadUrl("file:///android_asset/howto.html");
                }
                break;
            case "HOWTO":
                if (interstitialLoaded) {
                    showInterstitialAd(interstitialProviders[interstitialIndex]);
                } else {
                    currentScreen = "INSTALL";
                    webView.loadUrl("file:///android_asset/instructions.html");
                    nextButton.setText(getResources().getString(R.string.install));
                }
                break;
            case "INSTALL":
                if (interstitialLoaded) {
                    showInterstitialAd(interstitialProviders[interstitialIndex]);
                } else {
                    startExtraction();
                }
                break;
        }
    }

    /**
     * 쓰기 권한이 없으면 저장소 권한을 요청하고, 있으면 팩을 복사하고 맵을 추출
     */

    private void startExtraction() {
        // From Android M on, when canWrite is false, copying waits for the 2909 result, which
        // repeats the same two steps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(this)) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 2909);
                return;
            }
            copyAllPacks();
            extractMap("map.zip");
        } else {
            copyAllPacks();
            extractMap("map.zip");
        }
    }

    /**
     * 행동 팩과 리소스 팩을 Minecraft의 해당 디렉토리에 복사하고 평가 대화 상자를 표시
     */

    private void copyAllPacks() {
        // Each pack copy handles its own errors, so the rate dialog always appears and the map is
        // extracted even if a copy failed.
        copyAssetToGame("behavior.mcpack", "behavior_packs/");
        copyAssetToGame("resource.mcpack", "resource_packs/");
        showRateDialog();
    }

    /**
     * 사용자가 앱을 평가할 것인지 여부를 묻는 대화 상자 표시
     */

    private void showRateDialog() {
        final AlertDialog.Builder rateDialog = new AlertDialog.Builder(this);
        rateDialog.setTitle("Rate app time!");
        rateDialog.setIcon(R.drawable.ic_nav);
        rateDialog.setMessage(getResources().getString(R.string.rate));
        rateDialog.setPositiveButton(getResources().getString(R.string.yes_rate), new MarketLinkClickListener(this));
        rateDialog.setNegativeButton(getResources().getString(R.string.no_rate), new CancelDialogListener(this));
        rateDialog.show();
    }

    /**
     * JsonEntity 을 읽어들임
     */

    private void loadPreferences() {
        // Any exception while loading or parsing leaves a new default JsonEntity in preferences.
        final Type type = new MainTypeToken(this).getType();
        final Gson gson = new Gson();

        try {
            preferences = gson.fromJson(PreferenceStore.load(this, "PREFERENCES"), type);
        } catch (Exception e) {
            preferences = new JsonEntity();
        }
    }

    /**
     * 저장된 설정에서 배너 광고 제공자 목록을 읽어 첫 번째 배너를 로드
     */

    private void startBannerRotation() {
        // Each rotation starts again from the first banner provider.
        bannerIndex = 0;

        if (preferences.isAdsEnabled()) {

            // If either list is null or empty, no banner is loaded and nothing advances the flow.
            if (preferences.getBannerProviders() != null && !preferences.getBannerProviders().equals("")) {

                if (preferences.getBannerIds() != null && !preferences.getBannerIds().equals("")) {
                    // split(",") does not trim, so "admob, facebook" yields " facebook", which
                    // matches no case in loadBanner. A string of only commas splits to an empty
                    // array, so index 0 throws below and no banner is loaded.
                    bannerProviders = preferences.getBannerProviders().split(",");
                    bannerIds = preferences.getBannerIds().split(",");

                    try {
                        loadBanner(bannerProviders[0], bannerIds[0]);
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            openNextScreen();
        }
    }

    /**
     * 저장된 설정에서 전면 광고 제공자 목록을 읽어 첫 번째 전면 광고를 로드
     */

    private void startInterstitialRotation() {
        // Also called from onInterstitialClosed, so every closed ad restarts at the first provider
        // and preloads a new interstitial.
        interstitialIndex = 0;

        if (preferences.isAdsEnabled()) {
            if (preferences.getInterstitialProviders() != null && !preferences.getInterstitialProviders().equals("")) {

                if (preferences.getInterstitialIds() != null && !preferences.getInterstitialIds().equals("")) {
                    interstitialProviders = preferences.getInterstitialProviders().split(",");
                    interstitialIds = preferences.getInterstitialIds().split(",");

                    try {
                        // This only loads the ad; showInterstitialAd shows it on the next press. With
                        // an empty list nothing loads, and Next then advances without an ad.
                        loadInterstitial(interstitialProviders[0], interstitialIds[0]);
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            openNextScreen();
        }
    }

    /**
     * 에셋의 zip 파일을 외부 저장소의 Minecraft 월드 폴더에 압축 해제합니다.
     *
     * @param zipName 에셋 안의 맵 zip 파일 이름.
     */

    private void extractMap(String zipName) {
        final AssetManager assets = this.getApplicationContext().getAssets();
        // Entry names are appended directly to this root. For example, "world/level.dat" becomes
        // ".../minecraftWorlds/world/level.dat".
        String minecraftMap = Environment.getExternalStorageDirectory().getAbsolutePath();
        minecraftMap += "/games/com.mojang/minecraftWorlds/";

        try (InputStream is = assets.open(zipName);
             ZipInputStream zis = new ZipInputStream(is)) {
            ZipEntry zipEntry;

            while ((zipEntry = zis.getNextEntry()) != null) {
                Log.v("Decompress", "Unzipping " + zipEntry.getName());

                // FileOutputStream does not create parent folders, so a file entry needs its
                // folder to exist already, made by an earlier directory entry.
                if (zipEntry.isDirectory()) {
                    ensureDirectory(zipEntry.getName(), minecraftMap);
                } else {
                    try (FileOutputStream fout = new FileOutputStream(minecraftMap + zipEntry.getName());
                         BufferedOutputStream bufout = new BufferedOutputStream(fout)) {
                        byte[] buffer = new byte[1024];
                        int read;

                        // read returns -1 at the end of the current entry, not the whole archive,
                        // so each file gets only its own bytes.
                        while ((read = zis.read(buffer)) != -1) {
                            bufout.write(buffer, 0, read);
                        }
                    }
                    zis.closeEntry();
                }
            }
        } catch (final Exception e) {
            Log.e("Decompress", "extractMap", e);
            System.out.println(e);
        }
    }

    /**
     * 폴더가 없으면 만들어 보세요.
     *
     * @param directory 만들 하위 폴더.
     * @param location  하위 폴더가 들어갈 상위 경로.
     */

    private void ensureDirectory(String directory, String location) {
        // Names are joined by plain concatenation, so location must end with "/", as in
        // ".../minecraftWorlds/" + "world/".
        File outdir = new File(location + directory);

        if (!outdir.isDirectory()) {
            outdir.mkdirs();
        }
    }

    /**
     * 에셋 파일을 Minecraft의 지정된 폴더로 복사하고, 성공하면 Minecraft 열기 버튼을 표시
     */

    private void copyAssetToGame(String file, String location) {
        // Both streams are set to null once closed, so the finally block does not close them a
        // second time.
        FileOutputStream out = null;
        InputStream is = null;

        try {
            final AssetManager assets = this.getApplicationContext().getAssets();
            is = assets.open(file);
            // The target is root + "/games/com.mojang/" + location + file, e.g.
            // "behavior_packs/behavior.mcpack". location must therefore end with "/".
            out = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath() + "/games/com.mojang/" + location + file);
            final byte[] buffer = new byte[1024];
            int read;

            do {
                read = is.read(buffer);

                if (read != -1) {
                    out.write(buffer, 0, read);
                } else {
                    is.close();
                    is = null;
                    out.flush();
                    out.close();
                    out = null;
                }
            } while (read != -1);

            // Reached only after the whole asset was copied. On any failure the button keeps its
            // current visibility.
            openMcpeButton.setVisibility(View.VISIBLE);
        } catch (final Exception e1) {
            System.out.println(e1);

            // Any exception shows this message, including a missing target folder.
            Toast.makeText(this, "Do you have installed Minecraft?  Install it and try again!", Toast.LENGTH_SHORT).show();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    System.out.println("Exception while closing input stream");
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    System.out.println("Exception while closing output stream");
                }
            }
        }
    }

    /**
     * 제공자에 따라 배너 광고를 만들어 배너 영역에 추가합니다.
     *
     * @param provider "facebook", "admob", "startapp" 또는 "appnext"
     * @param id 광고 단위 ID
     */

    private void loadBanner(String provider, String id) {
        // An unknown provider adds no view and raises no failure callback, so the rotation stops
        // there.
        switch (provider) {
            case "facebook":
                final FacebookProvider fb = new FacebookProvider();
                fb.callback = this;
                bannerContainer.addView(fb.createBanner(this, id));
                break;
            case "admob":
                final AdMobProvider admob = new AdMobProvider();
                admob.callback = this;
                AdView adMobBanner = (AdView) admob.createBanner(this, id);
                AdRequest.Builder requestBuilder = new AdRequest.Builder();
                requestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
                AdRequest adRequest = requestBuilder.build();
                adMobBanner.loadAd(adRequest);
                bannerContainer.addView(adMobBanner);
                break;
            case "startapp":
                StartAppProvider startApp = new StartAppProvider();
                startApp.callback = this;
                bannerContainer.addView(startApp.createBanner(this, id));
                break;
            case "appnext":
                AppnextProvider appnext = new AppnextProvider();
                appnext.callback = this;
                bannerContainer.addView(appnext.createBanner(this, id));
                break;
        }
    }

    /**
     * 미리 로드된 광고 제공자의 전면 광고를 표시합니다.
     *
     * @param provider “facebook”, “admob”, “startapp” 또는 “appnext”
     */

    private void showInterstitialAd(String provider) {
        // An unknown provider name shows nothing. With ads enabled only onInterstitialClosed
        // advances the screen, so the screen then stays where it is.
        switch (provider) {
            case "facebook":
                facebookAd.show();
                break;
            case "admob":
                adMobAd.show();
                break;
            case "startapp":
                startAppAd.show();
                break;
            case "appnext":
                appnextAd.show();
                break;
        }
    }

    /**
     * 제공자에 맞는 전면 광고를 만들어 로드합니다.
     *
     * @param provider - 광고 제공자 (appnext, startapp, facebook, admob).
     * @param id - 광고 단위 ID.
     */

    private void loadInterstitial(String provider, String id) {
        // Each call replaces the earlier object held for that provider.
        switch (provider) {
            case "appnext":
                appnextAd = new AppnextProvider();
                appnextAd.callback = this;
                appnextAd.loadInterstitial(this, id);
                break;
            case "startapp":
                startAppAd = new StartAppProvider();
                startAppAd.callback = this;
                startAppAd.loadInterstitial(this, id);
                break;
            case "facebook":
                facebookAd = new FacebookProvider();
                facebookAd.callback = this;
                facebookAd.loadInterstitial(this, id);
                break;
            case "admob":
                adMobAd = new AdMobProvider();
                adMobAd.callback = this;
                adMobAd.loadInterstitial(this, id);
                break;
        }
    }

    /**
     * 전면 광고가 실패했을 때 호출되며 다음 제공자를 시도합니다.
     */

    @Override
    public void onInterstitialFailed() {
        try {
            // The index is raised before use. Once the list runs out, the exception is swallowed
            // and no further interstitial is loaded.
            interstitialIndex++;
            loadInterstitial(interstitialProviders[interstitialIndex], interstitialIds[interstitialIndex]);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * 배너 광고가 실패했을 때 호출되며 다음 제공자를 시도합니다.
     */

    @Override
    public void onBannerFailed() {
        try {
            // Past the last banner provider, the exception is swallowed and the banner area stays
            // as it is.
            bannerIndex++;
            loadBanner(bannerProviders[bannerIndex], bannerIds[bannerIndex]);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * 사용자가 전면 광고를 닫았을 때 페이지를 이동하고 전면 광고를 다시 로드합니다.
     */

    @Override
    public void onInterstitialClosed() {
        // Advances exactly one screen per closed ad, matching the no-ads branches of
        // openNextScreen.
        switch (currentScreen) {
            case "MAIN":
                currentScreen = "HOWTO";
                webView.loadUrl("file:///android_asset/howto.html");
                break;
            case "HOWTO":
                currentScreen = "INSTALL";
                webView.loadUrl("file:///android_asset/instructions.html");
                nextButton.setText(getResources().getString(R.string.install));
                break;
            case "INSTALL":
                startExtraction();
                break;
        }
        // Reloads after advancing so the next press has an ad ready.
        startInterstitialRotation();
    }
}
