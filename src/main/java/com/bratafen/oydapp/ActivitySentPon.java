/*
 * Shows the listing fragment for sent items in the shared generic layout, with the up button
 * routed to back, which also plays the return animation.
 */
package com.bratafen.oydapp;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

/*
 * Actividad que lista los PON enviados
 *
 */

public class ActivitySentPon extends AppCompatActivity {

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // Applied after super.onBackPressed so the return animation replaces the default
        // transition.
        overridePendingTransition(R.anim.volviendo_in, R.anim.volviendo_out);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generica);

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (null != toolbar) {

            setSupportActionBar(toolbar);
            ActionBar ab = getSupportActionBar();

            if (ab != null) {

                ab.setDisplayHomeAsUpEnabled(true);

            }

        }

        ListingFragment listingFragment = (ListingFragment)
                getSupportFragmentManager().findFragmentByTag("fli");

        // Looking up "fli" first prevents adding a second listing fragment when the activity is
        // recreated with its fragments restored.
        if (null == listingFragment) {

            FragmentTransaction ft = AppUtils.beginAnimatedTransaction(this);
            ft.add(R.id.fragment_container, ListingFragment.newInstance(false), "fli");
            ft.commit();

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {

            onBackPressed();
            // Up is handled like back and returns true so the superclass does not process it.
            return true;

        }

        return super.onOptionsItemSelected(item);

    }

}
