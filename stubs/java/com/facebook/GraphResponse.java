// Stand-in for the Facebook SDK's GraphResponse: the response object handed to a Graph request
// callback next to the JSON answer.
package com.facebook;

public class GraphResponse {
}
