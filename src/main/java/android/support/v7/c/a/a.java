/*
 * Resolves drawables and color state lists for a Context, and caches color state lists per Context
 * on releases before M. getColorStateList goes to the platform on M and later. Otherwise it checks
 * the cache, then inflates the resource's XML with the Context's theme and stores the result; only
 * when inflation yields nothing does it fall back to ContextCompat. Each cached entry remembers
 * the Configuration it was made under and is dropped once that no longer matches. The cache map is
 * static state guarded by one lock, and a per-thread TypedValue is reused for resource type
 * checks.
 */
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

public final class a
{
	/**
	 * Pairs a cached list with the Configuration in effect when it was inflated, so a later lookup
	 * can tell whether it has gone stale, for example after rotation or a locale change.
	 */
	private static class ColorStateListCacheEntry
	{
		final ColorStateList value;
		final Configuration configuration;

		ColorStateListCacheEntry(ColorStateList value, Configuration configuration)
		{
			this.value = value;
			this.configuration = configuration;
		}
	}

	/**
	 * One TypedValue per thread, created lazily by getTypedValue, so isColorInt can fill it
	 * without allocating on each call and without sharing it across threads.
	 */
	private static final ThreadLocal<TypedValue> TL_TYPED_VALUE = new ThreadLocal<TypedValue>();
	/**
	 * Weak keys let a Context's cache go once the Context is otherwise unreachable. All access is
	 * guarded by sColorStateCacheLock.
	 */
	private static final WeakHashMap<Context, SparseArray<ColorStateListCacheEntry>> sColorStateCaches = new WeakHashMap<Context, SparseArray<ColorStateListCacheEntry>>(0);
	private static final Object sColorStateCacheLock = new Object();

	public static Drawable getDrawable(Context context, int resId)
	{
		return AppCompatDrawableManager.get()
				.getDrawable(context, resId);
	}

	/**
	 * Creates the Context's SparseArray on first use. append stores the entry under resId, and an
	 * existing entry for the same resId is replaced.
	 */
	private static void addColorStateListToCache(Context context, int resId, ColorStateList value)
	{
		synchronized (sColorStateCacheLock)
		{
			SparseArray<ColorStateListCacheEntry> entries = sColorStateCaches.get(context);
			if (entries == null)
			{
				entries = new SparseArray<ColorStateListCacheEntry>();
				sColorStateCaches.put(context, entries);
			}
			entries.append(resId, new ColorStateListCacheEntry(value, context.getResources()
					.getConfiguration()));
		}
	}

	/**
	 * Returns null on a miss. A hit whose stored Configuration differs from the Context's current
	 * one is removed and also reported as a miss, so the caller re-inflates and re-caches it.
	 */
	private static ColorStateList getCachedColorStateList(Context context, int resId)
	{
		synchronized (sColorStateCacheLock)
		{
			SparseArray<ColorStateListCacheEntry> entries = sColorStateCaches.get(context);
			if (entries != null && entries.size() > 0)
			{
				ColorStateListCacheEntry entry = entries.get(resId);
				if (entry != null)
				{
					if (entry.configuration.equals(context.getResources()
							.getConfiguration()))
					{
						return entry.value;
					}
					entries.remove(resId);
				}
			}
		}
		return null;
	}

	/**
	 * On older releases the order is cache, then own inflation, then ContextCompat. For example, a
	 * resId naming a plain color value makes inflateColorStateList return null, so nothing is
	 * cached and ContextCompat resolves it on every call.
	 */
	public static ColorStateList getColorStateList(Context context, int resId)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			return context.getColorStateList(resId);
		}
		ColorStateList colorstatelist = getCachedColorStateList(context, resId);
		if (colorstatelist != null)
		{
			return colorstatelist;
		}
		colorstatelist = inflateColorStateList(context, resId);
		if (colorstatelist != null)
		{
			addColorStateListToCache(context, resId, colorstatelist);
			return colorstatelist;
		} else
		{
			return ContextCompat.getColorStateList(context, resId);
		}
	}

	private static TypedValue getTypedValue()
	{
		TypedValue typedvalue = TL_TYPED_VALUE.get();
		if (typedvalue == null)
		{
			typedvalue = new TypedValue();
			TL_TYPED_VALUE.set(typedvalue);
		}
		return typedvalue;
	}

	/**
	 * Returns null for plain color resources and for XML that fails to parse. The failure is
	 * logged rather than thrown, so getColorStateList falls back to ContextCompat.
	 */
	private static ColorStateList inflateColorStateList(Context context, int resId)
	{
		if (isColorInt(context, resId))
		{
			return null;
		}
		Resources resources = context.getResources();
		XmlResourceParser xmlresourceparser = resources.getXml(resId);
		try
		{
			return ColorStateListInflaterCompat.createFromXml(resources, xmlresourceparser, context.getTheme());
		} catch (Exception exception)
		{
			Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", exception);
			return null;
		}
	}

	/**
	 * Passing true resolves references before the type check, so an alias that ends in a color
	 * value also counts as a plain color.
	 */
	private static boolean isColorInt(Context context, int resId)
	{
		Resources resources = context.getResources();
		TypedValue typedvalue = getTypedValue();
		resources.getValue(resId, typedvalue, true);
		// The color types are plain color values, not color state list XML
		return typedvalue.type >= TypedValue.TYPE_FIRST_COLOR_INT
				&& typedvalue.type <= TypedValue.TYPE_LAST_COLOR_INT;
	}

}
