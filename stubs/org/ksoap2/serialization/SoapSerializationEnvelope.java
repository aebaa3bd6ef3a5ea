// Stand-in for the kSOAP2 client library that WebServiceClient uses: a SOAP 1.1 envelope that
// writes the request and reads the reply.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope {

	public static final int VER11 = 110;

	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	// .NET style: parameter elements are in the method's namespace
	public boolean dotNet;

	private SoapObject request;
	private String result;

	public SoapSerializationEnvelope(int version) {
		// Any version other than 1.1 throws here, unlike kSOAP2, whose envelope also accepts SOAP
		// 1.0 and 1.2.
		if (version != VER11)
			throw new IllegalArgumentException("Only SOAP 1.1 (110) is supported");
	}

	public void setOutputSoapObject(Object bodyOut) {
		request = (SoapObject) bodyOut;
	}

	// the text of the reply's result element
	public Object getResponse() throws IOException {
		if (result == null)
			throw new IOException("No SOAP reply read");
		// The result is a plain String, whereas kSOAP2 returns a SoapPrimitive for a simple
		// result.
		return result;
	}

	public String toXml() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
			.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
			.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"").append(ENV).append("\">")
			.append("<soap:Body>");
		String prefix = dotNet ? "" : "n0:";
		xml.append('<').append(prefix).append(request.methodName)
			.append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(request.namespace)).append("\">");
		for (PropertyInfo property : request.properties) {
			xml.append('<').append(property.name);
			if (!dotNet && property.type != null)
				xml.append(" xsi:type=\"").append(property.type == String.class ? "xsd:string" : "xsd:anyType").append('"');
			xml.append('>').append(property.value == null ? "" : escape(property.value.toString()))
				.append("</").append(property.name).append('>');
		}
		xml.append("</").append(prefix).append(request.methodName).append('>');
		return xml.append("</soap:Body></soap:Envelope>").toString();
	}

	// Keeps the text of the first element inside the response element; throws on a fault.
	public void readReply(InputStream in) throws IOException {
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			doc = factory.newDocumentBuilder().parse(in);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("Bad SOAP reply: " + e.getMessage(), e);
		}
		Element body = firstChild(doc.getDocumentElement());
		while (body != null && !"Body".equals(body.getLocalName()))
			body = nextSibling(body);
		Element response = firstChild(body);
		if (response == null)
			throw new IOException("Empty SOAP reply");
		if ("Fault".equals(response.getLocalName()) && ENV.equals(response.getNamespaceURI()))
			throw new IOException("SOAP fault: " + childText(response, "faultcode") + " " + childText(response, "faultstring"));
		Element value = firstChild(response);
		if (value == null)
			throw new IOException("No result in SOAP reply");
		result = value.getTextContent();
	}

	static Element firstChild(Node node) {
		if (node == null)
			return null;
		Node child = node.getFirstChild();
		return child == null || child instanceof Element ? (Element) child : nextSibling(child);
	}

	static Element nextSibling(Node node) {
		Node next = node.getNextSibling();
		while (next != null && !(next instanceof Element))
			next = next.getNextSibling();
		return (Element) next;
	}

	static String childText(Element parent, String name) {
		for (Element child = firstChild(parent); child != null; child = nextSibling(child))
			if (name.equals(child.getLocalName()))
				return child.getTextContent();
		return "";
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
			.replace("\"", "&quot;").replace("'", "&apos;");
	}
}
