// Stand-in for the promotion service (SOAP 1.1, GetInternalPr) on a loopback port, serving its
// own placeholder images. Run: java com.nortaro.promo.PromoServer [port], default 8089.
package com.nortaro.promo;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class PromoServer {

	private final HttpServer server;
	// service address, e.g. http://127.0.0.1:8089/Service1.asmx
	public final String url;

	private PromoServer(HttpServer server) {
		this.server = server;
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		url = base + "/Service1.asmx";
		server.createContext("/Service1.asmx", ex -> answerSoap(ex, base));
		server.createContext("/img/", PromoServer::answerImage);
	}

	// port 0 takes any free port
	public static PromoServer start(int port) throws IOException {
		PromoServer promo = new PromoServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
		promo.server.start();
		return promo;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		PromoServer promo = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("Promotion stand-in at " + promo.url);
	}

	// "14": apps 1..4, "1000": apps 5..12, as imageURL@__@marketQuery entries joined by @__@
	private static void answerSoap(HttpExchange ex, String base) throws IOException {
		String param = null;
		try {
			param = DocumentBuilderFactory.newDefaultNSInstance().newDocumentBuilder().parse(ex.getRequestBody())
				.getElementsByTagNameNS("*", "dataParam").item(0).getTextContent();
		} catch (Exception e) {
		}
		int first = "14".equals(param) ? 1 : 5;
		int count = "14".equals(param) ? 4 : "1000".equals(param) ? 8 : 0;
		String body;
		if (count == 0) {
			body = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>Unknown dataParam</faultstring></soap:Fault>";
		} else {
			StringBuilder apps = new StringBuilder();
			for (int n = first; n < first + count; n++) {
				apps.append(n == first ? "" : "@__@").append(base).append("/img/").append(n)
					.append(".png@__@id=com.example.promo").append(n);
			}
			body = "<GetInternalPrResponse xmlns=\"http://tempuri.org/\"><GetInternalPrResult>" + apps
				+ "</GetInternalPrResult></GetInternalPrResponse>";
		}
		send(ex, count == 0 ? 500 : 200, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
			+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
			+ body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8));
	}

	// /img/N.png: a 96 x 96 square in a colour of its own
	private static void answerImage(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/img/".length());
		int n;
		try {
			n = Integer.parseInt(name.substring(0, name.length() - ".png".length()));
		} catch (RuntimeException e) {
			send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB(n * 5 % 12 / 12f, 0.7f, 0.9f);
		for (int y = 0; y < 96; y++)
			for (int x = 0; x < 96; x++)
				image.setRGB(x, y, rgb);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		send(ex, 200, "image/png", png.toByteArray());
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
