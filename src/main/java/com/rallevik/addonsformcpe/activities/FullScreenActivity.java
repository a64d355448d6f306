/*
 * Glide loads the intent's "url" extra into the layout's image view in the background, and ties
 * the request to this activity's lifecycle.
 */
package com.rallevik.addonsformcpe.activities;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.rallevik.addonsformcpe.R;
import com.bumptech.glide.Glide;

/**
 * Shows the image at the "url" extra over the whole screen.
 */
public class FullScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, or findViewById finds no image view.
        setContentView(R.layout.activity_full_screen);
        ImageView image = findViewById(R.id.image);
        Glide.with(this).load(getIntent().getStringExtra("url")).into(image);
    }
}
