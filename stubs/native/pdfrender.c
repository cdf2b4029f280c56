/*
 * pdfrender.c - a plain C stand-in for the proprietary native PDF renderer libpdfrender (the same file is also
 * built as libpdfrender-v7a, the name PdfRender loads when Build.CPU_ABI is not mips and NEON is reported).
 * It honours the JNI contract of shared/notes/pdfreader.md section 2 from the file it is given:
 *  - objects are found by scanning the file for "n g obj" (a later definition of a number wins, as with
 *    incremental updates); page count and order come from the /Root /Pages tree, counting its /Type /Page
 *    leaves (never /Pages), or failing that every /Type /Page object; a page's box is its /MediaBox, inherited
 *    through /Parent, else US Letter; /Rotate likewise;
 *  - pages are rendered blank: a page buffer is one colour, white, or the view mode's colour after
 *    nativeInvertColors; copies into Java bitmaps go through Bitmap.eraseColor/setPixels; thumbnails are PNGs;
 *  - outline titles from /Outlines /First /Next (children through /First), with the page of an explicit
 *    destination (/Dest or a GoTo action's /D; named destinations are not looked up: page 0);
 *  - text search in uncompressed content streams: the ( ) and < > strings shown between BT and ET;
 *  - text selection on that text: each glyph gets an approximate box from the text matrix (see show());
 *  - links: each /Link annotation of a page with an explicit destination (/Dest or a GoTo action's /D, as
 *    in the outline) goes to PdfPage.addAnnotLink when the page opens;
 *  - nativeGetDeviceSN: 32 digits from the MD5 of /etc/machine-id.
 * Not done: compressed streams and object streams (no zlib here), glyphs and font metrics (so no search
 * highlight, and selection boxes are approximate), reading or writing annotations.
 *
 * Passwords: a PDF whose trailer has /Encrypt goes through the standard security handler's user password
 * check (ISO 32000-1 7.6.3, revisions 2 to 4, Algorithms 2 and 4/5): the file key made from the password,
 * /O, /P, /ID[0] and /Length must reproduce /U. The app first opens with "": a file whose user password is
 * empty opens at once, else PasswordNeededException; a later non-empty password that fails throws
 * WrongPasswordException. Owner passwords are not tried. Other handlers (public key, AES-256 revisions 5
 * and 6) throw CannotDecryptXrefException, an error for the app. Strings and streams of an encrypted file are
 * not decrypted: its outline titles are empty and search finds nothing in it.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define EXC "com/dalralio/pdfreader/exception/"
#define WHITE ((jint)0xFFFFFFFF)
typedef unsigned char u8;

/* ---- MD5 (RFC 1321) and RC4 ---- */
typedef struct { unsigned h[4]; unsigned long long n; u8 b[64]; } Md5;
static const unsigned md5k[64] = {
	0xd76aa478, 0xe8c7b756, 0x242070db, 0xc1bdceee, 0xf57c0faf, 0x4787c62a, 0xa8304613, 0xfd469501,
	0x698098d8, 0x8b44f7af, 0xffff5bb1, 0x895cd7be, 0x6b901122, 0xfd987193, 0xa679438e, 0x49b40821,
	0xf61e2562, 0xc040b340, 0x265e5a51, 0xe9b6c7aa, 0xd62f105d, 0x02441453, 0xd8a1e681, 0xe7d3fbc8,
	0x21e1cde6, 0xc33707d6, 0xf4d50d87, 0x455a14ed, 0xa9e3e905, 0xfcefa3f8, 0x676f02d9, 0x8d2a4c8a,
	0xfffa3942, 0x8771f681, 0x6d9d6122, 0xfde5380c, 0xa4beea44, 0x4bdecfa9, 0xf6bb4b60, 0xbebfbc70,
	0x289b7ec6, 0xeaa127fa, 0xd4ef3085, 0x04881d05, 0xd9d4d039, 0xe6db99e5, 0x1fa27cf8, 0xc4ac5665,
	0xf4292244, 0x432aff97, 0xab9423a7, 0xfc93a039, 0x655b59c3, 0x8f0ccc92, 0xffeff47d, 0x85845dd1,
	0x6fa87e4f, 0xfe2ce6e0, 0xa3014314, 0x4e0811a1, 0xf7537e82, 0xbd3af235, 0x2ad7d2bb, 0xeb86d391 };
static const u8 md5s[16] = { 7, 12, 17, 22, 5, 9, 14, 20, 4, 11, 16, 23, 6, 10, 15, 21 };

static void md5_block(unsigned *h, const u8 *p) {
	unsigned w[16], a = h[0], b = h[1], c = h[2], d = h[3], f;
	int i, g, s;
	for (i = 0; i < 16; i++) w[i] = p[4 * i] | p[4 * i + 1] << 8 | p[4 * i + 2] << 16 | (unsigned)p[4 * i + 3] << 24;
	for (i = 0; i < 64; i++) {
		if (i < 16) { f = (b & c) | (~b & d); g = i; }
		else if (i < 32) { f = (d & b) | (~d & c); g = (5 * i + 1) & 15; }
		else if (i < 48) { f = b ^ c ^ d; g = (3 * i + 5) & 15; }
		else { f = c ^ (b | ~d); g = (7 * i) & 15; }
		f += a + md5k[i] + w[g];
		s = md5s[i / 16 * 4 + i % 4];
		a = d; d = c; c = b; b += f << s | f >> (32 - s);
	}
	h[0] += a; h[1] += b; h[2] += c; h[3] += d;
}
static void md5_init(Md5 *m) { m->h[0] = 0x67452301; m->h[1] = 0xefcdab89; m->h[2] = 0x98badcfe; m->h[3] = 0x10325476; m->n = 0; }
static void md5_add(Md5 *m, const void *v, size_t len) {
	const u8 *p = v;
	while (len--)
		if (m->b[m->n++ & 63] = *p++, !(m->n & 63)) md5_block(m->h, m->b);
}
static void md5_end(Md5 *m, u8 out[16]) {
	unsigned long long bits = m->n * 8;
	u8 z = 0x80;
	int i;
	md5_add(m, &z, 1);
	for (z = 0; (m->n & 63) != 56;) md5_add(m, &z, 1);
	for (i = 0; i < 8; i++) { z = (u8)(bits >> (8 * i)); md5_add(m, &z, 1); }
	for (i = 0; i < 16; i++) out[i] = (u8)(m->h[i / 4] >> (8 * (i % 4)));
}
static void md5(const void *p, size_t n, u8 out[16]) { Md5 m; md5_init(&m); md5_add(&m, p, n); md5_end(&m, out); }
static void rc4(const u8 *key, int klen, u8 *data, long n) {
	u8 s[256], t;
	int i, j = 0;
	long k;
	for (i = 0; i < 256; i++) s[i] = (u8)i;
	for (i = 0; i < 256; i++) { j = (j + s[i] + key[i % klen]) & 255; t = s[i]; s[i] = s[j]; s[j] = t; }
	for (i = j = 0, k = 0; k < n; k++) {
		i = (i + 1) & 255; j = (j + s[i]) & 255;
		t = s[i]; s[i] = s[j]; s[j] = t;
		data[k] ^= s[(s[i] + s[j]) & 255];
	}
}

/* ---- reading the PDF ---- */
typedef struct { long off; int gen; } Obj;
typedef struct {
	char *s; long n;		/* the whole file, NUL-terminated */
	Obj *obj; int nobj;		/* body offset by object number, 0 = absent */
	int *page, npage;		/* page objects in document order */
	const char *root;
	int encrypted;
} Doc;
typedef struct { float box[4]; int w, h; jint color; } Page;
typedef struct { char *s; int n, cap; float *box; int bcap, pos; } Buf;	/* with pos: a box (x0 y0 x1 y1) a byte */

#define END(d) ((d)->s + (d)->n)
static int isws(int c) { return c == ' ' || c == '\n' || c == '\r' || c == '\t' || c == '\f' || c == 0; }
static int isdl(int c) { return c && strchr("()<>[]{}/%", c) != NULL; }
static int isdig(int c) { return c >= '0' && c <= '9'; }
static int isnum(int c) { return isdig(c) || c == '-' || c == '+' || c == '.'; }
static int hexv(int c) { return isdig(c) ? c - '0' : (c | 32) >= 'a' && (c | 32) <= 'f' ? (c | 32) - 'a' + 10 : -1; }
static void bput(Buf *b, int c) {
	if (b->n + 2 > b->cap) b->s = realloc(b->s, b->cap = b->cap * 2 + 256);
	b->s[b->n++] = (char)c;
	b->s[b->n] = 0;
}
/* a PDF text string as (modified) UTF-8 for NewStringUTF: UTF-16BE with its mark, else Latin-1 */
static void utf8(Buf *b, const u8 *s, int n) {
	int i, u = n >= 2 && s[0] == 0xFE && s[1] == 0xFF;
	unsigned c;
	for (i = u ? 2 : 0; i < n - u; i += 1 + u) {
		if ((c = u ? s[i] << 8 | s[i + 1] : s[i]) == 0) continue;
		if (c < 0x80) bput(b, c);
		else if (c < 0x800) { bput(b, 0xC0 | c >> 6); bput(b, 0x80 | (c & 63)); }
		else { bput(b, 0xE0 | c >> 12); bput(b, 0x80 | (c >> 6 & 63)); bput(b, 0x80 | (c & 63)); }
	}
}
/* not strtod: the JVM may have set a locale with a decimal comma */
static double num(const char *p) {
	double v = 0, f = 0.1;
	int neg = 0;
	if (*p == '-' || *p == '+') neg = *p++ == '-';
	while (isdig(*p)) v = v * 10 + (*p++ - '0');
	if (*p == '.')
		for (p++; isdig(*p); p++, f /= 10) v += (*p - '0') * f;
	return neg ? -v : v;
}
static const char *ws(const char *p, const char *e) {
	while (p < e && (isws(*p) || *p == '%'))
		if (*p++ == '%')
			while (p < e && *p != '\n' && *p != '\r') p++;
	return p;
}
/* past one direct object (a reference's "n g R" counts as three) */
static const char *skip(const char *p, const char *e) {
	int depth = 0, dict;
	if ((p = ws(p, e)) >= e) return e;
	if (*p == '(') {
		for (; p < e; p++)
			if (*p == '\\') p++;
			else if (*p == '(') depth++;
			else if (*p == ')' && --depth == 0) return p + 1;
		return e;
	}
	if ((p[0] == '<' && p[1] == '<') || *p == '[')
		for (dict = *p == '<', p += dict ? 2 : 1;; p = skip(p, e)) {
			if ((p = ws(p, e)) >= e) return e;
			if (dict ? p[0] == '>' && p[1] == '>' : *p == ']') return p + 1 + dict;
		}
	if (*p == '<') { const char *q = memchr(p, '>', e - p); return q ? q + 1 : e; }
	if (*p == '/') p++;
	else if (isdl(*p)) return p + 1;
	while (p < e && !isws(*p) && !isdl(*p)) p++;
	return p;
}
/* "n g R" at p: n, else -1 */
static int refnum(const char *p, const char *e) {
	const char *q;
	if (!p || !isdig(*p) || !isdig(*(q = ws(skip(p, e), e)))) return -1;
	q = ws(skip(q, e), e);
	return *q == 'R' && (isws(q[1]) || isdl(q[1])) && num(p) < 0x7fffffff ? (int)num(p) : -1;
}
static const char *skipv(const char *p, const char *e) { const char *q = skip(p, e); return refnum(ws(p, e), e) >= 0 ? skip(skip(q, e), e) : q; }
static const char *objp(Doc *d, int n) { return n >= 0 && n < d->nobj && d->obj[n].off ? ws(d->s + d->obj[n].off, END(d)) : NULL; }
static const char *deref(Doc *d, const char *p) { int n = refnum(p, END(d)); return n >= 0 ? objp(d, n) : p; }
static int isname(const char *p, const char *name) { size_t l = strlen(name); return p && !strncmp(p, name, l) && (isws(p[l]) || isdl(p[l])); }
/* value of key ("/Type") in the dictionary at p, unresolved */
static const char *dget(Doc *d, const char *p, const char *key) {
	const char *e = END(d), *k;
	size_t kl = strlen(key);
	if (!p || p[0] != '<' || p[1] != '<') return NULL;
	for (p += 2;; p = skipv(p, e)) {
		if ((p = ws(p, e)) >= e || *p != '/') return NULL;
		k = p;
		p = skip(p, e);
		if ((size_t)(p - k) == kl && !memcmp(k, key, kl)) return ws(p, e);
	}
}
static const char *get(Doc *d, const char *p, const char *key) { return deref(d, dget(d, p, key)); }
static double numv(Doc *d, const char *p, double def) { p = deref(d, p); return p && isnum(*p) ? num(p) : def; }
/* the bytes of the string at p, their count, or -1 */
static int pstr(const char *p, const char *e, u8 **out) {
	static const char esc[] = "n\nr\rt\tb\bf\f";
	const char *x;
	u8 *o;
	int n = 0, depth = 0, k, v, c, hi = -1;
	*out = NULL;
	if (!p || (*p != '(' && *p != '<') || p[1] == '<') return -1;
	o = malloc(skip(p, e) - p + 1);
	if (*p == '<') {
		for (p++; p < e && *p != '>'; p++)
			if ((v = hexv((u8)*p)) >= 0 && hi < 0) hi = v;
			else if (v >= 0) { o[n++] = (u8)(hi * 16 + v); hi = -1; }
		if (hi >= 0) o[n++] = (u8)(hi * 16);
	} else
		for (p++; p < e; p++) {
			if ((c = (u8)*p) == '(') depth++;
			else if (c == ')' && depth-- == 0) break;
			else if (c == '\\' && p + 1 < e) {
				if ((c = (u8)*++p) >= '0' && c <= '7') {
					for (v = 0, k = 0; k < 3 && *p >= '0' && *p <= '7'; k++) v = v * 8 + (*p++ - '0');
					p--;
					c = v & 255;
				} else if (c == '\r' || c == '\n') {	/* a line continuation: nothing */
					p += c == '\r' && p[1] == '\n';
					continue;
				} else if ((x = strchr(esc, c)) && !((x - esc) & 1))
					c = (u8)x[1];
			}
			o[n++] = (u8)c;
		}
	*out = o;
	return n;
}
/* a copy of the data of stream object n; NULL when absent, filtered (compressed) or encrypted */
static u8 *stream(Doc *d, int n, long *len) {
	const char *p = objp(d, n), *q, *e = END(d), *x;
	long l;
	u8 *o;
	if (!p || p[0] != '<' || dget(d, p, "/Filter") || d->encrypted || strncmp(q = ws(skip(p, e), e), "stream", 6)) return NULL;
	q += 6;
	q += *q == '\r';
	q += *q == '\n';
	if ((l = (long)numv(d, dget(d, p, "/Length"), -1)) < 0 || l > e - q) {
		if (!(x = memmem(q, e - q, "endstream", 9))) return NULL;
		l = x - q;
	}
	memcpy(o = malloc(l + 1), q, l);
	o[l] = 0;
	*len = l;
	return o;
}
/* every "n g obj" outside stream data; a later definition of a number replaces an earlier one */
static void index_objs(Doc *d) {
	const char *e = END(d), *p, *q, *t;
	int n, m;
	for (p = d->s; p < e; p++) {
		if (!isdig(*p) || (p > d->s && !isws(p[-1]) && !isdl(p[-1])) || !isdig(*(q = ws(skip(p, e), e)))) continue;
		t = ws(skip(q, e), e);
		if (strncmp(t, "obj", 3) || !(isws(t[3]) || isdl(t[3])) || (n = (int)num(p)) > 10000000) continue;
		if (n >= d->nobj) {
			d->obj = realloc(d->obj, (m = n * 2 + 16) * sizeof *d->obj);
			memset(d->obj + d->nobj, 0, (m - d->nobj) * sizeof *d->obj);
			d->nobj = m;
		}
		d->obj[n].off = t + 3 - d->s;
		d->obj[n].gen = (int)num(q);
		p = (t = ws(t + 3, e)) - 1;
		if (t[0] == '<' && t[1] == '<' && !strncmp(t = ws(skip(t, e), e), "stream", 6) && (t = memmem(t, e - t, "endstream", 9)))
			p = t;
	}
}
/* the last trailer dictionary, else the last cross-reference stream's dictionary */
static const char *trailer(Doc *d) {
	const char *p = NULL, *q = d->s, *o;
	int n;
	while ((q = memmem(q, END(d) - q, "trailer", 7))) p = q += 7;
	if (p) return ws(p, END(d));
	for (n = 0; n < d->nobj; n++)
		if ((o = objp(d, n)) && isname(dget(d, o, "/Type"), "/XRef") && (!p || o > p)) p = o;
	return p;
}
static void addpage(Doc *d, int n) { d->page = realloc(d->page, (d->npage + 1) * sizeof *d->page); d->page[d->npage++] = n; }
static void addpages(Doc *d, int n, int depth) {
	const char *p = objp(d, n), *k, *e = END(d), *type = dget(d, p, "/Type");
	int c;
	if (!p || depth > 32 || d->npage >= 100000) return;
	if ((k = get(d, p, "/Kids")) && *k == '[' && !isname(type, "/Page")) {
		for (k = ws(k + 1, e); k < e && *k != ']'; k = ws(skipv(k, e), e))
			if ((c = refnum(k, e)) >= 0 && c != n) addpages(d, c, depth + 1);
	} else if (!isname(type, "/Pages"))
		addpage(d, n);
}
/* an inheritable page attribute, looked up through /Parent */
static const char *inherited(Doc *d, int n, const char *key) {
	const char *p = objp(d, n), *v;
	int i;
	for (i = 0; p && i < 32; i++, p = get(d, p, "/Parent"))
		if ((v = get(d, p, key))) return v;
	return NULL;
}
static int readrect(Doc *d, const char *p, float r[4]) {
	const char *e = END(d), *v;
	float t;
	int i;
	if (!p || *p != '[') return 0;
	for (i = 0, p = ws(p + 1, e); i < 4 && p < e && *p != ']'; i++, p = ws(skipv(p, e), e)) {
		if (!(v = deref(d, p)) || !isnum(*v)) return 0;
		r[i] = (float)num(v);
	}
	if (r[0] > r[2]) { t = r[0]; r[0] = r[2]; r[2] = t; }
	if (r[1] > r[3]) { t = r[1]; r[1] = r[3]; r[3] = t; }
	return i == 4 && r[2] > r[0] && r[3] > r[1];
}
/* 1-based page of an explicit destination [page ...], or of a dictionary or action holding one as /D; else 0 */
static int destpage(Doc *d, const char *v, int depth) {
	const char *e = END(d), *f;
	int n, i;
	if (!(v = deref(d, v)) || depth > 8) return 0;
	if (v[0] == '<' && v[1] == '<') return destpage(d, dget(d, v, "/D"), depth + 1);
	if (*v != '[') return 0;
	for (i = 0, n = refnum(f = ws(v + 1, e), e); n >= 0 && i < d->npage; i++)
		if (d->page[i] == n) return i + 1;
	return n < 0 && isdig(*f) && num(f) < d->npage ? (int)num(f) + 1 : 0;	/* a page index, as some writers put */
}

/* ---- the security handler: ISO 32000-1 7.6.3, revisions 2 to 4, user password ---- */
static const u8 PAD[32] = { 0x28, 0xBF, 0x4E, 0x5E, 0x4E, 0x75, 0x8A, 0x41, 0x64, 0x00, 0x4E, 0x56, 0xFF, 0xFA,
	0x01, 0x08, 0x2E, 0x2E, 0x00, 0xB6, 0xD0, 0x68, 0x3E, 0x80, 0x2F, 0x0C, 0xA9, 0xFE, 0x64, 0x53, 0x69, 0x7A };

/* 1 the password (pn <= 32 bytes) is the user password, 0 it is not, -1 a handler not checked here */
static int auth(Doc *d, const char *tr, const char *enc, const u8 *pw, int pn) {
	const char *e = END(d), *id = get(d, tr, "/ID");
	int v = (int)numv(d, dget(d, enc, "/V"), 0), r = (int)numv(d, dget(d, enc, "/R"), 0), lo, lu, li = 0, i, j, n;
	unsigned pv = (unsigned)(long long)numv(d, dget(d, enc, "/P"), 0);
	u8 *o, *u, *idb = NULL, h[16], x[32], k[16], p[4] = { (u8)pv, (u8)(pv >> 8), (u8)(pv >> 16), (u8)(pv >> 24) };
	Md5 m;
	if (!isname(dget(d, enc, "/Filter"), "/Standard") || r < 2 || r > 4) return -1;
	n = v == 4 ? 16 : r == 2 ? 5 : (int)numv(d, dget(d, enc, "/Length"), 40) / 8;
	n = n < 5 ? 5 : n > 16 ? 16 : n;
	lo = pstr(get(d, enc, "/O"), e, &o);
	lu = pstr(get(d, enc, "/U"), e, &u);
	if (id && *id == '[') li = pstr(deref(d, ws(id + 1, e)), e, &idb);
	if (lo >= 32 && lu >= 16) {	/* Algorithm 2: the file key */
		md5_init(&m);
		md5_add(&m, pw, pn); md5_add(&m, PAD, 32 - pn); md5_add(&m, o, 32); md5_add(&m, p, 4);
		if (li > 0) md5_add(&m, idb, li);
		if (r >= 4 && isname(dget(d, enc, "/EncryptMetadata"), "false")) md5_add(&m, "\xff\xff\xff\xff", 4);
		md5_end(&m, h);
		for (i = 0; r >= 3 && i < 50; i++) md5(h, n, h);
		if (r == 2) {	/* Algorithm 4: /U is the padding encrypted with the key */
			memcpy(x, PAD, 32);
			rc4(h, n, x, 32);
		} else {	/* Algorithm 5: MD5(padding, ID) through 20 RC4 passes */
			md5_init(&m);
			md5_add(&m, PAD, 32);
			if (li > 0) md5_add(&m, idb, li);
			md5_end(&m, x);
			for (i = 0; i < 20; i++) {
				for (j = 0; j < n; j++) k[j] = h[j] ^ (u8)i;
				rc4(k, n, x, 16);
			}
		}
		i = !memcmp(x, u, r == 2 ? 32 : 16);
	} else
		i = -1;
	free(o); free(u); free(idb);
	return i;
}

/* ---- JNI helpers ---- */
static void throwx(JNIEnv *env, const char *cls, const char *msg) {
	jclass c = (*env)->FindClass(env, cls);
	if (!c) { (*env)->ExceptionClear(env); c = (*env)->FindClass(env, "java/lang/RuntimeException"); }
	(*env)->ThrowNew(env, c, msg);
}
static void setfield(JNIEnv *env, jobject o, const char *name, const char *sig, double v) {
	jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, sig);
	if (!f) (*env)->ExceptionClear(env);
	else if (*sig == 'I') (*env)->SetIntField(env, o, f, (jint)v);
	else if (*sig == 'F') (*env)->SetFloatField(env, o, f, (jfloat)v);
	else (*env)->SetBooleanField(env, o, f, v != 0);
}
static jmethodID mid(JNIEnv *env, jobject o, const char *name, const char *sig) {
	jmethodID m = o ? (*env)->GetMethodID(env, (*env)->GetObjectClass(env, o), name, sig) : NULL;
	if (!m) (*env)->ExceptionClear(env);
	return m;
}
static void freedoc(Doc *d) { free(d->s); free(d->obj); free(d->page); free(d); }
/* the text selection: the document and page whose text t holds, the word pressed, the selected bytes a..z */
static struct { Doc *d; int page, word, a, z; Buf t; } sel = { NULL, 0, -1, -1, -1, { NULL, 0, 0, NULL, 0, 1 } };

/* ---- PdfDocument ---- */
/* (cache size, path, password, background image, third-party flag): sets mPageCount, or throws */
JNIEXPORT jlong JNICALL Java_com_dalralio_pdfreader_PdfDocument_nativeOpen(JNIEnv *env, jobject self,
		jint cacheSize, jstring jpath, jstring jpassword, jstring background, jint thirdParty) {
	const char *path = jpath ? (*env)->GetStringUTFChars(env, jpath, NULL) : NULL, *tr, *enc, *o;
	const char *err = "java/io/FileNotFoundException", *msg = "cannot read the PDF file";
	Doc *d = calloc(1, sizeof *d);
	FILE *f = path ? fopen(path, "rb") : NULL;
	jchar c[32];
	u8 pw[32];
	int pn = 0, i, n;
	if (path) (*env)->ReleaseStringUTFChars(env, jpath, path);
	if (!f) goto fail;
	fseek(f, 0, SEEK_END);
	d->n = ftell(f) > 0 ? ftell(f) : 0;
	fseek(f, 0, SEEK_SET);
	d->n = (long)fread(d->s = malloc(d->n + 1), 1, d->n, f);
	d->s[d->n] = 0;
	fclose(f);
	err = "java/io/IOException";
	msg = "not a PDF file";
	if (!memmem(d->s, d->n < 1024 ? d->n : 1024, "%PDF-", 5)) goto fail;
	index_objs(d);
	d->root = get(d, tr = trailer(d), "/Root");
	for (n = 0; !d->root && n < d->nobj; n++)
		if (isname(dget(d, o = objp(d, n), "/Type"), "/Catalog")) d->root = o;
	if ((enc = get(d, tr, "/Encrypt"))) {
		if (jpassword && (pn = (*env)->GetStringLength(env, jpassword)) > 32) pn = 32;
		if (pn) (*env)->GetStringRegion(env, jpassword, 0, pn, c);
		for (i = 0; i < pn; i++) pw[i] = (u8)c[i];	/* revisions 2 to 4 take PDFDocEncoding: Latin-1 here */
		d->encrypted = 1;
		if ((i = auth(d, tr, enc, pw, pn)) < 0) { err = EXC "CannotDecryptXrefException"; msg = "unsupported security handler"; }
		else if (i == 0 && pn) { err = EXC "WrongPasswordException"; msg = "wrong password"; }
		else if (i == 0) { err = EXC "PasswordNeededException"; msg = "password needed"; }
		if (i <= 0) goto fail;
	}
	addpages(d, refnum(dget(d, d->root, "/Pages"), END(d)), 0);
	for (n = 0; d->npage == 0 && n < d->nobj; n++)	/* no usable page tree: every /Type /Page object */
		if (isname(dget(d, objp(d, n), "/Type"), "/Page")) addpage(d, n);
	msg = "no page objects outside object streams";
	if (d->npage == 0) goto fail;
	setfield(env, self, "mPageCount", "I", d->npage);
	return (jlong)(intptr_t)d;
fail:
	freedoc(d);
	throwx(env, err, msg);
	return 0;
}
JNIEXPORT void JNICALL Java_com_dalralio_pdfreader_PdfDocument_nativeClose(JNIEnv *env, jobject self, jlong h) {
	if (sel.d == (Doc *)(intptr_t)h) { sel.d = NULL; sel.word = sel.a = sel.z = -1; }
	if (h) freedoc((Doc *)(intptr_t)h);
}
/* 1 = encrypted (the app then neither reads nor saves annotations); GetPassType, unused, says the same */
JNIEXPORT jint JNICALL Java_com_dalralio_pdfreader_PdfDocument_nativeEncryptType(JNIEnv *env, jobject self, jlong h) {
	return h ? ((Doc *)(intptr_t)h)->encrypted : 0;
}
JNIEXPORT jint JNICALL Java_com_dalralio_pdfreader_PdfDocument_nativeGetPassType(JNIEnv *env, jobject self, jlong h) {
	return h ? ((Doc *)(intptr_t)h)->encrypted : 0;
}
static void outline(JNIEnv *env, Doc *d, jobject list, jmethodID add, jclass tn, jmethodID ctor, int n, int level, int *id) {
	const char *it, *a;
	int first, page, l;
	u8 *t;
	Buf b = { 0 };
	jstring js;
	jobject node;
	for (; n >= 0 && *id < 10000 && (it = objp(d, n)); n = refnum(dget(d, it, "/Next"), END(d))) {
		l = d->encrypted ? -1 : pstr(get(d, it, "/Title"), END(d), &t);
		bput(&b, 0);
		b.n = 0;
		if (l > 0) utf8(&b, t, l);
		if (l >= 0) free(t);
		first = refnum(dget(d, it, "/First"), END(d));
		a = get(d, it, "/A");
		page = destpage(d, dget(d, it, "/Dest") ? dget(d, it, "/Dest") : isname(dget(d, a, "/S"), "/GoTo") ? a : NULL, 0);
		js = (*env)->NewStringUTF(env, b.s);
		node = (*env)->NewObject(env, tn, ctor, (jint)(*id)++, js, (jboolean)(first >= 0), (jint)level, (jint)page, JNI_FALSE);
		if (node) (*env)->CallBooleanMethod(env, list, add, node);
		(*env)->DeleteLocalRef(env, node);
		(*env)->DeleteLocalRef(env, js);
		if ((*env)->ExceptionCheck(env)) break;
		if (first >= 0 && level < 32) outline(env, d, list, add, tn, ctor, first, level + 1, id);
	}
	free(b.s);
}
/* appends contents.TreeNode(id, title, hasChild, level 0.., page 1.. or 0 if unknown, false) in outline order */
JNIEXPORT void JNICALL Java_com_dalralio_pdfreader_PdfDocument_nativeLoadOutline(JNIEnv *env, jobject self, jlong h, jobject list) {
	Doc *d = (Doc *)(intptr_t)h;
	jclass tn = (*env)->FindClass(env, "com/dalralio/pdfreader/contents/TreeNode");
	jmethodID ctor = tn ? (*env)->GetMethodID(env, tn, "<init>", "(ILjava/lang/String;ZIIZ)V") : NULL;
	jmethodID add = mid(env, list, "add", "(Ljava/lang/Object;)Z");
	int id = 0;
	if (d && ctor && add)
		outline(env, d, list, add, tn, ctor, refnum(dget(d, get(d, d->root, "/Outlines"), "/First"), END(d)), 0, &id);
}
/* annotations are not read from the PDF: none (the app keeps its own in <pdf>.cmt) */
JNIEXPORT jint JNICALL Java_com_dalralio_pdfreader_PdfDocument_nativeReadComment(JNIEnv *env, jobject self, jlong h, jobject c) {
	return 0;
}
/* annotations are not written into the PDF, hence not 0: on 0 the app deletes <pdf>.cmt, their only copy */
JNIEXPORT jint JNICALL Java_com_dalralio_pdfreader_PdfDocument_nativeSaveComment(JNIEnv *env, jobject self, jlong h, jobject pages) {
	return -1;
}

/* ---- text search ---- */
/* the boxes of bytes from..to-1 of t (nothing unless t->pos) */
static void mark(Buf *t, int from, int to, float x0, float y0, float x1, float y1) {
	float *r;
	if (!t->pos) return;
	if (to > t->bcap) t->box = realloc(t->box, (t->bcap = to * 2 + 64) * 4 * sizeof *t->box);
	for (; from < to; from++) {
		r = t->box + 4 * from;
		r[0] = x0 < x1 ? x0 : x1; r[2] = x0 < x1 ? x1 : x0;
		r[1] = y0 < y1 ? y0 : y1; r[3] = y0 < y1 ? y1 : y0;
	}
}
/* a space ends a word or line: no width, at the right end of the glyph before it */
static void space(Buf *t) {
	float *r;
	if (!t->n || t->s[t->n - 1] == ' ') return;
	bput(t, ' ');
	r = t->pos ? t->box + 4 * (t->n - 2) : NULL;
	if (r) mark(t, t->n - 1, t->n, r[2], r[1], r[2], r[3]);
}
static int op(const char *p, const char *q, const char *name) { return q - p == (long)strlen(name) && !strncmp(p, name, q - p); }
/* the text state: text matrix, line matrix, font size, leading (no CTM, spacing or scaling) */
typedef struct { float m[6], lm[6], fs, tl; } Ts;
static void settm(Ts *g, const float *v) { memcpy(g->m, v, sizeof g->m); memcpy(g->lm, v, sizeof g->lm); }
static void td(Ts *g, float x, float y) {
	float v[6] = { g->lm[0], g->lm[1], g->lm[2], g->lm[3], g->lm[4] + x * g->lm[0] + y * g->lm[2], g->lm[5] + x * g->lm[1] + y * g->lm[3] };
	settm(g, v);
}
static void advance(Ts *g, float w) { g->m[4] += w * g->fs * g->m[0]; g->m[5] += w * g->fs * g->m[1]; }
/* the string at p shown at the text position: no font metrics here, so every glyph (a byte, or a UTF-8 sequence)
   is ADV font sizes wide and one font size high from the baseline, in PDF units (y up) */
#define ADV 0.5f
static void show(Buf *t, Ts *g, const char *p, const char *e) {
	u8 *str;
	int l = pstr(p, e, &str), i = t->n, j;
	if (l > 0) utf8(t, str, l);
	free(str);
	for (; i < t->n; i = j, advance(g, ADV)) {
		for (j = i + 1; j < t->n && (t->s[j] & 0xC0) == 0x80; j++);
		mark(t, i, j, g->m[4], g->m[5], g->m[4] + ADV * g->fs * g->m[0], g->m[5] + g->fs * g->m[3]);
	}
}
/* the strings shown between BT and ET in content stream n (Tj, ', " and TJ), with their boxes when t->pos */
static void streamtext(Doc *d, int n, Buf *t) {
	static const float id[6] = { 1, 0, 0, 1, 0, 0 };
	long len;
	u8 *s = stream(d, n, &len);
	const char *p, *e, *q, *str = NULL;
	float v[6];
	int bt = 0, arr = 0, nv = 0;
	Ts g = { { 1, 0, 0, 1 }, { 1, 0, 0, 1 }, 0, 0 };
	if (!s) return;
	for (p = (char *)s, e = p + len; (p = ws(p, e)) < e; p = q) {
		if (*p == '[' || *p == ']') { arr = *p == '['; q = p + 1; continue; }
		q = skip(p, e);
		if (*p == '(' || (*p == '<' && p[1] != '<')) {
			if (bt && arr) show(t, &g, p, e);
			else str = p;	/* shown by its operator */
		} else if (isnum(*p) && bt && arr) {
			advance(&g, -(float)num(p) / 1000);
			if (num(p) < -200) space(t);	/* a wide gap in a TJ array */
		} else if (isnum(*p)) {
			if (nv == 6) memmove(v, v + 1, --nv * sizeof *v);
			v[nv++] = (float)num(p);
		} else {
			if (op(p, q, "BT")) { bt = 1; settm(&g, id); }
			else if (op(p, q, "Tf") && nv) g.fs = v[nv - 1];
			else if (op(p, q, "TL") && nv) g.tl = v[nv - 1];
			else if (bt && op(p, q, "TD") && nv >= 2) { g.tl = -v[nv - 1]; td(&g, v[nv - 2], v[nv - 1]); }
			else if (bt && op(p, q, "Td") && nv >= 2) td(&g, v[nv - 2], v[nv - 1]);
			else if (bt && op(p, q, "Tm") && nv == 6) settm(&g, v);
			if (bt && (op(p, q, "ET") || op(p, q, "Td") || op(p, q, "TD") || op(p, q, "T*") || op(p, q, "Tm")
					|| op(p, q, "'") || op(p, q, "\""))) {
				bt = !op(p, q, "ET");
				space(t);
			}
			if (bt && (op(p, q, "T*") || op(p, q, "'") || op(p, q, "\""))) td(&g, 0, -g.tl);
			if (bt && str && (op(p, q, "Tj") || op(p, q, "'") || op(p, q, "\""))) show(t, &g, str, e);
			nv = 0;
			str = NULL;
		}
	}
	free(s);
}
static void pagetext(Doc *d, int idx, Buf *t) {
	const char *e = END(d), *c = dget(d, objp(d, d->page[idx]), "/Contents"), *a;
	int r = refnum(c, e);
	if (r >= 0 && (a = objp(d, r)) && *a == '[') { c = a; r = -1; }
	if (r >= 0) streamtext(d, r, t);
	else if (c && *c == '[')
		for (c = ws(c + 1, e); c < e && *c != ']'; c = ws(skipv(c, e), e))
			if ((r = refnum(c, e)) >= 0) streamtext(d, r, t);
}
#define LC(c) ((c) >= 'A' && (c) <= 'Z' ? (c) + 32 : (c))
static volatile int search_cancelled;

/* pages startPage..last: per page cb.processReport(); per hit out.add(SearchContent(id, page, extract)) and
   cb.refresh(); then cb.endSearch(). ASCII letters match either case. */
JNIEXPORT void JNICALL Java_com_dalralio_pdfreader_PdfDocument_nativeSearchTxt(JNIEnv *env, jclass cls,
		jstring jkey, jint start, jlong h, jobject out, jobject cb) {
	Doc *d = (Doc *)(intptr_t)h;
	jclass sc = (*env)->FindClass(env, "com/dalralio/pdfreader/search/SearchContent");
	jmethodID ctor = sc ? (*env)->GetMethodID(env, sc, "<init>", "(IILjava/lang/String;)V") : NULL;
	jmethodID report = mid(env, cb, "processReport", "()V"), refresh = mid(env, cb, "refresh", "()V");
	jmethodID end = mid(env, cb, "endSearch", "()V"), add = mid(env, out, "add", "(Ljava/lang/Object;)Z");
	jmethodID size = mid(env, out, "size", "()I");
	const char *key;
	int kn, pg, i, j, a, z;
	Buf t = { 0 };
	jstring ex;
	jobject hit;
	char c;
	search_cancelled = 0;
	if (!ctor || !report || !refresh || !end || !add || !size || !jkey) return;
	key = (*env)->GetStringUTFChars(env, jkey, NULL);
	kn = (int)strlen(key);
	for (pg = start < 1 ? 1 : start; d && kn && pg <= d->npage && !search_cancelled && !(*env)->ExceptionCheck(env); pg++) {
		(*env)->CallVoidMethod(env, cb, report);
		t.n = 0;
		pagetext(d, pg - 1, &t);
		for (i = 0; i + kn <= t.n && !(*env)->ExceptionCheck(env); i++) {
			for (j = 0; j < kn && LC((u8)t.s[i + j]) == LC((u8)key[j]); j++);
			if (j < kn) continue;
			for (a = i > 30 ? i - 30 : 0; a < i && (t.s[a] & 0xC0) == 0x80; a++);
			for (z = i + kn + 30 < t.n ? i + kn + 30 : t.n; z < t.n && (t.s[z] & 0xC0) == 0x80; z--);
			c = t.s[z];
			t.s[z] = 0;
			ex = (*env)->NewStringUTF(env, t.s + a);
			t.s[z] = c;
			j = (*env)->CallIntMethod(env, out, size);	/* the id: the hit's index in out */
			hit = (*env)->ExceptionCheck(env) ? NULL : (*env)->NewObject(env, sc, ctor, j, (jint)pg, ex);
			if (hit && !(*env)->ExceptionCheck(env)) (*env)->CallBooleanMethod(env, out, add, hit);
			(*env)->DeleteLocalRef(env, hit);
			(*env)->DeleteLocalRef(env, ex);
			if (!(*env)->ExceptionCheck(env)) (*env)->CallVoidMethod(env, cb, refresh);
			i += kn - 1;
		}
	}
	free(t.s);
	(*env)->ReleaseStringUTFChars(env, jkey, key);
	if (!(*env)->ExceptionCheck(env)) (*env)->CallVoidMethod(env, cb, end);
}
JNIEXPORT void JNICALL Java_com_dalralio_pdfreader_PdfDocument_nativeCloseSearch(JNIEnv *env, jclass cls) {
	search_cancelled = 1;
}

/* ---- PdfPage ---- */
/* addAnnotLink(0, target page 1.., l, t, r, b, top) per /Link of page no with an explicit destination: its /Rect
   in page units, y down from top (the page's mOriginHeight), t the lower edge, as CmtAnnotLink reads it */
static void links(JNIEnv *env, Doc *d, jobject pg, int no, float top) {
	const char *e = END(d), *k = get(d, objp(d, d->page[no - 1]), "/Annots"), *an, *a;
	jmethodID add = mid(env, pg, "addAnnotLink", "(IIFFFFI)V");
	float r[4];
	int page;
	if (!add || !k || *k != '[') return;
	for (k = ws(k + 1, e); k < e && *k != ']' && !(*env)->ExceptionCheck(env); k = ws(skipv(k, e), e)) {
		an = deref(d, k);
		a = get(d, an, "/A");
		if (!isname(get(d, an, "/Subtype"), "/Link") || !readrect(d, get(d, an, "/Rect"), r)) continue;
		page = destpage(d, dget(d, an, "/Dest") ? dget(d, an, "/Dest") : isname(dget(d, a, "/S"), "/GoTo") ? a : NULL, 0);
		if (page > 0) (*env)->CallVoidMethod(env, pg, add, 0, page, r[0], top - r[1], r[2], top - r[3], (jint)top);
	}
}
/* crop 3 (zoom) keeps zoomRate {x0, x1, y0, y1} (fractions, y down); crop 2 (manual) keeps manualRate
   {left, right, top} with the bottom trimmed like the top; crop 1 (auto) finds no ink on a blank page */
JNIEXPORT jlong JNICALL Java_com_dalralio_pdfreader_PdfPage_nativeOpenPage(JNIEnv *env, jobject self, jlong h,
		jfloatArray media, jint no, jint crop, jfloatArray manual, jfloatArray zoom, jobject pg) {
	Doc *d = (Doc *)(intptr_t)h;
	Page *p;
	float r[4] = { 0 }, mb[4] = { 0, 0, 612, 792 }, w, ht;
	int rot;
	if (!d || no < 1 || no > d->npage) {
		throwx(env, EXC "PageLoadException", "no such page");
		return 0;
	}
	p = calloc(1, sizeof *p);
	if (!readrect(d, inherited(d, d->page[no - 1], "/MediaBox"), mb)) { mb[0] = mb[1] = 0; mb[2] = 612; mb[3] = 792; }
	rot = (int)numv(d, inherited(d, d->page[no - 1], "/Rotate"), 0);
	memcpy(p->box, mb, sizeof mb);
	p->color = WHITE;
	w = mb[2] - mb[0];
	ht = mb[3] - mb[1];
	if (crop == 3 && zoom && (*env)->GetArrayLength(env, zoom) >= 4) (*env)->GetFloatArrayRegion(env, zoom, 0, 4, r);
	if (crop == 2 && manual && (*env)->GetArrayLength(env, manual) >= 3) {
		(*env)->GetFloatArrayRegion(env, manual, 0, 3, r);
		r[3] = 1 - r[2];
	}
	if (r[0] >= 0 && r[0] < r[1] && r[1] <= 1 && r[2] >= 0 && r[2] < r[3] && r[3] <= 1) {
		p->box[0] = mb[0] + r[0] * w; p->box[2] = mb[0] + r[1] * w;
		p->box[1] = mb[3] - r[3] * ht; p->box[3] = mb[3] - r[2] * ht;
	}
	if (media && (*env)->GetArrayLength(env, media) >= 4) (*env)->SetFloatArrayRegion(env, media, 0, 4, p->box);
	pg = pg ? pg : self;
	setfield(env, pg, "mRotate", "I", ((rot % 360 + 360) % 360) / 90 * 90);
	setfield(env, pg, "mOriginHeight", "F", mb[3]);
	setfield(env, pg, "mNeedCrop", "Z", memcmp(p->box, mb, sizeof mb) != 0);
	links(env, d, pg, no, mb[3]);
	return (jlong)(intptr_t)p;
}
JNIEXPORT void JNICALL Java_com_dalralio_pdfreader_PdfPage_nativeClosePage(JNIEnv *env, jobject self, jlong h) {
	free((Page *)(intptr_t)h);
}
/* the buffer is one colour: nothing to free, and the screen size does not change it */
JNIEXPORT void JNICALL Java_com_dalralio_pdfreader_PdfPage_nativeDelPixBuf(JNIEnv *env, jobject self, jlong h, jint i) { }
JNIEXPORT void JNICALL Java_com_dalralio_pdfreader_PdfPage_nativeSetScreenSize(JNIEnv *env, jobject self, jintArray size) { }

/* ---- PdfView ---- */
static int rnd(double v) { return (int)(v < 0 ? v - 0.5 : v + 0.5); }
/* the last view made of a page: its matrix, page box and bounds' top-left (selection takes page numbers) */
typedef struct { int no; float m[6], box[4]; int b[2]; } View;
static View views[8];
/* m = {scaleX, skewY, skewX, scaleY, transX, transY}: bounds = the page box on the device = the buffer */
JNIEXPORT void JNICALL Java_com_dalralio_pdfreader_PdfView_nativeCreateView(JNIEnv *env, jobject self, jlong doc,
		jlong page, jint no, jintArray bounds, jfloatArray mat, jboolean needCrop, jboolean flag) {
	Page *p = (Page *)(intptr_t)page;
	double x0 = 1e30, y0 = 1e30, x1 = -1e30, y1 = -1e30, x, y;
	float m[6];
	jint b[4];
	int i;
	if (!p || !mat || !bounds || (*env)->GetArrayLength(env, mat) < 6 || (*env)->GetArrayLength(env, bounds) < 4) {
		throwx(env, EXC "PageRenderException", "no page to render");
		return;
	}
	(*env)->GetFloatArrayRegion(env, mat, 0, 6, m);
	for (i = 0; i < 4; i++) {
		x = m[0] * p->box[i & 1 ? 2 : 0] + m[2] * p->box[i & 2 ? 3 : 1] + m[4];
		y = m[1] * p->box[i & 1 ? 2 : 0] + m[3] * p->box[i & 2 ? 3 : 1] + m[5];
		x0 = x < x0 ? x : x0; x1 = x > x1 ? x : x1;
		y0 = y < y0 ? y : y0; y1 = y > y1 ? y : y1;
	}
	b[0] = rnd(x0); b[1] = rnd(y0); b[2] = rnd(x1); b[3] = rnd(y1);
	if (b[2] <= b[0] || b[3] <= b[1] || b[2] - b[0] > 32768 || b[3] - b[1] > 32768) {
		throwx(env, EXC "PageRenderException", "page view of unusable size");
		return;
	}
	p->w = b[2] - b[0];
	p->h = b[3] - b[1];
	p->color = WHITE;
	(*env)->SetIntArrayRegion(env, bounds, 0, 4, b);
	views[no & 7] = (View){ no, { m[0], m[1], m[2], m[3], m[4], m[5] }, { p->box[0], p->box[1], p->box[2], p->box[3] }, { b[0], b[1] } };
}
static int bmpsize(JNIEnv *env, jobject bmp, const char *m) {
	jmethodID g = mid(env, bmp, m, "()I");
	int v = g ? (*env)->CallIntMethod(env, bmp, g) : 0;
	return (*env)->ExceptionCheck(env) ? 0 : v;
}
/* paints w x h at (x, y) of the bitmap (clipped) with the page colour, by Bitmap.eraseColor or setPixels */
static void fill(JNIEnv *env, jobject bmp, int x, int y, int w, int h, jint color) {
	jmethodID erase = mid(env, bmp, "eraseColor", "(I)V"), set = mid(env, bmp, "setPixels", "([IIIIIII)V");
	int bw = bmpsize(env, bmp, "getWidth"), bh = bmpsize(env, bmp, "getHeight"), i;
	jintArray row;
	jint *px;
	if (x < 0) { w += x; x = 0; }
	if (y < 0) { h += y; y = 0; }
	w = x + w > bw ? bw - x : w;
	h = y + h > bh ? bh - y : h;
	if (w <= 0 || h <= 0 || !erase || !set) return;
	if (w == bw && h == bh) { (*env)->CallVoidMethod(env, bmp, erase, color); return; }
	if (!(row = (*env)->NewIntArray(env, w))) return;
	px = (*env)->GetIntArrayElements(env, row, NULL);
	for (i = 0; i < w; i++) px[i] = color;
	(*env)->ReleaseIntArrayElements(env, row, px, 0);
	for (i = 0; i < h && !(*env)->ExceptionCheck(env); i++) (*env)->CallVoidMethod(env, bmp, set, row, 0, w, x, y + i, w, 1);
	(*env)->DeleteLocalRef(env, row);
}
/* pos = {scrollX, 0, scrollY, 0}: the bitmap-sized window of the buffer from there (clamped, written back) */
JNIEXPORT void JNICALL Java_com_dalralio_pdfreader_PdfView_nativeGetFitBuf1(JNIEnv *env, jobject self, jlong page,
		jobject bmp, jintArray pos, jboolean drawSelect) {
	Page *p = (Page *)(intptr_t)page;
	int bw = bmpsize(env, bmp, "getWidth"), bh = bmpsize(env, bmp, "getHeight");
	jint s[4];
	if (!p || !bmp || !pos || (*env)->GetArrayLength(env, pos) < 4) return;
	(*env)->GetIntArrayRegion(env, pos, 0, 4, s);
	s[0] = s[0] > p->w - bw ? p->w - bw : s[0];
	s[2] = s[2] > p->h - bh ? p->h - bh : s[2];
	s[0] = s[0] < 0 ? 0 : s[0];
	s[2] = s[2] < 0 ? 0 : s[2];
	(*env)->SetIntArrayRegion(env, pos, 0, 4, s);
	fill(env, bmp, 0, 0, p->w - s[0], p->h - s[2], p->color);
}
/* rect = {l, t, r, b} of the buffer, copied 1:1 to the bitmap's (0, 0) */
JNIEXPORT void JNICALL Java_com_dalralio_pdfreader_PdfView_nativeGetSmallBuf1(JNIEnv *env, jobject self, jlong page,
		jobject bmp, jintArray rect) {
	Page *p = (Page *)(intptr_t)page;
	jint r[4];
	if (!p || !bmp || !rect || (*env)->GetArrayLength(env, rect) < 4) return;
	(*env)->GetIntArrayRegion(env, rect, 0, 4, r);
	fill(env, bmp, -r[0], -r[1], r[2] > p->w ? p->w : r[2], r[3] > p->h ? p->h : r[3], p->color);
}
static void chunk(FILE *f, const char *type, const u8 *b, unsigned long n) {
	unsigned long i, k, c = 0xFFFFFFFFul;
	u8 h[8] = { (u8)(n >> 24), (u8)(n >> 16), (u8)(n >> 8), (u8)n, type[0], type[1], type[2], type[3] };
	for (i = 0; i < n + 4; i++)	/* CRC-32 of the type and the data */
		for (c ^= i < 4 ? (u8)type[i] : b[i - 4], k = 0; k < 8; k++) c = c >> 1 ^ (0xEDB88320ul & -(c & 1));
	c = ~c;
	fwrite(h, 1, 8, f);
	fwrite(b, 1, n, f);
	fwrite((u8[4]){ (u8)(c >> 24), (u8)(c >> 16), (u8)(c >> 8), (u8)c }, 1, 4, f);
}
/* a w x h PNG of one colour, its zlib data as deflate "stored" blocks */
static int png(const char *path, int w, int h, jint argb) {
	long row = 3L * w + 1, raw = row * h, i, k, n;
	unsigned a = 1, b = 0;
	u8 *z, *q, v, ihdr[13] = { (u8)(w >> 24), (u8)(w >> 16), (u8)(w >> 8), (u8)w, (u8)(h >> 24), (u8)(h >> 16),
		(u8)(h >> 8), (u8)h, 8, 2, 0, 0, 0 };
	FILE *f;
	if (w <= 0 || h <= 0 || w > 8192 || h > 8192 || !(f = fopen(path, "wb"))) return 0;
	q = z = malloc(2 + raw + 5 * (raw / 65535 + 1) + 4);
	*q++ = 0x78; *q++ = 1;
	for (i = 0; i < raw;) {
		n = raw - i > 65535 ? 65535 : raw - i;
		*q++ = i + n == raw;
		*q++ = (u8)n; *q++ = (u8)(n >> 8); *q++ = (u8)~n; *q++ = (u8)(~n >> 8);
		for (k = 0; k < n; k++, i++) {
			*q++ = v = i % row == 0 ? 0 : (u8)(argb >> (16 - 8 * ((i % row - 1) % 3)));
			a = (a + v) % 65521;
			b = (b + a) % 65521;
		}
	}
	*q++ = (u8)(b >> 8); *q++ = (u8)b; *q++ = (u8)(a >> 8); *q++ = (u8)a;
	fwrite("\x89PNG\r\n\x1a\n", 1, 8, f);
	chunk(f, "IHDR", ihdr, 13);
	chunk(f, "IDAT", z, q - z);
	chunk(f, "IEND", z, 0);
	free(z);
	return fclose(f) == 0;
}
/* the w x h thumbnail PNG at pngPath: the blank page */
JNIEXPORT void JNICALL Java_com_dalralio_pdfreader_PdfView_nativeCreateDraw(JNIEnv *env, jobject self, jlong doc,
		jlong page, jbyteArray bytes, jint i1, jint w, jint h, jstring jpath, jint i2) {
	const char *path = jpath ? (*env)->GetStringUTFChars(env, jpath, NULL) : NULL;
	int ok = page && path && png(path, w, h, WHITE);
	if (path) (*env)->ReleaseStringUTFChars(env, jpath, path);
	if (!ok) throwx(env, EXC "PageRenderException", "cannot write the thumbnail");
}
/* the view mode's colours (ViewMode.getModeColor); mode 5 takes the background given */
JNIEXPORT void JNICALL Java_com_dalralio_pdfreader_PdfView_nativeInvertColors(JNIEnv *env, jobject self, jlong page,
		jboolean flag, jint mode, jint bg) {
	static const jint colors[] = { WHITE, (jint)0xFF292929, (jint)0xFFE9D4A1, WHITE, (jint)0xFF646464 };
	Page *p = (Page *)(intptr_t)page;
	if (p) p->color = mode >= 0 && mode < 5 ? colors[mode] : mode == 5 ? bg : (jint)0xFFFFEFD6;
}
/* no glyphs are drawn, so there is no search hit to highlight */
JNIEXPORT void JNICALL Java_com_dalralio_pdfreader_PdfView_nativeInvertSearchColors(JNIEnv *env, jobject self, jint no, jboolean f) { }

/* Text selection (sel, above), a stand-in: one selection at a time over the page's text as search sees it, each byte with the
   approximate box show() gave it. Points come in unzoomed page units from the visible page's top-left (y down);
   line rectangles go out through cb.drawSelectRegion(l, t, r, b, line 1.., start, end) in pixels of the page's
   last view, then a closing call with region -1. start and end are byte indices of the page text (end included). */
static View *view(int no) { return no > 0 && views[no & 7].no == no ? &views[no & 7] : NULL; }
/* the text of page no of d, unless it is the one held; NULL without a view of the page */
static View *seltext(Doc *d, int no) {
	if (d && (sel.d != d || sel.page != no) && no >= 1 && no <= d->npage) {
		sel.t.n = 0;
		pagetext(d, no - 1, &sel.t);
		sel.d = d;
		sel.page = no;
		sel.word = sel.a = sel.z = -1;
	}
	return sel.d && sel.page == no ? view(no) : NULL;
}
static float absf(float v) { return v < 0 ? -v : v; }
/* (x, y) of the view, unzoomed, to PDF units through the inverse of its matrix */
static void topdf(View *v, int x, int y, float *px, float *py) {
	float *m = v->m, z = absf(m[0]) + absf(m[1]), det = m[0] * m[3] - m[1] * m[2];
	float dx = x * z + v->b[0] - m[4], dy = y * z + v->b[1] - m[5];
	*px = det ? (m[3] * dx - m[2] * dy) / det : 0;
	*py = det ? (m[0] * dy - m[1] * dx) / det : 0;
}
static int glyph(int i) { return sel.t.s[i] != ' ' && (sel.t.s[i] & 0xC0) != 0x80; }
static int glyphend(int i) { while (i + 1 < sel.t.n && (sel.t.s[i + 1] & 0xC0) == 0x80) i++; return i; }
/* the glyph whose box, widened by r, holds (x, y); with r < 0 the nearest glyph, its line first */
static int glyphat(float x, float y, float r) {
	int i, best = -1;
	float *b, dx, dy, dist, bd = 1e30f;
	for (i = 0; i < sel.t.n; i++) {
		if (!glyph(i)) continue;
		b = sel.t.box + 4 * i;
		dx = x < b[0] ? b[0] - x : x > b[2] ? x - b[2] : 0;
		dy = y < b[1] ? b[1] - y : y > b[3] ? y - b[3] : 0;
		if (r >= 0 && dx <= r && dy <= r) return i;
		if ((dist = dy * 1000 + dx) < bd) { bd = dist; best = i; }
	}
	return r < 0 ? best : -1;
}
/* each line of the selection as a rectangle of the view, then the closing call */
static void report(JNIEnv *env, jobject cb) {
	jmethodID m = mid(env, cb, "drawSelectRegion", "(IIIIIII)V");
	View *v = view(sel.page);
	float r[4], *b, x[2], y[2];
	int i, k, j, line = 0;
	if (!m || !v || sel.a < 0) return;
	for (i = sel.a; i <= sel.z && !(*env)->ExceptionCheck(env); i = k) {
		memcpy(r, sel.t.box + 4 * i, sizeof r);
		for (k = i + 1; k <= sel.z && absf((b = sel.t.box + 4 * k)[1] - sel.t.box[4 * i + 1]) < 0.5f; k++) {
			r[0] = b[0] < r[0] ? b[0] : r[0]; r[2] = b[2] > r[2] ? b[2] : r[2];
			r[3] = b[3] > r[3] ? b[3] : r[3];
		}
		for (j = 0; j < 2; j++) {
			x[j] = v->m[0] * r[2 * j] + v->m[2] * r[2 * j + 1] + v->m[4] - v->b[0];
			y[j] = v->m[1] * r[2 * j] + v->m[3] * r[2 * j + 1] + v->m[5] - v->b[1];
		}
		(*env)->CallVoidMethod(env, cb, m, rnd(x[0] < x[1] ? x[0] : x[1]), rnd(y[0] < y[1] ? y[0] : y[1]),
				rnd(x[0] < x[1] ? x[1] : x[0]), rnd(y[0] < y[1] ? y[1] : y[0]), ++line, sel.a, sel.z);
	}
	if (!(*env)->ExceptionCheck(env)) (*env)->CallVoidMethod(env, cb, m, 0, 0, 0, 0, -1, sel.a, sel.z);
}
/* >= 0 (the glyph's index) when a word of page no lies within radius of (x, y); remembered for SelectPress */
JNIEXPORT jint JNICALL Java_com_dalralio_pdfreader_PdfView_nativeIsPressTextRegion(JNIEnv *env, jobject self, jint no,
		jlong doc, jint x, jint y, jint radius) {
	View *v = seltext((Doc *)(intptr_t)doc, no);
	float px, py;
	if (!v) return -1;
	topdf(v, x, y, &px, &py);
	return sel.word = glyphat(px, py, radius < 0 ? 0 : (float)radius);
}
/* isStart: the word at (x, y), or with x, y < 0 the word IsPressTextRegion found; else x..y, a kept selection */
JNIEXPORT jint JNICALL Java_com_dalralio_pdfreader_PdfView_nativeSelectPress(JNIEnv *env, jobject self, jint no,
		jobject cb, jint x, jint y, jlong doc, jint isStart) {
	View *v = seltext((Doc *)(intptr_t)doc, no);
	float px, py;
	int i = sel.word;
	if (!v) return -1;
	if (isStart && x >= 0 && y >= 0) {
		topdf(v, x, y, &px, &py);
		i = glyphat(px, py, 0);
	}
	if (isStart && i >= 0) {
		for (sel.a = i; sel.a > 0 && sel.t.s[sel.a - 1] != ' '; sel.a--);
		for (sel.z = i; sel.z + 1 < sel.t.n && sel.t.s[sel.z + 1] != ' '; sel.z++);
	} else if (!isStart && x >= 0 && x <= y && y < sel.t.n) {
		sel.a = x;
		sel.z = y;
	} else
		return -1;
	report(env, cb);
	return sel.a;
}
/* moves the left or right end of the selection to the glyph nearest (x, y) */
JNIEXPORT void JNICALL Java_com_dalralio_pdfreader_PdfView_nativeSelectMove(JNIEnv *env, jobject self, jint no,
		jint x, jint y, jint leftCursor, jobject cb) {
	View *v = sel.a >= 0 && no == sel.page ? view(no) : NULL;
	float px, py;
	int i;
	if (!v) return;
	topdf(v, x, y, &px, &py);
	if ((i = glyphat(px, py, -1)) < 0) return;
	if (leftCursor && i <= sel.z) sel.a = i;
	else if (leftCursor) { for (sel.a = sel.z; sel.a > 0 && !glyph(sel.a); sel.a--); sel.z = glyphend(i); }
	else if (i >= sel.a) sel.z = glyphend(i);
	else { sel.z = glyphend(sel.a); sel.a = i; }
	report(env, cb);
}
/* the finger is up: the selection stays for the popup's actions */
JNIEXPORT void JNICALL Java_com_dalralio_pdfreader_PdfView_nativeSelectRelease(JNIEnv *env, jobject self) { }
JNIEXPORT void JNICALL Java_com_dalralio_pdfreader_PdfView_nativeSelectClear(JNIEnv *env, jobject self) {
	sel.word = sel.a = sel.z = -1;
}
JNIEXPORT jstring JNICALL Java_com_dalralio_pdfreader_PdfView_nativeGetSelectText(JNIEnv *env, jobject self, jint no, jint i) {
	jstring r;
	char c;
	if (sel.a < 0 || no != sel.page) return (*env)->NewStringUTF(env, "");
	c = sel.t.s[sel.z + 1];
	sel.t.s[sel.z + 1] = 0;
	r = (*env)->NewStringUTF(env, sel.t.s + sel.a);
	sel.t.s[sel.z + 1] = c;
	return r;
}

/* ---- PdfRender ---- */
/* 32 decimal digits from the MD5 of the machine id (else the host name): the same on every call */
JNIEXPORT jstring JNICALL Java_com_dalralio_pdfreader_PdfRender_nativeGetDeviceSN(JNIEnv *env, jclass cls) {
	char id[256] = "", sn[33];
	u8 h[16];
	int i;
	FILE *f = fopen("/etc/machine-id", "r");
	if (!f) f = fopen("/var/lib/dbus/machine-id", "r");
	if (f) {
		if (!fgets(id, sizeof id, f)) id[0] = 0;
		fclose(f);
	}
	id[strcspn(id, "\r\n")] = 0;
	if (!id[0]) gethostname(id, sizeof id - 1);
	md5(id, strlen(id), h);
	for (i = 0; i < 16; i++) snprintf(sn + 2 * i, 3, "%02d", h[i] % 100);
	return (*env)->NewStringUTF(env, sn);
}
