package com.belsavik.talrovo.sdk.ui.base.activities;

import androidx.appcompat.app.AppCompatActivity;

import com.belsavik.talrovo.sdk.AndroidTalroVoSdk;
import com.belsavik.talrovo.sdk.exception.MissingSDKException;

/**
 * The SDK's activities are started with the identifier of the SDK instance they show (under
 * {@link #SDK_IDENTIFIER_KEY} in the intent's extras) and read that instance through it.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public static final String SDK_IDENTIFIER_KEY = "com.belsavik.talrovo.sdk.SDK_IDENTIFIER";

    private AndroidTalroVoSdk talrovoSDK;

    protected AndroidTalroVoSdk getTalrovoSDK() {
        if (talrovoSDK == null) {
            try {
                talrovoSDK = AndroidTalroVoSdk.getInstance(getIntent().getStringExtra(SDK_IDENTIFIER_KEY));
            } catch (MissingSDKException e) {
                throw new IllegalStateException(e);
            }
        }
        return talrovoSDK;
    }
}
