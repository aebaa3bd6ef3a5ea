// Stand-in for the SOAP client library WebServiceClient uses (kept under the short names it
// imports): one named parameter of a request.
package a.a.a;

public class f {

	String name;
	Object value;
	Class<?> type;

	// name
	public void a(String name) {
		this.name = name;
	}

	// value
	public void b(Object value) {
		this.value = value;
	}

	// type
	public void a(Class<?> type) {
		this.type = type;
	}
}
