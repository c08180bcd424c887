/*
 * A preference row that uses the help layout and can be made non-clickable from XML. The flag is
 * read once in the constructor and applied on every bind.
 */
package com.cylara.onekeylock.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;

import com.cylara.onekeylock.R;

public class HelpPreference extends Preference {

    private boolean clickable;

    public HelpPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setLayoutResource(R.layout.preference_help);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HelpPreference);
        try {
            // The default is true, so the row stays clickable unless the XML sets this to false.
            clickable = a.getBoolean(R.styleable.HelpPreference_clickable, true);
        } finally {
            a.recycle();
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Only the false case is applied, so a clickable row keeps whatever the base bind set.
        if (!clickable) {
            holder.itemView.setClickable(false);
        }
    }



}
