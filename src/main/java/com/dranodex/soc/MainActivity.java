/*
 * Starts the app. On its first creation it puts SearchFragment in the content area and runs
 * AppDetailsTask, with a listener that ignores both callbacks, so nothing on screen waits for the
 * result.
 */
package com.dranodex.soc;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dranodex.listener.StatusListener;
import com.dranodex.search.SearchFragment;
import com.dranodex.task.AppDetailsTask;

/**
 * The launcher: the search screen under the action bar.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a rotation the fragment manager restores the fragment itself. Acting only when no
        // state was saved avoids a second fragment on top and a second details request.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new SearchFragment()).commit();
            // The app's details and settings go into AppState once, at start.
            new AppDetailsTask(this, new StatusListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onEnd(String success, String code, String message) {
                }
            }).execute();
        }
    }
}
