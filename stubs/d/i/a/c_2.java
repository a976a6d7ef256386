// Stand-in for Glide's com.bumptech.glide.Glide under its shrunk name: wraps the real instance and
// hands the with(...) calls on; the request managers are the app's (see GeneratedAppGlideModuleImpl).
package d.i.a;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

public final class c_2 {
    public final Glide a;

    public c_2(Glide glide) {
        a = glide;
    }

    public static i_2 t(Activity activity) {
        return (i_2) Glide.with(activity);
    }

    @SuppressWarnings("deprecation")
    public static i_2 u(android.app.Fragment fragment) {
        return (i_2) Glide.with(fragment);
    }

    public static i_2 v(Context context) {
        return (i_2) Glide.with(context);
    }

    public static i_2 w(View view) {
        return (i_2) Glide.with(view);
    }

    public static i_2 x(Fragment fragment) {
        return (i_2) Glide.with(fragment);
    }

    public static i_2 y(FragmentActivity activity) {
        return (i_2) Glide.with(activity);
    }
}
