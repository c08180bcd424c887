/*
 * Shows a banner ad as a row in a preference list. The ad unit id is read once from the XML
 * attributes when the row is built. Each bind then makes a new banner, and it is added and loaded
 * only while the stored disable-ads setting is false.
 */
package com.cylara.onekeylock.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.cylara.onekeylock.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdPreference extends Preference {

    private String adUnitId;
    private boolean adsDisabled;

    public AdPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setLayoutResource(R.layout.ads_layout);

        // The ad unit id comes from the custom attribute on this preference's XML element; it is
        // null if the attribute is left out.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AdPreference);
        try {
            adUnitId = a.getString(R.styleable.AdPreference_adUnitId);
        } finally {
            a.recycle();
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        final View view = holder.itemView;
        // The row only hosts the banner, so it must not react to taps as a preference would.
        view.setClickable(false);
        // The row holds only the banner, so the one from an earlier bind is removed first.
        ((ViewGroup) view).removeAllViews();

        final AdView adView = new AdView(getContext());
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adUnitId);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // This is read again on every bind, so changing the setting takes effect the next time the
        // row is bound. When the key is absent, the default of false means ads are shown.
        adsDisabled = prefs.getBoolean(getContext().getString(R.string.pref_disable_ads), false);

        // When ads are disabled the row is left empty, because the old views were already removed
        // above.
        if (!adsDisabled) {
            ((ViewGroup)view).addView(adView);
            AdRequest adr = new AdRequest.Builder().build();
            adView.loadAd(adr);
        }
    }
}
