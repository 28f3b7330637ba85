/* Stand-in for Fresco's native library libstatic-webp.so (its AAR carries it for Android only): this host has no
 * WebP codec, so creating an animated WebP image fails with an exception, which Fresco reports to the image's
 * listener as a failed load. Built with gcc at build time. */
#include <jni.h>

#define IMAGE(name) Java_com_facebook_animated_webp_WebPImage_##name

static jobject fail(JNIEnv *env) {
    (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/UnsupportedOperationException"),
                     "no WebP decoder on this host");
    return NULL;
}

JNIEXPORT jobject JNICALL IMAGE(nativeCreateFromDirectByteBuffer)(JNIEnv *env, jclass type, jobject buffer) {
    return fail(env);
}

JNIEXPORT jobject JNICALL IMAGE(nativeCreateFromNativeMemory)(JNIEnv *env, jclass type, jlong address, jint size) {
    return fail(env);
}
