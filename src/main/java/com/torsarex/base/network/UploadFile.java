/*
 * Posts one local file to a URL as a single multipart/form-data part named "file" and reads back
 * the JSON reply. The address on the server is taken from result.url, but only when status.code is
 * 200.
 */
package com.torsarex.base.network;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class UploadFile {

	/**
	 * 以 multipart/form-data 上传文件（阻塞，须在子线程调用），返回服务器上图片的地址，失败返回 null
	 */
	public static String uploadFile(String url, String path, String name) {
		// The boundary is made distinct on each call from the current milliseconds.
		String boundary = "----AiXin" + System.currentTimeMillis();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(path);
			byte[] buffer = new byte[4096];
			int len;
			// Copies in 4 KB chunks, so the file is never held in memory as a whole.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// The closing boundary ends with "--", which marks the end of the multipart body.
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
			// The "\\A" delimiter makes Scanner return the whole response stream as one token.
			String reply = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next();
			JSONObject json = new JSONObject(reply);
			if (json.getJSONObject("status").getInt("code") != 200) {
				return null;
			}
			return json.getJSONObject("result").getString("url");
		} catch (Exception e) {
			return null;
		} finally {
			// The connection is released on every path, including the early return and the failure
			// path.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

}
