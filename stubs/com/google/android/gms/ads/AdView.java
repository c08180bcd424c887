/*
 * Stand-in for the ads SDK, which is not served: a plain view of the banner's size that shows a
 * labelled box once loadAd is called. It fetches nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView
{
	private AdSize adSize = AdSize.BANNER;
	private String adUnitId;

	public AdView(Context context)
	{
		super(context);
		setGravity(Gravity.CENTER);
	}

	public void setAdSize(AdSize adSize)
	{
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId)
	{
		this.adUnitId = adUnitId;
	}

	/**
	 * Nothing is checked here, unlike the SDK, which throws IllegalStateException when the size or
	 * unit id is unset.
	 */
	public void loadAd(AdRequest request)
	{
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.BLACK);
		setText("Ad: " + adUnitId);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (adSize.width * density), (int) (adSize.height * density));
	}
}
