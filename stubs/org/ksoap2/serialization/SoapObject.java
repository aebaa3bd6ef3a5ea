// Stand-in for the kSOAP2 client library that WebServiceClient uses: a call of one method with
// its parameters.
package org.ksoap2.serialization;

import java.util.ArrayList;

public class SoapObject {

	final String namespace;
	final String methodName;
	final ArrayList<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String methodName) {
		this.namespace = namespace;
		this.methodName = methodName;
	}

	public void addProperty(PropertyInfo property) {
		properties.add(property);
	}
}
