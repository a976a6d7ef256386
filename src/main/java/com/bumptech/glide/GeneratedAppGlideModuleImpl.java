/*
 * Connects Glide's generated-module hooks to classes found by reflection. The constructor first
 * initialises ImageModelFactory, then builds the app module, falling back to an empty one, and
 * looks up the request manager constructor once. The option, component and manifest hooks all
 * forward to that module. The factory returned by getRequestManagerFactory uses the cached
 * constructor when one was found and a plain RequestManager otherwise.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.module.AppGlideModule;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.Set;

import app.glide.image.ImageModelFactory;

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
        // If the class is missing or cannot be built with a public no-argument constructor, create
        // returns an AppGlideModule with the library's default behaviour, so Glide still starts.
        appGlideModule = (AppGlideModule) create("com.brilatia.aegoo.helper.glide.AegonAppGlideModule");
        Constructor<?> constructor = null;
        try {
            constructor = Class.forName("app.glide.AppRequestManager")
                    .getConstructor(Glide.class, Lifecycle.class, RequestManagerTreeNode.class, Context.class);
        } catch (ReflectiveOperationException ignored) {
        }
        // A missing class or constructor leaves this null, and the factory then builds a plain
        // RequestManager.
        requestManagerConstructor = constructor;
    }

    private static Object create(String name) {
        try {
            return Class.forName(name).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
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
        // No manifest-declared modules are excluded.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return (glide, lifecycle, treeNode, context) -> {
            Object[] args = {glide, lifecycle, treeNode, context};
            try {
                if (requestManagerConstructor != null) {
                    // A constructor that was found but fails is not replaced by the plain manager:
                    // the error surfaces as IllegalStateException.
                    return (RequestManager) requestManagerConstructor.newInstance(args);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return new RequestManager((Glide) args[0], (Lifecycle) args[1], (RequestManagerTreeNode) args[2], context);
        };
    }
}
