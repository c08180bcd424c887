/*
 * Binds the FAB layout to its views. mapBindings scans the inflated tree into three slots: the
 * root CoordinatorLayout at index 0, and the two views registered in sViewsWithIds at 1 and 2. The
 * layout binds no variables, so the dirty flag only records that a rebind was requested.
 * invalidateAll sets the flag and executeBindings clears it without setting anything on the views.
 */
package com.cylara.onekeylock.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.cylara.onekeylock.R;

public class FabLayoutBindingImpl extends FabLayoutBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * These slot indexes must match the casts of bindings[1] and bindings[2] in the private
     * constructor.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final CoordinatorLayout coordinator;
    private long mDirtyFlags;

    static {
        sViewsWithIds.put(R.id.container, 1);
        sViewsWithIds.put(R.id.fabSettings, 2);
    }

    public FabLayoutBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 3, includes, sViewsWithIds));
    }

    private FabLayoutBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0, (RelativeLayout) bindings[1], (FloatingActionButton) bindings[2]);
        this.mDirtyFlags = -1;
        this.coordinator = (CoordinatorLayout) bindings[0];
        // Clears the root's tag so that the layout tag left by inflation is not read as binding
        // data; setRootTag then attaches this binding to the view.
        this.coordinator.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }
}
