// Stand-in for KInfo of the China Unicom one-click login SDK, which is not served here. Its one
// caller (json/JsonSerializer) only compares classes with KInfo.class and reads the declared fields
// of its instances, so the class declares none.
package com.sdk.base.framework.bean;

public class KInfo {
}
