package com.dalralio.pdfreader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

// 测试用的小 PDF: 若干页, 每页一行文字, 可带大纲或 /Encrypt (标准安全处理器 R2, 用户密码)
final class TestPdfs {
	private static final byte[] PAD = { 0x28, (byte) 0xBF, 0x4E, 0x5E, 0x4E, 0x75, (byte) 0x8A, 0x41, 0x64, 0x00, 0x4E,
			0x56, (byte) 0xFF, (byte) 0xFA, 0x01, 0x08, 0x2E, 0x2E, 0x00, (byte) 0xB6, (byte) 0xD0, 0x68, 0x3E,
			(byte) 0x80, 0x2F, 0x0C, (byte) 0xA9, (byte) 0xFE, 0x64, 0x53, 0x69, 0x7A };

	/** pages[i] is the text shown on page i+1; outline titles point at pages outlinePages */
	static File write(File file, String[] pages, String[] outline, int[] outlinePages, String userPassword) throws Exception {
		return write(file, pages, outline, outlinePages, userPassword, 0);
	}

	/** linkTo > 0: page 1's upper half is a link (a GoTo action) to page linkTo */
	static File write(File file, String[] pages, String[] outline, int[] outlinePages, String userPassword, int linkTo) throws Exception {
		List<String> objs = new ArrayList<String>();
		int n = pages.length;
		int firstPage = 3;
		int firstOutline = firstPage + 2 * n;
		StringBuilder kids = new StringBuilder();
		for (int i = 0; i < n; i++)
			kids.append(firstPage + 2 * i).append(" 0 R ");
		objs.add("<< /Type /Catalog /Pages 2 0 R" + (outline != null ? " /Outlines " + firstOutline + " 0 R" : "") + " >>");
		objs.add("<< /Type /Pages /Kids [" + kids + "] /Count " + n + " /MediaBox [0 0 300 400] >>");
		for (int i = 0; i < n; i++) {
			String content = "BT /F1 12 Tf 20 350 Td (" + pages[i] + ") Tj ET";
			String annots = i == 0 && linkTo > 0 ? " /Annots [<< /Type /Annot /Subtype /Link /Rect [50 200 250 390] /A << /S /GoTo /D ["
					+ (firstPage + 2 * (linkTo - 1)) + " 0 R /Fit] >> >>]" : "";
			objs.add("<< /Type /Page /Parent 2 0 R /Contents " + (firstPage + 2 * i + 1) + " 0 R" + annots + " >>");
			objs.add("<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream");
		}
		if (outline != null) {
			int first = firstOutline + 1;
			objs.add("<< /Type /Outlines /First " + first + " 0 R /Last " + (first + outline.length - 1) + " 0 R /Count "
					+ outline.length + " >>");
			for (int i = 0; i < outline.length; i++) {
				objs.add("<< /Title (" + outline[i] + ") /Parent " + firstOutline + " 0 R"
						+ (i + 1 < outline.length ? " /Next " + (first + i + 1) + " 0 R" : "") + " /Dest ["
						+ (firstPage + 2 * (outlinePages[i] - 1)) + " 0 R /Fit] >>");
			}
		}
		String id = "0123456789abcdef";
		String encrypt = "";
		if (userPassword != null) {
			byte[] o = PAD.clone();
			int p = -4;
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(pad(userPassword));
			md5.update(o);
			md5.update(new byte[] { (byte) p, (byte) (p >> 8), (byte) (p >> 16), (byte) (p >> 24) });
			md5.update(id.getBytes(StandardCharsets.ISO_8859_1));
			byte[] key = new byte[5];
			System.arraycopy(md5.digest(), 0, key, 0, 5);
			byte[] u = rc4(key, PAD);
			objs.add("<< /Filter /Standard /V 1 /R 2 /O <" + hex(o) + "> /U <" + hex(u) + "> /P " + p + " >>");
			encrypt = " /Encrypt " + objs.size() + " 0 R";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write("%PDF-1.4\n".getBytes(StandardCharsets.ISO_8859_1));
		int[] offsets = new int[objs.size()];
		for (int i = 0; i < objs.size(); i++) {
			offsets[i] = out.size();
			out.write(((i + 1) + " 0 obj\n" + objs.get(i) + "\nendobj\n").getBytes(StandardCharsets.ISO_8859_1));
		}
		int xref = out.size();
		StringBuilder tail = new StringBuilder("xref\n0 " + (objs.size() + 1) + "\n0000000000 65535 f \n");
		for (int off : offsets)
			tail.append(String.format("%010d 00000 n \n", off));
		tail.append("trailer\n<< /Size " + (objs.size() + 1) + " /Root 1 0 R" + encrypt + " /ID [<" + hex(id.getBytes(StandardCharsets.ISO_8859_1))
				+ "> <" + hex(id.getBytes(StandardCharsets.ISO_8859_1)) + ">] >>\nstartxref\n" + xref + "\n%%EOF\n");
		out.write(tail.toString().getBytes(StandardCharsets.ISO_8859_1));
		FileOutputStream fos = new FileOutputStream(file);
		fos.write(out.toByteArray());
		fos.close();
		return file;
	}

	private static byte[] pad(String pw) {
		byte[] b = new byte[32];
		byte[] p = pw.getBytes(StandardCharsets.ISO_8859_1);
		int len = Math.min(32, p.length);
		System.arraycopy(p, 0, b, 0, len);
		System.arraycopy(PAD, 0, b, len, 32 - len);
		return b;
	}

	private static byte[] rc4(byte[] key, byte[] data) {
		int[] s = new int[256];
		for (int i = 0; i < 256; i++)
			s[i] = i;
		for (int i = 0, j = 0; i < 256; i++) {
			j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
			int t = s[i]; s[i] = s[j]; s[j] = t;
		}
		byte[] out = new byte[data.length];
		for (int k = 0, i = 0, j = 0; k < data.length; k++) {
			i = (i + 1) & 0xff;
			j = (j + s[i]) & 0xff;
			int t = s[i]; s[i] = s[j]; s[j] = t;
			out[k] = (byte) (data[k] ^ s[(s[i] + s[j]) & 0xff]);
		}
		return out;
	}

	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02x", x & 0xff));
		return sb.toString();
	}
}
