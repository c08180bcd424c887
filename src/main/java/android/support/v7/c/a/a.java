package android.support.v7.c.a;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ColorStateListInflaterCompat;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

/**
 * Loads color state lists, caching the result per Context below API 23.
 */
public final class a
{
	private static class a_2
	{
		final ColorStateList a;
		final Configuration b;

		a_2(ColorStateList colorstatelist, Configuration configuration1)
		{
			a = colorstatelist;
			b = configuration1;
		}
	}

	private static final ThreadLocal<TypedValue> a_4 = new ThreadLocal<TypedValue>();
	/**
	 * Weak keys let a Context's cache go once the Context is otherwise unreachable. All access is
	 * guarded by c.
	 */
	private static final WeakHashMap<Context, SparseArray<a_2>> b = new WeakHashMap<Context, SparseArray<a_2>>(0);
	private static final Object c = new Object();

	public static Drawable b(Context context, int i)
	{
		return AppCompatDrawableManager.get()
				.getDrawable(context, i);
	}

	private static void a(Context context, int i, ColorStateList colorstatelist)
	{
		synchronized (c)
		{
			SparseArray<a_2> sparsearray = b.get(context);
			if (sparsearray == null)
			{
				sparsearray = new SparseArray<a_2>();
				b.put(context, sparsearray);
			}
			// The configuration is stored with the list so a later lookup can tell whether the
			// cached value is stale.
			sparsearray.append(i, new a_2(colorstatelist, context.getResources()
					.getConfiguration()));
		}
	}

	private static ColorStateList d(Context context, int i)
	{
		synchronized (c)
		{
			SparseArray<a_2> sparsearray = b.get(context);
			if (sparsearray != null && sparsearray.size() > 0)
			{
				a_2 colorStatelistcashcacheentry = sparsearray.get(i);
				if (colorStatelistcashcacheentry != null)
				{
					// An entry cached under another configuration is evicted and null is returned,
					// so the caller inflates it again.
					if (colorStatelistcashcacheentry.b.equals(context.getResources()
							.getConfiguration()))
					{
						return colorStatelistcashcacheentry.a;
					}
					sparsearray.remove(i);
				}
			}
		}
		return null;
	}

	public static ColorStateList a(Context context, int i)
	{
		// From API 23 the framework resolves themed color state lists itself, so the cache is
		// bypassed.
		if (Build.VERSION.SDK_INT >= 23)
		{
			return context.getColorStateList(i);
		}
		ColorStateList colorstatelist = d(context, i);
		if (colorstatelist != null)
		{
			return colorstatelist;
		}
		colorstatelist = c(context, i);
		if (colorstatelist != null)
		{
			a(context, i, colorstatelist);
			return colorstatelist;
		} else
		{
			// Reached when the resource is a plain color or inflation failed.
			return ContextCompat.getColorStateList(context, i);
		}
	}

	/**
	 * One TypedValue per thread, reused across calls. Callers must not keep it past their own use.
	 */
	private static TypedValue a()
	{
		TypedValue typedvalue1 = a_4.get();
		TypedValue typedvalue = typedvalue1;
		if (typedvalue1 == null)
		{
			typedvalue = new TypedValue();
			a_4.set(typedvalue);
		}
		return typedvalue;
	}

	private static ColorStateList c(Context context, int i)
	{
		// Plain color values have no XML to parse.
		boolean flag = e(context, i);
		if (flag)
		{
			return null;
		}
		Resources resources = context.getResources();
		XmlResourceParser xmlresourceparser = resources.getXml(i);
		try
		{
			return ColorStateListInflaterCompat.createFromXml(resources, xmlresourceparser, context.getTheme());
		} catch (Exception exception)
		{
			Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", exception);
			return null;
		}
	}

	private static boolean e(Context context, int i)
	{
		boolean flag = true;
		Resources resources = context.getResources();
		TypedValue typedvalue = a();
		// resolveRefs is true, so references are followed to the final value before the type is
		// checked.
		resources.getValue(i, typedvalue, flag);
		// Types 28 to 31 are plain color values, not color state list XML
		if (typedvalue.type < 28 || typedvalue.type > 31)
		{
			flag = false;
		}
		return flag;
	}

}
