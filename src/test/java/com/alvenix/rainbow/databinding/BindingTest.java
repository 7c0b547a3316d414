package com.alvenix.rainbow.databinding;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.databinding.DataBindingUtil;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.alvenix.rainbow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The hand-written bindings reached through the library's DataBindingUtil, as the four screens do. */
@RunWith(RobolectricTestRunner.class)
public class BindingTest {

    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @Test
    public void settingContentViewGivesTheBindingOfItsViews() {
        SettingBinding binding = DataBindingUtil.setContentView(activity, R.layout.activity_setting);
        assertSame(activity.findViewById(R.id.llCity), binding.llCity);
        assertSame(activity.findViewById(R.id.llAbout), binding.llAbout);
        assertSame(activity.findViewById(R.id.llLoginBtn), binding.llLoginBtn);
        assertSame(activity.findViewById(R.id.tvLogin), binding.tvLogin);
        assertSame(binding, DataBindingUtil.getBinding(binding.getRoot()));
    }

    @Test
    public void bindFindsTheLayoutByTheRootTag() {
        LayoutInflater inflater = activity.getLayoutInflater();
        View me = inflater.inflate(R.layout.fragment_me, null);
        FragmentMeBinding meBinding = DataBindingUtil.bind(me);
        assertSame(me.findViewById(R.id.LLHead), meBinding.llHead);
        assertSame(me.findViewById(R.id.rlContactUs), meBinding.rlContactUs);
        View info = inflater.inflate(R.layout.activity_rbmine_info, null);
        assertSame(info.findViewById(R.id.tvSex), DataBindingUtil.<MineInfoBinding>bind(info).tvSex);
        View feedBack = inflater.inflate(R.layout.activity_rbfeed_back, null);
        assertSame(feedBack.findViewById(R.id.etContent), DataBindingUtil.<FeedBackBinding>bind(feedBack).feedbackContent);
        // the tags only served the mapping: bind clears them
        assertNull(me.getTag());
    }
}
