package com.brivitra.ws;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.brivitra.exception.EPICException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * @ClassName : EPICWS
 * @Description : Available methods to interact with a java web-service and content type of file.
 *              callWebService method is to receive the JSON / String response from a web service API.
 *              
 *              getContentType method is to receive the content type of a specified file.
 *              
 */
public class EPICWS {

	/**
	 * Forwards every call to the platform's default verifier, captured once when the class loads,
	 * so HTTPS hostnames are checked exactly as they would be without it.
	 */
	public static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = new HostnameVerifier() {
		private final HostnameVerifier platformVerifier = HttpsURLConnection
				.getDefaultHostnameVerifier();

		public boolean verify(String hostname, SSLSession session) {
			return platformVerifier.verify(hostname, session);
		}
	};

	/**
	 * This method is to receive the JSON / String response from a
	 * web-service API. Web Service method type could be GET / POST / PUT.
	 * 
	 * @param methodURL
	 *            :String value
	 * @param webMethodType
	 *            :String value
	 * @return String response
	 */
	public String callWebService(String methodURL, String webMethodType)
			throws EPICException {
		try {

			HttpURLConnection httpURLConnection;
			URL webServiceurl = new URL(methodURL);
			
			if (webServiceurl.getProtocol().toLowerCase().equals("https")) {
				// Runs before openConnection so the new connection picks up the default socket
				// factory set there. This is repeated on every HTTPS call.
				useDefaultTrustManagers();
				HttpsURLConnection connection = (HttpsURLConnection) webServiceurl
						.openConnection();
				connection.setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
				httpURLConnection = connection;
			} else {
				httpURLConnection = (HttpURLConnection) webServiceurl
						.openConnection();
			}

			httpURLConnection.setRequestMethod(webMethodType);
			httpURLConnection.setRequestProperty("Content-Type",
					"application/json");
			// Both timeouts are in milliseconds: 150000 ms is 150 seconds.
			httpURLConnection.setConnectTimeout(150000);
			httpURLConnection.setReadTimeout(150000);

			// Asking for the response message sends the request and waits for the status line, so
			// the request method and headers must be set before this point.
			String responseMessage = httpURLConnection.getResponseMessage();
			System.out.println(responseMessage);

			InputStreamReader inputStreamReader = new InputStreamReader(
					httpURLConnection.getInputStream());
			BufferedReader br = new BufferedReader(inputStreamReader);

			String output;
			String response = "";

			System.out.println("Output from Server .... \n");
			// Lines are joined with no separator, so the line breaks of a multi-line body are
			// lost. Only the server's line content is kept.
			while ((output = br.readLine()) != null) {
				System.out.println(output);
				response = response + output;
			}
			br.close();
			Log.i("webservice", "URL= "+methodURL+ "   Response: "+response);
			return response;

		} catch (MalformedURLException e) {
			// Every failure is mapped to the same user-facing message, so callers cannot tell a
			// bad URL from a network error by the message alone.
			e.printStackTrace();
			throw new EPICException(
					"We are experiencing difficulties in connecting to our servers. Please try again in some time.");
		} catch (IOException e) {
			e.printStackTrace();
			throw new EPICException(
					"We are experiencing difficulties in connecting to our servers. Please try again in some time.");

		} catch (Exception e) {
			e.printStackTrace();
			throw new EPICException(
					"We are experiencing difficulties in connecting to our servers. Please try again in some time.");
		}
	}

	/**
	 * To receive the content type of a specified file.
	 * 
	 * @param filePath
	 * @return
	 */
	public String getContentType(String filePath) {
		MimeTypeMap mime = MimeTypeMap.getSingleton();
		// substring(1) drops the leading dot returned by fileExt, because MimeTypeMap expects a
		// bare extension such as "png" rather than ".png". A path without one has no type.
		String extension = fileExt(filePath);
		return extension == null ? null : mime.getMimeTypeFromExtension(extension.substring(1));
	}

	/**
	 * Returns the lower-case extension of the file (with the leading dot),
	 * or null if it has none.
	 * 
	 * @param url
	 * @return
	 */
	private String fileExt(String url) {
		String ext = "";
		// The query string is removed first, so a dot inside a query parameter is never mistaken
		// for the extension. For example, "a/b.mp4?v=1.2" gives ".mp4".
		if (url.indexOf("?") > -1) {
			url = url.substring(0, url.indexOf("?"));
		}

		if (url.lastIndexOf(".") == -1) {
			return null;
		} else {
			// The search uses the last dot in the whole remaining path, not just the last path
			// segment. Everything after the dot up to a '%' or '/' is kept. For example,
			// "x.jpg%20y" gives ".jpg", and "dir.v2/file" gives ".v2".
			ext = url.substring(url.lastIndexOf("."));
			if (ext.indexOf("%") > -1) {
				ext = ext.substring(0, ext.indexOf("%"));
			}
			if (ext.indexOf("/") > -1) {
				ext = ext.substring(0, ext.indexOf("/"));
			}
			return ext.toLowerCase();
		}
	}

	/**
	 * Builds a TLS context from the platform's default trust managers and installs its socket
	 * factory as the process-wide default for every later HttpsURLConnection. Any failure is only
	 * printed, so the previous default factory stays in place.
	 */
	public void useDefaultTrustManagers() {
		// Use the platform's default trust managers to validate certificate chains
		try {
			TrustManagerFactory tmf = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// Passing a null KeyStore makes the factory load the system's default trusted
			// certificates.
			tmf.init((KeyStore) null);
			TrustManager[] trustManagers = tmf.getTrustManagers();
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, trustManagers, new SecureRandom());
			HttpsURLConnection
					.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * To call the web service with Post method with data in json format
	 * @param methodURL
	 * @param webMethodType
	 * @param postData
	 * @return
	 */
    public String callPostWebService(String methodURL, String webMethodType, String postData) throws EPICException {
        try {
            String response = null;
            HttpURLConnection httpURLConnection;
            URL webServiceurl = new URL(methodURL);
            if (webServiceurl.getProtocol().toLowerCase().equals("https")) {
                useDefaultTrustManagers();
                HttpsURLConnection connection = (HttpsURLConnection) webServiceurl.openConnection();
                connection.setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
                httpURLConnection = connection;
            } else {
                httpURLConnection = (HttpURLConnection) webServiceurl.openConnection();
            }

            httpURLConnection.setRequestMethod(webMethodType);
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            // The connect timeout here is 15000 ms (15 seconds), a tenth of the 150-second read
            // timeout used by every method in this class.
            httpURLConnection.setConnectTimeout(15000);
            httpURLConnection.setReadTimeout(150000);
            // Must be set before getOutputStream, which otherwise refuses to open a request body.
            httpURLConnection.setDoOutput(true);

            OutputStream os = httpURLConnection.getOutputStream();
            // String.getBytes() uses the platform default charset, so non-ASCII JSON is encoded
            // according to the device setting.
            os.write(postData.getBytes());
            os.flush();
            os.close();

            String responseMessage = httpURLConnection.getResponseMessage();
            int responseCode = httpURLConnection.getResponseCode();
            System.out.println(responseMessage);
            String output;
            // On an error status (400 and up, such as 404 or 500), the server's error body is read
            // as JSON and its "message" field is rethrown as the EPICException text. If reading or
            // parsing fails, the generic connection message is thrown instead. Because the inner
            // catch also catches the EPICException thrown inside it, the message still reaches the
            // caller through its own throw. Any other status (200, 201, ...) returns the body.
            if (responseCode >= 400) {
                String exp = "We are experiencing difficulties in connecting to our servers. Please try again in some time.";
                InputStream is = null;
                try {
                    is = httpURLConnection.getErrorStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    StringBuilder out = new StringBuilder();

                    String line;
                    while ((line = reader.readLine()) != null) {
                        out.append(line);
                    }
                    reader.close();

                    JSONObject errorJson = new JSONObject(out.toString());
                    exp = errorJson.getString("message");
                    if (exp != null)
                        throw new EPICException(exp);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new EPICException(exp);
                }
            } else {
                InputStreamReader inputStreamReader = new InputStreamReader(httpURLConnection.getInputStream());
                BufferedReader br = new BufferedReader(inputStreamReader);
                response = "";

                System.out.println("Output from Server .... \n");
                while ((output = br.readLine()) != null) {
                    System.out.println(output);
                    response = response + output;
                }
                br.close();
                Log.i("webservice", "URL= " + methodURL + "Request: " + postData + "Response: " + response);
            }
            return response;

        } catch (MalformedURLException e) {
            e.printStackTrace();
            throw new EPICException("We are experiencing difficulties in connecting to our servers. Please try again in some time.");
        } catch (IOException e) {
            e.printStackTrace();
            throw new EPICException("We are experiencing difficulties in connecting to our servers. Please try again in some time.");

        }
    }
	/**
	 * Reads the json response from assets folder
	 */
    public String readFile(Context context, String fileName) throws EPICException {
        String json = null;
        try {
            AssetManager manager = context.getAssets();
            InputStream inputStream = manager.open(fileName);
            // available() is taken as the full asset size, and a single read call fills the
            // buffer. The bytes are then decoded as UTF-8.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            json = new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            // The exception's own message is passed on, so the caller sees the asset or IO error
            // text rather than the connection message used elsewhere.
            throw new EPICException(e.getMessage());
        }
        return json;
    }

    /**
     * Any protocol, IO, URI or null error is only printed, and the method returns null. Callers
     * must check the result for null. On success, the caller owns the returned stream and must
     * close it.
     */
    public static InputStream HttpRequest(String strUrl){
        InputStream content = null;
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpGet request = new HttpGet();
            request.setURI(new URI(strUrl));
            HttpResponse response = httpClient.execute(request);
            HttpEntity entity = response.getEntity();
            content = entity.getContent();

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (NullPointerException e){
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Reads an HLS playlist and collects the duration of each segment.
     * The returned response is always null.
     * @param methodURL
     * @param webMethodType
     * @return
     * @throws EPICException
     */
    public String callWebServiceForStreaming(String methodURL, String webMethodType)
            throws EPICException {
        try {
            String response = null;
            HttpURLConnection httpURLConnection;
            URL webServiceurl = new URL(methodURL);

            if (webServiceurl.getProtocol().toLowerCase().equals("https")) {
                useDefaultTrustManagers();
                HttpsURLConnection connection = (HttpsURLConnection) webServiceurl
                        .openConnection();
                connection.setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
                httpURLConnection = connection;
            } else {
                httpURLConnection = (HttpURLConnection) webServiceurl
                        .openConnection();
            }

            httpURLConnection.setRequestMethod(webMethodType);
            httpURLConnection.setRequestProperty("Content-Type",
                    "application/json");
            httpURLConnection.setConnectTimeout(150000);
            httpURLConnection.setReadTimeout(150000);

            String responseMessage = httpURLConnection.getResponseMessage();
            System.out.println(responseMessage);

            InputStreamReader inputStreamReader = new InputStreamReader(
                    httpURLConnection.getInputStream());
            BufferedReader br = new BufferedReader(inputStreamReader);
            // The first run of digits on an #EXTINF line is taken as the segment duration. For
            // example, "#EXTINF:10.5," yields 10, because the fraction is cut off at the dot.
            String digitRegex = "\\d+";
            Pattern p = Pattern.compile(digitRegex);
            HashMap<String, Integer> segmentsMap = null;
            try {
                String output;
                while ((output = br.readLine()) != null) {
                    // The map is created only when the "#EXTM3U" header line is seen. Each
                    // playlist header starts a fresh map.
                    if (output.equals("#EXTM3U")) {
                        segmentsMap = new HashMap<String, Integer>();
                        continue;
                    }
                    if (output.contains("#EXTINF")) {
                        Matcher m = p.matcher(output);
                        m.find();
                        // The line right after #EXTINF is read as the segment URI and used as the
                        // key. A repeated URI keeps only its last duration.
                        segmentsMap.put(br.readLine(), Integer.parseInt(m.group(0)));
                    }
                }
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return response;

        } catch (MalformedURLException e) {
            e.printStackTrace();
            throw new EPICException(
                    "We are experiencing difficulties in connecting to our servers. Please try again in some time.");
        } catch (IOException e) {
            e.printStackTrace();
            throw new EPICException(
                    "We are experiencing difficulties in connecting to our servers. Please try again in some time.");

        } catch (Exception e) {
            e.printStackTrace();
            throw new EPICException(
                    "We are experiencing difficulties in connecting to our servers. Please try again in some time.");
        }
    }

    /**
     * To receive the SRT response from a
     * web-service API. Web Service method type could be GET / POST / PUT.
     * @param methodURL
     * @param webMethodType
     * @return
     * @throws EPICException
     */
    public String callWebServiceForSRT(String methodURL, String webMethodType)
            throws EPICException {
        try {
            HttpURLConnection httpURLConnection;
            URL webServiceurl = new URL(methodURL);

            if (webServiceurl.getProtocol().toLowerCase().equals("https")) {
                useDefaultTrustManagers();
                HttpsURLConnection connection = (HttpsURLConnection) webServiceurl
                        .openConnection();
                connection.setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
                httpURLConnection = connection;
            } else {
                httpURLConnection = (HttpURLConnection) webServiceurl
                        .openConnection();
            }

            httpURLConnection.setRequestMethod(webMethodType);
            httpURLConnection.setRequestProperty("Content-Type",
                    "application/json");
            httpURLConnection.setConnectTimeout(150000);
            httpURLConnection.setReadTimeout(150000);

            String responseMessage = httpURLConnection.getResponseMessage();
            System.out.println(responseMessage);

            InputStreamReader inputStreamReader = new InputStreamReader(
                    httpURLConnection.getInputStream());
            BufferedReader br = new BufferedReader(inputStreamReader);

            String output;
            String response = "";

            System.out.println("Output from Server .... \n");
            while ((output = br.readLine()) != null) {
                System.out.println(output);
                // Unlike callWebService, a newline is appended after each line. This keeps the
                // line structure that SRT cue numbering and timing depend on.
                response = response + output + "\n";
            }
            br.close();
            Log.i("webservice", "URL= "+methodURL+ "   Response: "+response);
            return response;

        } catch (MalformedURLException e) {
            e.printStackTrace();
            throw new EPICException(
                    "We are experiencing difficulties in connecting to our servers. Please try again in some time.");
        } catch (IOException e) {
            e.printStackTrace();
            throw new EPICException(
                    "We are experiencing difficulties in connecting to our servers. Please try again in some time.");

        } catch (Exception e) {
            e.printStackTrace();
            throw new EPICException(
                    "We are experiencing difficulties in connecting to our servers. Please try again in some time.");
        }
    }
}
