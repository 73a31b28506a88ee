/*
 * Stand-in for the native library hellocpp, the game's C++ side, which is not
 * part of this project: each native method that HelloCpp declares prints what
 * it received, one line on the JVM's System.out.
 */
#include <jni.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *text)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
    jobject out = (*env)->GetStaticObjectField(env, system, outField);
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out),
        "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, text));
}

JNIEXPORT void JNICALL Java_org_cocos2dx_towerdefe_HelloCpp_onExit(JNIEnv *env, jclass cls)
{
    say(env, "hellocpp: onExit()");
}

JNIEXPORT void JNICALL Java_org_cocos2dx_towerdefe_HelloCpp_onBuyResult(JNIEnv *env, jclass cls,
    jint ret, jint nID)
{
    char text[64];
    snprintf(text, sizeof text, "hellocpp: onBuyResult(%d,%d)", (int)ret, (int)nID);
    say(env, text);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_towerdefe_HelloCpp_onSharedSuccessed(JNIEnv *env, jclass cls,
    jint nPage, jint nWhere)
{
    char text[64];
    snprintf(text, sizeof text, "hellocpp: onSharedSuccessed(%d,%d)", (int)nPage, (int)nWhere);
    say(env, text);
}
