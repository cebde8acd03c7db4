/*
 * Builds the ticket screen's container layout in a plain AppCompatActivity, styles its toolbar
 * from the default UiConfiguration, and renders a TicketActionsListAdapter inside it. The first
 * half checks that the layout, drawables and default colours resolve under Robolectric. The second
 * half checks that the adapter makes one row per action and hands the position of the clicked row
 * to its listener.
 */
package com.belsavik.talrovo.sdk.ui.features.ticket.custom_actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belsavik.talrovo.sdk.R;
import com.belsavik.talrovo.sdk.ui.configuration.DrawableHelper;
import com.belsavik.talrovo.sdk.ui.configuration.UiConfiguration;
import com.belsavik.talrovo.sdk.ui.configuration.screens.ticket.TicketAction;
import com.belsavik.talrovo.sdk.ui.configuration.screens.ticket.TicketScreenConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The screen's resources and androidx under Robolectric: the container in the default configuration's colours, and the actions list. */
@RunWith(RobolectricTestRunner.class)
public class TicketActionsListAdapterTest {

    @Test
    public void listsTheActionsInTheContainerAndPassesTheClickedPosition() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        AppCompatActivity activity = controller.get();
        // The theme must be set before setup() creates the activity, because AppCompatActivity
        // refuses to start under a theme that is not an AppCompat theme.
        activity.setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        controller.setup();
        activity.setContentView(R.layout.activity_container);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Once the toolbar is the support action bar, the title and up indicator set through the
        // action bar can be read back from the toolbar.
        activity.setSupportActionBar(toolbar);
        TicketScreenConfiguration screen = new UiConfiguration().getTicketScreenConfiguration();
        toolbar.setBackgroundColor(Color.parseColor(screen.getNavigationBarBackgroundColour()));
        Drawable back = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.com_belsavik_talrovo_sdk_icon_back_white, null);
        // The back icon takes the default tint colour before it becomes the up indicator.
        new DrawableHelper().setDrawableTintColor(back, Color.parseColor(screen.getNavigationBarTintColour()));
        activity.getSupportActionBar().setHomeAsUpIndicator(back);
        activity.getSupportActionBar().setTitle("Day return");
        assertEquals("Day return", toolbar.getTitle().toString());
        // The default navigation-bar colour string parses to the opaque ARGB value 0xFFDE2A42,
        // which setBackgroundColor keeps in a ColorDrawable.
        assertEquals(0xFFDE2A42, ((ColorDrawable) toolbar.getBackground()).getColor());

        List<Integer> clicked = new ArrayList<>();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The runnables are null because the test checks only the position passed to clicked::add.
        list.setAdapter(new TicketActionsListAdapter(
                Arrays.asList(new TicketAction("Receipt", null), new TicketAction("Refund", null)), clicked::add));
        ((android.view.ViewGroup) activity.findViewById(R.id.fragmentContainerView)).addView(list);
        // RecyclerView creates its rows in a layout pass, so the test measures and lays it out at
        // a fixed 1080 by 1920 before counting the children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        assertEquals(2, list.getChildCount());
        TextView second = list.getChildAt(1).findViewById(R.id.action_button_textView);
        assertEquals("Refund", second.getText().toString());
        // performClick returns true only when a click listener is attached, so this also shows the
        // row is clickable. The recorded position is 1 because this is the second row.
        assertTrue(list.getChildAt(1).performClick());
        assertEquals(Arrays.asList(1), clicked);
    }
}
