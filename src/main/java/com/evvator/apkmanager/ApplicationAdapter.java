/*
 * Binds ApplicationInfo entries to list rows inflated from a layout the caller supplies. Each row
 * gets the icon, label, package name, APK size and last update date from the PackageManager, and
 * the size and date come from AppUtils helpers keyed by package name.
 */
package com.evvator.apkmanager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * One row per app: icon, label, package name, APK size and last update date.
 */
public class ApplicationAdapter extends ArrayAdapter<ApplicationInfo> {
    /**
     * Fetched once from the constructor's context and reused for every row's icon, label, size and
     * date lookups.
     */
    private final PackageManager packageManager;
    private final int layout;

    public ApplicationAdapter(Context context, int layout, List<ApplicationInfo> appsList) {
        super(context, layout, appsList);
        this.layout = layout;
        packageManager = context.getPackageManager();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflates only when the list offers no recycled row; a reused row keeps its child
            // views, so every field below is overwritten on each call.
            view = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        ApplicationInfo info = getItem(position);
        ((ImageView) view.findViewById(R.id.img)).setImageDrawable(info.loadIcon(packageManager));
        ((TextView) view.findViewById(R.id.titre)).setText(info.loadLabel(packageManager));
        ((TextView) view.findViewById(R.id.description)).setText(info.packageName);
        ((TextView) view.findViewById(R.id.app_size)).setText(AppUtils.getAppSize(packageManager, info.packageName));
        ((TextView) view.findViewById(R.id.app_date)).setText(AppUtils.getAppLastUpdateTime(packageManager, info.packageName));
        return view;
    }
}
