/*
 * Sends HTTP POST, GET, DELETE and PUT requests through HttpURLConnection and returns the response
 * body as one string. Each public method follows the same path: it opens the connection, then
 * calls configureConnection, then addHeaders, then writeBody for every method except GET, then
 * readResponse, and it disconnects in a finally block. Configuration and headers must come before
 * writeBody or readResponse, because those calls connect and the request can no longer be changed
 * after that. A 401 status becomes UnauthorizedException, and any other failure is logged and
 * rethrown to the caller.
 */
package com.beltara.mdp.util;

import com.beltara.mdp.exception.UnauthorizedException;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Map;
import java.util.Set;

public class HttpUtil {
	private static final String CURRENT_CLASS_NAME = "HttpUtil --- ";
	/**
	 * This is the same tag LogUtil uses by default, so the logcat file writer started in
	 * LogUtil.initLog keeps these lines.
	 */
	private static final String TAG = "ALCT";

	/**
	 * Post请求
	 *
	 * @param url   Post请求的目标URL
	 * @param headerProps Post请求的头属性
	 * @param body        Post请求的内容
	 * @return Post请求的响应内容
	 * @throws UnauthorizedException 响应码为401时抛出
	 * @throws IOException 其他的异常都抛出，由业务处理
	 */
	public static String postRequest(
			String url, Map<String, String> headerProps,
			String body) throws UnauthorizedException, IOException {
		// readResponse fills this with the body. It is returned only when no exception escapes.
		StringBuilder result = new StringBuilder();
		LogUtil.i(TAG, CURRENT_CLASS_NAME + " post --- url is " + url);

		URL u = new URL(url);
		// openConnection does not contact the server yet, so the request method, timeouts and
		// headers can still be set below.
		HttpURLConnection connection = (HttpURLConnection) u.openConnection();
		configureConnection(connection, "POST");
		addHeaders(connection, headerProps);

		try {
			writeBody(body, connection);
			readResponse(connection, result);
		} catch (Exception e) {
			LogUtil.e(TAG, CURRENT_CLASS_NAME + " " + e.getMessage());
			// The same exception is rethrown, so callers still get UnauthorizedException or
			// IOException. For a 401 the message has already been logged a second time here.
			throw e;
		} finally {
			// Runs on success and on failure, so every request releases its connection.
			connection.disconnect();
		}

		return result.toString();
	}

	/**
	 * Get请求
	 *
	 * @param url   Get请求的目标URL
	 * @param headerProps Get请求的头属性
	 * @return Get请求的响应内容
	 * @throws IOException 其他的异常都抛出，由业务处理
	 * @throws UnauthorizedException 响应码为401时抛出
	 */
	public static String getRequest(String url, Map<String, String> headerProps)
			throws IOException, UnauthorizedException {
		StringBuilder result = new StringBuilder();
		LogUtil.i(TAG, CURRENT_CLASS_NAME + " get --- url is " + url);
		URL u = new URL(url);
		HttpURLConnection connection = (HttpURLConnection) u.openConnection();
		configureConnection(connection, "GET");
		addHeaders(connection, headerProps);
		try {
			readResponse(connection, result);
		} catch (UnauthorizedException e) {
			// In the GET path a 401 skips the generic error log line. readResponse has already
			// logged it.
			throw e;
		} catch (Exception e) {
			LogUtil.e(TAG, CURRENT_CLASS_NAME + " " + e.getMessage());
			throw e;
		} finally {
			connection.disconnect();
		}
		return result.toString();
	}

	/**
	 * Delete请求
	 *
	 * @param url   Delete请求的目标URL
	 * @param headerProps Delete请求的头属性
	 * @param body        Delete请求的内容
	 * @return Delete请求的响应内容
	 * @throws IOException 其他的异常都抛出，由业务处理
	 * @throws UnauthorizedException 响应码为401时抛出
	 */
	public static String deleteRequest(
			String url, Map<String, String> headerProps,
			String body) throws IOException, UnauthorizedException {
		StringBuilder result = new StringBuilder();
		LogUtil.i(TAG, CURRENT_CLASS_NAME + " delete --- url is " + url);

		URL u = new URL(url);
		HttpURLConnection connection = (HttpURLConnection) u.openConnection();
		configureConnection(connection, "DELETE");
		addHeaders(connection, headerProps);

		try {
			writeBody(body, connection);
			readResponse(connection, result);
		} catch (Exception e) {
			LogUtil.e(TAG, CURRENT_CLASS_NAME + " " + e.getMessage());
			throw e;
		} finally {
			connection.disconnect();
		}

		return result.toString();
	}

	/**
	 * Put请求
	 *
	 * @param url   Put请求的目标URL
	 * @param headerProps Put请求的头属性
	 * @param body        Put请求的内容
	 * @return Put请求的响应内容
	 * @throws IOException 其他的异常都抛出，由业务处理
	 * @throws UnauthorizedException 响应码为401时抛出
	 */
	public static String putRequest(
			String url, Map<String, String> headerProps,
			String body) throws IOException, UnauthorizedException {
		StringBuilder result = new StringBuilder();
		LogUtil.i(TAG, CURRENT_CLASS_NAME + " put --- url is " + url);

		URL u = new URL(url);
		HttpURLConnection connection = (HttpURLConnection) u.openConnection();
		configureConnection(connection, "PUT");
		addHeaders(connection, headerProps);

		try {
			writeBody(body, connection);
			readResponse(connection, result);
		} catch (Exception e) {
			LogUtil.e(TAG, CURRENT_CLASS_NAME + " " + e.getMessage());
			throw e;
		} finally {
			connection.disconnect();
		}
		return result.toString();
	}

	private static void configureConnection(HttpURLConnection connection, String requestMethod)
			throws ProtocolException {
		connection.setRequestMethod(requestMethod);
		connection.setUseCaches(false);
		// Both timeouts are 10000 ms, which is 10 s, so an unreachable or silent server makes the
		// call throw after that time.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		connection.setDoInput(true);
		connection.setRequestProperty("Charset", "UTF-8");
		// doOutput must be true for writeBody to get the output stream. With false,
		// HttpURLConnection would throw ProtocolException there.
		if (requestMethod.equals("GET")) {
			connection.setDoOutput(false);
		} else {
			connection.setDoOutput(true);
		}
	}

	private static void addHeaders(HttpURLConnection connection, Map<String, String> headerProps) {
		if (headerProps != null && !headerProps.isEmpty()) {
			Set<Map.Entry<String, String>> entrySet = headerProps.entrySet();
			for (Map.Entry<String, String> entry : entrySet) {
				// addRequestProperty appends rather than replaces. A "Charset" key in headerProps
				// is therefore sent alongside the value set in configureConnection.
				connection.addRequestProperty(entry.getKey(), entry.getValue());
			}
		}
	}

	private static void writeBody(String body, HttpURLConnection connection) throws IOException {
		// getOutputStream connects the request. With a null body nothing is written, and the
		// request goes out with an empty body.
		OutputStream out = new DataOutputStream(connection.getOutputStream());
		if (body != null) {
			// getBytes() encodes with the platform default charset, while the response is decoded
			// as UTF-8.
			out.write(body.getBytes());
		}
	}

	private static void readResponse(HttpURLConnection connection, StringBuilder result)
			throws IOException, UnauthorizedException {
		LogUtil.i(TAG, CURRENT_CLASS_NAME + " The responseCode is " + connection.getResponseCode());
		// getResponseCode sends the request if it has not been sent yet. A 401 throws before any
		// body is read.
		if (HttpURLConnection.HTTP_UNAUTHORIZED == connection.getResponseCode()) {
			LogUtil.e(TAG, CURRENT_CLASS_NAME + " Authorized failed");
			throw new UnauthorizedException();
		} else {
			String readLine;
			// The error stream is non-null for error statuses that carry a body. A 500 with a text
			// body is therefore returned like a successful result, and the status code is only
			// logged.
			BufferedReader responseReader =
					null == connection.getErrorStream() ? new BufferedReader(
							new InputStreamReader(connection.getInputStream(), "UTF-8"))
							: new BufferedReader(new InputStreamReader(connection.getErrorStream(), "UTF-8"));
			while ((readLine = responseReader.readLine()) != null) {
				// readLine drops line terminators, so a body of "a\nb" comes back as "ab".
				result.append(readLine);
			}
		}
	}
}
