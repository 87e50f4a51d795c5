/*
 * Stand-in for the native DRM library "spinnerdrm" behind kr.co.elroNix.SpinnerDRM, which this
 * project cannot have. It holds only the natives that the Java code calls:
 * - startDRM keeps the package name;
 * - downloadFile fetches an http URL into filename + ".spd", downloadPackage into the folder
 *   filename, both through java.net.URL (so the JVM's proxy settings apply), reporting progress
 *   through SpinnerDRM.onStatusChange; cancelDownload stops the transfer under way;
 * - getDRMFormURI and getDRMFormFile are the licence check against the DRM's authentication
 *   server, which cannot be had: they always refuse with AUTH_AUTHFAIL ("1").
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

#define DOWN_SUCCESS 0
#define DOWN_FAIL -1
#define DOWN_NETERROR -2
#define DOWN_CANCEL -99
#define AUTH_AUTHFAIL "1"

static char package_name[256];
static volatile int cancelled;

/* Makes every folder on the way to path; with is_dir the last part is a folder too. */
static void make_dirs(const char *path, int is_dir)
{
	char buf[4096];
	size_t i, n = strlen(path);
	if (n >= sizeof(buf))
		return;
	memcpy(buf, path, n + 1);
	for (i = 1; i < n; i++) {
		if (buf[i] == '/') {
			buf[i] = '\0';
			mkdir(buf, 0755);
			buf[i] = '/';
		}
	}
	if (is_dir)
		mkdir(buf, 0755);
}

static int failed(JNIEnv *env)
{
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionClear(env);
		return 1;
	}
	return 0;
}

static void report(JNIEnv *env, jclass cls, jmethodID m, int done, int total, int got, const char *name)
{
	jstring jname = (*env)->NewStringUTF(env, name);
	(*env)->CallStaticVoidMethod(env, cls, m, 1, done, total, got, total, got, jname);
	(*env)->DeleteLocalRef(env, jname);
	failed(env);
}

/* Fetches url into the file target, returning one of the DOWN_ codes. */
static int fetch(JNIEnv *env, jclass cls, jstring url, const char *target)
{
	jclass urlCls = (*env)->FindClass(env, "java/net/URL");
	jclass connCls = (*env)->FindClass(env, "java/net/HttpURLConnection");
	jclass inCls = (*env)->FindClass(env, "java/io/InputStream");
	jobject u = (*env)->NewObject(env, urlCls,
			(*env)->GetMethodID(env, urlCls, "<init>", "(Ljava/lang/String;)V"), url);
	if (failed(env))
		return DOWN_FAIL;
	jobject conn = (*env)->CallObjectMethod(env, u,
			(*env)->GetMethodID(env, urlCls, "openConnection", "()Ljava/net/URLConnection;"));
	if (failed(env) || !(*env)->IsInstanceOf(env, conn, connCls))
		return DOWN_FAIL;
	jint code = (*env)->CallIntMethod(env, conn, (*env)->GetMethodID(env, connCls, "getResponseCode", "()I"));
	if (failed(env) || code >= 400)
		return DOWN_NETERROR;
	jint total = (*env)->CallIntMethod(env, conn, (*env)->GetMethodID(env, connCls, "getContentLength", "()I"));
	jobject in = (*env)->CallObjectMethod(env, conn,
			(*env)->GetMethodID(env, connCls, "getInputStream", "()Ljava/io/InputStream;"));
	if (failed(env))
		return DOWN_NETERROR;
	jmethodID readM = (*env)->GetMethodID(env, inCls, "read", "([B)I");
	jmethodID closeM = (*env)->GetMethodID(env, inCls, "close", "()V");
	jmethodID statusM = (*env)->GetStaticMethodID(env, cls, "onStatusChange", "(IIIIIILjava/lang/String;)V");

	const char *name = strrchr(target, '/') ? strrchr(target, '/') + 1 : target;
	FILE *out = fopen(target, "wb");
	if (out == NULL) {
		(*env)->CallVoidMethod(env, in, closeM);
		failed(env);
		return DOWN_FAIL;
	}
	jbyteArray chunk = (*env)->NewByteArray(env, 8192);
	jbyte buf[8192];
	int got = 0, result = DOWN_SUCCESS;
	if (total < 0)
		total = 0;
	report(env, cls, statusM, 0, total, 0, name);
	for (;;) {
		if (cancelled) {
			result = DOWN_CANCEL;
			break;
		}
		jint n = (*env)->CallIntMethod(env, in, readM, chunk);
		if (failed(env)) {
			result = DOWN_NETERROR;
			break;
		}
		if (n < 0)
			break;
		(*env)->GetByteArrayRegion(env, chunk, 0, n, buf);
		if (fwrite(buf, 1, n, out) != (size_t)n) {
			result = DOWN_FAIL;
			break;
		}
		got += n;
		report(env, cls, statusM, 0, total > got ? total : got, got, name);
	}
	fclose(out);
	(*env)->CallVoidMethod(env, in, closeM);
	failed(env);
	if (result == DOWN_SUCCESS)
		report(env, cls, statusM, 1, got, got, name);
	return result;
}

static int download(JNIEnv *env, jclass cls, jstring url, jstring filename, int package)
{
	char target[4096];
	const char *path = (*env)->GetStringUTFChars(env, filename, NULL);
	if (package) {
		const char *u = (*env)->GetStringUTFChars(env, url, NULL);
		const char *base = strrchr(u, '/') ? strrchr(u, '/') + 1 : u;
		make_dirs(path, 1);
		snprintf(target, sizeof(target), "%s%s%s", path,
				path[0] && path[strlen(path) - 1] == '/' ? "" : "/", base[0] ? base : "content");
		(*env)->ReleaseStringUTFChars(env, url, u);
	} else {
		snprintf(target, sizeof(target), "%s.spd", path);
		make_dirs(target, 0);
	}
	(*env)->ReleaseStringUTFChars(env, filename, path);
	cancelled = 0;
	return fetch(env, cls, url, target);
}

JNIEXPORT void JNICALL Java_kr_co_elroNix_SpinnerDRM_startDRM(JNIEnv *env, jclass cls, jstring name)
{
	const char *s = (*env)->GetStringUTFChars(env, name, NULL);
	snprintf(package_name, sizeof(package_name), "%s", s);
	(*env)->ReleaseStringUTFChars(env, name, s);
}

JNIEXPORT jint JNICALL Java_kr_co_elroNix_SpinnerDRM_downloadFile(JNIEnv *env, jclass cls,
		jstring userID, jstring contentID, jstring url, jstring filename)
{
	return download(env, cls, url, filename, 0);
}

JNIEXPORT jint JNICALL Java_kr_co_elroNix_SpinnerDRM_downloadPackage(JNIEnv *env, jclass cls,
		jstring userID, jstring contentID, jstring url, jstring filename)
{
	return download(env, cls, url, filename, 1);
}

JNIEXPORT void JNICALL Java_kr_co_elroNix_SpinnerDRM_cancelDownload(JNIEnv *env, jclass cls)
{
	cancelled = 1;
}

JNIEXPORT jstring JNICALL Java_kr_co_elroNix_SpinnerDRM_getDRMFormURI(JNIEnv *env, jclass cls,
		jstring userID, jstring contentID, jstring url)
{
	return (*env)->NewStringUTF(env, AUTH_AUTHFAIL);
}

JNIEXPORT jstring JNICALL Java_kr_co_elroNix_SpinnerDRM_getDRMFormFile(JNIEnv *env, jclass cls,
		jstring userID, jstring contentID, jstring path)
{
	return (*env)->NewStringUTF(env, AUTH_AUTHFAIL);
}
