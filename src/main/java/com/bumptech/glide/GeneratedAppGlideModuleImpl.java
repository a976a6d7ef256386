package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.module.AppGlideModule;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.Set;

import app.glide.image.ImageModelFactory;
import d.i.a.c_2;
import d.i.a.i_2;
import d.i.a.o.h_2;
import d.i.a.o.l_2;

/**
 * What Glide's annotation processor would generate for the app: it runs the app's module and makes
 * every request manager an AppRequestManager. Both are looked up by name, as Glide looks up this class.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final AppGlideModule appGlideModule;
    private final Constructor<?> requestManagerConstructor;

    public GeneratedAppGlideModuleImpl(Context context) {
        ImageModelFactory.init(context.getApplicationContext());
        appGlideModule = (AppGlideModule) create("com.brilatia.aegoo.helper.glide.AegonAppGlideModule");
        Constructor<?> constructor = null;
        try {
            constructor = Class.forName("app.glide.AppRequestManager")
                    .getConstructor(c_2.class, h_2.class, l_2.class, Context.class);
        } catch (ReflectiveOperationException ignored) {
        }
        // Null when AppRequestManager or this constructor is absent; the factory then builds i_2.
        requestManagerConstructor = constructor;
    }

    private static Object create(String name) {
        try {
            return Class.forName(name).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            // An empty module keeps every Glide option and registry at its default.
            return new AppGlideModule() {
            };
        }
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        // No manifest-declared module is excluded.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return (glide, lifecycle, treeNode, context) -> {
            // The same wrapped arguments serve whichever class ends up being constructed.
            Object[] args = {new c_2(glide), new h_2(lifecycle), new l_2(treeNode), context};
            try {
                if (requestManagerConstructor != null) {
                    return (RequestManager) requestManagerConstructor.newInstance(args);
                }
            } catch (ReflectiveOperationException e) {
                // A constructor that exists but fails to run is raised as an error rather than
                // falling back.
                throw new IllegalStateException(e);
            }
            return new i_2((c_2) args[0], (h_2) args[1], (l_2) args[2], context);
        };
    }
}
