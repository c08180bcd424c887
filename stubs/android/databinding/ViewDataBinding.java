/*
 * Stand-in for the data binding runtime, which is not served: what a generated binding calls.
 * Bindings run at once instead of on the next frame.
 */
package android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewDataBinding
{
	public static class IncludedLayouts
	{
	}

	/**
	 * Keeps nothing, unlike the library, which stores the root and component.
	 */
	protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount)
	{
	}

	public abstract boolean hasPendingBindings();

	protected abstract void executeBindings();

	protected void requestRebind()
	{
		if (hasPendingBindings())
		{
			executeBindings();
		}
	}

	protected void setRootTag(View view)
	{
		view.setTag(this);
	}

	/**
	 * Walks the layout's view tree: the root, tagged "layout/NAME_N", takes slot N, and each view
	 * whose id is in viewsWithIds takes the slot mapped to it.
	 */
	protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
										  IncludedLayouts includes, SparseIntArray viewsWithIds)
	{
		Object[] bindings = new Object[numBindings];
		String tag = (String) root.getTag();
		bindings[Integer.parseInt(tag.substring(tag.lastIndexOf('_') + 1))] = root;
		// Ignores includes and inner views tagged binding_N, which the library also maps.
		mapViews(root, bindings, viewsWithIds);
		return bindings;
	}

	private static void mapViews(View view, Object[] bindings, SparseIntArray viewsWithIds)
	{
		int index = viewsWithIds == null ? -1 : viewsWithIds.get(view.getId(), -1);
		if (index >= 0 && bindings[index] == null)
		{
			bindings[index] = view;
		}
		if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
			{
				mapViews(group.getChildAt(i), bindings, viewsWithIds);
			}
		}
	}
}
