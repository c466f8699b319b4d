/*
 * Shows the image files whose paths arrive in the "imgArray" extra as an image slider. Each path
 * becomes one DefaultSliderView, added in list order, and the slides change with a zoom-in
 * transition.
 */
package com.drarebex.phototogifmaker;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;

import java.io.File;
import java.util.ArrayList;

public class SlideShow extends AppCompatActivity {

    private SliderLayout mSlider;
    ArrayList<String> arrayListPath;
    int time = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slide_show);
        // Starts empty, so an intent without extras builds a slider with no slides.
        arrayListPath = new ArrayList<>();
        if (getIntent().getExtras()!=null){
            arrayListPath=getIntent().getExtras().getStringArrayList("imgArray");
        }

        mSlider = findViewById(R.id.slider);

        for (int i = 0; i < arrayListPath.size(); i++) {
            DefaultSliderView sliderView = new DefaultSliderView(this);
            sliderView
                    .image(new File(arrayListPath.get(i)))
                    .setScaleType(BaseSliderView.ScaleType.FitCenterCrop);

            // Each slide gets its own empty bundle; nothing is put into it here.
            sliderView.bundle(new Bundle());

            mSlider.addSlider(sliderView);
        }
        mSlider.setCustomAnimation(new DescriptionAnimation());

        mSlider.setPresetTransformer(SliderLayout.Transformer.ZoomIn);
        // setDuration takes milliseconds, so 1000 sets a one-second duration.
        mSlider.setDuration(1000);

    }

}
