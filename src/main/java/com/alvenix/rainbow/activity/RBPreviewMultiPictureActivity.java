/*
 * Shows a full-screen, swipeable preview of the image URLs passed in the launching intent, opening
 * at the index it was given. onCreate sets a transparent window background. On Lollipop and later
 * it also installs slide window transitions and drawee shared-element transitions. It then calls
 * initViews before initData; that order is needed because initData uses the pager and label that
 * initViews looks up. Every page change goes through updatePosition, which posts the index on the
 * default EventBus and refreshes the "n/total" label. A back press, a click on the pager and a tap
 * reported by the adapter all finish through supportFinishAfterTransition, so the return
 * transition can run.
 */
package com.alvenix.rainbow.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.transition.Slide;
import android.transition.Transition;
import android.transition.TransitionSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.DraweeTransition;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.adapter.PhotoPagerAdapter;
import com.alvenix.rainbow.model.IntValue;
import com.alvenix.rainbow.util.LogUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RBPreviewMultiPictureActivity extends BaseActivity {

    ViewPager viewPager;
    TextView pageIndexText;
    /**
     * Assigned in initData; updatePosition reads its size, so it must not run before that
     * assignment.
     */
    List<String> urls;

    /**
     * Position is zero-based and the label is one-based: position 2 with 5 URLs shows "3/5", while
     * the posted IntValue carries the raw 2.
     */
    private void updatePosition(int position) {
        EventBus.getDefault().post(new IntValue(position));
        pageIndexText.setText((position + 1) + "/" + urls.size());
    }

    private void setupWindowTransitions() {
        // Window transitions exist only from API 21, so older devices open and close without them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Slide enterTransition = new Slide();
            Slide returnTransition = new Slide();
            // Excluding the status bar background keeps it fixed while the content slides in and
            // out.
            enterTransition.excludeTarget(android.R.id.statusBarBackground, true);
            returnTransition.excludeTarget(android.R.id.statusBarBackground, true);

            getWindow().setEnterTransition(enterTransition);
            getWindow().setReturnTransition(returnTransition);
        }
    }

    public void initViews() {
        // Adds the translucent-status flag to the window's layout parameters on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        pageIndexText = (TextView) findViewById(R.id.tvPosition);
        viewPager = (ViewPager) findViewById(R.id.vpMultiImage);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the label and the posted event in step with swipes.
                updatePosition(position);
            }
        });
        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Below Lollipop no shared-element enter transition runs, so the onTransitionEnd listener
        // that reveals the label never fires; the label is shown here instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            pageIndexText.setVisibility(View.VISIBLE);
        }

    }

    public void initData() {
        urls = getIntent().getStringArrayListExtra("strs");
        // A missing "location" extra falls back to the first page.
        int location = getIntent().getIntExtra("location", 0);
        PhotoPagerAdapter photoPagerAdapter = new PhotoPagerAdapter(appContext, urls, new PhotoPagerAdapter.PhotoPageListener() {
            @Override
            public void onTap() {
                supportFinishAfterTransition();
            }
        });
        viewPager.setAdapter(photoPagerAdapter);
        viewPager.setCurrentItem(location);
        // Called directly so the label and event reflect the starting index without relying on the
        // pager to report a selection for it.
        updatePosition(location);
    }

    @Override
    public void onBackPressed() {
        supportFinishAfterTransition();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.colorTransparent);
        setupWindowTransitions();
        setContentView(R.layout.activity_preview_multi_picture);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // On enter, the drawee image animates from center-crop to fit-center; returnSet below
            // runs the reverse.
            TransitionSet enterSet = DraweeTransition.createTransitionSet(ScalingUtils.ScaleType.CENTER_CROP, ScalingUtils.ScaleType.FIT_CENTER);
            enterSet.addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {

                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    // The position label appears only once the image has settled into its
                    // full-screen place.
                    pageIndexText.setVisibility(View.VISIBLE);
                }

                @Override
                public void onTransitionCancel(Transition transition) {
                    LogUtil.d("RBPreviewMultiPictureActivity", "onTransitionCancel");
                }

                @Override
                public void onTransitionPause(Transition transition) {
                    LogUtil.d("RBPreviewMultiPictureActivity", "onTransitionPause");
                }

                @Override
                public void onTransitionResume(Transition transition) {
                    LogUtil.d("RBPreviewMultiPictureActivity", "onTransitionResume");
                }
            });
            getWindow().setSharedElementEnterTransition(enterSet);
            TransitionSet returnSet = DraweeTransition.createTransitionSet(ScalingUtils.ScaleType.FIT_CENTER, ScalingUtils.ScaleType.CENTER_CROP);
            returnSet.addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {
                    // Hides the label as soon as the return animation starts, so it does not sit
                    // over the image as it shrinks back.
                    pageIndexText.setVisibility(View.GONE);
                }

                @Override
                public void onTransitionEnd(Transition transition) {
                }

                @Override
                public void onTransitionCancel(Transition transition) {
                    LogUtil.d("RBPreviewMultiPictureActivity", "onTransitionCancel");
                }

                @Override
                public void onTransitionPause(Transition transition) {
                    LogUtil.d("RBPreviewMultiPictureActivity", "onTransitionPause");
                }

                @Override
                public void onTransitionResume(Transition transition) {
                    LogUtil.d("RBPreviewMultiPictureActivity", "onTransitionResume");
                }
            });
            getWindow().setSharedElementReturnTransition(returnSet);
        }
        initViews();
        initData();
    }
}
