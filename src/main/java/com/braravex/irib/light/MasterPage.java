package com.braravex.irib.light;

import android.app.Activity;
import android.os.Bundle;

public class MasterPage extends Activity{

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.masterpage);
    }

}
