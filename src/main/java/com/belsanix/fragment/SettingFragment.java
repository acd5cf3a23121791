/*
 * Inflates fragment_setting and makes its change-password text act as a button that starts the
 * ChangePassword activity.
 */
package com.belsanix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belsanix.R;
import com.belsanix.activity.ChangePassword;

/**
 * Settings tab; its one row opens ChangePassword.
 */
public class SettingFragment extends Fragment {

    public TextView changePasswordText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        changePasswordText = view.findViewById(R.id.txtChangePassword);
        changePasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Intent is built on the hosting activity, and no result is expected back, so
                // a plain startActivity is enough.
                startActivity(new Intent(getActivity(), ChangePassword.class));
            }
        });
        return view;
    }
}
