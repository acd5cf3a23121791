/*
 * Feeds a RecyclerView with video entries, each card showing a white-tinted video icon, a title, a
 * description and a price prefixed with a pound sign. Fields that are null or empty collapse their
 * own views, an entry whose isPayment flag is true hides the whole price layout, and card taps
 * hand the entry to the listener. The nested MyAsync task starts a Volley image load from a
 * background thread, creating the adapter's requestQueue on first use and drawing the returned
 * bitmap into the ImageView it was given.
 */
package com.belsanix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.belsanix.R;
import com.belsanix.activity.VideoListActivity;
import com.belsanix.model.VideoListModel;

import java.util.List;
import java.util.Random;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.MyViewHolder> {

    /**
     * Held by reference, so the item count and each bind read the caller's list as it currently
     * is.
     */
    private List<VideoListModel> videoList;
    public Context context;

    /**
     * Receives only the tapped model, with no view or position.
     */
    public VideoListActivity.OnClickItemListenerForVideo itemClickListener;
    /** One queue for all of this adapter's image loads, made by the first. */
    private RequestQueue requestQueue;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView, descriptionView, priceView;
        public CardView cardView, coloredCardView;
        public ImageView bookImage;
        public LinearLayout priceLayout;


        public MyViewHolder(View view) {
            super(view);
            // Holders are kept out of the recycled pool, so views hidden during one bind are not
            // reused for another row.
            setIsRecyclable(false);

            cardView = view.findViewById(R.id.cardView);
            coloredCardView = view.findViewById(R.id.coloredCardView);
            bookImage = view.findViewById(R.id.bookImage);
            titleView = view.findViewById(R.id.title);
            descriptionView = view.findViewById(R.id.description);
            priceView = view.findViewById(R.id.price);
            priceLayout = view.findViewById(R.id.priceLayout);
        }
    }


    public VideoListAdapter(List<VideoListModel> videoList, Context ctx, VideoListActivity.OnClickItemListenerForVideo onClickItemListenerForVideo) {
        this.videoList = videoList;
        this.context = ctx;
        this.itemClickListener = onClickItemListenerForVideo;
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        VideoListModel model = videoList.get(position);
        if (model != null) {

            holder.bookImage.setImageResource(R.drawable.video);
            // SRC_IN keeps only the drawable's alpha and fills it with white, so the icon's own
            // colours are replaced.
            holder.bookImage.setColorFilter(context.getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_IN);

            // A title shows only when non-null and non-empty; otherwise the title view is
            // collapsed.
            if (model.getTitle() != null && !model.getTitle().isEmpty()) {
                holder.titleView.setText(model.getTitle());
            } else {
                holder.titleView.setVisibility(View.GONE);
            }

            // A missing description hides the description view; otherwise it shows the text.
            if (model.getDescription() == null || model.getDescription().isEmpty()) {
                holder.descriptionView.setVisibility(View.GONE);
            }
            else holder.descriptionView.setText(model.getDescription());



            // The pound sign is added here, so a price of "12" displays as "£12"; a null or empty
            // price hides only the price text.
            if (model.getPrice() == null || model.getPrice().isEmpty()) {
                holder.priceView.setVisibility(View.GONE);
            } else {
                holder.priceView.setText("£" + model.getPrice());
            }

            // Checked after the price text is set, so for entries with this flag the entire price
            // layout is collapsed even when a price string exists.
            if (model.isPayment()) {
                holder.priceLayout.setVisibility(View.GONE);
            }

            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    itemClickListener.onItemClick(model);
                }
            });

            // A fresh Random on each bind gives each channel 0..255 with alpha fixed at 255, so
            // the accent is opaque and differs between binds.
            Random rnd = new Random();
            int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
            holder.coloredCardView.setCardBackgroundColor(color);


        } else {
            // A null entry keeps its slot in the count, but the card is collapsed so it takes no
            // space.
            holder.cardView.setVisibility(View.GONE);
        }


    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.booklistitem, parent, false);
        return new MyViewHolder(v);
    }



    /**
     * Wraps loadImage in an AsyncTask; the pre and post hooks only call super, and the bitmap
     * arrives later through Volley's listener, not through onPostExecute, which receives null.
     */
    public class MyAsync extends AsyncTask<Void, Void, Void> {

        public String url;
        public ImageView imageView;

        public MyAsync(String url, ImageView imageView) {
            this.url = url;
            this.imageView = imageView;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids) {
            return loadImage();
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        public Void loadImage() {

            // The queue is built lazily from the adapter's context on the first load and reused by
            // every later request from this adapter.
            if (requestQueue == null)
                requestQueue = Volley.newRequestQueue(context);
            // Width and height 0 ask Volley for the bitmap at its full decoded size, and RGB_565
            // stores two bytes per pixel with no alpha channel.
            ImageRequest imageRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap response) {
                    try {
                        // Volley delivers responses on the main thread by default, so the view is
                        // set directly; any exception is printed and the image is left as it was.
                        imageView.setImageBitmap(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // On failure the error is only printed and the ImageView keeps whatever it
                    // showed before.
                    volleyError.printStackTrace();
                }
            });
            requestQueue.add(imageRequest);

            // Returns as soon as the request is queued, before any image has loaded.
            return null;
        }
    }
}
