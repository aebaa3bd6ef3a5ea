package com.nortaro.lovecalc;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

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
        SoapObject request = new SoapObject(namespace, methodName);

        //Property which holds input parameters
        PropertyInfo paramPI = new PropertyInfo();
        //Set Name
        paramPI.setName("dataParam");
        //Set Value
        paramPI.setValue(dataParam);
        //Set dataType
        paramPI.setType(String.class);
        //Add the property to request object
        request.addProperty(paramPI);
        //Create envelope (SOAP 1.1)
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        //Create HTTP call object
        HttpTransportSE androidHttpTransport = new HttpTransportSE(endpoint);
        
        Object result = null;
        
        try {
            //Invoke web service
        	androidHttpTransport.call(soapAction, envelope);
            //Get the response
            result = envelope.getResponse();
        } catch (Exception e) {
            //Assign exception text to result
        	result = e.toString();
        }
        return result.toString();
    }
}
