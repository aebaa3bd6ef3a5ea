// Stand-in for the SOAP client library WebServiceClient uses (kept under the short names it
// imports): posts an envelope over HTTP and reads the reply into it.
package a.a.b;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import a.a.a.i;

public class a_2 {

	private final String url;

	public a_2(String url) {
		this.url = url;
	}

	// call: throws on an HTTP error or a SOAP fault
	public void a(String soapAction, i envelope) throws IOException {
		byte[] body = envelope.toXml().getBytes(StandardCharsets.UTF_8);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			conn.setFixedLengthStreamingMode(body.length);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body);
			}
			int status = conn.getResponseCode();
			if (status == HttpURLConnection.HTTP_OK) {
				try (InputStream in = conn.getInputStream()) {
					envelope.readReply(in);
				}
				return;
			}
			String message = "HTTP " + status + " " + conn.getResponseMessage();
			// a SOAP fault comes with status 500; its text says more
			InputStream err = conn.getErrorStream();
			if (status == HttpURLConnection.HTTP_INTERNAL_ERROR && err != null) {
				try (err) {
					envelope.readReply(err);
				} catch (IOException e) {
					message += ": " + e.getMessage();
				}
			}
			throw new IOException(message);
		} finally {
			conn.disconnect();
		}
	}
}
