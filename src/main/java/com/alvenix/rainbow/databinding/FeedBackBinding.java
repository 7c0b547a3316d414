/*
 * Binds the feedback layout's views. A static table maps R.id.etContent to slot 1, with slot 0 as
 * the root. The constructor pulls both views out of the array returned by mapBindings. No
 * variables are bound, so a rebind only resets the dirty flags that invalidateAll sets.
 */
package com.alvenix.rainbow.databinding;

import android.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alvenix.rainbow.R;

public class FeedBackBinding extends StaticBinding {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final EditText feedbackContent;
    /**
     * Starts with all bits set; invalidateAll in the constructor then sets it to 1.
     */
    private long mDirtyFlags = -1;
    private final LinearLayout rootLayout;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 1 pairs with the array size of 2 passed to mapBindings, which covers root slot 0
        // and this slot.
        sViewsWithIds.put(R.id.etContent, 1);
    }

    public FeedBackBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.feedbackContent = (EditText) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public static FeedBackBinding bind(View view, DataBindingComponent bindingComponent) {
        // The view's tag must equal this layout key; otherwise the RuntimeException reports the
        // tag that was actually found.
        if ("layout/activity_rbfeed_back_0".equals(view.getTag())) {
            return new FeedBackBinding(bindingComponent, view);
        } else {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The flags are read but there is nothing to update, so the only effect is resetting
            // them to 0.
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            boolean z;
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
        // requestRebind is called after the lock is released, with the flags already at 1.
        requestRebind();
    }
}
