/*
 * Holds four XML resource-name IDs under the shared high half 0x7f13, counting from 0x0000.
 */
package com.hx.hxcloud;

public final class R$xml {
  public static final int file_paths = 0x7f130000;

  public static final int jpush_file_paths = 0x7f130001;

  public static final int network_security_config = 0x7f130002;

  public static final int provider_paths = 0x7f130003;

  private R$xml() {}
}
