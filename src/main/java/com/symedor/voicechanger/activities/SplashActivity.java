/*
 * Launcher screen with no layout and no presenter, so BaseActivity neither inflates a view nor
 * asks for consent. Finishing right after starting MainActivity keeps it off the back stack.
 */
package com.symedor.voicechanger.activities;

import android.content.Intent;
import android.os.Bundle;

import com.symedor.voicechanger.listeners.DoneListener;

/**
 * The launcher: opens MainActivity and closes itself.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected Integer getLayoutId() {
        return null;
    }

    @Override
    protected DoneListener getPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openScreen(new Intent(this, MainActivity.class), true);
    }
}
