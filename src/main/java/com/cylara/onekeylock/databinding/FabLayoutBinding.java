/*
 * Exposes the container layout and the settings floating action button as public final fields, so
 * callers reach those views without lookups; FabLayoutBindingImpl passes the concrete views in
 * through the constructor.
 */
package com.cylara.onekeylock.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class FabLayoutBinding extends ViewDataBinding {
    public final RelativeLayout container;
    public final FloatingActionButton fabSettings;

    protected FabLayoutBinding(DataBindingComponent bindingComponent, View view, int localFieldCount,
                               RelativeLayout container,
                               FloatingActionButton fabSettings) {
        super(bindingComponent, view, localFieldCount);
        this.container = container;
        this.fabSettings = fabSettings;
    }
}
