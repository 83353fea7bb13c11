package com.jp.protection.pub.pro.integration.ws.gen;

/** SOAP bean of integration.LicenseDescr. */
public class LicenseDescr extends com.jp.protection.pub.pro.integration.LicenseDescr {
}
