/*
 * Stand-in for the data binding runtime, which is not served: the base of the mapper that the
 * data binding compiler writes for an app (here src/main/java/android/databinding).
 */
package android.databinding;

import android.view.View;

public abstract class DataBinderMapper
{
	public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);
}
