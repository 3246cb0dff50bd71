/*
 * Builds its whole screen in code: a GridView fed from the static frameIds array through
 * FrameGridAdapter, and a tap listener that starts CollageActivity with the tapped cell's
 * position.
 */
package com.sysaza.videocollagemaker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import app.collage.adapter.FrameGridAdapter;

/**
 * Shows the collage frames in a 3-column grid; picking one opens the collage screen for it. The
 * order matches the frames in assets/collageframes.json.
 */
public class CollageFrameSelectionActivity extends Activity {

    /**
     * The array index is the position sent on a tap, so inserting or reordering entries changes
     * which frame a given position means to the collage screen.
     */
    public static int[] frameIds = new int[]{R.drawable.frame_1, R.drawable.frame_2, R.drawable.frame_3,
            R.drawable.frame_4, R.drawable.frame_5};

    public GridView frameGrid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        frameGrid = new GridView(this);
        frameGrid.setNumColumns(3);
        frameGrid.setAdapter(new FrameGridAdapter(this, frameIds));
        frameGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CollageFrameSelectionActivity.this, CollageActivity.class);
                // What is sent is the grid position, not the drawable id; position 0 means
                // frame_1.
                intent.putExtra("frame", position);
                startActivity(intent);
            }
        });
        setContentView(frameGrid);
    }
}
