/*
 * Android activity base that shows one fragment inside a fixed container layout under a toolbar
 * action bar, coloured from hex strings that subclasses supply. onCreate restores the fragment
 * saved under "CURRENT_FRAGMENT" by onSaveInstanceState, or otherwise asks the subclass for a new
 * one and places it in the container.
 */
package com.belsavik.talrovo.sdk.ui.base.activities;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.belsavik.talrovo.sdk.ui.configuration.DrawableHelper;

public abstract class BaseContainerActivity extends BaseActivity {

    /**
     * The fragment currently in the container; it is written to and read back from the saved-state
     * bundle under "CURRENT_FRAGMENT".
     */
    private Fragment fragment;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.belsavik.talrovo.sdk.R.layout.activity_container);

        final Toolbar toolbar = findViewById(com.belsavik.talrovo.sdk.R.id.toolbar);
        // The toolbar must become the support action bar before setTitle and the back-button
        // methods call getSupportActionBar.
        setSupportActionBar(toolbar);

        setActionBarColour(toolbar);

        if (fragment == null) {
            setFragment(savedInstanceState);
        }
    }

    protected void showActionBarBackButton() {
        ActionBar actionBar = getSupportActionBar();
        final Drawable backButton = ResourcesCompat
                .getDrawable(getResources(), com.belsavik.talrovo.sdk.R.drawable.com_belsavik_talrovo_sdk_icon_back_white, null);

        // If either the action bar or the drawable is missing, the back button is left unchanged.
        if (actionBar != null && backButton != null) {
            DrawableHelper drawableHelper = new DrawableHelper();
            drawableHelper.setDrawableTintColor(backButton, getActionBarTintColour());
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(backButton);
        }
    }

    protected void hideActionBarBackButton() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled( false);
        }
    }

    private void setActionBarColour(final Toolbar toolbar) {
        toolbar.setTitleTextColor(getActionBarTintColour());
        toolbar.setBackgroundColor(getActionBarBackgroundColour());
    }

    private void setFragment(final Bundle savedInstanceState) {
        Fragment fragment;
        if (savedInstanceState != null) {
            fragment = getSupportFragmentManager().getFragment(savedInstanceState, "CURRENT_FRAGMENT");
        } else {
            fragment = null;
        }

        // A new fragment is created when there is no saved state, or when the bundle holds no
        // saved fragment.
        if (fragment == null) {
            setNewFragment(savedInstanceState);
        } else {
            this.fragment = fragment;
        }
    }

    private void setNewFragment(final Bundle savedInstanceState) {
        // On a fresh start the launching intent's extras go to getFragment; after recreation
        // without a saved fragment, the saved-state bundle is passed instead.
        fragment = getFragment(savedInstanceState == null ? getIntent().getExtras() : savedInstanceState);
        // Replace keeps a single fragment in the container and tags it with its class name.
        // commitAllowingStateLoss lets the commit proceed even after state has been saved.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(com.belsavik.talrovo.sdk.R.id.fragmentContainerView, fragment, fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    @SuppressWarnings("unused")
    public void setTitle(final String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        if (fragment != null) {
            getSupportFragmentManager().putFragment(outState, "CURRENT_FRAGMENT", fragment);
        }
    }

    private int getActionBarBackgroundColour() {
        // Color.parseColor accepts forms such as "#RRGGBB", so "#FF0000" gives red; it throws
        // IllegalArgumentException for strings it cannot parse.
        return Color.parseColor(getActionBarBackgroundColourHex());
    }

    private int getActionBarTintColour() {
        return Color.parseColor(getActionBarTintColourHex());
    }

    protected abstract String getActionBarBackgroundColourHex();

    protected abstract String getActionBarTintColourHex();

    protected abstract Fragment getFragment(Bundle extras);
}
