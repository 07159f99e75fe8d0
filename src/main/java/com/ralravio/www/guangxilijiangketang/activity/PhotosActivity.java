/*
 * Shows a list of image URLs in a ViewPager through PhotoPagerAdapter, one page each, starting at
 * the "index" extra or at the first page. The URLs come from a static field, so setUrls must run
 * before the activity is created, and every instance shares the last list set.
 */
package com.ralravio.www.guangxilijiangketang.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.ralravio.www.guangxilijiangketang.R;
import com.ralravio.www.guangxilijiangketang.adapter.PhotoPagerAdapter;

import java.util.ArrayList;

/** Pages through the exam pictures that ExamController set last. */
public class PhotosActivity extends AppCompatActivity {
    private static ArrayList<String> urls;

    public static void setUrls(ArrayList<String> imageUrls) {
        urls = imageUrls;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos);
        ViewPager vp_photos = findViewById(R.id.vp_photos);
        vp_photos.setAdapter(new PhotoPagerAdapter(this, urls));
        vp_photos.setCurrentItem(getIntent().getIntExtra("index", 0));
    }
}
