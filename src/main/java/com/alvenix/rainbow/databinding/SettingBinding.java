/*
 * Binds the settings layout's city, about and login rows to public fields. Views with ids get
 * slots 2 to 5 from the static table. Slot 0 is the root and slot 1 is llSecondary, both kept
 * private. The constructor reads the array of 6 returned by mapBindings and marks the binding
 * dirty. As in the other bindings here, executeBindings only clears the flags.
 */
package com.alvenix.rainbow.databinding;

import android.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvenix.rainbow.R;

public class SettingBinding extends StaticBinding {
    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final RelativeLayout llAbout;
    public final RelativeLayout llCity;
    public final LinearLayout llLoginBtn;
    private long mDirtyFlags = -1;
    /**
     * Private, unlike the id-backed fields; the table gives no id for its slot 1.
     */
    private final LinearLayout llSecondary;
    private final RelativeLayout rootLayout;
    public final TextView tvLogin;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Numbering starts at 2 because slots 0 and 1 belong to the root and llSecondary.
        sViewsWithIds.put(R.id.llCity, 2);
        sViewsWithIds.put(R.id.llAbout, 3);
        sViewsWithIds.put(R.id.llLoginBtn, 4);
        sViewsWithIds.put(R.id.tvLogin, 5);
    }

    public SettingBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The size 6 covers slots 0 to 5; it must grow with any slot added to the table.
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.llAbout = (RelativeLayout) bindings[3];
        this.llCity = (RelativeLayout) bindings[2];
        this.llLoginBtn = (LinearLayout) bindings[4];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.llSecondary = (LinearLayout) bindings[1];
        // Like the root, llSecondary's tag is cleared after mapping.
        this.llSecondary.setTag(null);
        this.tvLogin = (TextView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    public static SettingBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any view whose tag is not this layout key throws.
        if ("layout/activity_setting_0".equals(view.getTag())) {
            return new SettingBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            // Only the reset to 0 matters; there are no bound values to push to the views.
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true until executeBindings clears the flags.
            boolean z = this.mDirtyFlags != 0;
            return z;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The flags are set to 1 under the lock before requestRebind() is called, so a binding
            // is pending at that point.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }
}
