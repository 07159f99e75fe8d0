/*
 * Pages through a list of image URLs, one zoomable photo per page, and loads each image with
 * Universal Image Loader. instantiateItem inflates a new page, adds it to the container and
 * returns that view as its key. destroyItem removes that same view, and isViewFromObject matches
 * the two by identity. A load listener switches each page between a progress state, the loaded
 * image and a retry label.
 */
package com.ralravio.www.guangxilijiangketang.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralravio.www.guangxilijiangketang.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class PhotoPagerAdapter extends PagerAdapter {
    /**
     * The page count comes from this list, and page i shows the URL at index i.
     */
    private ArrayList<String> mimageurls;
    private Context ctx;

    public PhotoPagerAdapter(Context context, ArrayList<String> imageurls) {
        this.mimageurls = imageurls;
        this.ctx = context;
    }

    @Override
    public int getCount() {
        return mimageurls.size();
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        // The page is inflated with a null parent and attached by addView below. Each call builds
        // a new view, because pages are not recycled here.
        View view = LayoutInflater.from(ctx).inflate(R.layout.item_photo, null);
        final PhotoView full_image = view.findViewById(R.id.full_image);
        final TextView progress_text = view.findViewById(R.id.progress_text);
        final ProgressBar progress = view.findViewById(R.id.progress);
        final TextView retry = view.findViewById(R.id.retry);

        // Caching in memory and on disk is off, so an image is fetched again every time its page
        // is instantiated again.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .build();

        ImageLoader.getInstance().displayImage(mimageurls.get(position),full_image, options, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // While an image loads, only the spinner and the percent text are visible.
                progress.setVisibility(View.VISIBLE);
                progress_text.setVisibility(View.VISIBLE);
                full_image.setVisibility(View.GONE);
                retry.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                progress.setVisibility(View.GONE);
                progress_text.setVisibility(View.GONE);
                full_image.setVisibility(View.GONE);
                retry.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {
                progress.setVisibility(View.GONE);
                progress_text.setVisibility(View.GONE);
                full_image.setVisibility(View.GONE);
                retry.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progress.setVisibility(View.GONE);
                progress_text.setVisibility(View.GONE);
                full_image.setVisibility(View.VISIBLE);
                retry.setVisibility(View.GONE);
            }
        }, new ImageLoadingProgressListener() {

            @Override
            public void onProgressUpdate(String imageUri, View view,
                                         int current, int total) {
                // The percent done is computed in long so that current * 100 cannot overflow an
                // int on large images. For example, 512000 of 2048000 bytes gives 25.
                int p=(int) (current * 100L / total);
                progress_text.setText(String.valueOf(p));
            }

        });

        // The pager shows only pages that the adapter has added to the container.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This holds because instantiateItem returns the page view itself as the key.
        return view == object;
    }
}
