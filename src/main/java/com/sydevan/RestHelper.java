/*
 * Runs GET and POST requests through one Spring RestTemplate that reads and writes form data,
 * plain strings and JSON through Jackson, retrying failed attempts. doRest chooses the helper by
 * method, and the converters map the response body to responseType.
 */
package com.sydevan;

import android.util.Log;

import com.sydevan.android.constants.LogTag;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpMethod;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class RestHelper {

	private final RestTemplate template;

	public RestHelper() {
		List<HttpMessageConverter<?>> messageConverters = new ArrayList<HttpMessageConverter<?>>();
		messageConverters.add(new FormHttpMessageConverter());
		messageConverters.add(new StringHttpMessageConverter());
		messageConverters.add(new MappingJacksonHttpMessageConverter());

		template = new RestTemplate();
		template.setMessageConverters(messageConverters);
	}

	public <T> T doRest(String url, HttpMethod method, Class<T> responseType, Object params) {
		// Up to three attempts are made; any exception is logged and the next attempt follows, and
		// null is returned after the third failure. Methods other than GET or POST send nothing
		// and also return null.
		for (int retry = 0; retry < 3; retry++) {
			try {
				Log.d(LogTag.SERVICE, String.format("   url: %s", url));
				Log.d(LogTag.SERVICE, String.format("method: %s", method));
				Log.d(LogTag.SERVICE, String.format(" retry: %d", retry));

				if (method == HttpMethod.GET) {
					return doRestGet(url, responseType, params);
				} else if (method == HttpMethod.POST) {
					return doRestPost(url, responseType, params);
				}
			} catch (Exception e) {
				Log.e(LogTag.TASK, e.getMessage());
			}
		}
		return null;
	}

	protected <T> T doRestGet(String url, Class<T> responseType, Object urlVariables) {
		// A non-null value is passed as the single URI template variable; null uses the overload
		// without variables.
		return urlVariables == null ? template.getForObject(url, responseType) : template.getForObject(url, responseType, urlVariables);
	}

	protected <T> T doRestPost(String url, Class<T> responseType, Object request) {
		// The request object is written as the body by the first converter that supports its type.
		return template.postForObject(url, request, responseType);
	}

}
