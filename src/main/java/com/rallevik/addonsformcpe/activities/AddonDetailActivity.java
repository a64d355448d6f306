/*
 * Shows the details of one addon passed in through the launching intent, gates it behind a
 * one-time free unlock or a coin fee, then downloads it with the system DownloadManager and opens
 * the file through a FileProvider. onCreate reads the intent extras and runs setup in a fixed
 * order: views and the download-complete receiver first, then the addon data, ads, the saved
 * download status and the click handlers. A download is tracked by the id in downloadId, which is
 * also saved per addon through LocalStorage. A background thread polls that id into a progress
 * dialog, while the broadcast receiver, on completion, stores the file path in fileName and
 * switches the buttons from download to import. Button state is carried in btnDownload's tag
 * ("Done" or "Downloaded"), and the import handler reads that tag to decide where the file path
 * comes from.
 */
package com.rallevik.addonsformcpe.activities;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallevik.addonsformcpe.R;
import com.rallevik.addonsformcpe.adapters.RelatedAdapter;
import com.rallevik.addonsformcpe.config.AdsManager;
import com.rallevik.addonsformcpe.config.Constant;
import com.rallevik.addonsformcpe.data.SharedPref;
import com.rallevik.addonsformcpe.model.Addon;
import com.rallevik.addonsformcpe.model.App;
import com.rallevik.addonsformcpe.utils.ExtraOperations;
import com.rallevik.addonsformcpe.utils.LocalStorage;
import com.rallevik.addonsformcpe.utils.Tools;
import com.bumptech.glide.Glide;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.github.aakira.expandablelayout.ExpandableWeightLayout;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddonDetailActivity extends AppCompatActivity {
    private Toolbar toolbar;
    /**
     * Intent extra key under which the caller passes the Addon object that onCreate reads.
     */
    private static final String EXTRA_OBJECT = "obj";
    private ExtraOperations extraOperations;
    private MediaPlayer mp;
    private RecyclerView rcRelated;
    private List<Addon> addonsList;
    private List<App> apps;
    private Button btnDownload;
    private Button btnImport;
    private Intent detalle;
    private DownloadManager dm;
    private ProgressDialog mProgressDialog;
    private WebView web_view_post_activity_content;
    private Cursor c;
    private RelativeLayout install_detail;
    private TextView tv_dowload_detail;
    private TextView top_title;
    private SharedPref sharedPref;
    private TextView text_descr_low;
    private TextView read_more_dw;
    private RelativeLayout relative;
    private RelativeLayout relativeCoin;
    private RelativeLayout lytRelated;
    /**
     * Static so the static manageButtons can reach it; like lytUnlock and expandableTrigger, it
     * holds the view found by the most recent initView call.
     */
    private static RelativeLayout rltAddon;
    private static LinearLayout lytUnlock;
    /**
     * Absolute path of the file finished in this session, set by the download-complete receiver;
     * the import handler opens it only when btnDownload's tag is "Done".
     */
    private String fileName;
    private ExpandableWeightLayout expandableLayout;
    private static LinearLayout expandableTrigger;
    /**
     * Request code for the storage permission prompt, matched again in onRequestPermissionsResult.
     */
    private static final int PERMISSION_STORAGE_CODE = 1000;
    /**
     * Addon read from the EXTRA_OBJECT extra; it is the key under which LocalStorage saves the
     * download id and file name.
     */
    private Addon addon = null;
    /**
     * Id returned by DownloadManager.enqueue; the receiver and the polling thread both filter
     * their queries on it, and a new download overwrites it.
     */
    long downloadId;

    /**
     * Registered in initView for ACTION_DOWNLOAD_COMPLETE and unregistered in onDestroy. It fires
     * for any finished download but queries only downloadId. It turns the row's local URI into a
     * path, saves that path for this addon, tags btnDownload "Done", swaps the enabled states of
     * the two buttons and shows the success dialog. An exception while reading the row or building
     * the path is only logged.
     */
    BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            c = dm.query(new DownloadManager.Query().setFilterById(downloadId));
            if (c != null) {
                c.moveToFirst();
                try {

                    // getPath keeps only the path part of the local URI, so a URI ending in
                    // /Download/pack.zip becomes a plain file path that File can use.
                    String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    File mFile = new File(Uri.parse(uriString).getPath());
                    fileName = mFile.getAbsolutePath();
                    LocalStorage.saveFilenameDownloadById(AddonDetailActivity.this, addon, fileName);
                    btnDownload.setTag("Done");
                    btnDownload.setBackground(getResources().getDrawable(R.drawable.gray_button));
                    btnDownload.setEnabled(false);
                    btnImport.setEnabled(true);
                    btnImport.setBackground(getResources().getDrawable(R.drawable.orange_button));
                    showDialogSuccessfully();
                } catch (Exception e) {
                    Log.e("error", "Could not open the downloaded file");
                }
                // The cursor is closed whether or not the try block succeeded.
                c.close();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps below depend on their order. initView must run first because it finds the
        // views, creates dm and mp and registers the receiver. loadAddonData needs the web view.
        // checkStatus then overrides the defaults set by initView (rltAddon hidden, import
        // disabled), and manageDownloadClick attaches the handlers last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_details);
        detalle = getIntent();
        addon = (Addon) this.getIntent().getSerializableExtra(EXTRA_OBJECT);
        sharedPref = new SharedPref(this);
        // The "LIST" extra supplies the related addons that loadApps binds to the grid.
        addonsList = (List<Addon>) getIntent().getSerializableExtra("LIST");
        initView();
        initToolbar();
        loadAddonData();
        loadApps();
        prepareAds();
        checkStatus();
        manageDownloadClick();
    }


    /**
     * Looks up every view and sets up the web view, the related grid and the unlock button's look
     * from the intent extras. It also registers the download receiver, so it must run once per
     * instance before any download starts.
     */
    private void initView() {
        mProgressDialog = new ProgressDialog(this);
        extraOperations = new ExtraOperations();
        dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        toolbar = findViewById(R.id.toolDetail);
        btnDownload = findViewById(R.id.btnDownload);
        btnImport = findViewById(R.id.btnImport);
        tv_dowload_detail = findViewById(R.id.tv_dowload_detail);
        install_detail = findViewById(R.id.install_detail);
        text_descr_low = findViewById(R.id.text_descr_low);
        read_more_dw = findViewById(R.id.read_more_dw);
        top_title = findViewById(R.id.top_title);
        lytRelated = findViewById(R.id.lyt_related);
        relative = findViewById(R.id.relative);
        relativeCoin = findViewById(R.id.relativeCoin);
        rltAddon = findViewById(R.id.rltAddon);
        lytUnlock = findViewById(R.id.lytUnlock);
        expandableTrigger = findViewById(R.id.expandableTrigger);
        expandableLayout = findViewById(R.id.expandableLayout);
        rcRelated = findViewById(R.id.rcRelated);
        text_descr_low.setText(detalle.getStringExtra("title") + " - Description");
        web_view_post_activity_content = findViewById(R.id.web_view_post_activity_content);
        // Registered before any download can start so that no completion broadcast is missed;
        // onDestroy removes it.
        registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        web_view_post_activity_content.setWebChromeClient(new WebChromeClient());
        web_view_post_activity_content.setWebViewClient(new WebViewClient());
        // JavaScript must be on for the onClick handlers that loadAddonData injects into images.
        web_view_post_activity_content.getSettings().setJavaScriptEnabled(true);

        // Replaces the plain WebViewClient set two lines above. http and https links are handed to
        // an external viewer and return true; other URLs return false and load inside the web
        // view.
        web_view_post_activity_content.setWebViewClient(
                new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivitySafely(AddonDetailActivity.this, intent);
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
        );
        rcRelated.setLayoutManager(new GridLayoutManager(this, 2));
        // Sound played on every tap of the unlock button; onDestroy releases it.
        mp = MediaPlayer.create(this, R.raw.sample);

        // Any download_type other than "Free" counts as premium. The label becomes the unlock text
        // followed by the fee, so a fee of 50 appends "50" (0 when the extra is absent), and the
        // coin row replaces the plain row.
        if (!detalle.getStringExtra("download_type").equals("Free")) {
            tv_dowload_detail.setText(getResources().getString(R.string.UNLOCK_PREMIUM) + detalle.getIntExtra("download_fee", 0));
            install_detail.setBackground(getResources().getDrawable(R.drawable.premium_button));
            relativeCoin.setVisibility(View.VISIBLE);
            relative.setVisibility(View.GONE);
        } else {
            // The prefUnlock flag is a single key shared by all addons. A value of 1 means the
            // free unlock has already been used, so only the premium background is set. A value of
            // 0 (the default) shows the download text. Any other value leaves the views as they
            // are.
            if (getSharedPreferences("prefUnlock", MODE_PRIVATE).getInt("unlockNumber", 0) == 1) {
                install_detail.setBackground(getResources().getDrawable(R.drawable.premium_button));
            } else if (getSharedPreferences("prefUnlock", MODE_PRIVATE).getInt("unlockNumber", 0) == 0) {
                tv_dowload_detail.setText(getResources().getString(R.string.download_tvt));
                relative.setVisibility(View.GONE);
            }

        }


        // The toggle compares the label text itself, so the first tap expands only if the label
        // reads exactly "Read more".
        expandableTrigger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (read_more_dw.getText().equals("Read more")) {
                    expandableLayout.expand();
                    read_more_dw.setText("Read less");
                } else {
                    expandableLayout.collapse();
                    read_more_dw.setText("Read more");
                }
            }
        });

        // The related section and its heading appear 2000 ms after setup.
        new Handler().postDelayed(() -> {
            lytRelated.setVisibility(View.VISIBLE);
            TextView txtRelated = findViewById(R.id.txt_related);
            txtRelated.setText(getString(R.string.txt_suggested));
        }, 2000);

        top_title.setText(detalle.getStringExtra("title"));
        // The addon area stays hidden and import stays disabled until an unlock, or checkStatus,
        // reveals them.
        rltAddon.setVisibility(View.GONE);
        btnImport.setEnabled(false);
    }

    /**
     * The view with id toolbar, not the toolDetail view held in the field, becomes the action bar.
     * Its title is cleared so only the tinted back arrow shows, and that arrow is handled in
     * onOptionsItemSelected.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.colorTextAction), PorterDuff.Mode.SRC_ATOP);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.setSmartSystemBar(this);
    }


    /**
     * Asks AdsManager, in turn, for native ads in the configured style, the interstitial, and the
     * banner.
     */
    private void prepareAds() {
        AdsManager.showNativeAds(this, Constant.NATIVE_AD_STYLE);
        AdsManager.showONLY(this);
        AdsManager.showBanner(this);
    }

    /**
     * When a download for this addon already exists or is still in progress, this skips the unlock
     * step. It shows the addon area, disables download, and tags the button "Downloaded" so that
     * the import handler reads the path saved in LocalStorage instead of fileName.
     */
    private void checkStatus() {
        if (checkIfIsDownload(AddonDetailActivity.this, addon)) {
            lytUnlock.setVisibility(View.GONE);
            rltAddon.setVisibility(View.VISIBLE);
            btnDownload.setBackground(getResources().getDrawable(R.drawable.gray_button));
            btnDownload.setEnabled(false);
            btnDownload.setTag("Downloaded");
            btnImport.setEnabled(true);
            btnImport.setBackground(getResources().getDrawable(R.drawable.premium_button));
        }
    }


    /**
     * Fills the header views from the intent extras and renders the HTML description in the web
     * view.
     */
    private void loadAddonData() {
        String title = detalle.getStringExtra("title");
        String description = detalle.getStringExtra("description");
        String category = detalle.getStringExtra("category");
        String version = detalle.getStringExtra("version");
        String outstanding = detalle.getStringExtra("outstanding");
        String thumbnail = detalle.getStringExtra("thumbnail");

        String style = "<style type=\"text/css\">img{border-radius: 5px;max-width:100%;box-shadow: 0px 5px 5px 1px  gray;background-color:gray;}</style>";
        // Every "<img" gets a click handler, so <img src="a.png"> becomes <img
        // onClick="showAndroidToast(this.src)"  src="a.png">. A null description throws here.
        String newDescription = description.replace("<img", "<img onClick=\"showAndroidToast(this.src)\" ");
        // The style block goes before the description and the script after it; the script forwards
        // the tapped image URL to the object registered under the name "Android" below.
        String content = style + newDescription + " <script type=\"text/javascript\"> function showAndroidToast(toast) {Android.showToast(toast);}</script>";

        web_view_post_activity_content.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);

        // The name "Android" must match the one used in the injected script.
        web_view_post_activity_content.addJavascriptInterface(new WebAppInterface(this), "Android");


        TextView txtCategory = findViewById(R.id.tvCategory);
        TextView txtVersion = findViewById(R.id.tvVersion);
        TextView txtTrending = findViewById(R.id.tvTrending);
        ImageView imgAddonThumb = findViewById(R.id.addonThumb);

        Glide.with(this)
                .load(thumbnail)
                .into(imgAddonThumb);

        // The trending label is shown only when outstanding is exactly "yes"; null or any other
        // value leaves it as laid out.
        if (outstanding != null) {
            if (outstanding.equals("yes")) {
                txtTrending.setVisibility(View.VISIBLE);
            }

        }
        txtCategory.setText(category);
        txtVersion.setText(version);
    }

    public class WebAppInterface {
        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        /**
         * Opens FullScreenActivity with the tapped image URL in the "url" extra, then applies the
         * enter/exit animation.
         */
        @JavascriptInterface
        public void showToast(String url) {
            Intent intent = new Intent(AddonDetailActivity.this, FullScreenActivity.class);
            intent.putExtra("url", url);
            startActivitySafely(AddonDetailActivity.this, intent);
            AddonDetailActivity.this.overridePendingTransition(R.anim.enter, R.anim.exit);
        }
    }


    /**
     * Returns true when this addon's saved download id points to a row that is successful with the
     * file still on disk, or that is running, paused or pending. It returns false when there is no
     * download service, no saved id, no row, a failed row, or a successful row whose file is gone.
     */
    public boolean checkIfIsDownload(Context context, Addon addonInfo) {
        //get a download manager object
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloadManager == null) {
            return false;
        }
        // An id of 0 means no download was ever saved for this addon.
        long downloadId = LocalStorage.getIdForModInfo(context, addonInfo);

        if (downloadId == 0) {
            return false;
        }
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);

        if (cursor.moveToFirst()) {
            int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

            if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
                String uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                if (uri != null) {
                    File fileDownload = new File(Uri.parse(uri).getPath());
                    // The file is checked because a successful row can remain after its file has
                    // been deleted.
                    if (fileDownload.isFile()) {
                        cursor.close();
                        return true;
                    }
                }
            } else if (downloadStatus == DownloadManager.STATUS_RUNNING || downloadStatus == DownloadManager.STATUS_PAUSED || downloadStatus == DownloadManager.STATUS_PENDING) {
                cursor.close();
                return true;
            }

        }
        cursor.close();

        return false;
    }

    /**
     * Downloads from the addon's URL; reached either directly from the download button or after
     * the permission is granted.
     */
    private void startDownloading() {
        downloadFile(addon.getUrl());
    }

    /**
     * Builds a content URI with the authority packageName + ".provider" and opens it as generic
     * binary data, granting read access to the receiving app. Any exception, such as a path
     * outside the provider's roots or no app that handles the intent, shows the not-installed
     * toast.
     */
    private void openFile(String str) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = FileProvider.getUriForFile(this, this.getApplicationContext().getPackageName() + ".provider", new File(str));
            intent.setDataAndType(uri, "application/octet-stream");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivitySafely(this, intent);
        } catch (Exception e) {
            Toast.makeText(AddonDetailActivity.this, R.string.minecraft_not_installed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Static so it can be called without an instance; it swaps the unlock panel for the addon area
     * through the static view fields.
     */
    public static void manageButtons() {
        lytUnlock.setVisibility(View.GONE);
        rltAddon.setVisibility(View.VISIBLE);
    }

    /**
     * Attaches the handlers for unlocking, downloading and importing.
     */
    private void manageDownloadClick() {

        install_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On the free path, the first unlock (flag not 1) shows an interstitial, reveals
                // the addon and sets the shared flag to 1. After that, any free addon shows the
                // reward dialog instead.
                if (detalle.getStringExtra("download_type").equals("Free")) {
                    if (getSharedPreferences("prefUnlock", MODE_PRIVATE).getInt("unlockNumber", 0) == 1) {
                        showAlertDialogFree();
                    } else {
                        AddonDetailActivity.this.showInterstitial();
                        manageButtons();
                        getSharedPreferences("prefUnlock", MODE_PRIVATE).edit().putInt("unlockNumber", 1).apply();
                    }
                } else {
                    // On the premium path, a balance of 120 with a fee of 50 saves 70, unlocks the
                    // addon and shows the new balance in a toast. A balance of 40 with a fee of 50
                    // leaves the balance unchanged and opens the watch-ad dialog.
                    int balance = sharedPref.getBalance();
                    int download_fee = detalle.getIntExtra("download_fee", 0);
                    if (balance >= download_fee) {
                        int newBalance = balance - download_fee;
                        sharedPref.updateBalance(newBalance);
                        lytUnlock.setVisibility(View.GONE);
                        rltAddon.setVisibility(View.VISIBLE);
                        Toast.makeText(AddonDetailActivity.this, getResources().getString(R.string.current_balance) + newBalance, Toast.LENGTH_LONG).show();
                    } else {
                        showAlertDialog();
                    }
                }
                // The sound plays on every tap, whatever the outcome.
                mp.start();

            }
        });


        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button label is compared with the addon_download string, ignoring case; a
                // label matching neither string does nothing.
                if (btnDownload.getText().toString().equalsIgnoreCase(getResources().getString(R.string.addon_download))) {

                    // On API 23 and later, storage access needs a runtime grant. If the app has to
                    // ask, the download starts later from onRequestPermissionsResult.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                            String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            requestPermissions(permission, PERMISSION_STORAGE_CODE);
                        } else {
                            startDownloading();
                        }
                    } else {
                        startDownloading();
                    }
                } else if (btnDownload.getText().toString().equalsIgnoreCase(getResources().getString(R.string.addon_import))) {

                }
            }
        });

        // Re-checks the download status on every tap. A "Done" tag means the file came from this
        // session's receiver and is opened from fileName; any other tag opens the path saved in
        // LocalStorage, after an interstitial. If no usable download exists, download is
        // re-enabled and import disabled.
        btnImport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkIfIsDownload(AddonDetailActivity.this, addon)) {
                    if (btnDownload.getTag().toString().equalsIgnoreCase("Done")) {
                        openFile(fileName);
                    } else {
                        AdsManager.showONLY(AddonDetailActivity.this);
                        openFile(LocalStorage.getFilenameById(AddonDetailActivity.this, addon));
                    }
                } else {
                    btnDownload.setEnabled(true);
                    btnDownload.setBackground(getResources().getDrawable(R.drawable.green_button));
                    btnImport.setEnabled(false);
                    btnImport.setBackground(getResources().getDrawable(R.drawable.gray_button));
                    showDialogNotInstalled();
                }
            }
        });
    }

    /**
     * The reward dialog for free addons; it records MODE as FREE in prefMODE before the rewarded
     * ad is requested.
     */
    private void showAlertDialogFree() {
        new CFAlertDialog.Builder(AddonDetailActivity.this)
                .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                .setHeaderView(R.layout.alertdialog_show_reward_video)
                .setTitle(R.string.unlock_title)
                .setMessage(R.string.unlock_msg)
                .setTextColor(getResources().getColor(R.color.blue))
                .setTextGravity(Gravity.CENTER_HORIZONTAL)
                .addButton(getResources().getString(R.string.unlock_btn), -1, -1, CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getSharedPreferences("prefMODE", MODE_PRIVATE).edit().putString("MODE", "FREE").apply();
                        AdsManager.loadAndShowRewarded(AddonDetailActivity.this);
                        dialog.dismiss();
                    }
                }).show();
    }


    /**
     * Bottom sheet shown when coins are short; the watch-ad button records MODE as PREMIUM before
     * requesting the rewarded ad, and close only dismisses.
     */
    private void showAlertDialog() {
        new CFAlertDialog.Builder(this)
                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                .setTitle(getResources().getString(R.string.oops))
                .setMessage(getResources().getString(R.string.not_enought))
                .addButton(getResources().getString(R.string.watch_ad), -1, -1, CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getSharedPreferences("prefMODE", MODE_PRIVATE).edit().putString("MODE", "PREMIUM").apply();
                        AdsManager.loadAndShowRewarded(AddonDetailActivity.this);
                        dialog.dismiss();
                    }
                })
                .addButton(getResources().getString(R.string.close), -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Prepares the progress dialog, queues the file into the public Downloads folder, saves the id
     * for this addon, starts the polling thread and then shows the dialog. Any exception thrown
     * along the way is caught and nothing is shown.
     */
    private void downloadFile(String url) {
        try {
            configProgressDialog();

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            // With no content disposition or MIME type, the name comes from the URL, so
            // .../files/pack.zip gives pack.zip.
            String fileName = URLUtil.guessFileName(url, null, null);
            request.allowScanningByMediaScanner();
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            // Kept in the field so that the receiver and the polling thread filter on the same
            // download.
            downloadId = dm.enqueue(request);

            // saving download id
            LocalStorage.saveDownloadId(AddonDetailActivity.this, addon, downloadId);


            // Loops until the row reports success, disappears, or reports failure; each pass
            // queries the row and posts the percentage to the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                    boolean downloading = true;

                    while (downloading) {

                        DownloadManager.Query q = new DownloadManager.Query();
                        q.setFilterById(downloadId);

                        Cursor cursor = downloadManager.query(q);
                        // A cancelled download has no row left, and a failed one ends too.
                        if (!cursor.moveToFirst() || cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                            cursor.close();
                            runOnUiThread(mProgressDialog::dismiss);
                            break;
                        }
                        // Both sizes come from the same row before it is closed.
                        int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                        if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                            downloading = false;
                        }


                        // Multiplying by 100L does the math in long so large sizes do not overflow
                        // int; 2,500,000 of 10,000,000 bytes gives 25.
                        final int dl_progress = (int) (bytes_downloaded * 100L / bytes_total);

                        // The ProgressDialog belongs to the main thread, so updates are posted
                        // there; the dialog closes once progress reaches 100.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //Set the current progress
                                mProgressDialog.setProgress(dl_progress);
                                //close the dialog if the download is finished
                                if (mProgressDialog.getProgress() >= 100) {
                                    mProgressDialog.dismiss();
                                }
                            }
                        });
                        cursor.close();
                    }

                }
            }).start();

            // Shown after the thread starts, while the progress updates are still being posted to
            // the main thread.
            mProgressDialog.show();
        } catch (Exception e) {

        }
    }


    /**
     * If LocalStorage still allows the rate prompt, a non-cancelable dialog offers three choices.
     * Ok stops future prompts and opens the store listing, falling back to the web page when no
     * app handles the market link. Never only stops future prompts. Later only dismisses, so the
     * prompt can come back. Otherwise the plain success dialog is shown.
     */
    private void showDialogSuccessfully() {
        if (LocalStorage.isShowRateDialogAgain(this)) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_successfully_saved);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);
            dialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    LocalStorage.setNeverShowRateDialogAgain(AddonDetailActivity.this);
                    try {
                        startActivitySafely(AddonDetailActivity.this, new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.example.addonsapp")));
                    } catch (ActivityNotFoundException anfe) {
                        startActivitySafely(AddonDetailActivity.this, new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=com.example.addonsapp")));
                    }
                }
            });
            dialog.findViewById(R.id.btnNever).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LocalStorage.setNeverShowRateDialogAgain(AddonDetailActivity.this);
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.btnLater).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            showDialogEmptySuccessfully();
        }
    }

    /**
     * Non-cancelable success dialog that only its Ok button closes.
     */
    private void showDialogEmptySuccessfully() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_empty_success_saved);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Non-cancelable notice, shown when import finds no usable download; only Ok closes it.
     */
    private void showDialogNotInstalled() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_content_not_installed);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Fills the apps field with five fixed entries and binds the two-column grid to the related
     * addons from the "LIST" extra.
     */
    private void loadApps() {
        apps = new ArrayList<>();
        App maps = new App("Maps", "https://play.google.com/store/apps/details?id=com.example.mapsapp", "https://images.example/icon-maps.png");
        App builder = new App("Builder", "https://play.google.com/store/apps/details?id=com.example.builderapp", "https://images.example/icon-builder.png");
        App maker = new App("Maker", "https://play.google.com/store/apps/details?id=com.example.makerapp", "https://images.example/icon-maker.png");
        App shaders = new App("Shaders", "https://play.google.com/store/apps/details?id=com.example.shadersapp", "https://images.example/icon-shaders.png");
        App master = new App("Master", "https://play.google.com/store/apps/details?id=com.example.masterapp", "https://images.example/icon-master.png");

        apps.add(maps);
        apps.add(builder);
        apps.add(maker);
        apps.add(shaders);
        apps.add(master);

        RelatedAdapter mAdapter = new RelatedAdapter(this, addonsList);
        rcRelated.setAdapter(mAdapter);

    }

    /**
     * A determinate horizontal bar from 0 to 100 matches the percentage the polling thread
     * computes.
     */
    private void configProgressDialog() {
        mProgressDialog.setTitle("Downloading Addon, Please Wait...");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    }

    /**
     * Shows the interstitial; called on the first free unlock.
     */
    public void showInterstitial() {
        AdsManager.showONLY(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's back arrow arrives as android.R.id.home and is treated as a back press.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request is handled. A grant starts the download; a denial, or an empty
        // result array from a cancelled prompt, shows a toast.
        switch (requestCode) {
            case PERMISSION_STORAGE_CODE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startDownloading();
                } else {
                    Toast.makeText(this, "Permission denied...!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the receiver registration made in initView and frees the media player created
        // there.
        unregisterReceiver(downloadCompleteReceiver);
        mp.release();
    }

    // Logs the call and starts the activity unless the intent is null
    public static void startActivitySafely(AddonDetailActivity activity, Intent intent) {
        // The fixed log line is written before the null check, so calls with a null intent are
        // logged as well.
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/rallevik/addonsformcpe/activities/AddonDetailActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
