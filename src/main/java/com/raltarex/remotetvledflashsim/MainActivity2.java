/*
 * Inflates the activity_main2 layout as this screen's whole content; the class keeps no state and
 * handles no input of its own.
 */
package com.raltarex.remotetvledflashsim;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The second screen, opened by the + key of MainActivity. Back returns to the remote.
 */
public class MainActivity2 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
    }
}
