/** Stand-in for xUtils 2 (not served by any registry): body fields of a request; UTF-8 form, or multipart when a file is added. */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;

public class RequestParams {

	private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
	private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new BasicNameValuePair(name, value));
	}

	public void addBodyParameter(String name, File file) {
		fileParams.put(name, file);
	}

	/** A multipart body when a file was added, else a url-encoded UTF-8 form. */
	public HttpEntity getEntity() {
		if (fileParams.isEmpty()) {
			return new UrlEncodedFormEntity(bodyParams, Consts.UTF_8);
		}
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		for (NameValuePair pair : bodyParams) {
			builder.addTextBody(pair.getName(), pair.getValue(), ContentType.create("text/plain", Consts.UTF_8));
		}
		for (Map.Entry<String, File> entry : fileParams.entrySet()) {
			builder.addBinaryBody(entry.getKey(), entry.getValue());
		}
		return builder.build();
	}
}
