/*
 * Keeps the coin balance as one int under the "balance" key of the "SharedPref" preferences file.
 * Every instance opens the same file, so all instances share one balance.
 */
package com.rallevik.addonsformcpe.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's coin balance, kept in the app's preferences.
 */
public class SharedPref {
    private static final String BALANCE = "balance";
    private SharedPreferences prefs;

    public SharedPref(Context context) {
        prefs = context.getSharedPreferences("SharedPref", Context.MODE_PRIVATE);
    }

    public int getBalance() {
        // A user who has never earned coins reads 0.
        return prefs.getInt(BALANCE, 0);
    }

    public void updateBalance(int balance) {
        prefs.edit().putInt(BALANCE, balance).apply();
    }
}
