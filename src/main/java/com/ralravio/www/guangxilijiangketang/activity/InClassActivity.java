/*
 * Drives one class session for the Course passed under the "course" extra. On creation it starts
 * CourseSignService with the saved token and the course's randid, sets the static
 * ExamController.isInClass flag and starts the exam check with this activity; showReviewButton is
 * what makes the review button visible. onDestroy clears the flag again. Camera shots are written
 * into the app's private files folder, and only shots the camera reports as saved are collected
 * for uploadPaper.
 */
package com.ralravio.www.guangxilijiangketang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.ralravio.www.guangxilijiangketang.R;
import com.ralravio.www.guangxilijiangketang.controller.ExamController;
import com.ralravio.www.guangxilijiangketang.entity.Course;
import com.ralravio.www.guangxilijiangketang.service.CourseSignService;
import com.ralravio.www.guangxilijiangketang.utils.AppConfigUtils;

import java.io.File;
import java.util.ArrayList;

/** In class: signs in, watches for an exam, asks questions and hands in the answer sheet's photos. */
public class InClassActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code that ties onActivityResult back to the camera launch.
     */
    private static final int REQUEST_PHOTO = 1;
    /**
     * Absolute paths of confirmed answer-sheet photos, in the order they were taken; its size also
     * numbers the next file.
     */
    private final ArrayList<String> paperPaths = new ArrayList<String>();
    /**
     * File of the shot in progress, kept from the camera launch until onActivityResult reads it.
     */
    private File photoFile;
    /**
     * Set by showReviewButton; 1 opens WebViewActivity on review, any other value opens
     * PhotosActivity.
     */
    private int examType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_class);
        // The launching intent must carry a Course under "course"; without it course is null and
        // getName throws.
        Course course = (Course) getIntent().getSerializableExtra("course");
        setTitle(course.getName());
        for (int id : new int[]{R.id.btn_review, R.id.btn_question, R.id.btn_photo, R.id.btn_upload})
            findViewById(id).setOnClickListener(this);

        Intent sign = new Intent(this, CourseSignService.class);
        sign.putExtra("token", AppConfigUtils.getInstance().getToken());
        sign.putExtra("randid", course.getRandid());
        startService(sign);

        // Static flag shared with ExamController; it is set before the check starts and cleared in
        // onDestroy.
        ExamController.isInClass = true;
        ExamController.getExamCheckStat(this);
    }

    @Override
    protected void onDestroy() {
        ExamController.isInClass = false;
        super.onDestroy();
    }

    /** Shows the button that opens the issued exam again. */
    public void showReviewButton(int type, String url) {
        // Remembered so that a later tap on btn_review picks the matching screen.
        examType = type;
        findViewById(R.id.btn_review).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_review:
                startActivity(new Intent(this, examType == 1 ? WebViewActivity.class : PhotosActivity.class));
                break;
            case R.id.btn_question:
                ExamController.postQeustion(this, ((EditText) findViewById(R.id.edt_question)).getText().toString());
                break;
            case R.id.btn_photo:
                // The name comes from the count of saved photos, so a cancelled shot is
                // overwritten by the next attempt and leaves no gap. For example, with two photos
                // saved the file is paper2.jpg.
                photoFile = new File(getFilesDir(), "paper" + paperPaths.size() + ".jpg");
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                camera.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile));
                // Lets the camera app write through the FileProvider content URI into the private
                // files folder.
                camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(camera, REQUEST_PHOTO);
                break;
            case R.id.btn_upload:
                ExamController.uploadPaper(this, paperPaths);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a saved shot is recorded. A cancelled one leaves paperPaths unchanged, and
        // photoFile keeps the name that the next shot will reuse.
        if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK)
            paperPaths.add(photoFile.getAbsolutePath());
    }
}
