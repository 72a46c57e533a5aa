package com.brivenia.appypie.customView;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: sets the layout and shows up to two action-bar icons, whose taps call
 * setIcon1OnClick() and setIcon2OnClick().
 */
public class AppCompactView extends AppCompatActivity {

    private static final int ICON2_ID = 2;
    /**
     * 0 means no second icon, and onCreateOptionsMenu then adds nothing.
     */
    private int icon2 = 0;

    public void setLayoutView(int layoutId) {
        setContentView(layoutId);
    }

    public void setIcon1(int iconId) {
        // Needs a theme with an action bar, since getSupportActionBar() returns null without one.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(iconId);
    }

    public void setIcon2(int iconId) {
        icon2 = iconId;
        // Rebuilds the menu so onCreateOptionsMenu adds the new icon.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (icon2 != 0) {
            menu.add(Menu.NONE, ICON2_ID, Menu.NONE, "").setIcon(icon2)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setIcon1OnClick();
            return true;
        } else if (item.getItemId() == ICON2_ID) {
            setIcon2OnClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Empty here; screens override it to handle the tap. The home item is consumed either way.
     */
    public void setIcon1OnClick() {
    }

    public void setIcon2OnClick() {
    }

    /**
     * Marks a screen that shows no ad; this build shows no ads, so there is nothing to switch off.
     */
    public void NoAdvtActivity() {
    }
}
