package android.databinding;

import android.view.View;

import com.alvenix.rainbow.R;
import com.alvenix.rainbow.databinding.FeedBackBinding;
import com.alvenix.rainbow.databinding.FragmentMeBinding;
import com.alvenix.rainbow.databinding.MineInfoBinding;
import com.alvenix.rainbow.databinding.SettingBinding;

/**
 * The class DataBindingUtil loads to turn a binding layout into its binding: it maps the app's
 * four binding layouts to the four classes in com.alvenix.rainbow.databinding.
 */
class DataBinderMapper {
    // ViewDataBinding reads this to decide where the root keeps its binding (a tag id from 14 on).
    static final int TARGET_MIN_SDK = 19;

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        switch (layoutId) {
            case R.layout.activity_rbfeed_back:
                return FeedBackBinding.bind(view, bindingComponent);
            case R.layout.fragment_me:
                return FragmentMeBinding.bind(view, bindingComponent);
            case R.layout.activity_rbmine_info:
                return MineInfoBinding.bind(view, bindingComponent);
            case R.layout.activity_setting:
                return SettingBinding.bind(view, bindingComponent);
        }
        return null;
    }

    // None of the binding layouts has a merge root, so no binding spans several views.
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    int getLayoutId(String tag) {
        switch (tag) {
            case "layout/activity_rbfeed_back_0":
                return R.layout.activity_rbfeed_back;
            case "layout/fragment_me_0":
                return R.layout.fragment_me;
            case "layout/activity_rbmine_info_0":
                return R.layout.activity_rbmine_info;
            case "layout/activity_setting_0":
                return R.layout.activity_setting;
        }
        return 0;
    }

    // The layouts bind no variables, so there is no BR id to name.
    String convertBrIdToString(int id) {
        return null;
    }
}
