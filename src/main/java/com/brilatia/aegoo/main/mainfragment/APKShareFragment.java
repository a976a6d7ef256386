/*
 * Lists the ".apk" files of the download directory in a plain ListView, by file name. A tap passes
 * the matching AssetInfo to the host's upload preparation when the host is an ApkListActivity. The
 * assets and labels lists are filled in the same loop, so a row's position indexes both.
 */
package com.brilatia.aegoo.main.mainfragment;

import android.content.pm.PackageInfo;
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
import com.brilatia.aegoo.app.model.AssetInfo;

import app.storage.file.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The APK files in the download directory; picking one on the upload picker prepares its upload. */
public class APKShareFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        List<AssetInfo> assets = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        File dir = FileUtils.getDownloadDirectory();
        // The name test ignores case, so "App.APK" counts; with no directory, or when listFiles
        // returns null, the list is simply empty.
        File[] files = dir == null ? null : dir.listFiles((d, name) -> name.toLowerCase().endsWith(".apk"));
        if (files != null) {
            for (File file : files) {
                // For an archive it cannot parse this gives null; the file is still listed, with
                // null package and version name and version code -1.
                PackageInfo info = inflater.getContext().getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
                String packageName = info != null ? info.packageName : null;
                String versionName = info != null ? info.versionName : null;
                int versionCode = info != null ? info.versionCode : -1;
                assets.add(new AssetInfo(file, file.getName(), packageName, versionName, versionCode));
                labels.add(file.getName());
            }
        }
        ListView listView = new ListView(inflater.getContext());
        listView.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, labels));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // In any other host the tap does nothing.
            if (getActivity() instanceof ApkListActivity) {
                ((ApkListActivity) getActivity()).reqUploadPrepare(assets.get(position));
            }
        });
        return listView;
    }
}
