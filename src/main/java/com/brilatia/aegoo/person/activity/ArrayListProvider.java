/*
 * Supplies a new, empty ArrayList of strings on each invoke, as one shared zero-argument function
 * object that MessageActivity passes to a lazy delegate for its captured statistics values.
 */
package com.brilatia.aegoo.person.activity;

import kotlin.Metadata;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;

@Metadata
public final class ArrayListProvider extends Lambda<ArrayList<String>> implements Function0<ArrayList<String>> {
    public static final ArrayListProvider INSTANCE = new ArrayListProvider();

    @Override
    public final ArrayList<String> invoke() {
        return new ArrayList<>();
    }

    public ArrayListProvider() {
        super(0);
    }

}
