package org.garlebex.player;

import android.app.Activity;
import android.os.Bundle;

import org.garlebex.mio.media.MioMediaManager;

/**
 * The game's screen. The engine that draws in it is not part of this module.
 */
public class PlayerMainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MioMediaManager.onActivityCreate(this);
    }
}
