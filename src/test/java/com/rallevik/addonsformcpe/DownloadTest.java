/*
 * Robolectric tests of downloading and importing an add-on from the detail screen. tapDownload
 * prepares storage, grants the write permission, unlocks the add-on and taps Download. download
 * then plays DownloadManager's part: it writes a two-byte file, marks the request successful and
 * broadcasts completion. The tests check the enqueued request, the progress dialog, what
 * LocalStorage records, button states, the rate dialog with its Later and Never choices, and the
 * import intent. Stored ids, files and the rate flag carry across detail screens opened within one
 * test.
 */
package com.rallevik.addonsformcpe;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.Button;

import com.rallevik.addonsformcpe.activities.AddonDetailActivity;
import com.rallevik.addonsformcpe.model.Addon;
import com.rallevik.addonsformcpe.utils.LocalStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    static Button button(AddonDetailActivity detail, int id) {
        return detail.findViewById(id);
    }

    static long downloadId(AddonDetailActivity detail) {
        // Reads the id the app saved for the add-on carried in the obj extra; 0 means none.
        return LocalStorage.getIdForModInfo(detail, (Addon) detail.getIntent().getSerializableExtra("obj"));
    }

    static ShadowDownloadManager downloads(AddonDetailActivity detail) {
        return shadowOf(detail.getSystemService(DownloadManager.class));
    }

    /** Unlocks and taps Download with the permission granted; returns where the file goes. */
    static File tapDownload(AddonDetailActivity detail) {
        // As on a device: public folders lie in external storage, and downloads are numbered from
        // 1 (the host starts at 0, which the app takes for none).
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        detail.getSystemService(DownloadManager.class).enqueue(new DownloadManager.Request(Uri.parse("http://localhost/other")));
        // Granted in advance, so the tap skips the permission prompt that
        // deniedPermissionDownloadsNothing covers.
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail.findViewById(R.id.install_detail).performClick();
        button(detail, R.id.btnDownload).performClick();
        // The destination comes from the request the app enqueued, found by the id it stored.
        return new File(shadowOf(downloads(detail).getRequest(downloadId(detail))).getDestination().getPath());
    }

    /** Downloads as DownloadManager does: writes the file, marks it done and announces it. */
    static File download(AddonDetailActivity detail) throws Exception {
        File file = tapDownload(detail);
        // The Downloads folder may not exist on the host yet.
        file.getParentFile().mkdirs();
        // Writes "PK", the start of a zip signature, so the file exists and is not empty.
        Files.write(file.toPath(), new byte[]{'P', 'K'});
        long id = downloadId(detail);
        // Set before the broadcast, so the app finds the download complete when it handles the
        // broadcast.
        shadowOf(downloads(detail).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        detail.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Runs the receiver and any work it posted to the main thread.
        shadowOf(getMainLooper()).idle();
        return file;
    }

    static Dialog tap(int id) {
        // Takes the most recently shown dialog. Callers then check that the click dismissed it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        return dialog;
    }

    @Test
    public void downloadEnqueuesTheAddonIntoDownloadsWithProgress() throws Exception {
        AddonDetailActivity detail = AppRun.openDetail("skyblock");
        File file = tapDownload(detail);
        // The file keeps the last path segment of the add-on URL, skyblock-pack.mcworld, inside
        // the public Downloads folder.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "skyblock-pack.mcworld"), file);
        assertEquals(Uri.parse("http://localhost:8765/files/skyblock-pack.mcworld"),
                shadowOf(downloads(detail).getRequest(downloadId(detail))).getUri());
        // A progress dialog must be showing while the download runs.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void deniedPermissionDownloadsNothing() throws Exception {
        AddonDetailActivity detail = AppRun.openDetail("skyblock");
        // Without a grant, the tap only asks for WRITE_EXTERNAL_STORAGE.
        button(detail, R.id.btnDownload).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        // Delivers the denial directly, as the system would after the prompt.
        detail.onRequestPermissionsResult(1000, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied...!", ShadowToast.getTextOfLatestToast());
        // A count of 0 means no request reached DownloadManager.
        assertEquals(0, downloads(detail).getRequestCount());
    }

    @Test
    public void completedDownloadEnablesImportAndAsksForARating() throws Exception {
        AddonDetailActivity detail = AppRun.openDetail("skyblock");
        File file = download(detail);
        // The full absolute path is stored, not just the file name.
        assertEquals(file.getAbsolutePath(), LocalStorage.getFilenameById(detail, (Addon) detail.getIntent().getSerializableExtra("obj")));
        assertFalse(button(detail, R.id.btnDownload).isEnabled());
        assertTrue(button(detail, R.id.btnImport).isEnabled());
        // OK on the rate dialog closes it and opens the market page for com.example.addonsapp.
        assertFalse(tap(R.id.btnOk).isShowing());
        assertEquals(Uri.parse("market://details?id=com.example.addonsapp"), shadowOf(detail).getNextStartedActivity().getData());
        download(AppRun.openDetail("skyblock"));
        // The latest dialog lacks btnNever, so after a rating no rate dialog followed the second
        // download.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnNever));
    }

    @Test
    public void rateDialogComesBackAfterLaterNotAfterNever() throws Exception {
        download(AppRun.openDetail("skyblock"));
        // Later only postpones: the next completed download asks again.
        assertFalse(tap(R.id.btnLater).isShowing());
        download(AppRun.openDetail("skyblock"));
        // Never stops the dialog for every later download.
        assertFalse(tap(R.id.btnNever).isShowing());
        download(AppRun.openDetail("skyblock"));
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnNever));
    }

    // FileProvider keeps the first storage root it sees, and the host gives each test another:
    // this is the one test that imports.
    @Test
    public void importOpensTheFileThroughTheProviderAlsoAfterReopening() throws Exception {
        AddonDetailActivity detail = AppRun.openDetail("skyblock");
        download(detail);
        button(detail, R.id.btnImport).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/octet-stream", open.getType());
        // The file is shared as a content URI from the app's provider, with the Downloads path
        // under external_files.
        assertEquals("content://com.rallevik.addonsformcpe.provider/external_files/Download/skyblock-pack.mcworld",
                open.getData().toString());
        // A new screen for the same add-on reads the stored id and file, so its buttons start in
        // the downloaded state.
        AddonDetailActivity again = AppRun.openDetail("skyblock");
        assertFalse(button(again, R.id.btnDownload).isEnabled());
        assertTrue(button(again, R.id.btnImport).isEnabled());
        button(again, R.id.btnImport).performClick();
        assertEquals(open.getData(), shadowOf(again).getNextStartedActivity().getData());
        // checkActivities(true) makes startActivity throw when nothing resolves the intent. The
        // import then reports minecraft_not_installed.
        shadowOf(detail.getApplication()).checkActivities(true);
        button(again, R.id.btnImport).performClick();
        assertEquals(detail.getString(R.string.minecraft_not_installed), ShadowToast.getTextOfLatestToast());
        // Restores the default so later starts in this application are not checked.
        shadowOf(detail.getApplication()).checkActivities(false);
    }

    @Test
    public void importOfAGoneDownloadResetsTheButtons() throws Exception {
        AddonDetailActivity detail = AppRun.openDetail("skyblock");
        // The download completes, and its file is deleted before the import tap.
        assertTrue(download(detail).delete());
        button(detail, R.id.btnImport).performClick();
        assertTrue(button(detail, R.id.btnDownload).isEnabled());
        assertFalse(button(detail, R.id.btnImport).isEnabled());
        // The dialog then shown labels its OK button with content_not_installed.
        assertEquals(detail.getString(R.string.content_not_installed),
                ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.btnOk)).getText().toString());
    }
}
