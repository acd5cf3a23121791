/*
 * Builds the home screen, a grid of cards that each open a different activity, plus a "no
 * internet" panel with a retry button. onCreateView inflates the layout and calls findViewById to
 * bind the views and attach listeners. It then shows or hides the panel from the result of
 * Constants.isInternetAvailable. All card taps go to the one onClick, which checks connectivity
 * again, picks the target activity by view id and shows a toast when the check fails. Retry
 * recreates the hosting activity, which builds this view again and repeats the panel check.
 */
package com.belsanix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.belsanix.R;
import com.belsanix.activity.CoursesActivity;
import com.belsanix.activity.DownloadMaterialActivity;
import com.belsanix.activity.ExamAndBoostersActivity;
import com.belsanix.activity.IELTS_Expert;
import com.belsanix.activity.IntroduceActivity;
import com.belsanix.activity.TipsActivity;
import com.belsanix.activity.WritingCollectionScreen;
import com.belsanix.utils.Constants;

/**
 * The fragment is itself the click listener for every card, so adding a card means binding it in
 * findViewById and adding a case for its id in onClick.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in findViewById from the inflated layout; each card is routed to onClick.
     */
    public CardView mockExamCard, cbtTipsCard, expertCard, writingCard, courseCard, introduceCard, bookListCard;

    /**
     * Its visibility is decided only in onCreateView, so it does not follow later connectivity
     * changes until the view is built again.
     */
    public LinearLayout noInternetLayout;
    public Button retryButton;

    public HomeFragment() {

    }

    /**
     * Must run before anything touches these fields: onCreateView sets noInternetLayout's
     * visibility right after this call and would fail on a null field otherwise.
     */
    private void findViewById(View view) {

        LinearLayout rootLayout = view.findViewById(R.id.rootLayout);
        cbtTipsCard = view.findViewById(R.id.ll_cbtTips);
        mockExamCard = view.findViewById(R.id.ll_mockExam);
        expertCard = view.findViewById(R.id.ll_expert);
        writingCard = view.findViewById(R.id.ll_writing);
        courseCard = view.findViewById(R.id.ll_course);
        introduceCard = view.findViewById(R.id.ll_introduce);
        noInternetLayout = view.findViewById(R.id.layoutNoInternet);
        bookListCard = view.findViewById(R.id.cardBookList);

        retryButton = view.findViewById(R.id.btnRetry);
        // Retry does not re-check in place; recreating the activity rebuilds the fragment, so
        // onCreateView runs its connectivity check again.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().recreate();
            }
        });
        // All seven cards share this listener, which is why onClick dispatches on view.getId().
        writingCard.setOnClickListener(this);
        cbtTipsCard.setOnClickListener(this);
        mockExamCard.setOnClickListener(this);
        expertCard.setOnClickListener(this);
        bookListCard.setOnClickListener(this);

        courseCard.setOnClickListener(this);
        introduceCard.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        findViewById(view);

        // A single check at view creation chooses between GONE and VISIBLE for the offline panel.
        if (Constants.isInternetAvailable(getActivity())) {
            noInternetLayout.setVisibility(View.GONE);
        } else {
            noInternetLayout.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        // Trace: with connectivity, a tap on ll_course starts ExamAndBoostersActivity and returns;
        // if this outer check fails, the switch is skipped and the toast below is shown.
        if (Constants.isInternetAvailable(getActivity())) {
            switch (view.getId()) {
                case R.id.ll_cbtTips:
                    // Each case checks again; if that check fails, break leaves the switch and
                    // falls through to the toast.
                    if (Constants.isInternetAvailable(getActivity())) {

                        Intent intent_cbt = new Intent(getActivity(), TipsActivity.class);
                        // Only the tips screen gets an extra, "from" set to "home".
                        intent_cbt.putExtra("from", "home");
                        getActivity().startActivity(intent_cbt);
                        return;

                    }
                    break;

                case R.id.ll_mockExam:
                    if (Constants.isInternetAvailable(getActivity())) {

                        Intent intent_mockExam = new Intent(getActivity(), CoursesActivity.class);
                        getActivity().startActivity(intent_mockExam);
                        return;

                    }
                    break;
                case R.id.ll_expert:
                    if (Constants.isInternetAvailable(getActivity())) {

                        Intent intent_expert = new Intent(getActivity(), IELTS_Expert.class);
                        getActivity().startActivity(intent_expert);
                        return;

                    }
                    break;
                case R.id.ll_writing:
                    if (Constants.isInternetAvailable(getActivity())) {

                        Intent intent_WritingCollectionScreen = new Intent(getActivity(), WritingCollectionScreen.class);
                        getActivity().startActivity(intent_WritingCollectionScreen);
                        return;

                    }
                    break;
                case R.id.ll_course:
                    if (Constants.isInternetAvailable(getActivity())) {
                        Intent intent_exam = new Intent(getActivity(), ExamAndBoostersActivity.class);
                        getActivity().startActivity(intent_exam);
                        return;
                    }
                    break;

                case R.id.ll_introduce:
                    if (Constants.isInternetAvailable(getActivity())) {

                        Intent intent_introduce = new Intent(getActivity(), IntroduceActivity.class);
                        getActivity().startActivity(intent_introduce);
                        return;

                    }
                    break;
                case R.id.cardBookList:
                    if (Constants.isInternetAvailable(getActivity())) {
                        Intent intentDownloadMaterial = new Intent(getActivity(), DownloadMaterialActivity.class);
                        getActivity().startActivity(intentDownloadMaterial);
                        return;
                    }
                    break;
                // An id not listed here returns quietly, with no activity and no toast.
                default:
                    return;
            }
        }
        // Reached only when a connectivity check, the outer one or a case's own, returns false.
        Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
    }

}
