// Stand-in for the SOAP client library WebServiceClient uses (kept under the short names it
// imports): a call of one method with its parameters.
package a.a.a;

import java.util.ArrayList;

public class g {

	final String namespace;
	final String methodName;
	final ArrayList<f> properties = new ArrayList<f>();

	public g(String namespace, String methodName) {
		this.namespace = namespace;
		this.methodName = methodName;
	}

	// addProperty
	public void a(f property) {
		properties.add(property);
	}
}
