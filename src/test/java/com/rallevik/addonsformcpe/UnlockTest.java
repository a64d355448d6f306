/*
 * Drives the unlock button of AddonDetailActivity down four paths and checks what the screen,
 * preferences and coin balance hold afterwards. The first free unlock shows an interstitial and
 * unlocks at once. A later free unlock needs a rewarded video. A premium unlock pays its fee from
 * the coins. With too few coins, a video earns coins but does not unlock. The helpers seed or read
 * preference files by name, judge the unlock state from two views, tap the button and return the
 * latest dialog, and press a dialog button before draining the main looper.
 */
package com.rallevik.addonsformcpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.rallevik.addonsformcpe.activities.AddonDetailActivity;
import com.rallevik.addonsformcpe.config.Constant;
import com.rallevik.addonsformcpe.data.SharedPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnlockTest {

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Both conditions must hold, so a screen where only one panel has switched still counts as
     * locked.
     */
    static boolean unlocked(AddonDetailActivity detail) {
        return detail.findViewById(R.id.lytUnlock).getVisibility() == View.GONE
                && detail.findViewById(R.id.rltAddon).getVisibility() == View.VISIBLE;
    }

    static AlertDialog tapUnlock(AddonDetailActivity detail) {
        detail.findViewById(R.id.install_detail).performClick();
        // getLatestDialog gives null when no dialog has been shown in this test, and the tests
        // read that as an unlock that asked nothing.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs any messages the click posted to the main thread, so their effects are in
        // place before the asserts.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void firstFreeUnlockShowsAnInterstitialAndUnlocksAtOnce() throws Exception {
        AddonDetailActivity detail = AppRun.openDetail("skyblock");
        assertFalse(unlocked(detail));
        assertEquals(null, tapUnlock(detail));
        assertTrue(unlocked(detail));
        assertEquals("Ad", ShadowToast.getTextOfLatestToast());
        // The first unlock raises the counter in "prefUnlock" from 0 to 1, and the next free
        // unlock then takes the video path.
        assertEquals(1, prefs("prefUnlock").getInt("unlockNumber", 0));
        // Reads the activity's private MediaPlayer field mp by reflection to check that the player
        // was started.
        java.lang.reflect.Field sound = AddonDetailActivity.class.getDeclaredField("mp");
        sound.setAccessible(true);
        assertTrue(((MediaPlayer) sound.get(detail)).isPlaying());
    }

    @Test
    public void laterFreeUnlockIsRewardedByAVideo() throws Exception {
        // Seeding the counter to 1 makes this unlock a later one, so a dialog is expected instead
        // of an interstitial.
        prefs("prefUnlock").edit().putInt("unlockNumber", 1).commit();
        AddonDetailActivity detail = AppRun.openDetail("skyblock");
        AlertDialog dialog = tapUnlock(detail);
        assertFalse(unlocked(detail));
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("FREE", prefs("prefMODE").getString("MODE", ""));
        assertTrue(unlocked(detail));
        // A free unlock costs nothing, so the balance stays at its starting 0.
        assertEquals(0, new SharedPref(detail).getBalance());
    }

    @Test
    public void premiumUnlockTakesTheFee() throws Exception {
        // Worked numbers: 7 coins against the fee of 5 leaves 2, which is checked below both in
        // the stored balance and in the toast.
        new SharedPref(RuntimeEnvironment.getApplication()).updateBalance(7);
        AddonDetailActivity detail = AppRun.openDetail("dragon");
        assertEquals("Unlock with coins: 5", ((TextView) detail.findViewById(R.id.tv_dowload_detail)).getText());
        assertEquals(null, tapUnlock(detail));
        assertTrue(unlocked(detail));
        assertEquals(2, new SharedPref(detail).getBalance());
        assertEquals("Your coins: 2", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tooFewCoinsOffersAVideoThatEarnsCoins() throws Exception {
        // No coins are seeded, so the balance of 0 is below the fee of 5 and the tap brings up a
        // dialog.
        AddonDetailActivity detail = AppRun.openDetail("dragon");
        AlertDialog dialog = tapUnlock(detail);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("PREMIUM", prefs("prefMODE").getString("MODE", ""));
        // The watched video credits DIAMOND_VIDEO coins but leaves the add-on locked, so a second
        // tap is needed.
        assertEquals(Constant.DIAMOND_VIDEO, new SharedPref(detail).getBalance());
        assertFalse(unlocked(detail));
        dialog = tapUnlock(detail);
        // The negative button closes the dialog and changes neither the lock nor the balance.
        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertFalse(unlocked(detail));
    }
}
