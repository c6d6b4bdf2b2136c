/*
 * Hosts the settings fragment in the shared generic layout, with a toolbar titled with the
 * settings string and an up button that acts as back.
 */
package com.bratafen.oydapp;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

/*
 * Actividad que muestra las preferencias de la aplicación
 *
 */

public class ActivityPreferencias extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generica);

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (null != toolbar) {

            setSupportActionBar(toolbar);
            ActionBar ab = getSupportActionBar();

            if (ab != null) {

                ab.setDisplayHomeAsUpEnabled(true);
                ab.setTitle(R.string.action_settings);

            }

        }

        SettingsFragment settingsFragment = (SettingsFragment)
                getSupportFragmentManager().findFragmentByTag("fpr");

        // The tag "fpr" finds a fragment restored after recreation, so a second settings fragment
        // is not added on top of it.
        if (null == settingsFragment) {

            FragmentTransaction ft = AppUtils.beginAnimatedTransaction(this);
            ft.add(R.id.fragment_container, new SettingsFragment(), "fpr");
            ft.commit();

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {

            onBackPressed();
            // Returning true marks the up press as handled, so the superclass does not process it.
            return true;

        }

        return super.onOptionsItemSelected(item);

    }

}
