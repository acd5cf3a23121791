/*
 * Inflates fragment_refer and puts the txt_invite string in its text view. The share button sends
 * that same string as text/plain through an ACTION_SEND chooser. The text on screen and the shared
 * message therefore both come from one resource.
 */
package com.belsanix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belsanix.R;

/**
 * Shows the invite text and shares it as plain text through the system chooser.
 */
public class ReferFragment extends Fragment {

    public TextView referText;
    public Button shareButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refer, container, false);
        referText = view.findViewById(R.id.txtRefer);
        shareButton = view.findViewById(R.id.btnShare);
        // Setting the text by resource id keeps the screen in step with the message the button
        // shares.
        referText.setText(R.string.txt_invite);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, getString(R.string.txt_invite));
                // Wrapping the intent in createChooser asks the user to pick an app each time,
                // titled "Share via", instead of using a saved default.
                startActivity(Intent.createChooser(shareIntent, "Share via"));
            }
        });
        return view;
    }
}
