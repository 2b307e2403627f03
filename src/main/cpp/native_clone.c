#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define STB_IMAGE_IMPLEMENTATION
#include <stb/stb_image.h>
#define STB_IMAGE_WRITE_IMPLEMENTATION
#include <stb/stb_image_write.h>
#define STB_IMAGE_RESIZE_IMPLEMENTATION
#include <stb/stb_image_resize.h>

#define MAX_LEVELS 6
#define MIN_LEVEL_SIZE 16

static int clampi(int v, int lo, int hi)
{
	return v < lo ? lo : v > hi ? hi : v;
}

/* 5-tap Gaussian along a line, taken at every other sample */
static float tap_reduce(const float *s, int i, int n, int step)
{
	static const float k[5] = { 1 / 16.f, 4 / 16.f, 6 / 16.f, 4 / 16.f, 1 / 16.f };
	float v = 0;
	int j;
	for (j = -2; j <= 2; j++)
		v += k[j + 2] * s[clampi(2 * i + j, 0, n - 1) * step];
	return v;
}

/* the same kernel on the zero-stuffed line, twice as long */
static float tap_expand(const float *s, int i, int n, int step)
{
	int m = i / 2;
	if (i & 1)
		return (s[m * step] + s[clampi(m + 1, 0, n - 1) * step]) / 2;
	return (s[clampi(m - 1, 0, n - 1) * step] + 6 * s[m * step] + s[clampi(m + 1, 0, n - 1) * step]) / 8;
}

/* one pyramid step: halves (up = 0) or doubles (up = 1) a w x h plane of c channels into W x H */
static float *resample(const float *s, int w, int h, int c, int W, int H, int up)
{
	float (*tap)(const float *, int, int, int) = up ? tap_expand : tap_reduce;
	float *t = malloc(sizeof(float) * W * h * c), *d = malloc(sizeof(float) * W * H * c);
	int x, y, k;
	for (y = 0; y < h; y++)
		for (x = 0; x < W; x++)
			for (k = 0; k < c; k++)
				t[(y * W + x) * c + k] = tap(s + y * w * c + k, x, w, c);
	for (y = 0; y < H; y++)
		for (x = 0; x < W; x++)
			for (k = 0; k < c; k++)
				d[(y * W + x) * c + k] = tap(t + x * c + k, y, h, W * c);
	free(t);
	return d;
}

/* Laplacian pyramid blend of b into a where m (0..1) is set; the result replaces a */
static void blend(float *a, const float *b, const float *m, int w, int h, int levels)
{
	int i, k, n = w * h;
	if (levels > 0) {
		int w2 = (w + 1) / 2, h2 = (h + 1) / 2;
		float *a2 = resample(a, w, h, 3, w2, h2, 0), *b2 = resample(b, w, h, 3, w2, h2, 0);
		float *m2 = resample(m, w, h, 1, w2, h2, 0);
		float *ea = resample(a2, w2, h2, 3, w, h, 1), *eb = resample(b2, w2, h2, 3, w, h, 1), *er;
		blend(a2, b2, m2, w2, h2, levels - 1);
		er = resample(a2, w2, h2, 3, w, h, 1);
		for (i = 0; i < n; i++)
			for (k = 0; k < 3; k++)
				a[i * 3 + k] = (a[i * 3 + k] - ea[i * 3 + k]) * (1 - m[i])
					+ (b[i * 3 + k] - eb[i * 3 + k]) * m[i] + er[i * 3 + k];
		free(a2); free(b2); free(m2); free(ea); free(eb); free(er);
	} else {
		for (i = 0; i < n; i++)
			for (k = 0; k < 3; k++)
				a[i * 3 + k] = a[i * 3 + k] * (1 - m[i]) + b[i * 3 + k] * m[i];
	}
}

/* turns a w x h image of c channels clockwise by deg (0, 90, 180, 270) */
static unsigned char *rotate(unsigned char *s, int *w, int *h, int c, int deg)
{
	unsigned char *d;
	int x, y, dx, dy, dw = deg % 180 ? *h : *w;
	if (deg % 360 == 0)
		return s;
	d = malloc((size_t)*w * *h * c);
	for (y = 0; y < *h; y++)
		for (x = 0; x < *w; x++) {
			if (deg == 90) { dx = *h - 1 - y; dy = x; }
			else if (deg == 180) { dx = *w - 1 - x; dy = *h - 1 - y; }
			else { dx = y; dy = *w - 1 - x; }
			memcpy(d + ((size_t)dy * dw + dx) * c, s + ((size_t)y * *w + x) * c, c);
		}
	if (dw != *w) { *h = *w; *w = dw; }
	stbi_image_free(s);
	return d;
}

/* reads an image with c channels, upright by deg and sized W x H (W = 0: its own size), as floats */
static float *load(const char *path, int c, int deg, int *W, int *H)
{
	int w, h, i, n;
	unsigned char *p = stbi_load(path, &w, &h, &n, c), *r;
	float *f;
	if (!p)
		return NULL;
	p = rotate(p, &w, &h, c, deg);
	if (*W == 0) { *W = w; *H = h; }
	r = malloc((size_t)*W * *H * c);
	stbir_resize_uint8(p, w, h, 0, r, *W, *H, 0, c);
	free(p);
	f = malloc(sizeof(float) * *W * *H * c);
	for (i = 0; i < *W * *H * c; i++)
		f[i] = c == 1 ? r[i] / 255.f : r[i];
	free(r);
	return f;
}

JNIEXPORT jstring JNICALL Java_com_elvalia_clone_CloneMainActivity_blendLaplacian(JNIEnv *env, jobject self,
		jobjectArray files, jint rotate_angle, jint scale, jint highres)
{
	int len = (*env)->GetArrayLength(env, files), n = len / 2, W = 0, H = 0, i, levels = 0, ok = 1;
	const char *path[len];
	jstring str[len], result = NULL;
	float *base = NULL, *img, *mask;
	unsigned char *out;

	for (i = 0; i < len; i++) {
		str[i] = (*env)->GetObjectArrayElement(env, files, i);
		path[i] = (*env)->GetStringUTFChars(env, str[i], NULL);
	}
	/* the masks set the frame; high resolution takes the upright background's full size */
	if (stbi_info(path[n + 1], &W, &H, &i)) {
		if (highres)
			W = 0;
		base = load(path[1], 3, rotate_angle, &W, &H);
	}
	while (levels < MAX_LEVELS && (W < H ? W : H) >> (levels + 1) >= MIN_LEVEL_SIZE)
		levels++;
	for (i = 2; base && ok && i <= n; i++) {
		img = load(path[i], 3, rotate_angle, &W, &H);
		mask = load(path[n + i - 1], 1, 0, &W, &H);
		if (img && mask)
			blend(base, img, mask, W, H, levels);
		else
			ok = 0;
		free(img);
		free(mask);
	}
	if (base && ok) {
		out = malloc((size_t)W * H * 3);
		for (i = 0; i < W * H * 3; i++)
			out[i] = (unsigned char)clampi((int)(base[i] + 0.5f), 0, 255);
		if (stbi_write_jpg(path[0], W, H, 3, out, 95))
			result = (*env)->NewStringUTF(env, path[0]);
		free(out);
	}
	free(base);
	for (i = 0; i < len; i++)
		(*env)->ReleaseStringUTFChars(env, str[i], path[i]);
	return result;
}
