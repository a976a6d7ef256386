// Stand-in for the device's EGL context handle (com.google.android.gles_jni.EGLContextImpl), which EGL10
// makes for its EGL_NO_CONTEXT: the real one holds a native GL. A device without a GPU (see EGLImpl) has
// no GL behind any context.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
    long mEGLContext;

    public EGLContextImpl(long context) {
        mEGLContext = context;
    }

    @Override
    public GL getGL() {
        return null;
    }
}
