/*
 * Lists writing-correction submissions in a RecyclerView, binding title, preview, comment,
 * creation date, grade and description into each row. A row whose final time is set runs a
 * once-a-second countdown to that deadline, given in Unix seconds, displayed as
 * hours:minutes:seconds; the holder keeps the timer so a rebind or detaching the view cancels it.
 * The status string decides which of the timer, grade, comment, feedback and upload controls show.
 * The PDF and feedback buttons go through downLoadPdf, which queues a DownloadManager job into the
 * public Downloads folder once both storage permissions are held and otherwise asks the activity
 * for them, while upload taps go to the listener.
 */
package com.belsanix.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.StrictMode;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mikhaellopez.circularfillableloaders.CircularFillableLoaders;
import com.belsanix.R;
import com.belsanix.activity.SubWritingScreen;
import com.belsanix.model.SubWritingCorrectionModel;
import com.belsanix.utils.Constants;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class WritingSubAdapter extends RecyclerView.Adapter<WritingSubAdapter.MyViewHolder> {


    /**
     * Held by reference; the count and each bind read the caller's list directly.
     */
    private List<SubWritingCorrectionModel> writingList;
    public Activity activity;

    /**
     * Set by each downLoadPdf call to the link being fetched; one field shared by all rows, so it
     * holds the latest link.
     */
    private String url;


    /**
     * Given the row's model when upload is tapped with a connection available.
     */
    public SubWritingScreen.UploadImage uploadListener;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_title, tv_preview, tv_date, tv_description, gradText, commentText, timerText;
        public Button pdfButton, feedbackButton, uploadButton;
        /** The row's running countdown, cancelled when the row is bound again or leaves the window. */
        public CountDownTimer countDownTimer;


        public MyViewHolder(View view) {
            super(view);
            // Holders are kept out of the recycled pool, so each keeps its own timer and
            // visibility state.
            setIsRecyclable(false);
            CircularFillableLoaders progressView = view.findViewById(R.id.progressView);
            pdfButton = view.findViewById(R.id.btn_pdf);
            feedbackButton = view.findViewById(R.id.btn_feedBack);
            uploadButton = view.findViewById(R.id.btn_upload);
            CardView cv_test_click = view.findViewById(R.id.cv_test_click);
            tv_preview = view.findViewById(R.id.tv_preview);
            commentText = view.findViewById(R.id.commentText);
            gradText = view.findViewById(R.id.gradText);
            tv_date = view.findViewById(R.id.tv_date);
            tv_description = view.findViewById(R.id.tv_description);
            tv_title = view.findViewById(R.id.tv_title);
            timerText = view.findViewById(R.id.timerText);
            // Detaching cancels the row's timer so ticks stop writing to an off-screen view;
            // attaching does nothing, so a reattached row stays stopped until it is bound again.
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (countDownTimer != null)
                        countDownTimer.cancel();
                }
            });
        }
    }


    public WritingSubAdapter(List<SubWritingCorrectionModel> writingList, Activity activity, String enabledValue, SubWritingScreen.UploadImage uploadListener) {
        this.writingList = writingList;
        this.activity = activity;
        // the string argument is not stored; the flag keeps its current value
        this.enabled = enabled;
        this.uploadListener = uploadListener;
    }

    /**
     * Treats final_time as Unix seconds and returns milliseconds from now until then, truncated to
     * whole seconds; a deadline 90.7 s away gives 90 s, so 90000 ms, and a past deadline gives
     * zero or a negative value.
     */
    private long millisUntil(long final_time) {

        Calendar cal = Calendar.getInstance(Locale.ENGLISH);

        //convert Unix timestamp in seconds to millis
        cal.setTimeInMillis(final_time * 1000L);
        String date = DateFormat.format("dd-MM-yyyy hh:mm:ss", cal).toString();

        // the passed time as a date
        Date datePassed = cal.getTime();

        //THIS WILL GET THE CURRENT DATE
        Date currentDate = Calendar.getInstance().getTime();

        // THIS WILL GET TIME BETWEEN DATES IN SECONDS
        long timeInSeconds = (datePassed.getTime() - currentDate.getTime()) / 1000;

        // difference in hours

        long hours = timeInSeconds / 60 / 60;


        return TimeUnit.SECONDS.toMillis(timeInSeconds);
    }

    public boolean enabled;

    @Override
    public int getItemCount() {
        return writingList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {

        // Installs a VM policy built with no checks on every bind, which switches off any VM-level
        // StrictMode detection enabled before.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        final SubWritingCorrectionModel model = writingList.get(position);

        holder.tv_title.setText(model.getMain_title());
        holder.tv_preview.setText(model.getPreview());
        holder.commentText.setText(model.getComment());
        holder.tv_date.setText(model.getCreated_date());
        holder.gradText.setText(model.getGrade());
        holder.tv_description.setText(model.getDecription());

        // A timer left from an earlier bind of this holder is cancelled first, so two timers never
        // write to the same timerText.
        if (holder.countDownTimer != null)
            holder.countDownTimer.cancel();
        // The value may arrive as the literal text "null"; that, a real null and an empty string
        // all skip the countdown, and any other value must parse as a long or parseLong throws.
        if (model.getFinal_time() != null && !"null".equals(model.getFinal_time()) && !model.getFinal_time().isEmpty()) {
            long millis = millisUntil(Long.parseLong(model.getFinal_time()));
            // The 1000 ms interval gives one tick per second; a deadline already passed gives zero
            // or negative millis, and the timer then finishes at once and shows "Finish!".
            holder.countDownTimer = new CountDownTimer(millis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                    // Peels off whole hours, then minutes, then seconds: 3,725,000 ms gives 1 hour
                    // leaving 125,000, then 2 minutes leaving 5,000, then 5 seconds, shown as
                    // "1:2:5" with no zero padding and hours not capped at 24.
                    long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                    millisUntilFinished -= TimeUnit.HOURS.toMillis(hours);

                    long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
                    millisUntilFinished -= TimeUnit.MINUTES.toMillis(minutes);

                    long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);

                    // Format the string
                    String timeRemaining = hours + ":" + minutes + ":" + seconds;

                    holder.timerText.setText(timeRemaining);


                }

                @Override
                public void onFinish() {

                    holder.timerText.setText("Finish!");

                }
            }.start();
        }

        // Both download buttons check connectivity first and only show a toast when offline; this
        // one fetches the submission's own file.
        holder.pdfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Constants.isInternetAvailable(activity)) {
                    downLoadPdf(model.getFile_name());
                } else {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }

            }
        });

        holder.feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.isInternetAvailable(activity)) {
                    downLoadPdf(model.getFeedback_file());
                } else {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Status "0" only hides upload and leaves the other views as the layout declares them; "1"
        // shows grade, comment and feedback in place of timer and upload; any other value shows
        // timer and upload instead. getStatus must be non-null, since equals is called on it.
        if (model.getStatus().equals("0")) {
            holder.uploadButton.setVisibility(View.GONE);
        } else if (model.getStatus().equals("1")) {

            holder.timerText.setVisibility(View.GONE);
            holder.gradText.setVisibility(View.VISIBLE);
            holder.commentText.setVisibility(View.VISIBLE);
            holder.feedbackButton.setVisibility(View.VISIBLE);
            holder.uploadButton.setVisibility(View.GONE);
        } else {

            holder.timerText.setVisibility(View.VISIBLE);
            holder.gradText.setVisibility(View.GONE);
            holder.commentText.setVisibility(View.GONE);
            holder.uploadButton.setVisibility(View.VISIBLE);
            holder.feedbackButton.setVisibility(View.GONE);

        }



        // Passes the whole row model to the listener, which handles the upload itself.
        holder.uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.isInternetAvailable(activity)) {
                    uploadListener.onCLickUpload(model);
                } else {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }

            }
        });


    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.writing_sub_correction, parent, false);
        return new MyViewHolder(v);
    }


    private static final int WRITE_REQUEST_CODE = 300;
    private static final String TAG = "";

    /**
     * Overwritten by each downLoadPdf call, so it ends as the name of the last queued download, or
     * just a timestamp when permission was missing.
     */
    public String fileName;

    /**
     * Queues the link with the system DownloadManager into public Downloads, named by a timestamp
     * prefix plus the link's last path segment.
     */
    private void downLoadPdf(String link) {

        // This timestamp survives only when permissions are missing; the granted branch rebuilds
        // the name.
        fileName = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        url = link;

        // Both storage permissions must already be held; if either is missing nothing is queued,
        // this tap only requests them with code 111, and the user must tap again after granting.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            // Underscore-separated timestamp in the default locale, so downloads of the same link
            // in different seconds get distinct names.
            SimpleDateFormat df = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            String date = df.format(new Date());


            // Takes everything after the last slash: with timestamp D, a path ending in
            // /files/essay.pdf becomes D_essay.pdf; a link with no slash makes lastIndexOf return
            // -1, so the whole link is used.
            fileName = url.substring(url.lastIndexOf('/') + 1, url.length());
            fileName = date + "_" + fileName;

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle(fileName);
            // The media scanner may index the finished file, and the completion notification stays
            // visible after the download ends.
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            // enqueue returns at once and the system service performs the transfer, so nothing
            // here tracks completion or failure.
            manager.enqueue(request);

        } else {
            String[] permissionRequested = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(activity, permissionRequested, 111);
        }
    }
}
