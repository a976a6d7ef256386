// Stand-in for androidx.databinding:viewbinding (not on Maven Central): the interface that generated
// view bindings implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
