// The host for the README's start: Robolectric stands in for the Android device. It launches the
// manifest's launcher activity as Android does, lets its looper run and prints what the screen on
// top shows. Run by `mvn test -Dtest=Start` (stubs/start.sh).
package ghost.spectre.fake.call;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Asks the package manager for the launch intent of the app's own package; its component
        // names the activity the manifest marks as the launcher.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is loaded by name, so the cast to Activity is unchecked, which is why the
        // method suppresses that warning.
        Class<Activity> type = (Class<Activity>) Class.forName(launcher.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, with the launcher
        // intent available from getIntent().
        Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
        // Idling the main looper runs work posted during setup, such as the AdView stub's
        // onAdLoaded callback, before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the most recently created dialog or null; a dismissed dialog can still be
        // returned, hence the isShowing check.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Screen on top: a dialog over " + activity.getClass().getSimpleName());
            System.out.println(shadowOf(dialog).getTitle());
            for (CharSequence item : shadowOf(dialog).getItems()) {
                System.out.println("  [ " + item + " ]");
            }
        } else {
            System.out.println("Screen on top: " + activity.getClass().getSimpleName());
            printTexts(activity.getWindow().getDecorView());
        }
    }

    private void printTexts(View view) {
        // isShown is true only when this view and every ancestor are visible, so hidden or empty
        // texts are skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // Children are visited depth-first in index order, so texts print in view-tree order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
