package com.velrono.android.legacy;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velrono.android.AppHost;
import com.velrono.android.StartApp;
import com.velrono.android.activity.AbstractMainTabActivity;
import com.velrono.android.activity.DialogActivityWithAnimation;
import com.velrono.android.activity.VisualUserSelectActivity;
import com.velrono.android.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Screens the app declares but no code of it opens; each runs when started. */
@RunWith(RobolectricTestRunner.class)
public class UnopenedScreensTest {

    @Test
    public void visualUserSelectHandsOnToTheMainTab() {
        AppHost.backend();
        AppHost.runStartedServices();
        VisualUserSelectActivity select = AppHost.launch(VisualUserSelectActivity.class,
                new Intent(AppHost.app(), VisualUserSelectActivity.class));

        assertTrue(select.isFinishing());
        Activity next = AppHost.followStartedActivity();
        assertTrue(next instanceof AbstractMainTabActivity);
    }

    @Test
    public void animatedDialogShowsItsLayoutAndHandsTapsToItsListener() {
        AbstractMainTabActivity main = StartApp.run(false);
        List<Integer> tapped = new ArrayList<>();
        // A dialog built from a View before doesn't stand in for the layout asked for now.
        TextView earlier = new TextView(main);
        earlier.setText("上一个对话框");
        DialogActivityWithAnimation.initDialog(earlier, new int[0], null);
        DialogActivityWithAnimation.initDialog(R.layout.activity_dialog_with_one_button,
                new int[]{R.id.rl_bottom_button}, new DialogActivityWithAnimation.OnClickDialogListener() {
                    @Override
                    public void onClickDialog(View view, Activity activity) {
                        tapped.add(view.getId());
                        activity.finish();
                    }
                });
        DialogActivityWithAnimation.showDialog(main);
        DialogActivityWithAnimation dialog = AppHost.followStartedActivity();

        assertTrue(AppHost.texts(dialog).contains("确定"));
        assertFalse(AppHost.texts(dialog).contains("上一个对话框"));
        dialog.findViewById(R.id.rl_bottom_button).performClick();
        assertEquals(1, tapped.size());
        assertTrue(dialog.isFinishing());
    }
}
