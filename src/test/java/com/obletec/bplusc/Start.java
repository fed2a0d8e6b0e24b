/*
 * Drives three screens in turn and prints what each shows: the plugin page for the id in system
 * property plugin, the font list, then the upgrade activity. For each it walks the view tree and
 * prints every visible, non-empty text view, which includes buttons because Button extends
 * TextView. It sets up the same stub download folder as AppCase but does not clear its folders, so
 * earlier installs change what is printed.
 */
package com.obletec.bplusc;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obletec.bplusc.plugin.FontManagement;
import com.obletec.bplusc.plugin.PluginInfo;
import com.obletec.bplusc.upgrade.UpgradeDialog;

import com.obletec.bplusc.httpservice.config.HttpConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * The start (README), not part of the test run: the app under Robolectric through its manifest,
 * its Application, then the plugin page for -Dplugin (0202, 0203, 0204), the font page and the
 * upgrade prompt, printing the texts and button labels each shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HttpConfig.PLUGIN_URL = new File("stubs").toURI().toString();
        HttpConfig.UPGRADE_URL = HttpConfig.PLUGIN_URL + "client.apk";
        // Defaults to 0202 when -Dplugin is not given.
        Intent intent = new Intent().putExtra("PLUGIN_ID_TAG", System.getProperty("plugin", "0202"));
        show(Robolectric.buildActivity(PluginInfo.class, intent).setup().get());
        show(Robolectric.buildActivity(FontManagement.class).setup().get());
        Activity upgrade = Robolectric.buildActivity(UpgradeDialog.class).setup().get();
        System.out.println("== " + upgrade.getClass().getSimpleName());
        // The upgrade activity shows its content in a dialog, so the latest dialog's decor view is
        // printed instead of the activity's content view.
        print(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        print(activity.findViewById(android.R.id.content));
    }

    private static void print(View view) {
        // A text view is printed and not descended into; other groups are walked depth-first in
        // child order.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
