/*
 * Switches which fragment of a fixed array fills one container, and lists a FragmentManager's
 * fragments. showFragment makes every show and hide change in one transaction, and it adds the
 * chosen fragment only the first time it is shown. Later switches just hide and show, so each
 * fragment keeps its state.
 */
package app.shared.client.utils.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class FragmentListUtils {
    /** Shows fragments[index] in the container (adding it the first time) and hides the others. */
    public static void showFragment(FragmentManager fm, int containerId, int index, Fragment[] fragments) {
        FragmentTransaction tx = fm.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            Fragment f = fragments[i];
            // Null slots are skipped, so the array may hold fragments that have not been made yet.
            if (f == null) continue;
            if (i == index) {
                if (!f.isAdded()) tx.add(containerId, f);
                tx.show(f);
            } else if (f.isAdded()) {
                tx.hide(f);
            }
        }
        // This allows the commit even after the activity has saved its state.
        tx.commitAllowingStateLoss();
    }

    public static List<Fragment> getFragments(FragmentManager fm) {
        return new ArrayList<>(fm.getFragments());
    }

    /** The added fragments that are not hidden. */
    public static List<Fragment> getActiveFragments(FragmentManager fm) {
        List<Fragment> active = new ArrayList<>();
        for (Fragment f : fm.getFragments()) {
            if (f.isAdded() && !f.isHidden()) active.add(f);
        }
        return active;
    }
}
