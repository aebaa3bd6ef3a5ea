package com.nortaro.lovecalc;

/**
 * Calls the web service off the caller's thread and leaves the reply in AppUtil.pendingText,
 * which ServiceFetcher polls.
 */
public class ServiceThread extends Thread {
	private String dataParam;
	private String methodName;
	private String soapAction;

	public ServiceThread(String dataParam, String methodName, String soapAction) {
		this.dataParam = dataParam;
		this.methodName = methodName;
		this.soapAction = soapAction;
	}

	@Override
	public void run() {
		// Each run overwrites the field, so with two threads the reply left is from whichever
		// finished last.
		AppUtil.pendingText = new WebServiceClient().invokeService(dataParam, methodName, soapAction);
	}
}
