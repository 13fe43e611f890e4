// Stand-in for the China Mobile GenAuth SDK's internal OaidProvider: a source of the device's OAID.
package com.cmic.gen.sdk;

public abstract class OaidProvider {

    public abstract String getOaid();
}
