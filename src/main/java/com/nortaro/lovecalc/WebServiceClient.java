package com.nortaro.lovecalc;

import a.a.a.f;
import a.a.a.g;
import a.a.a.i;
import a.a.b.a_2;

public class WebServiceClient {

	public final String namespace = "http://tempuri.org/";

	public final String endpoint = System.getProperty("lovetest.service.url", "http://203.0.113.10/Service1.asmx");

    /**
     * Sends dataParam as one string parameter named "dataParam" to methodName. Any exception's
     * text is returned in place of a reply, so callers get a string either way.
     */
    public String invokeService(String dataParam, String methodName,
            String soapAction) {

        //Create request
        g request = new g(namespace, methodName);

        //Property which holds input parameters
        f paramPI = new f();
        //Set Name
        paramPI.a("dataParam");
        //Set Value
        paramPI.b(dataParam);
        //Set dataType
        paramPI.a(String.class);
        //Add the property to request object
        request.a(paramPI);
        //Create envelope (SOAP 1.1)
        i envelope = new i(110);
        envelope.p = true;
        envelope.a(request);
        //Create HTTP call object
        a_2 androidHttpTransport = new a_2(endpoint);
        
        Object result = null;
        
        try {
            //Invoke web service
        	androidHttpTransport.a(soapAction, envelope);
            //Get the response
            result = envelope.a();
        } catch (Exception e) {
            //Assign exception text to result
        	result = e.toString();
        }
        return result.toString();
    }
}
