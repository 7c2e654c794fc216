package com.garrenex;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Activity with no behaviour of its own.
 */
public class Mai329Live extends AppCompatActivity {
}
