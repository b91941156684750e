/*
 * Screen built on the shared fragment-activity base that, on creation, inflates the game test
 * layout and registers a click listener on its entrance view.
 */
package com.elvilio.luckysanya.activity;

import android.os.Bundle;
import android.view.View;

import com.elvilio.luckysanya.R;

public class GameTestActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gametest_layout);

        findViewById(R.id.entrance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });
    }
}
