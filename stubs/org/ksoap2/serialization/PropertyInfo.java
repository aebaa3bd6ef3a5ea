// Stand-in for the kSOAP2 client library that WebServiceClient uses: one named parameter of a
// request.
package org.ksoap2.serialization;

public class PropertyInfo {

	String name;
	Object value;
	Class<?> type;

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public void setType(Class<?> type) {
		this.type = type;
	}
}
