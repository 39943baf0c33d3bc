package app.melnetix.dk.visitcarlsberg;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Following the app's screens in the tests. */
public final class Screens {

    /** The screen that the activity started last, built and shown as Android would. */
    public static Activity next(Activity activity) throws Exception {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().visible().get();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The nine digits of a score view. */
    public static String digits(View view) {
        StringBuilder digits = new StringBuilder();
        for (int id : new int[] {R.id.view_score_1_textview, R.id.view_score_2_textview, R.id.view_score_3_textview,
                R.id.view_score_4_textview, R.id.view_score_5_textview, R.id.view_score_6_textview,
                R.id.view_score_7_textview, R.id.view_score_8_textview, R.id.view_score_9_textview}) {
            digits.append(text(view, id));
        }
        return digits.toString();
    }

    /** Taps a row of a list as a user would. */
    public static Activity clickItem(Activity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        return activity;
    }

    /** Runs the main looper (answers from the servers arrive there) until the condition holds, for at most 30 s. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
