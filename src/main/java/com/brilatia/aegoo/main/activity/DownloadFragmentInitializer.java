/*
 * Provides one shared function object that ContainerFragmentActivity hands to LazyKt.lazy. Each
 * call to invoke creates a new DownloadManagementFragment, but the Lazy caches the first result,
 * so each activity ends up with a single instance.
 */
package com.brilatia.aegoo.main.activity;

import com.brilatia.aegoo.main.base.PageFragment;
import com.brilatia.aegoo.pages.DownloadManagementFragment;

import kotlin.Metadata;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

@Metadata
public final class DownloadFragmentInitializer extends Lambda<PageFragment> implements Function0<PageFragment> {

    public static final DownloadFragmentInitializer INSTANCE = new DownloadFragmentInitializer();

    @Override
    public final PageFragment invoke() {
        return DownloadManagementFragment.newInstance(2);
    }

    public DownloadFragmentInitializer() {
        // 0 is the arity passed to the Kotlin Lambda base, since invoke takes no arguments.
        super(0);
    }
}
