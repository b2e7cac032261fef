/*
 * An activity that fills a fixed layout from the string extras of the intent that started it: the
 * title bar, eight text views, a coordinate line, and an image that Picasso loads.
 */
package com.dranodex.soc;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

/**
 * Shows an event with the extras EventAdapter sends.
 */
public class EventDetail extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        setTitle(getIntent().getStringExtra("title"));

        // views and extras are parallel arrays: views[i] shows extras[i], so both must keep the
        // same length and the same order.
        int[] views = {R.id.tv_event_title, R.id.tv_event_desc, R.id.tv_event_phone, R.id.tv_event_status,
                R.id.tv_event_by, R.id.tv_event_location, R.id.tv_event_attending, R.id.tv_event_datetime};
        String[] extras = {"title", "desc", "phone", "status", "by", "location", "attending", "datetime"};
        // A missing extra gives null, which a TextView shows as empty. In the coordinate line,
        // string joining turns a missing lat or long into the text null, as in "null, null".
        for (int i = 0; i < views.length; i++)
            ((TextView) findViewById(views[i])).setText(getIntent().getStringExtra(extras[i]));
        ((TextView) findViewById(R.id.tv_event_coordinates))
                .setText(getIntent().getStringExtra("lat") + ", " + getIntent().getStringExtra("long"));

        // Picasso loads the image off the main thread and shows the placeholder until it arrives.
        Picasso.get().load(getIntent().getStringExtra("eventImage"))
                .placeholder(R.drawable.placeholder_song)
                .into((ImageView) findViewById(R.id.iv_event_image));
    }
}
