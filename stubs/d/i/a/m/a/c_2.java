// Stand-in for Glide's okhttp3 integration OkHttpUrlLoader under its shrunk name: a is its Factory.
package d.i.a.m.a;

import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;

import okhttp3.Call;

public final class c_2 {
    public static class a extends OkHttpUrlLoader.Factory {
        public a(Call.Factory client) {
            super(client);
        }
    }
}
