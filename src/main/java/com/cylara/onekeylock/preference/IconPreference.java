/*
 * Builds a settings row that shows a horizontal list of launcher icons, followed by an add button.
 * Each bind puts the two built-in icons first and then every custom icon loaded from IconDatabase.
 * It marks the icon whose id matches the stored icon preference and shows that icon's name as the
 * summary. Taps, long taps and the add button are all passed to the IconListener, so setListener
 * must be called before the user can touch the row.
 */
package com.cylara.onekeylock.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.preference.PreferenceViewHolder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cylara.onekeylock.MainApplication;
import com.cylara.onekeylock.R;
import com.cylara.onekeylock.adapter.IconListAdapter;
import com.cylara.onekeylock.database.IconDatabase;
import com.cylara.onekeylock.model.IconItem;

import java.util.ArrayList;

public class IconPreference extends Preference {

    private TextView summaryView;
    private Button addButton;
    private RecyclerView iconList;
    private Context context;

    private IconDatabase iconStore;
    private IconListAdapter iconAdapter;
    private IconListener listener;

    public IconPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public IconPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only this constructor sets the layout and the context field that onBindViewHolder reads. The
     * other two constructors leave context null.
     */
    public IconPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setLayoutResource(R.layout.preference_icon);

        this.context = context;

    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        holder.itemView.setClickable(false);

        // The database is opened on each bind and closed again right after the icons are read, so
        // no connection stays open between binds.
        iconStore = new IconDatabase(getContext());

        // These views exist only after a bind, which is why setSummary and getSummary depend on
        // summaryView.
        iconList = (RecyclerView) holder.findViewById(R.id.iconPrefList);
        addButton = (Button) holder.findViewById(R.id.buttonAddIcon);
        summaryView = (TextView) holder.findViewById(android.R.id.summary);

        // The list order is fixed: the default icon, then the secondary icon, then the custom
        // icons in the order the database returns them.
        ArrayList<IconItem> icons = new ArrayList<>();

        Drawable defaultIcon = context.getResources().getDrawable(R.mipmap.ic_launcher);
        IconItem item = new IconItem();
        item.setName(context.getString(R.string.pref_title_name_default_1));
        item.setId(MainApplication.defaultIconId);
        item.setIcon(defaultIcon);
        icons.add(item);

        defaultIcon = context.getResources().getDrawable(R.mipmap.ic_launcher_sec);
        item = new IconItem();
        item.setName(context.getString(R.string.pref_title_name_default_2));
        item.setId(MainApplication.secondaryIconId);
        item.setIcon(defaultIcon);
        icons.add(item);

        /**
         * query all custom icons
         */
        icons.addAll(iconStore.getAllIcons());

        iconStore.closeDatabase();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // With no icon using that id, nothing is marked and the summary text is left unchanged.
        int current = prefs.getInt(getContext().getString(R.string.pref_icon), MainApplication.defaultIconId);

        // Only the first icon whose id matches is selected. For example, a stored value equal to
        // MainApplication.secondaryIconId selects index 1 and shows its name.
        for (int i = 0; i < icons.size(); i++) {
            if (icons.get(i).getId() == current) {
                icons.get(i).setSelected(true);
                setSummary(icons.get(i).getName());
                break;
            }
        }

        iconAdapter = new IconListAdapter(context, icons);
        // Both handlers call listener without a null check, so the listener has to be set before
        // the list is tapped.
        iconAdapter.setOnItemActionListener(new IconListAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(IconItem item) {
                listener.onIconSelected(item);
            }

            @Override
            public void onItemLongClick(IconItem item) {
                listener.onIconEdited(item);
            }
        });

        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);

        // A new adapter is created on every bind, so getAdapter returns the one from the latest
        // bind, or null before the first bind.
        iconList.setAdapter(iconAdapter);
        iconList.setLayoutManager(llm);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAddIconClicked();
            }
        });

    }

    /**
     * Stores the only receiver for icon taps, long taps and add-button clicks.
     */
    public void setListener(IconListener listener) {
        this.listener = listener;
    }

    /**
     * Writes straight to the summary view found at bind and forces it visible. It therefore needs
     * summaryView to be non-null, which means a bind must have happened first.
     */
    @Override
    public void setSummary(CharSequence summary) {
        summaryView.setText(summary);
        // The first bind hid the view, since the summary was still empty then.
        summaryView.setVisibility(View.VISIBLE);
    }

    public IconListAdapter getAdapter() {
        return iconAdapter;
    }

    /**
     * Before the first bind, summaryView is null, so the summary comes from the base class.
     */
    @Override
    public CharSequence getSummary() {
        if (summaryView != null && summaryView.getText() != null) {
            return summaryView.getText();
        }
        return super.getSummary();
    }

    public interface IconListener
    {
        void onIconSelected(IconItem item);

        void onAddIconClicked();

        void onIconEdited(IconItem item);
    }
}
