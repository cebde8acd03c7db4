/*
 * Builds the ticket view from TicketScreenConfiguration in onCreateView, then starts loading the
 * ticket once the view exists. Each load or activation runs its use cases through runUseCases and
 * passes the results back through showOnMainThread, which drops them once the view is gone. A
 * successful activation reloads the ticket. showBarcode keeps rescheduling itself on mainHandler
 * through barcodeRefresh until onDestroyView removes it. The SDK instance is found by the
 * identifier stored in the arguments, so every path needs arguments made by createBundle or
 * createBundleForTest.
 */
package com.belsavik.talrovo.sdk.ui.features.ticket;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belsavik.talrovo.sdk.AndroidTalroVoSdk;
import com.belsavik.talrovo.sdk.R;
import com.belsavik.talrovo.sdk.TicketUseCases;
import com.belsavik.talrovo.sdk.UseCaseResult;
import com.belsavik.talrovo.sdk.exception.MissingSDKException;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketState;
import com.belsavik.talrovo.sdk.jobs.barcode.BarcodeGenerationResult;
import com.belsavik.talrovo.sdk.jobs.barcode.BarcodeGenerator;
import com.belsavik.talrovo.sdk.models.wallet.TicketSummary;
import com.belsavik.talrovo.sdk.ui.base.activities.BaseActivity;
import com.belsavik.talrovo.sdk.ui.configuration.screens.base.Font;
import com.belsavik.talrovo.sdk.ui.configuration.screens.ticket.TicketAction;
import com.belsavik.talrovo.sdk.ui.configuration.screens.ticket.TicketActionsProvider;
import com.belsavik.talrovo.sdk.ui.configuration.screens.ticket.TicketScreenConfiguration;
import com.belsavik.talrovo.sdk.ui.features.ticket.custom_actions.TicketActionsList;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows a ticket of the wallet as the SDK's TicketScreenConfiguration describes: its name and
 * status, its barcode while it is active, the activate button while it can be activated, and the
 * custom actions the configured TicketActionsProvider gives. The use cases run on a worker thread,
 * except for arguments made by {@link #createBundleForTest}, where they run on the calling thread.
 */
@Deprecated
public class TicketFragment extends Fragment {

    /**
     * Argument keys shared by createBundle and every getArguments read in this class; both sides
     * must use the same string.
     */
    private static final String TICKET_ID_KEY = "TICKET_ID";
    private static final String VALIDATION_MODE_KEY = "VALIDATION_MODE";
    private static final String ACTIVATION_ENABLED_KEY = "ACTIVATION_ENABLED";
    private static final String FOR_TEST_KEY = "FOR_TEST";
    /**
     * Width and height requested from the barcode writer; toBitmap sizes the bitmap from the
     * returned matrix, not from this value.
     */
    private static final int BARCODE_SIZE_PX = 600;

    /**
     * A single worker thread, so a load and an activation queued together run in the order they
     * were submitted; it is shut down in onDestroy.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Carries results and barcode refreshes to the UI thread; onDestroyView removes pending
     * refreshes from it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * May be null; showTicket calls it only when set.
     */
    private OnTicketLoadListener ticketLoadListener;
    /**
     * Set on the main thread after each load, and left null when the generator use case failed,
     * which showBarcode treats as no barcode to draw.
     */
    private BarcodeGenerator barcodeGenerator;

    private TextView ticketNameTextView;
    private TextView ticketStatusTextView;
    private ImageView barcodeImageView;
    private Button activateButton;
    private RecyclerView ticketActionsRecyclerView;

    /**
     * Kept as one instance so removeCallbacks can find and cancel the pending refresh by identity.
     */
    private final Runnable barcodeRefresh = new Runnable() {
        @Override
        public void run() {
            showBarcode();
        }
    };

    /**
     * Stores only the SDK identifier, not the SDK, so getSdk looks the instance up again on each
     * use.
     */
    public static Bundle createBundle(final AndroidTalroVoSdk talroVoSdk, final String ticketId,
                                      final ValidationMode validationMode, final boolean activationEnabled) {
        final Bundle bundle = new Bundle();
        bundle.putString(BaseActivity.SDK_IDENTIFIER_KEY, talroVoSdk.getIdentifier());
        bundle.putString(TICKET_ID_KEY, ticketId);
        bundle.putSerializable(VALIDATION_MODE_KEY, validationMode);
        bundle.putBoolean(ACTIVATION_ENABLED_KEY, activationEnabled);
        return bundle;
    }

    /**
     * Same arguments plus FOR_TEST_KEY, which makes runUseCases and showOnMainThread run their
     * work at once on the calling thread.
     */
    public static Bundle createBundleForTest(final AndroidTalroVoSdk talroVoSdk, final String ticketId,
                                             final ValidationMode validationMode, final boolean activationEnabled) {
        final Bundle bundle = createBundle(talroVoSdk, ticketId, validationMode, activationEnabled);
        bundle.putBoolean(FOR_TEST_KEY, true);
        return bundle;
    }

    /**
     * Every later lookup reads the ticket id and SDK identifier from these arguments.
     */
    public static TicketFragment create(final Bundle bundle) {
        final TicketFragment fragment = new TicketFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setTicketLoadListener(final OnTicketLoadListener ticketLoadListener) {
        this.ticketLoadListener = ticketLoadListener;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_ticket, container, false);
        ticketNameTextView = view.findViewById(R.id.ticket_name_textView);
        ticketStatusTextView = view.findViewById(R.id.ticket_status_textView);
        barcodeImageView = view.findViewById(R.id.barcode_imageView);
        activateButton = view.findViewById(R.id.activate_button);
        ticketActionsRecyclerView = view.findViewById(R.id.ticket_actions_recyclerView);

        // Styling reads the configuration, so the SDK must still be registered under the stored
        // identifier or getSdk throws IllegalStateException.
        final TicketScreenConfiguration configuration = getConfiguration();
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so each
        // configured colour must be a valid form such as #FFFFFF.
        view.setBackgroundColor(Color.parseColor(configuration.getBackgroundColour()));
        applyFont(ticketNameTextView, configuration.getTicketNameFont());
        applyFont(ticketStatusTextView, configuration.getTicketStatusHeaderFont());
        // The status line takes the navigation bar background colour rather than a colour of its
        // own.
        ticketStatusTextView.setBackgroundColor(Color.parseColor(configuration.getNavigationBarBackgroundColour()));
        applyFont(activateButton, configuration.getActivateButtonFont());
        activateButton.setBackgroundColor(Color.parseColor(configuration.getActivateButtonBackgroundColour()));
        activateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activateTicket();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts only after the view fields are assigned, which matters in test mode,
        // where results are shown synchronously.
        loadTicket();
    }

    @Override
    public void onDestroyView() {
        // Ends the barcode refresh loop; otherwise the posted runnable would keep redrawing into
        // the views of a destroyed layout.
        mainHandler.removeCallbacks(barcodeRefresh);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The worker lives as long as the fragment, not the view; shutdown lets queued work
        // finish, and showOnMainThread drops its results if no view exists.
        executor.shutdown();
        super.onDestroy();
    }

    /**
     * The ticket id and actions provider are read on the calling thread. The worker then fetches
     * the summary, asks for actions and fetches the barcode generator, and all of it is shown
     * together in one main-thread step.
     */
    private void loadTicket() {
        final String ticketId = getArguments().getString(TICKET_ID_KEY);
        final TicketActionsProvider ticketActionsProvider = getConfiguration().getTicketActionsProvider();
        runUseCases(new Runnable() {
            @Override
            public void run() {
                final TicketUseCases ticketUseCases = getSdk().getTicketUseCases();
                final UseCaseResult<TicketSummary> summaryResult = ticketUseCases.getTicketSummary(ticketId);
                // A failed summary ends the load, so neither actions nor a generator are
                // requested.
                if (summaryResult.hasFailed()) {
                    showOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            showError(summaryResult.getError());
                        }
                    });
                    return;
                }
                final TicketSummary ticketSummary = summaryResult.getResponse();
                // With no provider the list is empty, so the actions list still gets an adapter.
                final List<TicketAction> ticketActions = ticketActionsProvider == null
                        ? new ArrayList<TicketAction>()
                        : ticketActionsProvider.getActionsForTicket(ticketSummary);
                // A failed generator does not stop the ticket from showing; it only leaves
                // barcodeGenerator null.
                final UseCaseResult<BarcodeGenerator> generatorResult = ticketUseCases.getBarcodeGenerator(ticketId);
                showOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Assigned on the main thread, where showBarcode also runs, so a draw
                        // never sees it change partway.
                        barcodeGenerator = generatorResult.hasFailed() ? null : generatorResult.getResponse();
                        showTicket(ticketSummary, ticketActions);
                    }
                });
            }
        });
    }

    private void activateTicket() {
        final String ticketId = getArguments().getString(TICKET_ID_KEY);
        // Disabled while the request runs so repeated taps do not queue more activations; both
        // outcomes enable it again.
        activateButton.setEnabled(false);
        runUseCases(new Runnable() {
            @Override
            public void run() {
                final UseCaseResult<Void> result = getSdk().getTicketUseCases().activateTicket(ticketId);
                if (result.hasFailed()) {
                    showOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            activateButton.setEnabled(true);
                            showError(result.getError());
                        }
                    });
                    return;
                }
                showOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        activateButton.setEnabled(true);
                        // After success the ticket is reloaded, so its state, the button's
                        // visibility and the barcode match the activated ticket.
                        loadTicket();
                    }
                });
            }
        });
    }

    private void showTicket(final TicketSummary ticketSummary, final List<TicketAction> ticketActions) {
        ticketNameTextView.setText(ticketSummary.getProductName());
        ticketStatusTextView.setText(ticketSummary.getState());
        // The button shows only when the arguments allow activation and the state maps to
        // TicketState.ISSUED; with activation disabled it is GONE whatever the state.
        final boolean canActivate = getArguments().getBoolean(ACTIVATION_ENABLED_KEY)
                && TicketState.fromBrokerName(ticketSummary.getState()) == TicketState.ISSUED;
        activateButton.setVisibility(canActivate ? View.VISIBLE : View.GONE);
        // A new list and adapter replace the previous ones on every load.
        new TicketActionsList(ticketActions).show(ticketActionsRecyclerView);
        // Restarts drawing and refreshing for the newly loaded generator.
        showBarcode();
        if (ticketLoadListener != null) {
            ticketLoadListener.onTicketLoad(ticketSummary.getProductName());
        }
    }

    /**
     * Draws the generator's current barcode, and again after the configured refresh interval, as
     * the generator makes a new barcode each time it is asked. A ticket that is not active has none.
     */
    private void showBarcode() {
        // Cancels any pending refresh first, so at most one stays scheduled whether this is called
        // from showTicket or from the refresh itself.
        mainHandler.removeCallbacks(barcodeRefresh);
        if (barcodeGenerator == null || getView() == null) {
            barcodeImageView.setVisibility(View.GONE);
            return;
        }
        final BarcodeGenerationResult result = barcodeGenerator.getPrimaryBarcode();
        if (result.hasFailed()) {
            barcodeImageView.setVisibility(View.GONE);
            return;
        }
        // Maps the SDK format to the ZXing format by constant name, so AZTEC becomes ZXing's
        // AZTEC; a name ZXing lacks makes valueOf throw IllegalArgumentException.
        final BarcodeFormat format = BarcodeFormat.valueOf(getConfiguration().getBarcodeFormat().name());
        try {
            final BitMatrix matrix = new MultiFormatWriter()
                    .encode(result.getBarcode().getPayload(), format, BARCODE_SIZE_PX, BARCODE_SIZE_PX);
            barcodeImageView.setImageBitmap(toBitmap(matrix));
            barcodeImageView.setContentDescription(result.getBarcode().getPayload());
            barcodeImageView.setVisibility(View.VISIBLE);
        } catch (WriterException e) {
            barcodeImageView.setVisibility(View.GONE);
        }
        // Reached after a WriterException as well, so a later payload can still be drawn; a null
        // interval draws once, and a failed generation result returns earlier without scheduling.
        final Long refreshInterval = getConfiguration().getBarcodeRefreshIntervalMilliseconds();
        if (refreshInterval != null) {
            mainHandler.postDelayed(barcodeRefresh, refreshInterval);
        }
    }

    /**
     * Fills row by row: the pixel at column x of row y is stored at y * width + x, so in a 600
     * wide matrix the point (2, 1) lands at index 602. Set bits become black and the rest white.
     */
    private static Bitmap toBitmap(final BitMatrix matrix) {
        final int width = matrix.getWidth();
        final int height = matrix.getHeight();
        final int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Shows the error text in place of the status and hides the button and barcode, so nothing is
     * left to act on after a failed load or activation.
     */
    private void showError(final com.belsavik.talrovo.sdk.error.Error error) {
        ticketStatusTextView.setText(error.getRecursiveErrorDescription());
        activateButton.setVisibility(View.GONE);
        barcodeImageView.setVisibility(View.GONE);
    }

    /**
     * The size is in scaled pixels, so it follows the user's font scale; Typeface.create combines
     * the configured family with the style constant.
     */
    private static void applyFont(final TextView textView, final Font font) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, font.getSize());
        textView.setTypeface(Typeface.create(font.getTypeface(), font.getStyle()));
        textView.setTextColor(Color.parseColor(font.getColourHex()));
    }

    /**
     * In test mode the use cases block the calling thread.
     */
    private void runUseCases(final Runnable useCases) {
        if (getArguments().getBoolean(FOR_TEST_KEY)) {
            useCases.run();
        } else {
            executor.execute(useCases);
        }
    }

    /**
     * Results reach the views on the main thread, and only while the fragment still has them.
     */
    private void showOnMainThread(final Runnable show) {
        if (getArguments().getBoolean(FOR_TEST_KEY)) {
            show.run();
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The view is checked when the posted runnable runs, not when it is posted,
                // because the view may be destroyed while the runnable waits.
                if (getView() != null) {
                    show.run();
                }
            }
        });
    }

    /**
     * Read afresh on every call rather than held by this fragment.
     */
    private TicketScreenConfiguration getConfiguration() {
        return getSdk().getUiConfiguration().getTicketScreenConfiguration();
    }

    private AndroidTalroVoSdk getSdk() {
        try {
            // Wraps the checked MissingSDKException in IllegalStateException, so callers on any
            // thread get an unchecked exception when the identifier no longer resolves.
            return AndroidTalroVoSdk.getInstance(getArguments().getString(BaseActivity.SDK_IDENTIFIER_KEY));
        } catch (MissingSDKException e) {
            throw new IllegalStateException(e);
        }
    }
}
