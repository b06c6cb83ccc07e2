package com.evveza.adreader.ui.main;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's main screen, its launcher.
 */
public class MainActivity extends AppCompatActivity {
    public void updateStatusBarColor(int color) {
        getWindow().setStatusBarColor(color);
    }
}
