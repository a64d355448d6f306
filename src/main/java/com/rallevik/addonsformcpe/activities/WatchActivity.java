/*
 * An activity with no behaviour beyond AppCompatActivity's own.
 */
package com.rallevik.addonsformcpe.activities;

import androidx.appcompat.app.AppCompatActivity;

public class WatchActivity extends AppCompatActivity {
}
