package com.meldato.pronunciation.video;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns a sound's YouTube link into the address of its RTSP stream: asks the watch page of the
 * video (SERVICE_URL?v=<video id>) on a background thread and takes the first rtsp:// address in
 * the answer. The listener hears the address, or null on any failure, on the UI thread.
 */
public class YouTubeRTSP {

	public interface OnResultListener {
		void onResult(String result);
	}

	/**
	 * The page that is asked for a video's stream; tests point it at a server on this machine.
	 */
	public static String SERVICE_URL = "https://m.youtube.com/watch";

	private static final Pattern RTSP_ADDRESS = Pattern.compile("rtsp://[^\\s\"'<>]+");

	private final String mLink;
	private OnResultListener mListener;

	public YouTubeRTSP(String pLink) {
		mLink = pLink;
	}

	public void setOnResultListener(OnResultListener pListener) {
		mListener = pListener;
	}

	public void start() {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = resolve();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (mListener != null) {
							mListener.onResult(result);
						}
					}
				});
			}
		}, "YouTubeRTSP").start();
	}

	/**
	 * The video id is the link's v= parameter, else its last path segment, else the link itself.
	 */
	private String resolve() {
		try {
			String id = mLink.replaceFirst(".*[?&]v=", "").replaceFirst("^.*/", "").replaceFirst("[&#?].*", "");
			HttpURLConnection connection = (HttpURLConnection) new URL(SERVICE_URL + "?v="
			    + URLEncoder.encode(id, "UTF-8")).openConnection();
			try {
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream page = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1;) {
					page.write(buffer, 0, n);
				}
				Matcher address = RTSP_ADDRESS.matcher(page.toString("UTF-8"));
				return address.find() ? address.group() : null;
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			Log.e("YouTubeRTSP", "Cannot resolve " + mLink + ": " + e);
			return null;
		}
	}
}
