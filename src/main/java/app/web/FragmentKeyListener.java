package app.web;

import android.view.KeyEvent;

/**
 * A fragment that sees its activity's key presses first; true means it used the key.
 */
public interface FragmentKeyListener {
    /**
     * Return false for keys not handled, so they are not swallowed.
     */
    boolean onFragmentKeyDown(int keyCode, KeyEvent event);
}
