package com.jp.protection.pub.pro.integration.ws.gen;

/** SOAP bean of dev.entities.Customer. */
public class Customer extends dev.entities.Customer {
}
