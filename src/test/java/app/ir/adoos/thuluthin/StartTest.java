/*
 * Robolectric tests that start MainActivity and check what the start restores and shows: the
 * resources cached in App_pass, the colours and projects read back from Stash, the premium page,
 * billing, the help links, the back dialog, the options menu and the storage permission result.
 * Stored state must be written through Stash before start() builds the activity, because the
 * activity reads it while it is being set up. The purchase test reaches the private
 * billingProcessor by reflection, then starts a second activity to show that the purchase is read
 * again on the next start.
 */
package app.ir.adoos.thuluthin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fxn.stash.Stash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import d.b.a.a.a.c_2;

/**
 * The start, the premium page and billing, and help, back, the options menu and the permission result.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * setup() runs create, start, post-create and resume, so everything done at start has happened
     * when the activity is returned.
     */
    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startLoadsResourcesAndStoredState() {
        App_pass app = (App_pass) RuntimeEnvironment.getApplication();
        // Stash needs the application before any put; the keys written below are the ones the
        // activity reads at start.
        Stash.init(app);
        ArrayList<Integer> colors = new ArrayList<>();
        // Fourteen distinct opaque colours, 0xFF000000 up to 0xFF00000D, so that their order after
        // trimming can be checked.
        for (int i = 0; i < 14; i++) colors.add(0xFF000000 + i);
        Stash.put("Stash_saved_color_box_list", colors);
        Stash.put("Stash_saved_projects_list_3692", new ArrayList<>(Arrays.asList(new ProjectItem("first"))));
        Stash.put("can_ShowGrid", true);

        MainActivity activity = start();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.row_tlbar_bottom).getVisibility());
        assertTrue(activity.canvasView.getParent() == activity.findViewById(R.id.viewcontainer));
        assertNotNull(app.fontZengRowdies);
        // All 115 bitmap cache entries, keys 1685 through 1799, are filled during start.
        for (int i = 0; i < 115; i++) assertNotNull(app.bitmapCache.get(1685 + i));
        // 14 saved colours come back as the newest 12
        assertEquals(12, activity.savedColors.size());
        // Keeping the newest 12 of 14 drops the two oldest, indexes 0 and 1, so 0xFF000002 comes
        // first.
        assertEquals(Integer.valueOf(0xFF000002), activity.savedColors.get(0));
        assertEquals("first", activity.savedProjects.get(0).getName());
        assertTrue(activity.editing);
        // no licence row: not premium, and billing (a()) offers the buy button
        assertTrue(app.enabled);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnSendBuy).getVisibility());
    }

    @Test
    public void thirteenSavedColoursAreKept() {
        // With 13 stored colours all 13 are kept, while 14 came back as 12, so 13 is below the
        // count that triggers the cut.
        Stash.init(RuntimeEnvironment.getApplication());
        ArrayList<Integer> colors = new ArrayList<>();
        for (int i = 0; i < 13; i++) colors.add(0xFF000000 + i);
        Stash.put("Stash_saved_color_box_list", colors);
        assertEquals(13, start().savedColors.size());
    }

    @Test
    public void premiumPageOpensAndCloses() {
        MainActivity activity = start();
        // Opening the premium page hides the bottom toolbar layer and closing it shows that layer
        // again, so the two views toggle as a pair.
        activity.findViewById(R.id.row_premium).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.premium_page).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_toolbar_layer).getVisibility());
        activity.findViewById(R.id.close_buy_page).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.premium_page).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_toolbar_layer).getVisibility());
    }

    @Test
    public void buyingUnpaidGrantsNothing() {
        MainActivity activity = start();
        // Pressing buy with no completed purchase leaves enabled true, which is the non-premium
        // state, and keeps the buy button showing.
        activity.findViewById(R.id.btnSendBuy).performClick();
        assertTrue(((App_pass) activity.getApplication()).enabled);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnSendBuy).getVisibility());
    }

    @Test
    public void purchaseWritesTheLicenceRowThatTheNextStartReads() throws Exception {
        MainActivity activity = start();
        // The field is private, so it is opened by reflection before the purchase call.
        Field field = MainActivity.class.getDeclaredField("billingProcessor");
        field.setAccessible(true);
        ((c_2) field.get(activity)).purchaseForTest("com.example.premium");

        App_pass app = (App_pass) activity.getApplication();
        // After the purchase, enabled turns false, so false means premium here, and the buy button
        // is hidden.
        assertFalse(app.enabled);
        assertEquals(View.GONE, activity.findViewById(R.id.btnSendBuy).getVisibility());

        // enabled is reset to true before a second start, so the false seen afterwards must come
        // from that start reading the stored purchase, not from a value left in memory.
        app.enabled = true;
        MainActivity next = start();
        assertFalse(app.enabled);
        assertEquals("This is Thuluthin Premium!", ((TextView) next.findViewById(R.id.txt_sms_title)).getText().toString());
        assertEquals(View.GONE, next.findViewById(R.id.btnSendBuy).getVisibility());
    }

    @Test
    public void helpAndTutorialOpenTheirLinks() {
        MainActivity activity = start();
        activity.findViewById(R.id.img_help).performClick();
        // getNextStartedActivity takes the oldest intent off Robolectric's queue of started
        // activities, so the second call below gets the tutorial's intent.
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals("https://help.example", help.getDataString());

        activity.findViewById(R.id.row_tutorial).performClick();
        // The tutorial row opens a dialog, and only the button inside it starts the video link.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((Button) dialog.findViewById(R.id.id_tutorial_path)).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("https://www.youtube.com/"));
    }

    @Test
    public void backAsksBeforeLeaving() {
        MainActivity activity = start();
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you leaving?", shadowOf(dialog).getMessage().toString());
        // Confirming runs the positive button's handler; the main looper is then idled so any
        // posted work has run before isFinishing is checked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void optionsMenuHidesSettings() {
        MainActivity activity = start();
        RoboMenu menu = new RoboMenu(activity);
        // Both callbacks run in the framework's order, so the settings item ends up hidden
        // whichever of the two hides it.
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.action_settings).isVisible());
    }

    @Test
    public void grantedStoragePermissionIsToasted() {
        MainActivity activity = start();
        // Request code 200 with result 0, which is PackageManager.PERMISSION_GRANTED, is the
        // granted case that shows the toast.
        activity.onRequestPermissionsResult(200, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new int[]{0});
        assertEquals("Storage permission issued. Now you can save", ShadowToast.getTextOfLatestToast());
    }
}
