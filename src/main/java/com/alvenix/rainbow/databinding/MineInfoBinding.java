/*
 * Binds the personal-info layout's avatar, name, phone and sex rows to public fields. The static
 * table gives eight view ids slots 1 to 8, and slot 0 is the root. The constructor reads each
 * field from the array returned by mapBindings and then marks everything dirty. Nothing is bound
 * from data, so executeBindings only clears the flags.
 */
package com.alvenix.rainbow.databinding;

import android.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alvenix.rainbow.R;

public class MineInfoBinding extends StaticBinding {
    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final LinearLayout llName;
    public final LinearLayout llPhone;
    public final LinearLayout llSex;
    /**
     * Starts at -1 and is set to 1 by invalidateAll in the constructor, so a fresh binding reports
     * pending work.
     */
    private long mDirtyFlags = -1;
    private final LinearLayout rootLayout;
    public final RelativeLayout rlHead;
    public final SimpleDraweeView sdwHead;
    public final TextView tvName;
    public final TextView tvPhone;
    public final TextView tvSex;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rlHead, 1);
        sViewsWithIds.put(R.id.sdwHead, 2);
        sViewsWithIds.put(R.id.llName, 3);
        sViewsWithIds.put(R.id.tvName, 4);
        sViewsWithIds.put(R.id.llPhone, 5);
        sViewsWithIds.put(R.id.tvPhone, 6);
        sViewsWithIds.put(R.id.llSex, 7);
        // The highest slot is 8, which is why the array passed to mapBindings has 9 entries.
        sViewsWithIds.put(R.id.tvSex, 8);
    }

    public MineInfoBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        // Each slot's cast must match its view type in the layout. For example, slot 3 holds the
        // name row and is read as a LinearLayout.
        this.llName = (LinearLayout) bindings[3];
        this.llPhone = (LinearLayout) bindings[5];
        this.llSex = (LinearLayout) bindings[7];
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's tag is cleared once mapping is done.
        this.rootLayout.setTag(null);
        this.rlHead = (RelativeLayout) bindings[1];
        this.sdwHead = (SimpleDraweeView) bindings[2];
        this.tvName = (TextView) bindings[4];
        this.tvPhone = (TextView) bindings[6];
        this.tvSex = (TextView) bindings[8];
        setRootTag(root);
        invalidateAll();
    }

    public static MineInfoBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view tagged with this layout key is accepted; any other tag throws.
        if ("layout/activity_rbmine_info_0".equals(view.getTag())) {
            return new MineInfoBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The copied flags are not used, because there are no expressions to re-evaluate.
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any bit is set: -1 before the constructor finishes, 1 after
            // invalidateAll, and 0 once executeBindings has run.
            boolean z = this.mDirtyFlags != 0;
            return z;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }
}
