package mobi.melmebex.taxstrategies2013;

import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Posts a form to the app's web server and returns the reply.
 */
public class ParseData {

	/**
	 * Posts the pairs as a UTF-8 url-encoded form to url and returns the
	 * reply's text, trimmed. When the server cannot be reached or sends no
	 * body it returns "0", the answer the callers take as failure.
	 */
	public String postData(String url, List<NameValuePair> nameValuePairs) {
		String result = "0";
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded");
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			if (httpEntity != null) {
				InputStream inputStream = httpEntity.getContent();
				try {
					result = readText(inputStream);
				} finally {
					inputStream.close();
				}
			}
		} catch (Exception e) {
			Log.e("ParseData", "post to " + url + " failed: " + e);
			result = "0";
		}
		return result;
	}

	private String readText(InputStream is) throws java.io.IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		StringBuilder sb = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null) {
			sb.append(line).append('\n');
		}
		return sb.toString().trim();
	}
}
