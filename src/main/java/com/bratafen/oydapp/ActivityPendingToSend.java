/*
 * Lists pending items in one fragment container and, when one is clicked, replaces the list with a
 * send screen for it on the back stack. The toolbar subtitle shows the selected item's
 * description; it is cleared when backing out of the send screen and saved across recreation under
 * "bst". Opening the activity also cancels notification 0.
 */
package com.bratafen.oydapp;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/*
 * Activity que lista los PON pendientes de ser enviados
 *
 */

public class ActivityPendingToSend extends AppCompatActivity implements
        PendingInvitationsFragment.PendingItemListener {

    private Toolbar toolbar;
    PendingInvitationsFragment pendingListFragment;

    private boolean isFragmentShowing(String tag) {

        //  Retrieve the fragment instance given by the tag argument
        Fragment f = getSupportFragmentManager().findFragmentByTag(tag);
        // True only when the fragment exists and is visible; a missing or hidden fragment gives
        // false.
        return !(f == null || !f.isVisible());

    }

    @Override
    public void onPonClicked(DatosPon pon) {

        toolbar.setSubtitle(pon.getDescription());
        FragmentTransaction ft = AppUtils.beginAnimatedTransaction(this);
        // The item is marked enabled before it is passed to SendPonFragment.newInstance.
        pon.setEnabled(true);
        ft.replace(R.id.fragment_container, SendPonFragment.newInstance(pon), "fre");
        // The back-stack entry lets back return to the list instead of closing the activity.
        ft.addToBackStack(null).commit();

    }

    @Override
    public void onBackPressed() {

        // Checked before super pops the back stack, while the send screen is still the visible
        // fragment.
        if (isFragmentShowing("fre"))
            toolbar.setSubtitle(null);

        super.onBackPressed();
        overridePendingTransition(R.anim.volviendo_in, R.anim.volviendo_out);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generica);

        toolbar = findViewById(R.id.toolbar);
        if (null != toolbar) {

            setSupportActionBar(toolbar);
            ActionBar ab = getSupportActionBar();

            if (ab != null)
                ab.setDisplayHomeAsUpEnabled(true);

        }

        // On recreation the fragment manager restores the fragments itself, so the list is added
        // only on a first start and pendingListFragment is assigned only then.
        if (savedInstanceState == null) {

            //  Show the list of pending items
            FragmentTransaction ft = AppUtils.beginAnimatedTransaction(this);
            pendingListFragment = new PendingInvitationsFragment();
            ft.add(R.id.fragment_container, pendingListFragment, "fps");
            ft.commit();

        } else {

            String subtitle = savedInstanceState.getString("bst");

            if (subtitle != null)
                toolbar.setSubtitle(subtitle);

        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // getSystemService can return null; otherwise notification ID 0 is cancelled.
        if (notificationManager != null)
            notificationManager.cancel(0);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        outState.putString("bst", (String) toolbar.getSubtitle());

    }

}
