/*
 * Shows the installed apps from AppListProvider sorted by label regardless of case, each row
 * reading the label, two spaces and the version name. A tap passes the AppInfo at that row to the
 * upload preparation of the hosting ApkListActivity. Labels are built from the sorted list in its
 * order, so row positions index the apps directly.
 */
package com.brilatia.aegoo.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brilatia.aegoo.app.activity.ApkListActivity;
import com.brilatia.aegoo.app.appmanager.AppInfo;

import app.download.button.AppListProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The user's installed apps, by name; picking one on the upload picker prepares its upload. */
public class InstalledAppFragment extends Fragment {
    /**
     * Argument key under which newInstance stores the source string.
     */
    private static final String KEY_SOURCE = "source";

    public static InstalledAppFragment newInstance(String source) {
        InstalledAppFragment fragment = new InstalledAppFragment();
        Bundle args = new Bundle();
        args.putString(KEY_SOURCE, source);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Copied into a new list, so sorting does not reorder the provider's list.
        List<AppInfo> apps = new ArrayList<>(AppListProvider.getAppList(inflater.getContext()));
        // String.valueOf turns a null label into "null", so the comparator never meets null and
        // such apps sort as that word.
        Collections.sort(apps, (a, b) -> String.valueOf(a.label).compareToIgnoreCase(String.valueOf(b.label)));
        List<String> labels = new ArrayList<>();
        for (AppInfo app : apps) {
            labels.add(app.label + "  " + app.versionName);
        }
        ListView listView = new ListView(inflater.getContext());
        listView.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, labels));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (getActivity() instanceof ApkListActivity) {
                ((ApkListActivity) getActivity()).reqUploadPrepare(apps.get(position));
            }
        });
        return listView;
    }
}
