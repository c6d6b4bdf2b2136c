package com.bratafen.oydapp;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

/*
 * Actividad de acceso y perfil del usuario
 *
 */

public class ActivityUserProfile extends AppCompatActivity implements
        LoginFragment.OnLoginListener {

    private final ErrorMessageHandler messageHandler = new ErrorMessageHandler();

    /**
     * Every exit path goes through finish, so the return animation always runs.
     */
    @Override
    public void finish() {

        super.finish();
        overridePendingTransition(R.anim.volviendo_in, R.anim.volviendo_out);

    }

    @Override
    public void onLoggedIn() {

        //  Take care of displaying the vendor profile from the beginning
        FragmentTransaction ft = AppUtils.beginAnimatedTransaction(this);
        // Replaces the login fragment without a back stack entry, so back does not return to
        // login. The profile's tag lets onCreate find it again when the activity is recreated.
        ft.replace(R.id.fragment_container, new VendorProfileFragment(), "frgmThum");
        ft.commit();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generica);

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (null != toolbar) {

            setSupportActionBar(toolbar);

        }

        //  With the "fro" extra show the profile, otherwise the login, unless the fragment is still active
        if (null != getIntent().getStringExtra("fro")) {

            VendorProfileFragment vp = (VendorProfileFragment)
                    getSupportFragmentManager().findFragmentByTag("frgmThum");

            if (null == vp) {

                //  Vendor profile fragment
                FragmentTransaction ft = AppUtils.beginAnimatedTransaction(this);
                ft.add(R.id.fragment_container, new VendorProfileFragment(), "frgmThum");
                ft.commit();

            }

        } else {

            LoginFragment loginFragment = (LoginFragment)
                    getSupportFragmentManager().findFragmentByTag("frgmLogin");

            if (null == loginFragment && null == getSupportFragmentManager().findFragmentByTag("frgmThum")) {

                //  Login fragment
                FragmentTransaction ft = AppUtils.beginAnimatedTransaction(this);
                ft.add(R.id.fragment_container, new LoginFragment(), "frgmLogin");
                ft.commit();

            }

        }

        //  Default result
        setResult(-2);

    }

    @Override
    public void onDestroy() {

        // Detached before destruction so the handler keeps no reference to a dead activity.
        messageHandler.setHost(null);
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {

            finish();
            return true;

        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onPause() {

        // Paused before the activity pauses and resumed only after it is attached again in
        // onResume.
        messageHandler.pause();
        super.onPause();

    }

    @Override
    public void onResume() {

        super.onResume();
        messageHandler.setHost(this);
        messageHandler.resume();

    }

}
