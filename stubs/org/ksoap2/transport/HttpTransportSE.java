// Stand-in for the kSOAP2 client library that WebServiceClient uses: posts an envelope over HTTP
// and reads the reply into it.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE {

	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	// throws on an HTTP error or a SOAP fault
	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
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
