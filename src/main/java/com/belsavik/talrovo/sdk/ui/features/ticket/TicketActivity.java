/*
 * Hosts a ticket screen inside a container activity. The static helpers build an Intent whose
 * extras are the fragment arguments TicketFragment creates for one ticket id. The activity's
 * getFragment turns those arguments back into a TicketFragment and registers itself as that
 * fragment's load listener. When the ticket loads, onTicketLoad sets the activity title, and the
 * action bar colours are read from the SDK's ticket screen configuration.
 */
package com.belsavik.talrovo.sdk.ui.features.ticket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.belsavik.talrovo.sdk.AndroidTalroVoSdk;
import com.belsavik.talrovo.sdk.ui.base.activities.BaseContainerActivity;

@Deprecated
public class TicketActivity extends BaseContainerActivity implements OnTicketLoadListener {

    /**
     * Copies every argument of the bundle into the intent extras, so the fragment arguments travel
     * with the started activity.
     */
    private static Intent getIntentInternal(final Context from, final Bundle fragmentInitArgs) {
        Intent intent = new Intent(from, TicketActivity.class);
        intent.putExtras(fragmentInitArgs);
        return intent;
    }

    public static void startActivity(final AndroidTalroVoSdk talroVoSdk, final Context from, final String ticketId) {
        from.startActivity(getIntent(talroVoSdk, from, ticketId));
    }

    public static Intent getIntent(final AndroidTalroVoSdk talroVoSdk, final Context from, final String ticketId) {
        // Always passes ValidationMode.UNDEFINED and true; only the ticket id varies between
        // callers.
        final Bundle fragmentInitArgs = TicketFragment.createBundle(
                talroVoSdk,
                ticketId,
                ValidationMode.UNDEFINED,
                true
        );
        return getIntentInternal(from, fragmentInitArgs);
    }

    static Intent getIntentForTest(
            final AndroidTalroVoSdk talroVoSdk,
            final Context from,
            final String ticketId
    ) {
        // Builds the same arguments as getIntent, but with the test variant of the bundle factory;
        // package-private, so only code in this package can call it.
        final Bundle fragmentInitArgs = TicketFragment.createBundleForTest(
                talroVoSdk,
                ticketId,
                ValidationMode.UNDEFINED,
                true
        );

        return getIntentInternal(from, fragmentInitArgs);
    }

    @Override
    protected Fragment getFragment(Bundle fragmentInitArgs) {
        TicketFragment fragment = TicketFragment.create(fragmentInitArgs);
        // Without this registration, onTicketLoad is never called and the title stays unset.
        fragment.setTicketLoadListener(this);
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showActionBarBackButton();
    }

    @Override
    protected String getActionBarBackgroundColourHex() {
        // Reads the colour from the SDK's current UI configuration on each call, so it reflects
        // whatever the configuration holds at that moment.
        return getTalrovoSDK().getUiConfiguration()
                .getTicketScreenConfiguration()
                .getNavigationBarBackgroundColour();
    }

    @Override
    protected String getActionBarTintColourHex() {
        return getTalrovoSDK().getUiConfiguration()
                .getTicketScreenConfiguration()
                .getNavigationBarTintColour();
    }

    @Override
    public void onTicketLoad(String title) {
        setTitle(title);
    }
}
