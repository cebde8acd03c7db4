package com.belsavik.talrovo.sdk.ui.features.ticket.custom_actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belsavik.talrovo.sdk.R;
import com.belsavik.talrovo.sdk.ui.configuration.screens.ticket.TicketAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The screen's resources and androidx under Robolectric: the container layout and the actions list. */
@RunWith(RobolectricTestRunner.class)
public class TicketActionsListAdapterTest {

    @Test
    public void listsTheActionsInTheContainerAndPassesTheClickedPosition() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        AppCompatActivity activity = controller.get();
        activity.setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        controller.setup();
        activity.setContentView(R.layout.activity_container);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setTitle("Day return");
        assertEquals("Day return", toolbar.getTitle().toString());

        List<Integer> clicked = new ArrayList<>();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new TicketActionsListAdapter(
                Arrays.asList(new TicketAction("Receipt", null), new TicketAction("Refund", null)), clicked::add));
        ((android.view.ViewGroup) activity.findViewById(R.id.fragmentContainerView)).addView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        assertEquals(2, list.getChildCount());
        TextView second = list.getChildAt(1).findViewById(R.id.action_button_textView);
        assertEquals("Refund", second.getText().toString());
        assertTrue(list.getChildAt(1).performClick());
        assertEquals(Arrays.asList(1), clicked);
    }
}
