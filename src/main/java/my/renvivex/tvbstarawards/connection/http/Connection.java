/*
 * Sends the app's HTTP requests in two styles. httpPost, httpRequest, httpSecureRequest and
 * httpPostMultipart rewrite the address through serverAddress and return a ConnResponseData whose
 * data map holds the open response stream keyed by URL. httpPostRequest and httpGet instead read
 * the whole body into respBody and return a boolean, and the caller then fetches the text with
 * getRespBody. mData, mBody and respBody are instance fields reused across calls, so each call
 * replaces the previous result and one instance should serve one request at a time. Every request
 * blocks until a response or a timeout.
 */
package my.renvivex.tvbstarawards.connection.http;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import my.renvivex.tvbstarawards.datastructure.ConnResponseData;
import my.renvivex.tvbstarawards.model.RegisterModel;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class Connection implements IConnection {
	private static final String TAG = Connection.class.getSimpleName();
	/**
	 * Milliseconds used for both connect and read timeouts, so each phase gives up after 10
	 * seconds.
	 */
	private static final int TIME_OUT = 10000;
	
	/**
	 * Result of the most recent stream-returning call; each such call assigns a new object.
	 */
	private ConnResponseData mData;
	/**
	 * Body text of the last successful httpPostRequest or httpGet; a failed call leaves the
	 * earlier text in place.
	 */
	private String respBody = "";
	/**
	 * Content length of the last multipart entity, reset at the start of each upload.
	 */
	float totalsize = 0;

	/**
	 * Response streams keyed by URL
	 */
    private HashMap<String, InputStream> mBody = new HashMap<String, InputStream>();

    
	@Override
	public ConnResponseData httpPost(String urlStr, HashMap<String, String> requestParameters) {
		// Rewritten before logging and connecting, so the logs show the address actually used.
		urlStr = serverAddress(urlStr);
		mData = new ConnResponseData();
		
		try {
			Log.d(TAG, "[RequestParam] "+ requestParameters);
			Log.d(TAG, "[Request] "+ urlStr);
			URL url = new URL(urlStr);
			
			
			URLConnection conn = url.openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setDoOutput(true);
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// A null map is allowed and sends an empty body.
			if(requestParameters != null) {
				for(Map.Entry<String,String> map: requestParameters.entrySet()) {
					params.add(
							new BasicNameValuePair(map.getKey(), 
						    map.getValue())
						);		
				}
			}
		
			// Parameters go out form-encoded as UTF-8 in the request body, in HashMap iteration
			// order.
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
			wr.write(getQuery(params));
			wr.flush();
			// getResponseCode sends the request and waits for the status; the cast assumes an http
			// or https URL.
			if (((HttpURLConnection) conn).getResponseCode() == HttpURLConnection.HTTP_OK) {
				
				// Clearing first leaves exactly one entry, this response's stream, which the
				// caller must read and close; the connection is not disconnected here.
				mBody.clear();
				mBody.put(
						conn.getURL().toString(),
						conn.getInputStream());
				mData.setData(mBody);
				mData.setResult(true);

			} else {
				mData.setResult(false);
				Log.e(TAG, "Post req failed: " + ((HttpURLConnection) conn).getResponseCode());
			}
			wr.close();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}


		// Exceptions are only printed, so on failure the caller gets the fresh mData without a
		// result set by this method.
		return mData;
	}
	
	@Override
	public boolean httpPostRequest(String host, String urlStr, String requestParameters){
		boolean success = false;
		try {

			// The whole payload goes in one form field, for example {a:1} is sent as
			// request=%7Ba%3A1%7D.
			String data = "request=" + URLEncoder.encode(requestParameters, "UTF-8");
			// host may carry a port, as in example.com:8080, and urlStr must begin with the path's
			// slash; the scheme is always plain http.
			String endpoint = "http://" + host + urlStr;

			Log.d(TAG, "[RequestParam] "+ requestParameters);
			Log.d(TAG, "[Request] "+ endpoint);
			URL url = new URL(endpoint);
			URLConnection conn = url.openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setDoOutput(true);
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
			wr.write(data);
			wr.flush();
			
			if (((HttpURLConnection) conn).getResponseCode() == HttpURLConnection.HTTP_OK) {
				// Lines are joined without separators, so line breaks in the response are dropped,
				// unlike in httpGet.
				BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
	            String line;
	            StringBuffer respMessage = new StringBuffer();
	            while ((line = rd.readLine()) != null) {
	                respMessage.append(line);
	            }
	           
	            rd.close();
	            Log.d(TAG, "[Respond] "+ respMessage.toString());
	            respBody = respMessage.toString();
	            success = true;

			} else {
				success = false;
				Log.e(TAG, "Post req failed: " + ((HttpURLConnection) conn).getResponseCode());
			}
			wr.close();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Stays false on any exception or non-200 status.
		return success;
	}

    /**
     * Http get with endpoint url and requested parameters
     * @param host
     * @param urlStr
     * @param requestParameters
     * @return
     */
	@Override
	public boolean httpGet(String host, String urlStr, String requestParameters) {
		boolean success = false;
		
		HttpClient httpClient = new DefaultHttpClient();

		// DefaultHttpClient reads these parameter names as the socket and connect timeouts in
		// milliseconds.
		httpClient.getParams().setParameter("http.socket.timeout", TIME_OUT);
		httpClient.getParams().setParameter("http.connection.timeout", TIME_OUT);
		String endpoint = "http://" + host + urlStr;
		
		HttpGet httpGet = new HttpGet(endpoint);		
		// The parameters travel in the X-JSON header rather than the query string, so the URL is
		// exactly host plus urlStr.
		httpGet.addHeader("X-JSON", requestParameters);		
		
		Log.d(TAG, "[RequestParam] "+ requestParameters);
		Log.d(TAG, "[Request] "+ endpoint);
			
		try {
      HttpResponse response = httpClient.execute(httpGet);
      HttpEntity entity = response.getEntity();
      // A 200 status with no entity still counts as failure.
      if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK &&
        entity != null) {
        InputStream instream = entity.getContent();
        String respMessage = convertStreamToString(instream);
        instream.close();
        Log.d(TAG, "[Respond] "+ respMessage);
        respBody = respMessage;
        success = true;
      } else {
        Log.e(TAG, "Get req failed status code: " + response.getStatusLine().getStatusCode());
      }
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		// The client is shut down on every path, after the body has been fully read into memory.
		httpClient.getConnectionManager().shutdown();
		return success;
	}

	/**
	 * Opens the given address and returns its response stream
	 * @param addr
	 * @return
	 */
    @Override
    public ConnResponseData httpRequest(String addr) {
        addr = serverAddress(addr);
        
        try {
            mData = new ConnResponseData();
            URL url = new URL(addr);
            URLConnection conn = url.openConnection();
            conn.setConnectTimeout(TIME_OUT);
            conn.setReadTimeout(TIME_OUT);
            // With no output enabled the request stays a GET.
            conn.setDoOutput(false);
            if (((HttpURLConnection) conn).getResponseCode() == HttpURLConnection.HTTP_OK) {
                
                mBody.clear();
                mBody.put(
                        conn.getURL().toString(),
                        conn.getInputStream());
                mData.setData(mBody);
                mData.setResult(true);

            } else {
                
                mData.setData(mBody);
                mData.setResult(false);
                Log.e(TAG, "Post req failed: " + ((HttpURLConnection) conn).getResponseCode());
            }

        } catch (ClientProtocolException e) {
            mData.setData(null);
            mData.setResult(false);
        } catch (IOException e) {
            mData.setData(null);
            mData.setResult(false);
        } catch (Exception e) {
            // Any other exception, including a malformed URL or a failed cast, also yields data
            // null and result false.
            mData.setData(null);
            mData.setResult(false);
        }
        
        return mData;
    }
    
    /**
	 * Http post multipart with endpoint url and requested parameters, uploading large data
	 * Includes parameters in Object
	 * @param urlStr : Url
	 * @param requestParameters : Object
	 * @param progressListener :
	 * @return
	 */
	public ConnResponseData httpPostMultipart(String urlStr, Object requestParameters,
			onProgressListener progressListener) {
		urlStr = serverAddress(urlStr);
		try {
			mData = new ConnResponseData();
			
			CustomMultiPartEntity reqEntity;
			totalsize = 0;
			
            URL url = new URL(urlStr);
            
            URLConnection conn = url.openConnection();
            conn.setConnectTimeout(TIME_OUT);
            conn.setReadTimeout(TIME_OUT);
            conn.setDoOutput(true);
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(urlStr);

			reqEntity = 
					new CustomMultiPartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,  new CustomMultiPartEntity.ProgressListener() {
					@Override
					public void transferred(long num) {
					}
					});

			
			// requestParameters must be a RegisterModel; any other type throws ClassCastException,
			// which neither catch handles, so it reaches the caller.
			RegisterModel model = (RegisterModel) requestParameters;
			setUploadContent(reqEntity, model);

			// The length is computed from the parts already added, so this must follow
			// setUploadContent.
			totalsize = reqEntity.getContentLength();
			Log.d(TAG, "total file size: " + totalsize);
			conn.setRequestProperty("Connection",  "Keep-Alive");
	        conn.addRequestProperty("Content-length", totalsize+"");
	        
	        conn.addRequestProperty(reqEntity.getContentType().getName(), reqEntity.getContentType().getValue());
	        
	        post.setEntity(reqEntity);
	        HttpResponse response = client.execute(post);
            HttpEntity resEntity = response.getEntity();
            // On 200 the stream is stored under the rewritten urlStr rather than the connection's
            // final URL; any other status gives data null.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                
                mBody.clear();
                mBody.put(
                        urlStr,
                        resEntity.getContent());
                mData.setData(mBody);
                mData.setResult(true);

            } else {
                mData.setData(null);
                mData.setResult(false);
				Log.e(TAG, "Post req failed: " + response.getStatusLine().getReasonPhrase());
            }


        } catch (ClientProtocolException e) {
            mData.setData(null);
            mData.setResult(false);
            e.printStackTrace();
        } catch (IOException e) {
            mData.setData(null);
            mData.setResult(false);
            e.printStackTrace();
        }

		return mData;
	}
	
	/**
	 * Adds the registration fields to the multipart entity
	 * @param reqEntity
	 * @param model
	 * @throws UnsupportedEncodingException
	 */
	private void setUploadContent(CustomMultiPartEntity reqEntity, 
			RegisterModel model) throws UnsupportedEncodingException {

		// Every text part is encoded as UTF-8; email, name, gender, dob, ic, address, occupation
		// and phone1 are always added.
		reqEntity.addPart("email",
				new StringBody(
						model.getEMAIL(),
						 Charset.forName("UTF-8")));
        // password, photo and token are added only when non-empty, so an empty value leaves the
        // field out entirely; their getters must not return null because equals is called on them.
        if(!model.getPASSWORD().equals("")){
        	reqEntity.addPart("password",
    				new StringBody(model.getPASSWORD(),
    						 Charset.forName("UTF-8")));
        }
        reqEntity.addPart("name", new StringBody(model.getNAME(), Charset.forName("UTF-8")));
		reqEntity.addPart("gender", new StringBody(model.getGENDER(), Charset.forName("UTF-8")));
		reqEntity.addPart("dob", new StringBody(model.getDob(), Charset.forName("UTF-8")));
		reqEntity.addPart("ic", new StringBody(model.getIC(), Charset.forName("UTF-8")));
		reqEntity.addPart("address",new StringBody(model.getAddress(), Charset.forName("UTF-8")));
		reqEntity.addPart("occupation",new StringBody(model.getOccupation(), Charset.forName("UTF-8")));
		reqEntity.addPart("phone1", new StringBody(model.getPHONE1(), Charset.forName("UTF-8")));
		
		
		if(!model.getFILENAME().equals("")){
			// The photo goes out as raw bytes from getPicsArray, labelled image/jpeg, under the
			// given file name.
			reqEntity.addPart("photo",  new ByteArrayBody(
					model.getPicsArray(), "image/jpeg",
					model.getFILENAME()));
		}
		  if(!model.getToken().equals("")){
	        	reqEntity.addPart("token", new StringBody(model.getToken(), Charset.forName("UTF-8")));
	        }

	}
	
	
    /**
     * The system property server.address (such as http://127.0.0.1:18080), where it is set,
     * replaces the scheme and host of the app's fixed server addresses.
     */
    private static String serverAddress(String url) {
        // Read on every call, so a change to the property affects later requests.
        String server = System.getProperty("server.address");
        return server == null ? url : url.replaceFirst("^https?://203\\.0\\.113\\.10?(?=/|$)", server);
    }

    /**
     * Interface to return progress
     */
    public interface  onProgressListener{
        public void onProgress(int progress);
    }
    
	public InetSocketAddress getInetAddress(String url) {
		// Expects host[:port] without a scheme and splits at the last colon, so example.com:8080
		// gives host example.com and port 8080.
		int i = url.lastIndexOf(":");
		String urlWithoutPort;
		// Used when there is no colon or the text after it is not a number; in the second case the
		// host is still cut at the colon.
		int port = 80;

		if (i != -1) {
			urlWithoutPort = url.substring(0, i);
			try {
				port = Integer.parseInt(url.substring(i + 1));
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
			}
		} else
			urlWithoutPort = url;

		// The lookup runs on its own thread so the wait can be bounded.
		InetAddressRunable inetAddRunable = new InetAddressRunable(urlWithoutPort);
		Thread th = new Thread(inetAddRunable);
		th.start();
		try {
			// Waits at most 10 seconds; if the lookup has not finished, the address read below is
			// still null and the method returns null.
			th.join(10000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		InetAddress resolvedAddress = inetAddRunable.getInetAddress();
		if (resolvedAddress != null)
			return new InetSocketAddress(resolvedAddress, port);
		else
			return null;
	}
	
	@Override
    public String getRespBody() {
        // Reflects only httpPostRequest and httpGet, and is not cleared when a later call fails.
        return respBody;
    }
	
	/**
	 * Convert inputstream to string
	 * @param is
	 * @return
	 */
	private String convertStreamToString(InputStream is) {
	    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	    StringBuilder sb = new StringBuilder();
	    String line = null;
	    try {
	        while ((line = reader.readLine()) != null) {
	            // Each line gets a newline, the last one included, so a one-line body ok becomes
	            // ok followed by a newline.
	            sb.append(line + "\n");
	        }
	    } catch (IOException e) {
	        e.printStackTrace();
	    } finally {
	        try {
	            is.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
	    return sb.toString();
	}
	
	/**
	 * Builds a URL-encoded query string from the given pairs
	 * @param params
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	private String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException{
	    StringBuilder result = new StringBuilder();
	    // Puts & before every pair except the first, so [a=1, b=x y] yields a=1&b=x+y; an empty
	    // list yields an empty string.
	    boolean first = true;

	    for (NameValuePair pair : params){
	        if (first)
	            first = false;
	        else
	            result.append("&");

	        result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
	        result.append("=");
	        result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
	    }
		Log.d(TAG, "request: "+result.toString());
	    return result.toString();
	}

	/**
	 * Return the https reponse;
	 * @param addr
	 * @return
	 */
	@Override
	public ConnResponseData httpSecureRequest(String addr) {
		addr = serverAddress(addr);
		mData = new ConnResponseData();
		try {
			HttpClient client = new DefaultHttpClient();
		    HttpGet request = new HttpGet(addr);
	          
	        HttpResponse response;
			// A plain GET through DefaultHttpClient; the scheme is whatever addr carries.
			response = client.execute(request);
			// The stream is stored for every status, so an error response's body is returned too,
			// with result false unless the status is 200.
			mBody.clear();
	        mBody.put(addr, response.getEntity().getContent());
			mData.setData(mBody);
			mData.setResult(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK);
			
		} catch (ClientProtocolException e) {
			mData.setData(null);
			mData.setResult(false);
			e.printStackTrace();
		} catch (IOException e) {
			mData.setData(null);
			mData.setResult(false);
			e.printStackTrace();
		} 
		return mData;
	}
	
	/**
	 * Holds the result of one name lookup, written by run on the worker thread and read by
	 * getInetAddress after the join.
	 */
	public class InetAddressRunable implements Runnable {
		private String url;

		private InetAddress inetAddress = null;

		public InetAddressRunable(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			try {
				// Blocking DNS resolution; on UnknownHostException the field stays null, which
				// getInetAddress treats as failure.
				inetAddress = InetAddress.getByName(url);
			} catch (UnknownHostException e) {
				inetAddress = null;
				e.printStackTrace();
			}
		}

		public InetAddress getInetAddress() {
			return inetAddress;
		}
	}
	
}
