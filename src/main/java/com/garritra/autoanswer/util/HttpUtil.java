package com.garritra.autoanswer.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {
	
	public static final int TYPE_POST = 1;
	public static final int TYPE_GET = 2;
	static final String TAG = "HttpUtils";
	
	/**
	 * Both limits are 10 * 1000 ms, so connecting and each read give up after ten seconds.
	 */
	private static final int CONNECT_TIMEOUT_MS = 10 * 1000;
	private static final int READ_TIMEOUT_MS = 10 * 1000;
	
	private static final String JSON_CONTENT_TYPE = "application/json;charset=UTF-8";
	private static final String TEXT_CONTENT_TYPE = "text/plain;charset=UTF-8";
	
	private HttpUtil() {
	}
	
	public static JSONObject requestJson(Context context, String url, JSONObject param, int type) throws IOException {
		if (url == null) {
			throw new IllegalArgumentException("URL must not be null.");
		}
		JSONObject jsonObject = null;
		try {
			if (url.startsWith("http://")) {
				jsonObject = requestJsonHttpEncrypted(context, url, param, type);
			} else if (url.startsWith("https://")) {
				jsonObject = requestJsonHttpsText(context, url, param, type);
			}
		} catch (Exception e) {
		}
		
		return jsonObject;
	}
	
	/**
	 * Unlike requestJson, an IOException from the http path reaches the caller; a URL with any
	 * other scheme returns null.
	 */
	public static byte[] requestBytes(Context context, String url, int type) throws IOException {
		if (url == null) {
			throw new IllegalArgumentException("URL must not be null.");
		}
		byte[] bytes = null;
		if (url.startsWith("http://")) {
			bytes = requestBytesHttp(context, url, type);
		} else if (url.startsWith("https://")) {
			bytes = requestBytesHttps(context, url, type);
		}
		return bytes;
	}
	
	private static JSONObject requestJsonHttp(Context context, String url, JSONObject param, int type) throws IOException {
		// Any type other than TYPE_POST selects GET.
		String typeString = (type == TYPE_POST)?"POST":"GET";
		URL link = new URL(url);
		HttpURLConnection httpConn = (HttpURLConnection) link.openConnection();
		httpConn.setDoOutput(true);
		httpConn.setDoInput(true);
		
		httpConn.setRequestMethod(typeString);
		httpConn.setDefaultUseCaches(false);
		
		httpConn.setConnectTimeout(CONNECT_TIMEOUT_MS);
		httpConn.setReadTimeout(READ_TIMEOUT_MS);
		httpConn.setRequestProperty("Content-Type", JSON_CONTENT_TYPE);
		httpConn.setRequestProperty("Accept", "application/json");

		// The body is param.toString() in the platform default charset, so param must be non-null.
		OutputStream os = httpConn.getOutputStream();
		byte[] bytes = param.toString().getBytes();
		os.write(bytes);
		os.close();
		
		JSONObject jsonObject;
		if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			InputStream is = httpConn.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buff = new byte[1024];
			int len;
			while (-1 != (len = is.read(buff, 0, buff.length))) {
				baos.write(buff, 0, len);
			}
			// The whole reply is buffered before it is turned into a String, so a multi-byte
			// character split across two 1024-byte reads still decodes correctly.
			byte[] result = baos.toByteArray();
			String json = new String(result);
			baos.close();
			try {
				jsonObject = new JSONObject(json);
			} catch (JSONException e) {
				jsonObject = null;
				e.printStackTrace();
			}
		} else {
			jsonObject = null;
		}
		
		httpConn.disconnect();
		
		return jsonObject;
	}
	
	@SuppressLint("TrulyRandom")
	private static JSONObject requestJsonHttpEncrypted(Context context, String url, JSONObject param, int type) throws IOException {
		String typeString = (type == TYPE_POST)?"POST":"GET";
		URL link = new URL(url);
		HttpURLConnection httpConn = (HttpURLConnection) link.openConnection();
		httpConn.setDoOutput(true);
		httpConn.setDoInput(true);
		
		httpConn.setRequestMethod(typeString);
		httpConn.setDefaultUseCaches(false);

		httpConn.setConnectTimeout(CONNECT_TIMEOUT_MS);
		httpConn.setReadTimeout(READ_TIMEOUT_MS);
		httpConn.setRequestProperty("Content-Type", JSON_CONTENT_TYPE);
		httpConn.setRequestProperty("Accept", "application/json");
		
		// The body is the encrypt output Base64-encoded with DEFAULT flags, which wrap lines every
		// 76 characters and add a trailing newline; the receiving side has to accept that form.
		byte[] bytes = param.toString().getBytes();
		bytes = encrypt(context, bytes);
		String base64 = Base64.encodeToString(bytes, Base64.DEFAULT);
		
		OutputStream os = httpConn.getOutputStream();
		os.write(base64.getBytes());
		os.close();

		JSONObject jsonObject;
		if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			InputStream is = httpConn.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buff = new byte[1024];
			int len;
			while (-1 != (len = is.read(buff, 0, buff.length))) {
				baos.write(buff, 0, len);
			}
			byte[] result = baos.toByteArray();
			String text = new String(result);
			// The reply is read as Base64 text of an encrypted payload, decoded, passed through
			// decrypt and only then parsed as JSON.
			bytes = decrypt(context, Base64.decode(text, Base64.DEFAULT));
			String json = new String(bytes);
			baos.close();
			try {
				jsonObject = new JSONObject(json);
			} catch (JSONException e) {
				jsonObject = null;
				e.printStackTrace();
			}
		} else {
			jsonObject = null;
		}
		
		httpConn.disconnect();
		
		return jsonObject;
	}
	
	private static byte[] requestBytesHttp(Context context, String url, int type) throws IOException {
		// No body is written, even for POST; the request goes out when getResponseCode is first
		// called.
		String typeString = (type == TYPE_POST)?"POST":"GET";
		URL link = new URL(url);
		HttpURLConnection httpConn = (HttpURLConnection) link.openConnection();
		httpConn.setDoOutput(true);
		httpConn.setDoInput(true);
		
		httpConn.setRequestMethod(typeString);
		httpConn.setDefaultUseCaches(false);
		
		httpConn.setConnectTimeout(CONNECT_TIMEOUT_MS);
		httpConn.setReadTimeout(READ_TIMEOUT_MS);
		
		byte[] bytes;
		if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			InputStream is = httpConn.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buff = new byte[1024];
			int len;
			while (-1 != (len = is.read(buff, 0, buff.length))) {
				baos.write(buff, 0, len);
			}
			bytes = baos.toByteArray();
			baos.close();
		} else {
			bytes = null;
		}
		httpConn.disconnect();
		
		return bytes;
	}
	
	@SuppressLint("TrulyRandom")
	private static byte[] requestBytesHttps(Context context, String url, int type) throws IOException {
		String typeString = (type == TYPE_POST)?"POST":"GET";
		URL link = new URL(url);
		// The cast relies on the URL being https, which requestBytes checks by prefix before
		// calling here.
		HttpsURLConnection httpConn = (HttpsURLConnection) link.openConnection();
		byte[] bytes = null;
		
		try {
			SSLContext sslContext = SSLContext.getInstance("TLS");
			// Passing null key and trust managers makes the context use the platform defaults,
			// seeded by a fresh SecureRandom for each request.
			sslContext.init(null, null, new SecureRandom());
			httpConn.setSSLSocketFactory(sslContext.getSocketFactory());
			httpConn.setDoOutput(true);
			httpConn.setDoInput(true);
			
			httpConn.setRequestMethod(typeString);
			httpConn.setDefaultUseCaches(false);

			httpConn.setConnectTimeout(CONNECT_TIMEOUT_MS);
			httpConn.setReadTimeout(READ_TIMEOUT_MS);

			if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = httpConn.getInputStream();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buff = new byte[1024];
				int len;
				while (-1 != (len = is.read(buff, 0, buff.length))) {
					baos.write(buff, 0, len);
				}
				bytes = baos.toByteArray();
				baos.close();
			} else {
				bytes = null;
			}
			// An IOException thrown above skips this step and propagates; only the two TLS setup
			// exceptions are caught here, and they turn the result into null.
			httpConn.disconnect();
		} catch (NoSuchAlgorithmException e) {
			bytes = null;
			e.printStackTrace();
		} catch (KeyManagementException e) {
			bytes = null;
			e.printStackTrace();
		}

		return bytes;
	}
	
	@SuppressLint("TrulyRandom")
	private static JSONObject requestJsonHttpsText(Context context, String url, JSONObject param, int type) throws IOException {
		String typeString = (type == TYPE_POST)?"POST":"GET";
		URL link = new URL(url);
		HttpsURLConnection httpConn = (HttpsURLConnection) link.openConnection();
		JSONObject jsonObject = null;
		
		try {
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, null, new SecureRandom());
			httpConn.setSSLSocketFactory(sslContext.getSocketFactory());
			
			httpConn.setDoOutput(true);
			httpConn.setDoInput(true);
			
			httpConn.setRequestMethod(typeString);
			httpConn.setDefaultUseCaches(false);

			httpConn.setConnectTimeout(CONNECT_TIMEOUT_MS);
			httpConn.setReadTimeout(READ_TIMEOUT_MS);
			httpConn.setRequestProperty("Content-Type", TEXT_CONTENT_TYPE);
			httpConn.setRequestProperty("Accept", TEXT_CONTENT_TYPE);
			
			byte[] bytes = param.toString().getBytes();
			bytes = encrypt(context, bytes);
			String base64 = Base64.encodeToString(bytes, Base64.DEFAULT);
			
			OutputStream os = httpConn.getOutputStream();
			os.write(base64.getBytes());
			os.close();

			if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = httpConn.getInputStream();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buff = new byte[1024];
				int len;
				while (-1 != (len = is.read(buff, 0, buff.length))) {
					baos.write(buff, 0, len);
				}
				byte[] result = baos.toByteArray();
				String text = new String(result);
				bytes = decrypt(context, Base64.decode(text, Base64.DEFAULT));
				String json = new String(bytes);
				baos.close();
				try {
					jsonObject = new JSONObject(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			httpConn.disconnect();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return jsonObject;
	}
	
	/**
	 * encrypt and decrypt differ only in the flag passed to OemUtil.oem_func_7: true for outgoing
	 * bodies, false for replies.
	 */
	private static byte[] encrypt(Context context, byte[] param) {
		return OemUtil.oem_func_7(context, param, true);
	}

	private static byte[] decrypt(Context context, byte[] param) {
		return OemUtil.oem_func_7(context, param, false);
	}

}
