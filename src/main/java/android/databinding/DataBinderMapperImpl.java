/*
 * Maps an inflated layout to its binding class: only activity_main whose root carries the tag
 * layout/activity_main_0 gets a FabLayoutBindingImpl, and anything else gets null.
 */
package android.databinding;

import android.view.View;

import com.cylara.onekeylock.R;
import com.cylara.onekeylock.databinding.FabLayoutBindingImpl;

/**
 * What the data binding compiler writes for this app: the binding class of each bound layout.
 */
class DataBinderMapperImpl extends DataBinderMapper
{
	@Override
	public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId)
	{
		if (layoutId == R.layout.activity_main && "layout/activity_main_0".equals(view.getTag()))
		{
			return new FabLayoutBindingImpl(bindingComponent, view);
		}
		return null;
	}
}
