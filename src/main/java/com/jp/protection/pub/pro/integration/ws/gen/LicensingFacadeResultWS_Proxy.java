package com.jp.protection.pub.pro.integration.ws.gen;

/** SOAP bean of a LicensingFacade result; the license bytes travel as Base64 text. */
public class LicensingFacadeResultWS_Proxy extends com.jp.protection.pub.pro.integration.ws.LicensingFacadeResultWS_Proxy {
}
