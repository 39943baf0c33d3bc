/*
 * Robolectric tests for the Home menu and the Brewers' Academy menu. Each clicks menu rows by
 * position through Screens.clickItem and checks the intent that the click started. The assertions
 * are tied to row order, so reordering menu rows changes which check each click meets.
 */
package app.melnetix.dk.visitcarlsberg;

import static app.melnetix.dk.visitcarlsberg.Screens.clickItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.melnetix.dk.visitcarlsberg.activity.VCBrewersAcademyActivity;
import app.melnetix.dk.visitcarlsberg.activity.VCBrewersChallengeIntro;
import app.melnetix.dk.visitcarlsberg.activity.VCGuideIntroStepOneActivity;
import app.melnetix.dk.visitcarlsberg.activity.VCHomeActivity;
import app.melnetix.dk.visitcarlsberg.activity.VCIntroToVisitCarlsbergActivity;
import app.melnetix.dk.visitcarlsberg.activity.VCSelectLanguageActivity;

/** Home, and the Brewers' Academy menu. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void homeShowsTheLocaleAndItsMenuOpensHubFindAndAcademy() {
        // Danish is picked on the chooser before Home starts; that is what makes the "da"
        // assertion below hold.
        Activity chooser = Robolectric.setupActivity(VCSelectLanguageActivity.class);
        chooser.findViewById(R.id.activity_select_language_danish_button).performClick();
        Activity home = Robolectric.setupActivity(VCHomeActivity.class);
        TextView language = home.findViewById(R.id.activity_home_language_button);
        assertEquals("da", language.getText().toString());

        // getNextStartedActivity takes the intent off the queue, so each row's check reads only
        // the intent its own click started.
        assertEquals(VCIntroToVisitCarlsbergActivity.class.getName(),
                shadowOf(clickItem(home, R.id.activity_home_menu_listview, 0)).getNextStartedActivity().getComponent().getClassName());
        Intent find = shadowOf(clickItem(home, R.id.activity_home_menu_listview, 1)).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, find.getAction());
        // Only the prefix is checked: the coordinates must match exactly, while the query text
        // after "q=" may change.
        assertTrue(find.getDataString().startsWith("geo:55.664783,12.529748?q="));
        assertEquals(VCBrewersAcademyActivity.class.getName(),
                shadowOf(clickItem(home, R.id.activity_home_menu_listview, 2)).getNextStartedActivity().getComponent().getClassName());

        // Pressing the language button goes back to the chooser and finishes Home.
        language.performClick();
        assertEquals(VCSelectLanguageActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void academyOpensTheGuideOrTheChallenge() {
        Activity academy = Robolectric.setupActivity(VCBrewersAcademyActivity.class);
        assertEquals(VCGuideIntroStepOneActivity.class.getName(),
                shadowOf(clickItem(academy, R.id.activity_brewers_academy_menu_listview, 0)).getNextStartedActivity().getComponent().getClassName());
        assertEquals(VCBrewersChallengeIntro.class.getName(),
                shadowOf(clickItem(academy, R.id.activity_brewers_academy_menu_listview, 1)).getNextStartedActivity().getComponent().getClassName());
    }
}
