// Stand-in for the Facebook SDK's GraphResponse: the response object handed to a Graph request
// callback next to the JSON answer.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
	private final JSONObject jsonObject;

	GraphResponse(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}
}
