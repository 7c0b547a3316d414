/*
 * Binds the "me" screen's header, counters and menu rows to public fields. A static table gives
 * each of 14 view ids a slot from 1 to 14, and slot 0 is the root. mapBindings returns an array of
 * 15 that the constructor reads back by those slot numbers. The layout has no variables, so
 * executeBindings only clears the dirty flags that invalidateAll sets. bind refuses any view whose
 * tag is not this layout's key.
 */
package com.alvenix.rainbow.databinding;

import android.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alvenix.rainbow.R;

/**
 * 我的
 */
public class FragmentMeBinding extends StaticBinding {
    private static final IncludedLayouts sIncludes;
    /**
     * Id-to-slot table, built once in the static block; the slot numbers are the array indexes the
     * constructor reads.
     */
    private static final SparseIntArray sViewsWithIds;
    public final RelativeLayout llHead;
    public final TextView editInfoTextView;
    public final SimpleDraweeView headImageView;
    public final ImageView ivSetting;
    public final LinearLayout llFavorite;
    public final LinearLayout llXC;
    public final TextView loginTextView;
    /**
     * Starts as -1, every bit set, and is replaced with 1 by the invalidateAll call at the end of
     * the constructor.
     */
    private long mDirtyFlags = -1;
    private final LinearLayout rootLayout;
    public final RelativeLayout rlContactUs;
    public final RelativeLayout rlFaq;
    public final RelativeLayout rlFeedBack;
    public final RelativeLayout rlHistory;
    public final RelativeLayout rlKF;
    public final TextView tvCollectNum;
    public final TextView tvSubscribeNum;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The id is spelled R.id.LLHead but the field is llHead; slot 1 links them.
        sViewsWithIds.put(R.id.LLHead, 1);
        sViewsWithIds.put(R.id.ivSetting, 2);
        sViewsWithIds.put(R.id.headImageView, 3);
        sViewsWithIds.put(R.id.loginTextView, 4);
        sViewsWithIds.put(R.id.editInfoTextView, 5);
        sViewsWithIds.put(R.id.llXC, 6);
        sViewsWithIds.put(R.id.tvSubscribeNum, 7);
        sViewsWithIds.put(R.id.llFavorite, 8);
        sViewsWithIds.put(R.id.tvCollectNum, 9);
        sViewsWithIds.put(R.id.rlHistory, 10);
        sViewsWithIds.put(R.id.rlFaq, 11);
        sViewsWithIds.put(R.id.rlFeedBack, 12);
        sViewsWithIds.put(R.id.rlKF, 13);
        // The highest slot is 14, so the array passed to mapBindings needs 15 entries.
        sViewsWithIds.put(R.id.rlContactUs, 14);
    }

    public FragmentMeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The size 15 must stay one more than the highest slot, or reading bindings[14] would fail
        // with an index error.
        Object[] bindings = mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        // Each cast must match the view type in the layout. For example, the entry at slot 1 is
        // read as a RelativeLayout, and a different type there would throw ClassCastException.
        this.llHead = (RelativeLayout) bindings[1];
        this.editInfoTextView = (TextView) bindings[5];
        this.headImageView = (SimpleDraweeView) bindings[3];
        this.ivSetting = (ImageView) bindings[2];
        this.llFavorite = (LinearLayout) bindings[8];
        this.llXC = (LinearLayout) bindings[6];
        this.loginTextView = (TextView) bindings[4];
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's tag is cleared once it has been mapped.
        this.rootLayout.setTag(null);
        this.rlContactUs = (RelativeLayout) bindings[14];
        this.rlFaq = (RelativeLayout) bindings[11];
        this.rlFeedBack = (RelativeLayout) bindings[12];
        this.rlHistory = (RelativeLayout) bindings[10];
        this.rlKF = (RelativeLayout) bindings[13];
        this.tvCollectNum = (TextView) bindings[9];
        this.tvSubscribeNum = (TextView) bindings[7];
        setRootTag(root);
        // Runs after every field is assigned, so anything reached from invalidateAll sees a complete
        // binding.
        invalidateAll();
    }

    public static FragmentMeBinding bind(View view, DataBindingComponent bindingComponent) {
        // The tag check stops the binding from being built over some other layout's views.
        if ("layout/fragment_me_0".equals(view.getTag())) {
            return new FragmentMeBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The local copy is never used; nothing is redrawn, and the reset only ends the
            // pending state.
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            boolean z;
            // True while any dirty bit is set, including the 1 that invalidateAll writes.
            if (this.mDirtyFlags != 0) {
                z = true;
            } else {
                z = false;
            }
            return z;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        // Called outside the synchronized block, after the flags are set to 1.
        requestRebind();
    }
}
