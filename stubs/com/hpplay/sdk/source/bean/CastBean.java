// Stand-in for the Lelink cast SDK's CastBean: the cast session a player callback is about.
package com.hpplay.sdk.source.bean;

public class CastBean {
}
