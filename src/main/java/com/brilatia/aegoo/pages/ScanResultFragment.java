/*
 * Shows one page argument as padded, selectable text, so the user can read and copy it.
 */
package com.brilatia.aegoo.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.main.base.PageFragment;
import com.brilatia.aegoo.main.launcher.PageConfig;

/** The page of a scanned text that is no link: the text, to read and copy. */
public class ScanResultFragment extends PageFragment {
    public static PageFragment newInstance(PageConfig pageConfig) {
        return newInstance(ScanResultFragment.class, pageConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(inflater.getContext());
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setTextIsSelectable(true);
        // The argument's key is itself a string resource, so the lookup uses that resource's text
        // as the key; a missing argument leaves the view empty only as far as getPageArgument
        // returns nothing.
        text.setText(getPageArgument(getString(R.string.scan_result_arg_text)));
        return text;
    }
}
