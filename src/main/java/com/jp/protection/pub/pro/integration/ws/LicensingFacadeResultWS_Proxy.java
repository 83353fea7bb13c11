package com.jp.protection.pub.pro.integration.ws;

import com.jp.protection.pub.pro.integration.LicensingFacadeResult;

import org.apache.axis.encoding.Base64;

/**
 * Java-Proxy object for LicensingFacadeResultWS_Proxy.
 */
public class LicensingFacadeResultWS_Proxy {
    protected String fMessage;
    protected int fResult = 0;
	protected int fDeliveryType = 1;
    protected String fLicenseBytes;
    
	/**
	 * @return Returns the delivery type.
	 */
	public int getDeliveryType() { 
		return fDeliveryType;
	}
	
	/**
	 * @param m -  new value of the delivery type property.
	 */
	public void setDeliveryType(int m) {
		fDeliveryType = m;
	}
    
	/**
	 * @return Returns the message.
	 */
	public String getMessage() { 
		return fMessage;
	}
	
	/**
	 * @param m -  new value of the message property.
	 */
	public void setMessage(String m) { 
		fMessage = m;
	}
	
	/**
	 * @return Returns the result.
	 */
	public int getResult() { 
		return fResult;
	}
	
	/**
	 * @param m -  new value of the result property.
	 */
	public void setResult(int m) {
		fResult = m;
	}

	/**
	 * @return Returns the license byte code.
	 */
	public String getLicenseBytes() { 
		return fLicenseBytes; 
	}
	
	/**
	 * @param m -  new value of license bytes.
	 */
	public void setLicenseBytes(String m) {
		fLicenseBytes = m; 
	}
	
	/** 
	 * Constructor.
	 */
    public LicensingFacadeResultWS_Proxy() {
    }

    /** 
	 * Constructor.
	 * @param dto DataTransfer object
     */
    public LicensingFacadeResultWS_Proxy(LicensingFacadeResult dto) {
        this.setResult(dto.getResult());
        this.setMessage(dto.getMessage());
        this.setLicenseBytes(getLicenseBytesStr(dto.getLicenseBytes()));
        this.setDeliveryType(dto.getDeliveryType());
    }

	/** 
	 * Constructor.
	 * @param aResult
	 * @param aLicenseBytes
	 * @param aMessage
	 * @param aDeliveryType
	 */
	public LicensingFacadeResultWS_Proxy(
		final int aResult, 
		final String aLicenseBytes, 
		final String aMessage,
		final int aDeliveryType) {

		super();
		fResult = aResult;
		fMessage = aMessage;
		fLicenseBytes = aLicenseBytes;
		fDeliveryType = aDeliveryType;
	}
    
	public static byte[] getLicenseBytes(final String s) {
		return (s != null) ? Base64.decode(s) : null;
	}
    
	public static String getLicenseBytesStr(final byte[] data) {
		return (data != null) ? Base64.encode(data) : null;
	}
    
}
