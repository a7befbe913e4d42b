/*
 * Stand-in for the AndBase-style ab.http request parameters: form fields in insertion order, null
 * values left out.
 */
package ab.http;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AbRequestParams {

	final List<NameValuePair> params = new ArrayList<NameValuePair>();

	public void put(String key, String value) {
		if (value != null) {
			params.add(new BasicNameValuePair(key, value));
		}
	}
}
